package quaberix.forum;

import quaberix.tree.GenericContainer;

/**
 * A container that describes a board: where its mail lies, its title and its description.
 */
public class GenericBoardInfo extends GenericContainer implements BoardInfo {
  String path;
  String title;
  String description;

  /**
   * An empty name; path, title and description stay null until set.
   */
  public GenericBoardInfo() {
    this("");
  }

  public GenericBoardInfo(String newname) {
    super(newname);
  }

  /**
   * Returns the value as stored by setPath; nothing here checks it.
   */
  public String getPath() {
    return path;
  }

  public void setPath(String s) {
    path = s;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String s) {
    title = s;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String s) {
    description = s;
  }
}
