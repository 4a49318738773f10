/*
 * A password-reset request for one login, persisted as a JCR node. The constructor taking a node
 * reads the login and a timestamp stored as epoch milliseconds, and setupNode writes both under a
 * new child of the given parent. Equality and hash code depend on login and timestamp together, so
 * two requests for the same login made at different moments are distinct.
 */
package pl.welrelix.dlibra.web.common.resources.user;

import java.sql.Timestamp;
import java.util.Date;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.web.common.exceptions.JCRStoredItemException;
import pl.welrelix.dlibra.web.common.resource.JCRStoredItem;

public class NewPasswordRequest implements JCRStoredItem {

    public static final String EXPIRATION_DATE_FIELD = "creationTimestamp";

    public static final String LOGIN_FIELD = "login";

    /**
     * Set to the moment of construction; the node constructor overwrites it with the stored value.
     */
    private Timestamp creationTimestamp = new Timestamp(new Date().getTime());

    private String login;


    public NewPasswordRequest() {
    }


    public NewPasswordRequest(Node item) throws RepositoryException {
        if (item == null) {
            throw new JCRStoredItemException(NewPasswordRequest.class);
        }
        // The timestamp is kept as a long of epoch milliseconds, the same form setupNode writes
        // with getTime().
        setCreationTimestamp(new Timestamp(item.getProperty(EXPIRATION_DATE_FIELD).getLong()));
        setLogin(item.getProperty(LOGIN_FIELD).getString());
    }


    public Node setupNode(Node parent) throws RepositoryException {
        Node item = parent.addNode(NewPasswordRequest.class.getSimpleName());
        item.setProperty(LOGIN_FIELD, getLogin());
        item.setProperty(EXPIRATION_DATE_FIELD, getCreationTimestamp().getTime());
        item.addMixin("mix:referenceable");

        return item;
    }


    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }


    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }


    public String getLogin() {
        return login;
    }


    public void setLogin(String login) {
        this.login = login;
    }


    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        else {
            // The class check runs first, so the casts below are reached only for objects of
            // exactly this class.
            return getClass().equals(that.getClass())
                    && new EqualsBuilder().append(login, ((NewPasswordRequest) that).login)
                            .append(creationTimestamp, ((NewPasswordRequest) that).creationTimestamp).isEquals();
        }
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(login).append(creationTimestamp).append(getClass()).toHashCode();
    }

}
