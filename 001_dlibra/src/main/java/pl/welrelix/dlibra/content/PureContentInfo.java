/*
 * Plain ContentInfo for a version id; it adds nothing to the base class.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.VersionId;

public class PureContentInfo extends ContentInfo
{
	public PureContentInfo(VersionId versionId, List<Object> parameters)
	{
		super(versionId, parameters);
	}
}
