/*
 * ContentInfo keyed by any ElementId; it adds nothing beyond the base class.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;

public class TextContentInfo extends ContentInfo
{
	public TextContentInfo(ElementId elemId, List<Object> parameters)
	{
		super(elemId, parameters);
	}
}
