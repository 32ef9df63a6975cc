/*
 * Title and description text that an object exposes and lets callers change.
 */
package quaberix.extra;

public interface Descriptive {

    public String getTitle();

    public String getDescription();

    public void setTitle(String title);

    public void setDescription(String description);
}
