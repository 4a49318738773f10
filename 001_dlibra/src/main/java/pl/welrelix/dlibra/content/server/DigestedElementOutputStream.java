package pl.welrelix.dlibra.content.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Serializable client half of a {@link RemoteOutputStream}: it travels to the server as an argument
 * and writes through the remote stream, which keeps the digest of what was written.
 */
public class DigestedElementOutputStream extends OutputStream implements Serializable {

	private final RemoteOutputStream stream;

	public DigestedElementOutputStream(RemoteOutputStream stream) {
		if (stream == null) {
			throw new IllegalArgumentException("Stream cannot be null!");
		}
		this.stream = stream;
	}

	public void write(int b) throws IOException {
		stream.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		byte[] data = new byte[len];
		System.arraycopy(b, off, data, 0, len);
		stream.write(data);
	}

	public void flush() throws IOException {
		stream.flush();
	}

	public void close() throws IOException {
		stream.close();
	}

	/**
	 * @return MD5 digest of the data written, or an empty array when the digest is disabled
	 */
	public byte[] getStreamDigest() throws RemoteException {
		return stream.getStreamDigest();
	}
}
