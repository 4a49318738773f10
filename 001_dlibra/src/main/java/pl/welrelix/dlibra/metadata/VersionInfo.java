/*
 * Summary of a version: id, modification date, size and file id, with a display label derived from
 * the date.
 */
package pl.welrelix.dlibra.metadata;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionInfo extends ElementInfo
{
	public static final String DATE_FORMAT = "yyyy.MM.dd HH:mm";
	private Date lastModificationDate;
	private FileId fileId;
	private long size;

	public VersionInfo(VersionId id, Date lastModificationDate, long size, FileId fileId)
	{
		// The label starts empty and is replaced by the date formatted as yyyy.MM.dd HH:mm in the
		// default time zone when a date is given; the date is cloned here and again in the getter.
		super(id, "");
		if (lastModificationDate != null)
		{
			this.setLabel((new SimpleDateFormat(DATE_FORMAT)).format(lastModificationDate));
		}
		this.lastModificationDate = (lastModificationDate != null ? (Date) lastModificationDate.clone() : null);
		this.size = size;
		this.fileId = fileId;
	}

	public FileId getFileId()
	{
		return fileId;
	}

	@Override
	public VersionId getId()
	{
		return (VersionId) super.getId();
	}

	public Date getLastModificationDate()
	{
		return (lastModificationDate != null ? (Date) lastModificationDate.clone() : null);
	}

	public long getSize()
	{
		return size;
	}

}
