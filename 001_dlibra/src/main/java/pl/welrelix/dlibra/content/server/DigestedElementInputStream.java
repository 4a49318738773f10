package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Serializable client half of a {@link RemoteInputStream}: it travels to the server as an argument
 * and reads through the remote stream, which keeps the digest of what was read.
 */
public class DigestedElementInputStream extends InputStream implements Serializable {

	private final RemoteInputStream stream;

	public DigestedElementInputStream(RemoteInputStream stream) {
		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null!");
		}
		this.stream = stream;
	}

	public int read() throws IOException {
		return stream.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		byte[] data = stream.read(len);
		if (data.length == 0) {
			return -1;
		}
		System.arraycopy(data, 0, b, off, data.length);
		return data.length;
	}

	public int available() throws IOException {
		return stream.available();
	}

	public long skip(long n) throws IOException {
		return stream.skip(n);
	}

	public void close() throws IOException {
		stream.close();
	}

	/**
	 * @return MD5 digest of the data read, or an empty array when the digest is disabled
	 */
	public byte[] getStreamDigest() throws RemoteException {
		return stream.getStreamDigest();
	}
}
