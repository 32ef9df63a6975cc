package quaberix.extra;

import java.io.Serializable;

/**
 * A title and a description, as Describing gives them to the objects it wraps.
 */
public class Description implements Descriptive, Serializable {
    String title;
    String description;

    /**
     * Either value may be null; the getters return what was stored.
     */
    public Description(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
