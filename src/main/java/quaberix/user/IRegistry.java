/*
 * Remote login point: register attaches a client to an existing avatar and answers it, and newuser
 * creates an account and answers whether it did.
 */
package quaberix.user;

import java.rmi.Remote;
import java.rmi.RemoteException;

import quaberix.client.IClientSideInterface;

public interface IRegistry extends Remote
{
	public IUser register(IClientSideInterface client,String name,String password) throws RemoteException;
	
	public boolean newuser(String name,String password) throws RemoteException;
}
