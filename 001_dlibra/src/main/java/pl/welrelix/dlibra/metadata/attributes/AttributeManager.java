package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.MapFilter;
import pl.welrelix.dlibra.common.MapResult;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.metadata.AssociationInfo;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;

/**
 * Attribute manager interface.
 */
public interface AttributeManager extends Remote {

    /**
     * Adds new attribute.
     *
     * @return assigned identifier.
     */
    public AttributeId addAttribute(Attribute attribute) throws RemoteException,
            IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Every call may cross the RMI boundary, so arguments and results must be serializable and any
     * call can fail with RemoteException.
     */
    public void updateAttribute(Attribute attribute) throws RemoteException, IdNotFoundException,
            AccessDeniedException, DLibraException;

    public void removeAttribute(AttributeId attributeId) throws RemoteException,
            IdNotFoundException, AccessDeniedException, DLibraException;

    public void moveAttribute(AttributeId attributeId, AttributeId parentId)
            throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

    public void setAttributesOrder(List<AttributeId> attributeIds) throws RemoteException,
            IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Unlike the methods that change attributes, this does not declare IdNotFoundException or
     * AccessDeniedException.
     */
    public boolean isRoleUsed(RoleId roleId) throws RemoteException, DLibraException;

    /**
     * Returns identifiers only, and details have to be fetched through getObjects.
     */
    public List<AttributeId> getSubAttributes(AttributeId attributeId) throws RemoteException,
            DLibraException;

    /**
     * Nodes carry AttributeInfo, whose label and description depend on a language, and
     * languageName is passed for that purpose.
     */
    public List<AttributeTreeNode> getAttributeRootTreeNodes(String languageName)
            throws RemoteException, DLibraException;

    /**
     * Reload internal structures according to changes in Dublin Core Mapping
     * module
     */
    public void reloadDCPatterns() throws RemoteException, DLibraException;

    /**
     * Returns attribute's associations.
     */
    public AssociationInfo getAttributeAssociations(AttributeId attId) throws RemoteException,
            IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Allows to retrieve attribute information.
     *
     * @return collection of result attribute informations
     */
    public abstract CollectionResult getObjects(AttributeFilter filter,
            OutputFilter outputFilter) throws IdNotFoundException, RemoteException, DLibraException;

    /**
     * Allows to retrieve attribute id->info map.
     *
     * @param attributeFilter
     *            filters associated attributes, null == all attributes
     * @param mapFilter
     *            filters returned types
     * @return the map contains pairs (id->type)
     */
    public MapResult getMapObjects(AttributeFilter attributeFilter, MapFilter mapFilter)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns Dublin Core patterns mapped to attribute identifiers.
     */
    public Map<String, List<AttributeId>> getDCPatterns() throws RemoteException, DLibraException;

}
