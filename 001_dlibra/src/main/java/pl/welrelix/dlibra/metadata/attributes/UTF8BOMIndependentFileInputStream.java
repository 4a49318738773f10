package pl.welrelix.dlibra.metadata.attributes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class allows to read UTF-8 files that may contain BOM (byte order mark) metadata or not.
 * In same time this class skips three first output bytes when encountering BOM in input.
 *
 */
public class UTF8BOMIndependentFileInputStream extends FileInputStream 
{
	private boolean withBOM = false;
	
	public UTF8BOMIndependentFileInputStream(File file) throws IOException
	{
		super(file);
		FileInputStream tmpStream = new FileInputStream(file);
		try {
			if (tmpStream.read() == 0xEF  && tmpStream.read() == 0xBB && tmpStream.read() == 0xBF)
					withBOM = true;
		} finally {
			tmpStream.close();
		}
		if (withBOM)
		{
			super.read();
			super.read();
			super.read();
		}
	}
	
	public synchronized void reset() throws IOException {
		super.reset();
		if (withBOM)
		{
			read();
			read();
			read();
		}
	}
}
