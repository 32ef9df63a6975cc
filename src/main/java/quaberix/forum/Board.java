/*
 * Describes a board as BoardInfo plus an info path, four annotation tables (general, thread,
 * folder and count) with setters, and message counts, where the new-message count comes from
 * generateNewMessageCount.
 */
package quaberix.forum;

public interface Board extends BoardInfo {
  public String getInfoPath();
  public void setInfoPath(String s);
  public AnnotationTable getAnnotations();
  public void setAnnotations(AnnotationTable t);
  public AnnotationTable getThreadAnnotations();
  public AnnotationTable getFolderAnnotations();
  public void setThreadAnnotations(AnnotationTable t);
  public void setFolderAnnotations(AnnotationTable t);
  public AnnotationTable getCountAnnotations();
  public void setCountAnnotations(AnnotationTable t);
  public int getNewMessageCount();
  public void generateNewMessageCount();
  public int getMessageCount();
}
