package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Holds named lists of attribute ids. reloadDCPatterns rebuilds them from an attribute manager,
 * and getAttributeRoles gives the roles assigned to each attribute.
 */
public interface DCPatterns {

    /**
     * Loads patterns.
     * 
     * @param attribMan
     *            attribute manager
     * @return true if successful
     * @throws DLibraException
     */
    boolean reloadDCPatterns(AttributeManager attribMan) throws RemoteException,
            DLibraException;

    Map<String, List<AttributeId>> getPatterns();

    /**
     * Returns the attribute ids of one pattern, looked up by its name.
     */
    List<AttributeId> getAttributes(String name);

    /**
     * Get all defined attributes with assigned roles
     * 
     * @throws DLibraException
     */
    Map<AttributeId, List<RoleId>> getAttributeRoles() throws DLibraException;

}
