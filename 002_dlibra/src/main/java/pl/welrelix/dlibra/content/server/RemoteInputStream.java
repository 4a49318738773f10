/*
 * Remote counterpart of InputStream that lets a client read a server-side stream over RMI and
 * fetch its digest.
 */
package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInputStream extends Remote, Serializable, MessageDigestStream {

	void mark(int readlimit) throws IOException, RemoteException;

	boolean markSupported() throws IOException, RemoteException;

	int available() throws IOException, RemoteException;

	void close() throws IOException, RemoteException;

	int read() throws IOException, RemoteException;

	/**
	 * Returns up to count bytes as an array, empty at end of stream instead of -1.
	 */
	byte[] read(int count) throws IOException, RemoteException;

	void reset() throws IOException, RemoteException;

	long skip(long n) throws IOException, RemoteException;

}
