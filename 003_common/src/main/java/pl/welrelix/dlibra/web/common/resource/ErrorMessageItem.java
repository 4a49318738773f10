/*
 * An error message stored as a JCR node. One constructor reads id, locale, title, info and error
 * code from an existing node, and setupNode writes the same five properties into a new child of a
 * given parent. The error code is kept in the node as a string property and parsed back to an int
 * on reading, so both directions must agree on that form.
 */
package pl.welrelix.dlibra.web.common.resource;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.servlet.http.HttpServletResponse;

import pl.welrelix.dlibra.web.common.exceptions.JCRStoredItemException;

public class ErrorMessageItem extends AbstractLocalizedItem implements JCRStoredItem {

    private String title;

    private String info;

    /**
     * Stays HTTP 500 when an item is built with the no-argument constructor and no code is set.
     */
    private int errorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

    public static final String ERROR_CODE_FIELD = "errorCode";

    public static final String TITLE_FIELD = "title";

    public static final String INFO_FIELD = "info";

    /**
     * Represents a currently not medelled exception.
     */
    public static final String UNKNOWN_ERROR_MESSAGE_ID = "UnknownError";


    public ErrorMessageItem(Node node) throws RepositoryException {
        if (node == null) {
            throw new JCRStoredItemException(ErrorMessageItem.class);
        }
        setId(node.getProperty("id").getString());
        setLocaleName(node.getProperty(LOCALE_NAME_FIELD).getString());
        setTitle(node.getProperty(TITLE_FIELD).getString());
        setInfo(node.getProperty(INFO_FIELD).getString());
        // The code is read as text, so a property that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        setErrorCode(Integer.parseInt(node.getProperty(ERROR_CODE_FIELD).getString()));
    }


    public ErrorMessageItem() {
    }


    public Node setupNode(Node parent) throws RepositoryException {
        Node result = parent.addNode(ErrorMessageItem.class.getSimpleName());
        result.setProperty("id", getId());
        result.setProperty(TITLE_FIELD, getTitle());
        result.setProperty(INFO_FIELD, getInfo());
        result.setProperty(ERROR_CODE_FIELD, getErrorCode() + "");
        result.setProperty(LOCALE_NAME_FIELD, getLocaleName());
        // The mix:referenceable mixin gives the node a UUID, so other nodes can hold references to
        // it.
        result.addMixin("mix:referenceable");
        return result;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public String getInfo() {
        return info;
    }


    public void setInfo(String info) {
        this.info = info;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

}
