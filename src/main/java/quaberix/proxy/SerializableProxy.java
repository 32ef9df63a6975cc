/*
 * Declares writeObject and readObject hooks over object streams, which SoftProxy handles by name.
 */
package quaberix.proxy;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface SerializableProxy {

  public void writeObject(ObjectOutputStream s);

  public void readObject(ObjectInputStream s);

}
