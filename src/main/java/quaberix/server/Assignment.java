/*
 * Pairs a variable name with a value; both fields are public.
 */
package quaberix.server;

public class Assignment
{
    public String varname;
    public Object value;

    public Assignment(String n, Object v)
    { varname = n; value = v; }
}
