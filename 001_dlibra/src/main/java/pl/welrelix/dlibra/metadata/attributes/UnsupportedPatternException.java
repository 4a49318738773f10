package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;

public class UnsupportedPatternException extends DLibraException {
	private String pattern;

	public UnsupportedPatternException(ServiceUrl service_, String description_, String pattern)
	{
		super(service_, description_);
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	@Override
	public String toString() {
		return "UnsupportedPatternException [" + (pattern != null ? "pattern=" + pattern + ", " : "")
				+ (super.toString() != null ? "toString()=" + super.toString() : "") + "]";
	}
	
}
