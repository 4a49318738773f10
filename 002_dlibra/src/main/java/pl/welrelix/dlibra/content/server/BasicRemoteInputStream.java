/*
 * Wraps a local InputStream as an RMI remote object so a client can read it by remote calls,
 * optionally computing an MD5 digest of the bytes read. Each stream method delegates to the
 * wrapped stream.
 */
package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class BasicRemoteInputStream extends UnicastRemoteObject implements RemoteInputStream {

	private static final Logger logger = Logger.getLogger(BasicRemoteInputStream.class);

	private InputStream is = null;

	private MessageDigest md = null;

	public BasicRemoteInputStream(InputStream stream, boolean enableDigest) throws RemoteException {
		super();

		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null!");
		}

		// Reads then pass through a DigestInputStream that feeds md; if MD5 is unavailable the
		// plain stream is kept and md stays null.
		if (enableDigest) {
			try {
				md = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
				stream = new DigestInputStream(stream, md);
			} catch (NoSuchAlgorithmException e) {
				logger.error("Error while creating digest stream. Digest will be disabled.", e);
				md = null;
			}
		}

		this.is = stream;
	}

	public int available() throws IOException, RemoteException {
		return is.available();
	}

	public void close() throws IOException, RemoteException {
		is.close();
	}

	public int read() throws IOException, RemoteException {
		return is.read();
	}

	public void reset() throws IOException, RemoteException {
		is.reset();
	}

	public long skip(long n) throws IOException, RemoteException {
		return is.skip(n);
	}

	public void mark(int readlimit) {
		is.mark(readlimit);
	}

	public boolean markSupported() {
		return is.markSupported();
	}

	/**
	 * Asking for 8 bytes with 3 left yields a 3-byte array; end of stream, like a count of 0,
	 * yields an empty array.
	 */
	public byte[] read(int count) throws IOException {
		byte[] buffer = new byte[count];
		int realSize = is.read(buffer);

		if (realSize == -1) {
			return new byte[0];
		}

		byte[] result = new byte[realSize];
		System.arraycopy(buffer, 0, result, 0, realSize);

		return result;
	}

	public byte[] getStreamDigest() {
		// MessageDigest.digest also resets md, so a second call covers only the bytes read since
		// the first.
		if (md == null) {
			return new byte[0];
		}

		return md.digest();
	}

	public boolean isDigestEnabled() {
		return md != null;
	}
}
