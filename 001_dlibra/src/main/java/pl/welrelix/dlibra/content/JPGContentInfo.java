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
			// Summing makes the key independent of parameter order. A null parameter throws
			// NullPointerException.
			this.parametersHashCode = parametersHashCode + param.toString().hashCode();
		}
		this.hashCode = (long) getElementId().toString().hashCode();
	}

	@Override
	public String toString()
	{
		// Example: class hash 5, id hash 7 and parameter sum 0 give "57# ". A sum whose low 32
		// bits are zero also prints the space.
		return classHashCode + "" + hashCode + "#" + (parametersHashCode.intValue() == 0 ? " " : parametersHashCode);
	}

	public ElementId getElementId()
	{
		return this.elementId;
	}
}
