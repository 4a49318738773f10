/*
 * ContentInfo whose id is an edition id; it adds no fields or parameter positions.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.EditionId;

public class ZipContentInfo extends ContentInfo
{
	public ZipContentInfo(EditionId editionId, List<Object> parameters)
	{
		super(editionId, parameters);
	}
}
