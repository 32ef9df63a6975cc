/*
 * A Container that takes text through the tell overloads and whisper, is tied to one client-side
 * interface by setclient, and can step forward.
 */
package quaberix.user;

import quaberix.client.IClientSideInterface;
import quaberix.tree.Container;

public interface IUser extends Container
{
	public void tell(Container sayer,Container room,String args);
	public void tell(Container sayer,String args);
	public void tell(String args);

	public void forward();

	public void setclient(IClientSideInterface newclient);

	public IClientSideInterface getClient();

	public void whisper(Container user, String args);
}
