package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.metadata.Element;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.UserId;
import pl.welrelix.util.DoubleKeyMap;

/**
 * This interface is a remote object operating on metadata of elements, which is a part of dLibra service.
 */
public interface ElementMetadataManager extends Remote {

    /**
     * Get the whole {@link pl.welrelix.dlibra.metadata.attributes.AttributeValueSet} giving {@link ElementId} and optionally {@link pl.welrelix.dlibra.metadata.attributes.AttributeInfo.Type}.
     *
     * @param elementId element object ID
     * @param attrType  attribute type
     * @return values specific to the element
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    AttributeValueSet getAttributeValueSet(ElementId elementId,
            Byte attrType) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * Get the whole {@link DCRoleValueSet} giving {@link ElementId}.
     *
     * @param elementId element object ID
     * @return values specific to the element
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    DCRoleValueSet getDCRoleValueSet(ElementId elementId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Get the whole {@link pl.welrelix.dlibra.metadata.attributes.TagValueSet} giving {@link ElementId} and {@link String} with Resource Schema ID.
     *
     * @param elementId
     * @param resourceSchemaId
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    TagValueSet<String> getTagValueSet(ElementId elementId,
            String resourceSchemaId) throws RemoteException,
            IdNotFoundException, UnsupportedPatternException, DLibraException;

    /**
     * Get {@link TagValueSet<String>} enriched in MetadataMapping in a resource schema specific way.
     *
     * @param elementId
     * @param resourceSchemaId
     * @param param the additional values parameter
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws UnsupportedPatternException
     * @throws DLibraException
     */
    TagValueSet<String> getEnrichedTagValueSet(ElementId elementId, String resourceSchemaId, final AdditionalValuesParameter param) throws RemoteException,
            IdNotFoundException, UnsupportedPatternException, DLibraException;

    /**
     * Enrich given {@link TagValueSet<String>} and all its subTagValueSet
     */
    void enrichTagValueSet(TagValueSet<String> tagValueSet, String patternName, AdditionalValuesParameter param) throws RemoteException,
            IdNotFoundException, UnsupportedPatternException, DLibraException;

    /**
     * Get {@link DCRoleValueSet} enriched in MetadataMapping.
     *
     * @param elementId
     * @param param the additional values parameter
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws UnsupportedPatternException
     * @throws DLibraException
     */
    DCRoleValueSet getEnrichedDCRoleValueSet(ElementId elementId,
            final AdditionalValuesParameter param) throws RemoteException,
            IdNotFoundException, UnsupportedPatternException, DLibraException;

    /**
     * Enrich given {@link DCRoleValueSet} and all its subTagValueSet
     */
    void enrichDCRoleValueSet(DCRoleValueSet dcRoleValueSet,
            AdditionalValuesParameter param) throws RemoteException, IdNotFoundException, UnsupportedPatternException, DLibraException;

    /**
     * Set {@link pl.welrelix.dlibra.metadata.attributes.AttributeValueSet} to the object and all its children.
     *
     * @param valueSet value of the attribute
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccessDeniedException
     */
    void setAttributeValueSet(AttributeValueSet valueSet) throws RemoteException,
            IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Set {@link pl.welrelix.dlibra.metadata.attributes.AttributeValueSet} to the object and all its children on behalf of the given user.
     *
     * @param valueSet  value of the attribute
     * @param user
     *            the user who requests changes
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccessDeniedException
     */
    void setAttributeValueSet(AttributeValueSet valueSet, UserId user)
            throws RemoteException, IdNotFoundException, AccessDeniedException,
            DLibraException;

    /**
     * Checks the edit right on every listed element. The method returns nothing, so the outcome is
     * signalled only through the declared exceptions: AccessDeniedException when the right is
     * missing and IdNotFoundException for an unknown id.
     */
    void checkElementsEditRight(List<? extends ElementId> items)
            throws AccessDeniedException, IdNotFoundException, RemoteException, DLibraException;

    /**
     * Returns a list of DC Roles values from all selected elements
     *
     * @param elementIds Collection of ElementIds
     * @param roleId     Role ID
     * @param language   Language (null for no filter)
     * @return Map (elementId->role value)
     */
    Map<ElementId, List<String>> getElementsDCRolesValues(
            Collection<ElementId> elementIds, RoleId roleId, String language)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Copies from one element all attribute values belonging to it and it's owned elements, to another element.
     *
     * @param sourceId source element id
     * @param targetId target element id
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    void copyAttributeValues(ElementId sourceId, ElementId targetId) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * Moves from one element all attribute values belonging to it and it's owned elements, to another element.
     *
     * @param sourceId source element id
     * @param targetId target element id
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    void moveAttributeValues(ElementId sourceId, ElementId targetId) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * For a given collection of elements returns the metadata map.
     *
     * @param elements    collection of elements
     * @return Map<Element , AttributeValueSet>
     */
    Map<Element, AttributeValueSet> getElementsMetadata(Collection<Element> elements)
            throws RemoteException, DLibraException;

    /**
     * Gets the values of given attribute for given elements.
     *
     * @param elementIds    collection of elements ids
     * @param attrId    attribute id
     * @param lang      language name (null for all languages)
     * @return Map<ElementId , List<String>>
     */
    Map<ElementId, List<String>> getElementsAttributeValues(
            Collection<ElementId> elementIds, AttributeId attrId, String lang)
            throws RemoteException, DLibraException, IdNotFoundException;

    /**
     * Gets the values of given attributes for given elements.
     *
     * @param elementIds    collection of elements ids
     * @param attributeIds    collection of attributes ids
     * @param lang      language name (null for all languages)
     * @return DoubleKeyMap<ElementId, AttributeId, List<String>>
     */
    DoubleKeyMap<ElementId, AttributeId, List<String>> getElementsAttributeValues(
            Collection<ElementId> elementIds, Collection<AttributeId> attributeIds, String lang)
            throws RemoteException, DLibraException, IdNotFoundException;

    /**
     * Gets the list of languages in which any of metadata attributes for given element have some values.
     *
     * @param elementId    element id
     * @return List<String>
     */
    List<String> getAvailableMetadataLanguages(ElementId elementId) throws RemoteException, DLibraException, IdNotFoundException;

    /**
     * Reassigns inherited attribute values of the given element.
     *
     * @param elementId element id
     */
    void reassignAttributeValues(ElementId elementId) throws RemoteException, DLibraException, IdNotFoundException;
}
