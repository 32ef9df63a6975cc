/*
 * Holds one realm's context path and its ServletEntry list; add appends to the list handed to the
 * constructor, so that list must accept additions.
 */
package quaberix.webserver;

import java.util.List;

public class Realm
{
    String path;
    List servlets;
    
    public Realm(String path, List servlets)
    {
        this.path = path;
        this.servlets = servlets;
    }
    
    public void setPath(String path) {this.path = path;}
    public String getPath() {return path;}
    public void add(ServletEntry entry) {servlets.add(entry);}
    public List getServlets() {return servlets;}
    
}
