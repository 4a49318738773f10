package pl.welrelix.dlibra.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import pl.welrelix.dlibra.metadata.DirectoryId;

/**
 * The class representing a user. Contains personal data.
 */
public class User extends Actor {

    /** The key. */
    private static final String PASSWORD = "password";

    /** The key. */
    public static final String LOGIN = "login";

    /** The key. */
    private static final String LOCKED = "locked";

    /** The key. */
    private static final String INSTITUTION = "institution";

    /** The key. */
    private static final String GROUP_IDS = "group_ids";

    /** The key. */
    private static final String SUPERVISED_GROUP_IDS = "supervised_group_ids";

    /** The key. */
    private static final String EXPIRATION_DATE = "expiration";

    /** The key. */
    public static final String EMAIL = "email";

    /** The key. */
    private static final String HOMEDIR = "homedir";

    /** Keys for the container. */
    @SuppressWarnings("hiding")
    private static final String[] globalKeys = { LOGIN, LOCKED, EXPIRATION_DATE, GROUP_IDS, SUPERVISED_GROUP_IDS,
            INSTITUTION, EMAIL, PASSWORD, HOMEDIR };

    /** The administrator's id. */
    public static final UserId ADMIN_ID = new UserId(new Long(1));

    /**
     * Constructor.
     * 
     * @param id
     *            The id of the user represented by this object.
     */
    public User(UserId id) {
        this(id, null);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            The name of the user represented by this object.
     */
    public User(String name) {
        this(null, name);
    }

    /**
     * Constructor.
     * 
     * @param id
     *            The id of the user represented by this object.
     * @param name
     *            The name of the user represented by this object.
     */
    public User(UserId id, String name) {
        super(globalKeys, null, id, name, USER);
        // Always leaves GROUP_IDS non-null, so a later setSupervisedGroupIds takes its merging
        // branch.
        setGroupIds(new GroupId[0]);
    }

    /**
     * Checks whether the user is the administrator.
     * 
     * @return <code>true</code> if the user is the administrator,
     *         <code>false</code> otherwise.
     */
    public boolean isAdmin() {
        return isAdmin(this.getId());
    }

    /**
     * Checks whether a certain user is the administrator, given his id.
     * 
     * @param userId
     *            Id of the user being checked.
     * @return <code>true</code> if the user is the administrator,
     *         <code>false</code> otherwise.
     */
    public static boolean isAdmin(ActorId userId) {
        // Only the fixed id 1 counts as the administrator. A null id gives false.
        return ADMIN_ID.equals(userId);
    }

    /**
     * Sets user's e-mail address.
     * 
     * @param email
     *            The user's new e-mail address.
     */
    public void setEmail(String email) {
        setG(EMAIL, email);
    }

    /**
     * Returns user's e-mail address.
     * 
     * @return The user's e-mail address.
     */
    public String getEmail() {
        return (String) getG(EMAIL);
    }

    /**
     * Sets the user's account expiry date.
     * 
     * @param date
     *            Date of the expiry of the user's account.
     */
    public void setExpiration(Date date) {
        setG(EXPIRATION_DATE, date);
    }

    /**
     * Returns the date of the user's account expiration.
     * 
     * @return The date of the user's account expiration.
     */
    public Date getExpiration() {
        return (Date) getG(EXPIRATION_DATE);
    }

    /**
     * Sets user's ids in groups. Ids already present among the supervised
     * groups stay supervised; the rest are stored as non-supervised.
     * 
     * @param groupIds
     *            Ids of the groups in which the user participates.
     */
    public void setGroupIds(GroupId[] groupIds) {
        // The two stored arrays are kept disjoint, so each group is either supervised or normal,
        // never both.
        GroupId[] supervised = (GroupId[]) getG(SUPERVISED_GROUP_IDS);
        if (supervised != null) {
            HashSet<GroupId> supervisedSet = new HashSet<GroupId>(Arrays.asList(supervised));
            HashSet<GroupId> idsSet = new HashSet<GroupId>(Arrays.asList(groupIds));
            // Supervised groups missing from the new list are dropped entirely. For example,
            // supervised {A,B} with new {B,C} gives supervised {B} and normal {C}.
            supervisedSet.retainAll(idsSet);
            idsSet.removeAll(supervisedSet);
            // Building from sets removes duplicates and loses the original array order.
            supervised = supervisedSet.toArray(new GroupId[supervisedSet.size()]);
            setG(SUPERVISED_GROUP_IDS, supervised);
            groupIds = idsSet.toArray(new GroupId[idsSet.size()]);
            setG(GROUP_IDS, groupIds);
        } else {
            // With no supervised groups, the array is stored as given, with any duplicates and in
            // its original order.
            setG(GROUP_IDS, groupIds);
        }
    }

    /**
     * Sets user's ids in groups which it supervises. Previously supervised
     * groups that are not in the new set become non-supervised.
     * 
     * @param groupIds
     *            Ids of groups in which the user participates.
     */
    public void setSupervisedGroupIds(GroupId[] groupIds) {
        // Null only when GROUP_IDS was never set; the constructor always sets it.
        GroupId[] normals = (GroupId[]) getG(GROUP_IDS);
        if (normals != null) {
            HashSet<GroupId> normalsSet = new HashSet<GroupId>(Arrays.asList(normals));
            GroupId[] oldSupervised = (GroupId[]) getG(SUPERVISED_GROUP_IDS);
            if (oldSupervised != null) {
                // Previously supervised groups are demoted to normal unless they appear in the new
                // list. For example, normal {C}, old supervised {A,B} and new {B} give normal
                // {A,C} and supervised {B}.
                normalsSet.addAll(Arrays.asList(oldSupervised));
            }
            normalsSet.removeAll(Arrays.asList(groupIds));
            setG(GROUP_IDS, normalsSet.toArray(new GroupId[normalsSet.size()]));
            // Groups in the new list that the user was not in before are added as supervised.
            setG(SUPERVISED_GROUP_IDS, groupIds);
        } else {
            setG(SUPERVISED_GROUP_IDS, groupIds);
        }
    }

    /**
     * Gets all user's groups ids (supervised and not supervised).
     * 
     * @return Array of user's groups ids.
     */
    public GroupId[] getGroupIds() {
        return getGroupIds(null);
    }

    /**
     * The opposite method to above setGroupIds. It either returns ids of
     * supervised groups or ids of non-supervised groups.
     * 
     * @param supervised
     *            <code>true</code> if only supervised are to be returned,
     *            <code>false</code> in their absence. A <code>null</code> value
     *            causes both supervised and non-supervised ids to be returned.
     * @return Array of ids of all user's groups, if the supervised parameter is
     *         <code>null</code>, or array of groups' ids matching the criterion
     *         of supervision: if the value is <code>true</code>, only ids of
     *         supervised groups are returned, otherwise only non-supervised
     *         groups.
     */
    public GroupId[] getGroupIds(Boolean supervised) {
        ArrayList<GroupId> result = new ArrayList<GroupId>();
        // Supervised ids come first in the result, then normal ones. Null selects both.
        if (supervised == null || (supervised != null && supervised)) {
            GroupId[] supervisedIds = (GroupId[]) getG(SUPERVISED_GROUP_IDS);
            if (supervisedIds != null) {
                result.addAll(Arrays.asList(supervisedIds));
            }
        }
        if (supervised == null || (supervised != null && !supervised)) {
            GroupId[] normalIds = (GroupId[]) getG(GROUP_IDS);
            if (normalIds != null) {
                result.addAll(Arrays.asList(normalIds));
            }
        }
        // Never null: the result is an empty array when neither list is set.
        return result.toArray(new GroupId[result.size()]);
    }

    /**
     * Sets the name of the user's institution.
     * 
     * @param institution
     *            The name of the user's institution.
     */
    public void setInstitution(String institution) {
        setG(INSTITUTION, institution);
    }

    /**
     * Returns the name of the user's institution.
     * 
     * @return The name of the user's institution.
     */
    public String getInstitution() {
        return (String) getG(INSTITUTION);
    }

    /**
     * Sets user's account lock.
     * 
     * @param locked
     *            Logical value representing the lock of the account:<br/>
     *            <code>true</code> if the account is to be locked<br/>
     *            <code>false</code> if the account is to be un-locked.
     */
    public void setLocked(boolean locked) {
        setG(LOCKED, locked);
    }

    /**
     * Checks whether or not the account is locked for further use.
     * 
     * @return <code>true</code> if the account is locked for further use,
     *         <code>false otherwise</code>.
     */
    public boolean isLocked() {
        Boolean isLocked = (Boolean) getG(LOCKED);
        // A lock that was never set counts as unlocked.
        return isLocked == null ? Boolean.FALSE.booleanValue() : isLocked.booleanValue();
    }

    /**
     * Sets the login used by the user to log into the system.
     * 
     * @param login
     *            The new login of the user.
     */
    public void setLogin(String login) {
        setG(LOGIN, login);
    }

    /**
     * Returns the login used by the user to log into the system.
     * 
     * @return The login of the user.
     */
    public String getLogin() {
        return (String) getG(LOGIN);
    }

    /**
     * Sets the password with which the user logs into the system.
     * 
     * @param password
     *            The new password of the user.
     */
    public void setPassword(String password) {
        setG(PASSWORD, password);
    }

    /**
     * Returns the password with which the user logs into the system.
     * 
     * @return The password of the user.
     */
    public String getPassword() {
        return (String) getG(PASSWORD);
    }

    /**
     * Sets the home directory of the user.
     * 
     * @param homedir
     *            Id of the especially allocated home directory.
     */
    public void setHomedir(DirectoryId homedir) {
        setG(HOMEDIR, homedir);
    }

    /**
     * Returns id of the especially allocated local home directory.
     * 
     * @return Id of the especially allocated local home directory.
     */
    public DirectoryId getHomedir() {
        return (DirectoryId) getG(HOMEDIR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UserId getId() {
        // The stored value must be a UserId, or this cast throws ClassCastException.
        return (UserId) getG(ID_KEY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UserInfo getInfo() {
        // Builds a new summary on each call. The password, e-mail and groups are not part of it.
        return new UserInfo(getId(), getLogin(), getName(), getType(), getExpiration(), isLocked());
    }
}
