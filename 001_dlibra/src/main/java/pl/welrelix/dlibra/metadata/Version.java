/*
 * File version record kept in DLObject's key-value store: id, file id, modification date, size and
 * description, with getInfo condensing it into a VersionInfo. Dates are cloned on the way in and
 * out so callers cannot alter the stored value through a shared Date.
 */
package pl.welrelix.dlibra.metadata;

import java.util.Date;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;

public final class Version extends DLObject
{
	/**
	 * Type flags are single bits (1, 2, 4) combined into masks: all types 7, non-text 5, text 3;
	 * the unknown bit belongs to both the text and the non-text mask.
	 */
	public static final byte VER_UNKNOWN_TYPE = 0x1;
	public static final byte VER_TEXT_TYPE = VER_UNKNOWN_TYPE << 1;
	public static final byte VER_OTHER_TYPE = VER_TEXT_TYPE << 1;
	public static final byte VER_ALL_TYPES = VER_UNKNOWN_TYPE | VER_TEXT_TYPE | VER_OTHER_TYPE;
	public static final byte VER_ALL_NON_TEXT_TYPES = VER_UNKNOWN_TYPE | VER_OTHER_TYPE;
	public static final byte VER_ALL_TEXT_TYPES = VER_UNKNOWN_TYPE | VER_TEXT_TYPE;
	private static final String MODIFICATION_DATE_KEY = "MODIFICATION_DATE", FILE_ID_KEY = "FILE_ID", DESCRIPTION_KEY = "DESCRIPTION", SIZE_KEY = "SIZE";

	private static final String GKEYS[] = { MODIFICATION_DATE_KEY, FILE_ID_KEY, DESCRIPTION_KEY, SIZE_KEY };

	public Version(VersionId id, FileId fileId, Date modificationDate, long size, String description) throws IllegalArgumentException
	{
		super(GKEYS, null);
		setG("ID", id);
		setG(FILE_ID_KEY, fileId);
		if (modificationDate != null)
		{
			setG(MODIFICATION_DATE_KEY, modificationDate.clone());
		}
		setG(SIZE_KEY, new Long(size));
		setG(DESCRIPTION_KEY, description);
	}

	public void setDescription(String description)
	{
		setG(DESCRIPTION_KEY, description);
	}

	public String getDescription()
	{
		return (String) getG(DESCRIPTION_KEY);
	}

	public FileId getFileId()
	{
		return (FileId) getG(FILE_ID_KEY);
	}

	@Override
	public VersionId getId()
	{
		return (VersionId) super.getId();
	}

	public Date getLastModificationDate()
	{
		Date modificationDate = (Date) getG(MODIFICATION_DATE_KEY);
		return (modificationDate != null ? (Date) modificationDate.clone() : null);
	}

	/**
	 * Unboxes the Long stored by the constructor, which always sets it.
	 */
	public long getSize()
	{
		return (Long) getG(SIZE_KEY);
	}

	@Override
	public Info getInfo()
	{
		return new VersionInfo(getId(), getLastModificationDate(), getSize(), getFileId());
	}
}
