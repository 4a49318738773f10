package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;

/**
 * The exception will be returned by the library, when the user wants to perform an
 * operation referering to an attribute value which requires whether a base value 
 * or non-base value (depending on operation) - it has happened that a base value is
 * needed but it's not, or a non-base value is needed by fact not.
 */
public class BaseValueOperationException extends DLibraException {

    /** Id of the attribute value that operation refered to */
    protected AttributeValueId valueId = null;

    /** Saves if the operation needed a base value */
    protected boolean baseValueExpected = true;

    /**
     * A true flag means the operation needed a base value; false means it needed a value that is
     * not a base value.
     */
    public BaseValueOperationException(ServiceUrl serviceUrl_, String desc_, AttributeValueId valueId_, boolean baseValueExpected_) {
        super(serviceUrl_, desc_);
        this.valueId = valueId_;
        this.baseValueExpected = baseValueExpected_;
    }

    public boolean getBaseValueExpected() {
        return this.baseValueExpected;
    }

    /**
     * @return the valueId.
     */
    public AttributeValueId getAttributeValueId() {
        return this.valueId;
    }

    @Override
    public String toString() {
        // The flag is boxed so it goes through the same toString helper as the value id, between
        // the message and the inherited description.
        return getMessage() + "\n" + "AttributeValueId='"
                + toString(valueId) + "'.\n" + "Base Value Expected='"
                + toString(Boolean.valueOf(baseValueExpected)) + "'.\n" + super.toString();
    }
}
