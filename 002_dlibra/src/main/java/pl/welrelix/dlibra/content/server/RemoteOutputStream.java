/*
 * Remote counterpart of OutputStream that lets a client write to a server-side stream over RMI and
 * then fetch the digest of what was written.
 */
package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteOutputStream extends Remote, Serializable, MessageDigestStream {

	void close() throws IOException, RemoteException;

	void flush() throws IOException, RemoteException;

	void write(byte[] b) throws IOException, RemoteException;

	void write(int b) throws IOException, RemoteException;

}
