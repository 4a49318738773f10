package pl.welrelix.dlibra.web.fw.resources.jcr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jcr.Item;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Workspace;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;
import javax.jcr.query.QueryResult;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.resource.JCRStoredItem;
import pl.welrelix.dlibra.web.common.util.templates.WebAppStringEscapeUtils;

/**
 * JCR session
 */
public class JCRSession {

    private final static Logger logger = Logger.getLogger(JCRSession.class.getName());

    /**
     * The wrapped session is never logged out here. JCRManager.closeSession does that.
     */
    private Session session;

    public static final String RESOURCES_NODE = "/resources";
    
    public static final String RESOURCES_NODE_NAME = "resources";
    public static final String PREFERENCES_NODE_NAME= "preferences";
    public static final String PREFERENCES_NODE = "/" + PREFERENCES_NODE_NAME;

    public JCRSession(Session session) {
        this.session = session;
    }

    public Node getRootNode() throws RepositoryException {
        return session.getRootNode();
    }

    /**
     * A missing property gives defaultValue. Even a read may create the preferences node, which
     * stays unsaved until the session is saved.
     */
    public String getProperty(String name, String defaultValue) throws RepositoryException {
        Node prefs = getPrefencesNode();
        if (prefs.hasProperty(name)) {
            return prefs.getProperty(name).getString();
        }
        return defaultValue;
    }
    
    public void setProperty(String name, String value) throws RepositoryException {
        Node prefs = getPrefencesNode();
            prefs.setProperty(name, value);
    }

    /**
     * The node is created lazily on first use. mix:referenceable gives it a UUID, so it can also
     * be found with getNodeByUUID.
     */
    public Node getPrefencesNode() throws RepositoryException {
        Node root = session.getRootNode();
        Node prefs = null;
        if (!root.hasNode(PREFERENCES_NODE_NAME)) {
            prefs = root.addNode(PREFERENCES_NODE_NAME);
            prefs.addMixin("mix:referenceable");
        } else {
            prefs = root.getNode(PREFERENCES_NODE_NAME);
        }
        return prefs;
    }
    
    /**
     * Gets node from JCR, associated with UUID
     * 
     * @param uuid
     * @return node from JCR associated with UUID
     * @throws RepositoryException
     */
    public Node getNodeByUUID(String uuid) throws RepositoryException {
        // Only nodes with mix:referenceable have a UUID to look up.
        return session.getNodeByUUID(uuid);
    }

    /**
     * Executes query on JCR repository with JCR XPATH 
     * 
     * @param query query to get nodes from JCR repository
     * @return nodes from JCR which satisfy query
     * @throws RepositoryException
     */
    public NodeIterator executeQuery(String query) throws RepositoryException {
        // XPath is the default query language here.
        return executeQuery(query, Query.XPATH);
    }
    
    /**
     * Executes query on JCR repository with gived query language
     * 
     * @param query query to get nodes from JCR repository
     * @param queryType JCR query type (e.g. javax.jcr.query.Query XPATH or SQL)
     * @return nodes from JCR which satisfy query
     * @throws RepositoryException
     */
    public NodeIterator executeQuery(String query, String queryType) throws RepositoryException {
        Workspace ws = session.getWorkspace();
        QueryManager qm = ws.getQueryManager();
        Query q = qm.createQuery(query, queryType);
        QueryResult res = q.execute();
        return res.getNodes();
    }

    /**
     * Returns JCR node given by its path
     * 
     * @param path
     *            path to the node
     * @return node
     * @throws PathNotFoundException
     */
    public Node getNode(String path) throws PathNotFoundException {
        Item item = null;
        try {
            // A missing path is logged and rethrown as a new PathNotFoundException wrapping the
            // original. Other repository errors become unchecked.
            item = session.getItem(path);
        } catch(PathNotFoundException e) {
            logger.error("Error while retrieving items from JCR..", e);
            throw new PathNotFoundException(e);
        }
        catch (RepositoryException e) {
            throw new RuntimeException(e);
        }
        // Fails with ClassCastException if the path names a property rather than a node.
        return (Node) item;
    }

    /**
     * 
     * Returns which languages are available in the given path
     * @param path
     *            path to the node
     */
    public Set<String> getAvailableLanguages(String path) {
        // Returns the names of the direct child nodes of the path. A node without children gives
        // an empty set.
        Set<String> langs = new HashSet<String>();
        try {
            Node node = getNode(path);
            NodeIterator iter = node.getNodes();
            while (iter.hasNext()) {
                langs.add(iter.nextNode().getName());
            }
        } catch (RepositoryException e) {
            throw new RuntimeException(e);
        }

        return langs;
    }

    /**
     * Builds XPath query selecting nodes of type storedClass
     * 
     * @param storedClass
     *            type of elements selected
     * @param cond
     *            assignment between name of field name and its value - selection
     *            conditions
     * @return XPath query
     */
    public String buildQuery(Class<? extends JCRStoredItem> storedClass,
            Map<String, String> cond) {
        return buildQuery(storedClass, cond, true);
    }

    /**
     * Builds XPath query selecting nodes of type storedClass
     * 
     * @param storedClass
     *            type of elements selected
     * @param cond
     *            assignment between name of field name and its value - selection
     *            conditions
     * @param escapeXml
     *            should escape condition values in order to prevent security
     *            failures.
     * @return XPath query
     */
    public String buildQuery(Class<? extends JCRStoredItem> storedClass,
            Map<String, String> cond, boolean escapeXml) {
        StringBuilder sb = new StringBuilder();
        WebAppStringEscapeUtils escaper = WebAppStringEscapeUtils.getInstance();
        // For example, Article.class with {title: "a", lang: "en"} gives
        // //resources/Article[@title='a' and @lang='en'], with the conditions in map iteration
        // order. A null cond gives no predicate. Only the simple class name is used, so classes
        // with equal simple names in different packages select the same nodes.
        sb.append("//resources/" + storedClass.getSimpleName());
        if (cond != null) {
            sb.append("[");
            Iterator<Map.Entry<String, String>> it = cond.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Only values are escaped. Keys are written as field names, and each value is
                // wrapped in single quotes.
                String value = escapeXml ? escaper.escapeXml(entry.getValue())
                        : entry.getValue();
                sb.append("@" + entry.getKey() + "='" + value + "'");
                if (it.hasNext())
                    sb.append(" and ");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Finds node in JCR repository using specified conditions. If more than 1
     * node found, the first one is returned.
     * 
     * @param storedClass
     *            Stored class path
     * @param cond
     *            list of conditions, joined with AND
     * @return <code>Node</code> matching conditions or <code>null</code>
     */
    public Node selectSingleNode(Class<? extends JCRStoredItem> storedClass, Map<String, String> cond)
            throws RepositoryException {
        return selectSingleNode(storedClass, cond, true);
    }
    
    /**
     * Finds node in JCR repository using specified conditions. If more than 1
     * node found, the first one is returned. Condition values are escaped
     * using WebAppStringEscapeUtils.escapeXml() method if escapeXml is set.
     * 
     * @param storedClass
     *            Stored class path
     * @param cond
     *            list of conditions, joined with AND
     * @param escapeXml
     *            use escapeXml() method.
     * @return <code>Node</code> matching conditions or <code>null</code>
     */
    public Node selectSingleNode(Class<? extends JCRStoredItem> storedClass, Map<String, String> cond, boolean escapeXml)
            throws RepositoryException {
        String query = buildQuery(storedClass, cond, escapeXml);
        NodeIterator niter = executeQuery(query);
        // The first node in the order returned by the query.
        if (niter.hasNext())
            return niter.nextNode();
        return null;
    }

    /**
     * Writes JCRStored object to the JCR repository
     * 
     * @param item
     *            object wrapping JCR record
     * @return <code>Node</code> object to which the record is saved
     * @throws RepositoryException
     */
    public  Node save(JCRStoredItem item) throws RepositoryException {
        // Only sets up the node under /resources. The change is persisted by saveSession or by
        // closeSession with save.
        Node parent = this.getNode(RESOURCES_NODE);
        return item.setupNode(parent);
    }

    /**
     * Selects node of type and with attributes equal to specified conditions, of
     * type storedClass
     * 
     * @param storedClass
     *            type of elements selected
     * @param cond
     *            assignment between name of field name and its value - selection
     *            conditions
     * @return iterator for nodes selected
     * @throws RepositoryException
     */
    public NodeIterator select(Class<? extends JCRStoredItem> storedClass,
            Map<String, String> cond) throws RepositoryException {
        String query = buildQuery(storedClass, cond);
        return executeQuery(query);
    }

    /**
     * Selects all nodes of type stored class
     * 
     * @param storedClass
     *            type of elements selected
     * @return iterator for nodes selected
     * @throws RepositoryException
     */
    public NodeIterator select(Class<? extends JCRStoredItem> storedClass)
            throws RepositoryException {
        Node resources = this.getNode(RESOURCES_NODE);
        // Lists direct children of /resources named after the simple class name, using node lookup
        // rather than a query.
        return resources.getNodes(storedClass.getSimpleName());
    }

    /**
     * Returns javax.jcr.Session object associated with this JCR session
     * 
     * @return javax.jcr.Session
     */
    public Session getSession() {
        return session;
    }

    /**
     * Saves Session object
     * 
     * @throws RepositoryException
     */
    public void saveSession() throws RepositoryException {
        session.save();
    }

    /**
     * Returns the resources node
     * 
     * @return resources node
     * @throws RepositoryException
     */
    public Node getResourcesNode() throws RepositoryException {
        return getNode(RESOURCES_NODE);
    }

    /**
     * @param storedClass
     * @param conditions
     * @param orderByField xpath name of field assigned to order by
     * @param descending order descending
     * @return iterator for nodes selected
     * @throws RepositoryException
     */
    public NodeIterator select(Class<? extends JCRStoredItem> storedClass,
            Map<String, String> conditions, String orderByField,
            boolean descending) throws RepositoryException {
        // For example, null conditions, orderByField "date" and descending give
        // "//resources/Article order by  @date descending". Condition values are escaped, but
        // orderByField is written as given.
        String query = buildQuery(storedClass, conditions)
            + " order by "
            + " @" + orderByField;
        if (descending)
            query += " descending";
        else
            query += " ascending";
        return executeQuery(query);
    }
}
