/*
 * JPG request for a version, keyed by an edition id; its parameter list holds zoom, encoding
 * quality and page at the index constants.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.VersionId;

public class DjVuToJPGContentInfo extends JPGContentInfo
{
	/** parameters */
	public final static int ZOOM_POS = 0;

	public final static int ENCODING_QUALITY_POS = 1;

	public final static int PAGE_POS = 2;

	/**
	 * The edition id becomes JPGContentInfo's element id, so it drives the key hash.
	 */
	public DjVuToJPGContentInfo(VersionId versionId, EditionId editionId, List<Object> parameters)
	{
		super(versionId, editionId, parameters);
	}
}
