/*
 * Abstract Serializable base that stores an element id and a parameter list as given; toString
 * returns the id's string form and throws NullPointerException when the id is null.
 */
package pl.welrelix.dlibra.content;

import java.io.Serializable;
import java.util.List;

import pl.welrelix.dlibra.common.Id;

public abstract class ContentInfo implements Serializable
{
	private Id elementId;

	private List<Object> parameters;

	public ContentInfo(Id elementId, List<Object> parameters)
	{
		this.elementId = elementId;
		this.parameters = parameters;
	}

	public Id getId()
	{
		return this.elementId;
	}

	public List<Object> getParameters()
	{
		return this.parameters;
	}

	public String toString()
	{
		return this.elementId.toString();
	}
}
