/*
 * Stand-in for Grendel's mail threading (grendel.storage, grendel.view; served by no
 * registry), written from the calls of quaberix.forum (GrendelBoard, ThinBoard, ThreadingUtils)
 * and the read command: a folder's messages threaded by Message-ID, In-Reply-To and References.
 */
package grendel.view;

import javax.mail.Folder;

public class FolderViewFactory
{
	public static FolderView Make(Folder folder)
	{
		return new FolderView(folder);
	}
}
