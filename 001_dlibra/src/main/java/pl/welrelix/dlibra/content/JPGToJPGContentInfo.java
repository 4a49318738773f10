/*
 * JPG request keyed only by an element id; its parameters hold width, height, quality, slice and
 * image format at these indices.
 */
package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;

public class JPGToJPGContentInfo extends JPGContentInfo
{
	public final static int WIDTH_POS = 0;

	public final static int HEIGHT_POS = 1;

	public final static int ENCODING_QUALITY_POS = 2;

	public final static int SLICE_POS = 3;

	public final static int IMAGE_FORMAT_POS = 4;

	public JPGToJPGContentInfo(ElementId elementId, List<Object> parameters)
	{
		// With a null version id, getId returns null, but JPGContentInfo.toString does not use it.
		super(null, elementId, parameters);
	}
}
