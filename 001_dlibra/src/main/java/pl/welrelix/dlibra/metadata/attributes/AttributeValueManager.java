package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.MapFilter;
import pl.welrelix.dlibra.common.MapResult;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.common.ResultKey;
import pl.welrelix.dlibra.common.ResultPage;
import pl.welrelix.dlibra.common.ResultPages;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.DuplicatedValueException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.UserId;

/**
 * Remote interface for managing AttributeValue objects. 
 */
public interface AttributeValueManager extends Remote {
    /**
     * Adds an AttributeValue object to the database.
     * @param attributeValue is a value, which user wants to add.
     * @return if a value was added this function returns new database id. Otherwise <b>null</b>.
     * @throws RemoteException 
     * @throws IdNotFoundException is thrown when given <b>id</b> is not correct.
     * @throws DuplicatedValueException when user wants to add duplicate value.
     * @throws AccessDeniedException is thrown when user is unauthorized to perform this operation.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public AttributeValueId addAttributeValue(AttributeValue attributeValue) throws RemoteException, IdNotFoundException,
            DuplicatedValueException, AccessDeniedException, DLibraException;

    /**
     * Adds an AttributeValue object to the database.
     * @param attributeValue is a value, which user wants to add.
     * @param userId id of the user
     * @return if a value was added this function returns new database id. Otherwise <b>null</b>.
     * @throws RemoteException
     * @throws IdNotFoundException is thrown when given <b>id</b> is not correct.
     * @throws DuplicatedValueException when user wants to add duplicate value.
     * @throws AccessDeniedException is thrown when user is unauthorized to perform this operation.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public AttributeValueId addAttributeValue(AttributeValue attributeValue, UserId userId) throws RemoteException,
            IdNotFoundException, DuplicatedValueException, AccessDeniedException, DLibraException;

    /**
     * Removes the given value from database. 
     * @param attrValueId is the database id of removing AttributeValue.
     * @throws RemoteException
     * @throws IdNotFoundException is thrown when given <b>id</b> is not correct.
     * @throws AttributeValueUsedException is thrown when value is being used by some element.
     * @throws AccessDeniedException is thrown when user is unauthorized to perform this operation.
     * @throws BaseValueOperationException when an operation concerning the value as a base value has failed (e.g. it is used by others).
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void removeAttributeValue(AttributeValueId attrValueId) throws RemoteException, IdNotFoundException,
            AttributeValueUsedException, AccessDeniedException, BaseValueOperationException, DLibraException;

    /**
     * Merges two attribute values to one. Removes old value and replaces it with new (given in parameter).
     * @param newValId is a new AttributeValue ID.
     * @param oldValId is an AttributeValue ID to merge.
     * @throws RemoteException
     * @throws IdNotFoundException is thrown when given <b>id</b> is not correct.
     * @throws DuplicatedValueException when given attribute values are not the same, it means they are not connected to one attribute.
     * @throws AccessDeniedException is thrown when user is unauthorized to perform this operation.
     * @throws BaseValueOperationException when an operation concerning the value as a base value has failed (e.g. it is used by others).
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void mergeAttributeValues(AttributeValueId newValId, AttributeValueId oldValId) throws RemoteException, IdNotFoundException,
            DuplicatedValueException, AccessDeniedException, BaseValueOperationException, DLibraException;

    /**
     * Changes the given value. All attributes referring to the given attribute value will be changed.
     * @param attrValues is the attribute value with new data.
     * @throws RemoteException
     * @throws IdNotFoundException is thrown when given <b>id</b> is not correct.
     * @throws AccessDeniedException is thrown when user is unauthorized to perform this operation.
     * @throws DuplicatedValueException when user wants to add duplicate value.
     * @throws BaseValueOperationException  when an operation concerning the value as a base value has failed (e.g. it is used by others).
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void editAttributeValue(AttributeValue attrValues) throws RemoteException, IdNotFoundException, AccessDeniedException,
            DuplicatedValueException, BaseValueOperationException, DLibraException;

    /**
     * Changes a base value that a certain value is connected to.
     * @param valueId is the AttributeValue ID whose base value will be changed.
     * @param newBaseValueId is a new base AttributeValue, or null when there will be no base value.
     * @throws RemoteException
     * @throws BaseValueOperationException occurs when valueId or newBaseValueId is a base value that has other values in its group.
     * @throws IdNotFoundException occurs when one of given ids is incorrect.
     * @throws AccessDeniedException occurs when user has no permissions to perform this operation.
     * @throws DuplicatedValueException  occurs when there is value group with given attributeValueId and baseValueId.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void moveAttributeValue(AttributeValueId valueId, AttributeValueId newBaseValueId)
            throws RemoteException, IdNotFoundException, AccessDeniedException, BaseValueOperationException, DuplicatedValueException,
            DLibraException;

    /**
     * Sets given attribute value as base attribute value for group of attribute values which has the same base value.
     * @throws RemoteException
     * @param valueId is a new base AttributeValue ID.
     * @throws BaseValueOperationException when an operation concerning the value as a base value has failed (e.g. this value has its own base value).
     * @throws IdNotFoundException occurs when given id is incorrect.
     * @throws AccessDeniedException occurs when user has no permissions to perform this operation.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void setBaseGroupValue(AttributeValueId valueId) throws RemoteException, IdNotFoundException, AccessDeniedException,
            BaseValueOperationException, DLibraException;

    /**
     * Gets information about usage of AttributeValue.
     * @param valueId is AttributeValue ID.
     * @return whether the value is used.
     * @throws RemoteException
     * @throws IdNotFoundException occurs when given id is incorrect.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public boolean isAttributeValueUsed(AttributeValueId valueId) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Removes attribute value from elements. 
     * @param valueId is AttributeValue ID.
     * @throws AccessDeniedException
     * @throws RemoteException
     * @throws IdNotFoundException occurs when given id is incorrect.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public void unuseAttributeValue(AttributeValueId valueId) throws AccessDeniedException, RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * This interface extends Remote, so through RMI the filter travels as a serialized copy and
     * changes on either side are not shared. Criteria left unset on the filter are not applied, as
     * the filter's class comment states.
     */
    public CollectionResult getObjects(AttributeValueFilter filter, OutputFilter outputFilter) throws IdNotFoundException,
            RemoteException, DLibraException;

    /**
     * Same criteria as getObjects, but the result is a MapResult built according to the MapFilter.
     */
    public MapResult getMapObjects(AttributeValueFilter filter, MapFilter mapFilter) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * Gets elements which have any of attribute values upper given in parameter.
     * @param values is a set of attribute values which elements' values will be found.
     * @throws RemoteException
     * @return A list of elements' IDs which have any of attribute values upper given in parameter.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public List<ElementId> getElementsWithValues(Set<String> values) throws RemoteException, DLibraException;

    /**
     * Creates new base value and adds values to it.
     * @param baseValue is a base value.
     * @param values is a list of values which will be added to base one.
     * @return a map with base values whose keys are base IDs and values are added attribute ids.
     * @throws RemoteException
     * @throws IdNotFoundException occurs when given id is incorrect.
     * @throws AccessDeniedException occurs when user has no permissions to perform this operation.
     * @throws DuplicatedValueException  occurs when there is value group with given attributeValueId and baseValueId.
     * @throws DLibraException when any of undefined problems occurs.
     */
    public Map<AttributeValueId, List<AttributeValueId>> createBaseValue(AttributeValue baseValue, List<AttributeValue> values)
            throws RemoteException, IdNotFoundException, DuplicatedValueException, AccessDeniedException, DLibraException;

    /**
     * Splits the results of the query into pages; these pages bound the range form of getObjects.
     */
    public ResultPages<?> getPages(AttributeValueFilter queryData, OutputFilter outputFilter) throws IdNotFoundException, RemoteException,
            DLibraException;

    /**
     * Reads the results of an earlier paged query, named by queryID, between the two given page
     * bounds.
     */
    public CollectionResult getObjects(ResultKey queryID, ResultPage<?> firstRow, ResultPage<?> lastRow) throws IdNotFoundException,
            RemoteException, DLibraException;
}
