/*
 * Reports that a license limit was passed. It keeps the limit's type, its allowed value and its
 * current value, both in the message and through getters.
 */
package pl.welrelix.dlibra.license;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;

public class LicenseLimitExceededException extends DLibraException
{	
	private static final long serialVersionUID = -3956856686969466187L;

	private String limitType;
	
	private Object allowedValue;
	
	private Object currentValue;
	
	public LicenseLimitExceededException(ServiceUrl service, String limitType,
			Object allowedValue, Object currentValue)
	{
		// With type "users", allowed 10 and current 12, the message reads "Type of exceeded limit:
		// [users]. Allowed: [10]. Current value: [12]."; a null value prints as null.
		super(service, "Type of exceeded limit: [" + limitType + 
                                    "]. Allowed: [" + allowedValue + 
                                    "]. Current value: [" + currentValue + "].");
		this.limitType = limitType;
		this.allowedValue = allowedValue;
		this.currentValue = currentValue;
	}

	public String getLimitType() {
		return limitType;
	}

	public Object getAllowedValue() {
		return allowedValue;
	}

	public Object getCurrentValue() {
		return currentValue;
	}
}
