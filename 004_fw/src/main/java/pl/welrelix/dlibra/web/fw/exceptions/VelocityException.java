package pl.welrelix.dlibra.web.fw.exceptions;

import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;

/**
 * This exception covers exceptions thrown by Velocity (all it's internal Exceptions like VelocityException and all it's subclasses)
 * 
 */
public class VelocityException extends PageGenerationException
{

	private static final long serialVersionUID = -8759371492366821315L;

	/**
	 * Wraps a Velocity failure so it travels as a PageGenerationException.
	 */
	public VelocityException( Exception cause )
	{
		super( cause );
	}

	public VelocityException( String msg, Throwable cause )
	{
		super( msg, cause );
	}
}
