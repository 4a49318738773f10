package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;

/**
 * The exception will be returned by the library, when the user wants to delete
 * an AttributeValue but there is some existent element which has this attribute
 * value assigned as attribute value. Hence deleting of the AttributeValue is not
 * possible.
 */
public class AttributeValueUsedException extends DLibraException {

    /** Id of the attribute value that is to delete but is being used. */
    protected AttributeValueId valueId = null;

    /** Class of element ({@link pl.welrelix.dlibra.metadata.Element}) 
     * that has an attribute value assigned (which is thought to be deleted). */
    protected Class elementClass = null;

    /**
     * The value id and the element class are stored as given; either may be null and is then
     * passed to the inherited toString helper as null.
     */
    public AttributeValueUsedException(ServiceUrl serviceUrl_, String description_, AttributeValueId valueId_, Class elementClass_) {
        super(serviceUrl_, description_);
        this.valueId = valueId_;
        this.elementClass = elementClass_;
    }

    /**
     * @return the elementClass.
     */
    public Class getElementClass() {
        return this.elementClass;
    }

    /**
     * @return the valueId.
     */
    public AttributeValueId getAttributeValueId() {
        return this.valueId;
    }

    @Override
    public String toString() {
        // Message first, then the value id and the element class each on its own line, and the
        // inherited description last.
        return getMessage() + "\n" + "AttributeValueId='"
                + toString(valueId) + "'.\n" + "Class='"
                + toString(elementClass) + "'.\n" + super.toString();
    }
}
