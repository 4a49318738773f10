package pl.welrelix.dlibra.user;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 * Values of the userDomain attribute that a user may have for particular type.
 */
public class UserDomain implements Serializable {

    /** User's ID. */
    protected UserId userId = null;

    /** UserDomainElements. */
    protected Vector<UserDomainElement> elements = new Vector<UserDomainElement>();

    /**
     * Constructor.
     * 
     * @param userId
     *            User's ID.
     */
    public UserDomain(UserId userId) {
        this.userId = userId;
    }

    /**
     * Sets user domain elements.
     * 
     * @param elements
     *            UserDomainElements.
     */
    public void setElements(UserDomainElement[] elements) {
        // Replaces the whole contents. A null array throws NullPointerException in Arrays.asList.
        this.elements = new Vector<UserDomainElement>(Arrays.asList(elements));
    }

    /**
     * Returns user domain's elements.
     * 
     * @return User domain's elements.
     */
    public UserDomainElement[] getElements() {
        // Returns a new array on each call, so changing the array leaves this domain unchanged;
        // the elements themselves are shared.
        return elements.toArray(new UserDomainElement[elements.size()]);
    }

    /**
     * Returns user's id.
     * 
     * @return User's id.
     */
    public UserId getUserId() {
        return userId;
    }

    /**
     * Adds element to user domain.
     * 
     * @param e
     *            UserDomainElement.
     */
    public void addElement(UserDomainElement e) {
        // Duplicates and null are accepted. Vector makes each single call synchronized.
        elements.add(e);
    }

}
