package pl.welrelix.dlibra.web.common.exceptions;

import javax.jcr.RepositoryException;

/**
 * Thrown when a stored item cannot be built from a repository node.
 */
public class JCRStoredItemException extends RepositoryException {

    public JCRStoredItemException(Class<?> itemClass) {
        super("Cannot build " + itemClass.getName() + " from a null node");
    }

}
