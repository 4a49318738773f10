/*
 * Wraps a local OutputStream as an RMI remote object so a client can write to it by remote calls,
 * optionally computing an MD5 digest of the written bytes. Close, flush and both writes delegate
 * to the current target stream.
 */
package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class BasicRemoteOutputStream extends UnicastRemoteObject implements RemoteOutputStream {

	private static final Logger logger = Logger.getLogger(BasicRemoteOutputStream.class);

	private OutputStream os = null;

	private MessageDigest md = null;

	public BasicRemoteOutputStream(OutputStream stream, boolean enableDigest) throws RemoteException {
		super();

		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null!");
		}

		// Writes then pass through a DigestOutputStream that feeds md; if MD5 is unavailable the
		// plain stream is used and md stays null.
		if (enableDigest) {
			try {
				md = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
				stream = new DigestOutputStream(stream, md);
			} catch (NoSuchAlgorithmException e) {
				logger.error("Error while creating digest stream. Digest will be disabled.", e);
				md = null;
			}
		}

		this.os = stream;
	}

	public void close() throws IOException, RemoteException {
		os.close();
	}

	public void flush() throws IOException, RemoteException {
		os.flush();
	}

	public void write(byte[] b) throws IOException, RemoteException {
		try {
			os.write(b);
		} catch (IOException e) {// rethrown as a plain IOException carrying the original class name
			throw new IOException("Exception class: " + e.getClass().getName() + " Exception message: " + e.getMessage());
		}
	}

	public void write(int b) throws IOException, RemoteException {
		try {
			os.write(b);
		} catch (IOException e) {// rethrown as a plain IOException carrying the original class name
			throw new IOException("Exception class: " + e.getClass().getName() + " Exception message: " + e.getMessage());
		}
	}

	/**
	 * MessageDigest.digest resets md, so a second call covers only the bytes written since the
	 * first; without a digest an empty array comes back.
	 */
	public byte[] getStreamDigest() {
		if (md == null) {
			return new byte[0];
		}

		return md.digest();
	}

	/**
	 * Replacing the target bypasses any DigestOutputStream built in the constructor, so later
	 * writes no longer update md.
	 */
	protected final void setOs(OutputStream os) {
		this.os = os;
	}

	public boolean isDigestEnabled() {
		return md != null;
	}
}
