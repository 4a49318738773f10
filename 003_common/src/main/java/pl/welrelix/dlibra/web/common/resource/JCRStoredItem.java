/*
 * Contract for objects that write themselves as a new child of a JCR node.
 */
package pl.welrelix.dlibra.web.common.resource;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public interface JCRStoredItem {

    public Node setupNode(Node parent) throws RepositoryException;

}
