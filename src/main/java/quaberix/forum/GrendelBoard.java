package quaberix.forum;

import grendel.storage.MessageExtra;
import grendel.storage.MessageExtraFactory;
import grendel.storage.MessageID;
import grendel.view.FolderView;
import grendel.view.FolderViewFactory;
import grendel.view.ViewedMessage;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.mail.Folder;
import javax.mail.Message;

import quaberix.BadPathException;
import quaberix.Database;
import quaberix.tree.ContainerListener;
import quaberix.tree.InconsistentGraphException;

/**
 * Provides access to a mail forum.
 *
 * @see		quaberix.tree.Container
 * @see		quaberix.tree.InconsistentGraphException
 * @see		grendel.view.FolderView
 * @see		grendel.view.FolderViewFactory
 * @see		grendel.view.ViewedMessage
 */
public class GrendelBoard extends GenericBoardInfo
    implements Board, ContainerListener {

  public static boolean debug = false;

  public static boolean speed_debug = false;

  public static boolean sort_debug = false;

  /**
   * True if this board has been enumerated. Gets reset when the
   * board is cleared.
   */
  transient boolean built = false;

  /**
   * The 'filesystem' path to the mail data associated with this board.
   */
  String path = "/world/mail/maildir/";

  /**
   * Path to my information container
   */
  String infoPath = null;

  /**
   * Information about this board
   */
  BoardInfo info = null;
  /**
   * Message count seen at the last build. clear sets it to -1 so the next refresh rebuilds.
   */
  int messagecount = 0;
  Hashtable newness = new Hashtable();

  //Annotation table for threaded menu view
  AnnotationTable table;

  //Annotation table for thread view
  AnnotationTable threadTable;

  //Annotation table for unthreaded menu view
  AnnotationTable folderTable;

  //Annotation table for message counts
  AnnotationTable countTable;

  /**
   * firstOrder and secondOrder are passed to the view as the primary and secondary sort keys.
   */
  protected int firstOrder = 2;

  protected int secondOrder = 1;

  /**
   * Whether or not threading should be enabled
   */
  protected boolean threadMe = true;

  /**
   * The interface to the java mail folder.
   */
  protected MailFolder folder;

  /**
   * Ultimate interface to the mail contained in the java-mail
   * Folder class.
   */
  Folder board;

  protected FolderView view;

  /**
   * Stays -1 until generateNewMessageCount runs; clear resets it.
   */
  protected int newCount = -1;
  

  /**
   * Constructs an empty GrendelBoard.
   */
  public GrendelBoard() {
    this("");
  }

  public GrendelBoard(String newname) {
    super(newname);
    // The board listens to its own container events; both handlers do nothing.
    addContainerListener(this);
  }

  /* (non-Javadoc)
   * @see quaberix.tree.ContainerListener#enterEvent(java.lang.String, java.lang.Object)
   */
  public void enterEvent(String name, Object o) {
  }

  /* (non-Javadoc)
   * @see quaberix.tree.ContainerListener#exitEvent(java.lang.Object)
   */
  public void exitEvent(Object o) {
  }

  public AnnotationTable getAnnotations() {
    return table;
  }

  public void setAnnotations(AnnotationTable t) {
    table = t;
  }

  public AnnotationTable getThreadAnnotations() {
    return threadTable;
  }

  public void setThreadAnnotations(AnnotationTable t) {
    threadTable = t;
  }

  public AnnotationTable getFolderAnnotations() {
    return folderTable;
  }

  public void setFolderAnnotations(AnnotationTable t) {
    folderTable = t;
  }

  public AnnotationTable getCountAnnotations() {
    return countTable;
  }

  public void setCountAnnotations(AnnotationTable t) {
    countTable = t;
  }

  /**
   * Throws and catches a NullPointerException only to print the current call stack, then adds
   * normally. addMessage uses add(name, vm) and does not come here.
   */
  public void add(Object o) {
    try {
      throw new NullPointerException();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        super.add(o);
      } catch (Exception e2) {
        e2.printStackTrace();
      }

    }
  }

  /* (non-Javadoc)
   * @see quaberix.tree.GenericContainer#clear()
   */
  public synchronized void clear() {
    System.out.println("clearing " + getName());
    super.clear();
    built = false;
    messagecount = -1;
    newCount = -1;
  }

  /* (non-Javadoc)
   * @see quaberix.tree.GenericContainer#refresh()
   */
  public synchronized void refresh() {
    int mc = 0;
    try {
      // The folder is resolved once from path plus board name, then opened read-write and kept
      // open.
      if (folder == null) {

        folder =
          (MailFolder) Database.main.root.resolve(path + this.getName());
      }
      if (debug) {
        System.out.println("Fetched mail folder: " + folder);
      }
      if (speed_debug) {
        System.out.println("Got folder -- " + (new Date()).toString());
      }

      if (board == null) {
        board = folder.getFolder();
        board.open(Folder.READ_WRITE);
      }
      if (speed_debug) {
        System.out.println("Got board -- " + (new Date()).toString());
      }
      if (debug) {
        System.out.println("Board.java - board: " + board);
      }

      mc = board.getMessageCount();
      if (speed_debug) {
        System.out.println(mc + " messages");
      }
    } catch (Exception e) {
      // On any error mc stays 0, which differs from a built count and triggers a rebuild.
      e.printStackTrace();
    }
    if ((!built) || (mc != messagecount) || (view == null)) {
      System.out.println("refreshing " + getName());
      buildThreads(board);
      // Must come after buildThreads, because its clear resets messagecount to -1.
      messagecount = mc;
      built = true;
    }
  }

  public int getMessageCount() {
    refresh();
    return messagecount;
  }

  public synchronized int getNewMessageCount() {
    refresh();
    // a rebuild clears the count, and reading changes the annotations: count each time
    generateNewMessageCount();
    return newCount;
  }

  /**
   * Counts the new messages in all threads of this board.
   */
  public synchronized void generateNewMessageCount() {
    Iterator iterator = iterator();
    newCount = 0;
    while (iterator.hasNext()) {
      ViewedMessage top = (ViewedMessage) iterator.next();
      findCount(top);
    }
  }

  /**
   * Recurses over replies, so the depth of recursion equals the thread depth.
   */
  public void findCount(ViewedMessage top) {
    if (isNew(top))
      newCount++;
    /*
     * check the children, if no children then it continues
     * out of this method without doing anything
     */
    Iterator iterator = top.iterator();
    while (iterator.hasNext()) {
      findCount((ViewedMessage) iterator.next());
    }
  }

  /**
   * A message is new when its annotation in the threaded-menu table is "N". A null id or any
   * exception, such as a null annotation, counts as not new.
   */
  public boolean isNew(ViewedMessage m) {
    try {
      MessageExtra ex = MessageExtraFactory.Get(m.getMessage());
      MessageID mid = (MessageID) ex.getMessageID();
      String id = mid.getHashString();
      if (id == null) {
        return false;
      } else {
        return (table.getAnnotation(id).equals("N"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;

  }

  public void persistSelf() {
  }

  /**
   * Null or unchanged paths are ignored. A new path is passed to info and marks the board unbuilt
   * so the next refresh rebuilds.
   */
  public void setPath(String newPath) {
    if (newPath == null)
      return;
    if (newPath.equals(path))
      return;

    if (info != null)
      info.setPath(newPath);
    path = newPath;
    built = false;
  }

  public String getPath() {
    return path;
  }

  public void setInfoPath(String newInfoPath) {
    // The path is stored even when resolving it fails below.
    infoPath = newInfoPath;

    try {
      info = (BoardInfo) Database.main.root.resolve(newInfoPath);

      setPath(info.getPath());
    } catch (BadPathException e) {
      e.printStackTrace();
    }
  }

  public String getInfoPath() {
    return infoPath;
  }

  /* (non-Javadoc)
   * @see quaberix.forum.Board#setDescription(java.lang.String)
   */
  public void setDescription(String s) {
    // Title and description live in info. Without it, setters do nothing and getters return "".
    if (info != null)
      info.setDescription(s);
  }

  /* (non-Javadoc)
   * @see quaberix.forum.Board#getDescription()
   */
  public String getDescription() {
    if (info == null)
      return "";
    return info.getDescription();
  }

  /* (non-Javadoc)
   * @see quaberix.forum.Board#setTitle(java.lang.String)
   */
  public void setTitle(String s) {
    if (info != null)
      info.setTitle(s);
  }

  /* (non-Javadoc)
   * @see quaberix.forum.Board#getTitle()
   */
  public String getTitle() {
    if (info == null)
      return "";
    return info.getTitle();
  }

  /**
   * Clears this board, threads the messages of the mail folder and
   * adds the top-level messages as children.
   *
   * @param folder unused; the board's own folder is threaded.
   */
  public synchronized void buildThreads(Folder folder) {
    // The parameter is ignored; the board field is threaded. built is set even when threading
    // fails, so refresh rebuilds only when the count changes or view is null.
    if (speed_debug) {
      System.out.println(
        "Starting grendel threading -- " + (new Date()).toString());
    }
    // Removes the previous top-level messages before the new ones are added.
    clear();
    try {
      int[] order = { firstOrder, secondOrder };
      view = FolderViewFactory.Make(board);
      view.setSortOrder(order);
      view.setIsThreaded(threadMe);
      //Totally synchronous operation, exceptions will happen here
      view.reThread();
      // Walk the top-level messages starting at the root
      for (ViewedMessage vm = view.getMessageRoot();
        vm != null;
        vm = vm.getNext()) {
        addMessage(vm);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      built = true;
    }
  }

  /**
   * Only top-level messages become children, named by their folder message number; replies are
   * reached through each message's iterator.
   */
  protected void addMessage(ViewedMessage vm) {
    Message m = vm.getMessage();
    int num = m.getMessageNumber();
    String name = new Integer(num).toString();
    try {
      add(name, vm);
    } catch (InconsistentGraphException e) {
      e.printStackTrace();
    }
  }
}
