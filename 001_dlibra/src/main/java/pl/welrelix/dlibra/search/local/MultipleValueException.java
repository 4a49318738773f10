/*
 * Passes the service and description to the base exception and also carries a map keyed by an
 * attribute id and a string, whose values are collections of attribute values.
 */
package pl.welrelix.dlibra.search.local;

import java.util.Collection;

import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.util.DoubleKeyMap;

/**
 * Exception carrying the map of attributes with multiple values.
 * 
 */
public class MultipleValueException extends DLibraException {
	private static final long serialVersionUID = 79420711432990024L;

	private DoubleKeyMap<AttributeId, String, Collection<AttributeValue>> map = null;

	public MultipleValueException(
			ServiceUrl service_,
			String description_,
			DoubleKeyMap<AttributeId, String, Collection<AttributeValue>> multi) {
		super(service_, description_);
		// The map is stored by reference, so later changes to it show through the getter.
		map = multi;
	}

	public DoubleKeyMap<AttributeId, String, Collection<AttributeValue>> getMultipleValuesMap() {
		return map;
	}
}
