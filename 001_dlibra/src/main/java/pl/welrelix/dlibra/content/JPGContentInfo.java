package pl.welrelix.dlibra.content;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.VersionId;

public class JPGContentInfo extends ContentInfo
{
	private Long classHashCode = 0L;

	private Long hashCode = 0L;

	private Long parametersHashCode = 0L;

	private ElementId elementId = null;

	public JPGContentInfo(VersionId versionId, ElementId elementId, List<Object> parameters)
	{
		super(versionId, parameters);
		this.elementId = elementId;
		this.calculateHashCode();
	}

	/**
	 * Runs once, from the constructor; later changes to the parameters list do not change the
	 * string key.
	 */
	private void calculateHashCode()
	{
		this.classHashCode = (long) getElementId().getClass().getName().hashCode();
		for (Object param : getParameters())
		{
			// Each parameter is weighed by its position, so swapped values (e.g. width and height)
			// give another key. A null parameter throws NullPointerException.
			this.parametersHashCode = 31 * parametersHashCode + param.toString().hashCode();
		}
		this.hashCode = (long) getElementId().toString().hashCode();
	}

	@Override
	public String toString()
	{
		// Example: class hash 5, id hash 7 and parameter hash 0 give "57# ". A hash whose low 32
		// bits are zero also prints the space.
		return classHashCode + "" + hashCode + "#" + (parametersHashCode.intValue() == 0 ? " " : parametersHashCode);
	}

	public ElementId getElementId()
	{
		return this.elementId;
	}
}
