/*
 * Operations a developer adds to a user: create, delete, move and fetch tree objects by path.
 */
package quaberix.user;

import quaberix.tree.Container;

public interface IDeveloper extends IUser
{
	public Container newobj(String parent,String loc,String name);
	public void delobj(String name);
	public void move(String spath, String dpath);
	public Container getobj(String name);			
}
