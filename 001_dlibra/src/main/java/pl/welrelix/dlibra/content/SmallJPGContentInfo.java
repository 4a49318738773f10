/*
 * JPG request for a version, keyed by an edition id; its parameters hold maximum width, maximum
 * height, encoding quality and file name at these indices.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.VersionId;

public class SmallJPGContentInfo extends JPGContentInfo
{
	public final static int MAX_WIDTH_POS = 0;

	public final static int MAX_HEIGHT_POS = 1;

	public final static int ENCODING_QUALITY_POS = 2;

	public final static int FILE_NAME_POS = 3;

	public SmallJPGContentInfo(VersionId versionId, EditionId editionId, List<Object> parameters)
	{
		super(versionId, editionId, parameters);
	}
}
