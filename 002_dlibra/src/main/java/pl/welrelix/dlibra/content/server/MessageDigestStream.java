/*
 * Remote access to the MD5 digest of bytes passed through a stream, if one is kept.
 */
package pl.welrelix.dlibra.content.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MessageDigestStream extends Remote {

	String MESSAGE_DIGEST_ALGORITHM = "MD5";

	byte[] getStreamDigest() throws RemoteException;

	boolean isDigestEnabled() throws RemoteException;
}
