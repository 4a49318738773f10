/*
 * A user account persisted as a JCR node holding login, password, e-mail and creation time. The
 * node constructor reads all four properties, and setupNode writes them under a new child of the
 * given parent, with the creation time stored as epoch milliseconds. Equality and hash code use
 * login, password and e-mail only, so two accounts that differ just in creation time compare
 * equal.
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

public class UserAccount implements JCRStoredItem {

    public static final int NOT_ACTIVE_ACCOUNT_VALID_PERIOD = 86400000;

    /**
     * User's name by which he identifies.
     */
    private String login;

    /**
     * User's password used to authenticate him.
     */
    private String password;

    /**
     * User's e-mail address.
     */
    private String email;

    /**
     * The time when Account was created.
     */
    private Timestamp creationTimestamp = new Timestamp(new Date().getTime());

    public static final String LOGIN_FIELD = "login";

    public static final String EMAIL_FIELD = "email";

    public static final String PASSWORD_FIELD = "password";

    public static final String CREATION_TIME_FIELD = "creationTimestamp";


    public UserAccount(Node item) throws RepositoryException {
        if (item == null) {
            throw new JCRStoredItemException(UserAccount.class);
        }
        // Read back as a long of epoch milliseconds, matching what setupNode writes with
        // getTime().
        setCreationTimestamp(new Timestamp(item.getProperty(CREATION_TIME_FIELD).getLong()));
        setEmail(item.getProperty(EMAIL_FIELD).getString());
        setLogin(item.getProperty(LOGIN_FIELD).getString());
        setPassword(item.getProperty(PASSWORD_FIELD).getString());
    }


    public UserAccount() {
    }


    @Override
    public Node setupNode(Node parent) throws RepositoryException {
        Node item = parent.addNode(UserAccount.class.getSimpleName());
        item.setProperty(CREATION_TIME_FIELD, getCreationTimestamp().getTime());
        item.setProperty(LOGIN_FIELD, getLogin());
        item.setProperty(PASSWORD_FIELD, getPassword());
        item.setProperty(EMAIL_FIELD, getEmail());
        // The mix:referenceable mixin gives the node a UUID, so other nodes can refer to it.
        item.addMixin("mix:referenceable");

        return item;
    }


    public String getEmail() {
        return email;
    }


    public void setEmail(String email) {
        this.email = email;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public String getLogin() {
        return login;
    }


    public boolean equals(Object obj) {
        // Requires exactly the same runtime class, so a subclass instance never equals a plain
        // UserAccount.
        if (obj == null || !getClass().equals(obj.getClass())) return false;
        UserAccount other = (UserAccount) obj;
        return new EqualsBuilder().append(login, other.login).append(password, other.password).append(email, other.email).isEquals();
    }


    public int hashCode() {
        // Uses the same three fields as equals, which keeps the hash codes of equal accounts
        // equal; the class is mixed in as well.
        return new HashCodeBuilder(17, 47).append(login).append(password).append(email).append(getClass()).toHashCode();
    }


    public void setLogin(String login) {
        this.login = login;
    }


    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }


    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

}
