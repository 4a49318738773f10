/*
 * Checks how right flag tables are read back per actor and right, and how right ids are found by
 * their short names. It also checks how a user's normal and supervised groups are kept apart, and
 * how domain rules print by type and allow flag.
 */
package pl.welrelix.dlibra.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.PublicationId;

public class RightsAndUsersTest {

    private static final UserId USER = new UserId(7L);
    private static final GroupId GROUP = new GroupId(2L);

    @Test
    public void rightFlagsCombineAndRightIdsAreFoundByName() {
        // Flags are indexed by actor, then right, then flag position, in the order of the actor
        // and right lists given to the constructor; rows left unset stay all false.
        boolean[][][] flags = new boolean[2][2][4];
        flags[0][1] = new boolean[] { true, false, false, true };
        flags[1][0] = new boolean[] { false, true, true, false };
        LibraryRightValues library = new LibraryRightValues(Arrays.<ActorId>asList(USER, GROUP),
                Arrays.<RightId>asList(LibraryRightId.ACCOUNTS_MGMT, LibraryRightId.TAGS_MODERATION), flags);
        // Positions 0 and 3 of the row for USER and TAGS_MODERATION come back as GRANTED and
        // INHERITED.
        assertEquals(RightValues.GRANTED | RightValues.INHERITED, library.getFlags(USER, LibraryRightId.TAGS_MODERATION));
        assertTrue(library.hasGranted(USER, LibraryRightId.TAGS_MODERATION));
        // Positions 1 and 2 of the GROUP row for ACCOUNTS_MGMT come back as GROUP and IMPLIED,
        // with no inherited bit.
        assertEquals(RightValues.GROUP | RightValues.IMPLIED, library.getFlags(GROUP, LibraryRightId.ACCOUNTS_MGMT));
        assertFalse(library.hasInherited(GROUP, LibraryRightId.ACCOUNTS_MGMT));
        assertFalse(library.hasAny(USER, LibraryRightId.ACCOUNTS_MGMT));

        // Publication flags add the publication as the outer index. The three rows follow the
        // order of PublicationRightId.RIGHTS, which the assertions below take as read, edit, view.
        PublicationRightValues publication = new PublicationRightValues(Arrays.asList(new PublicationId(5L)),
                Arrays.<ActorId>asList(USER), PublicationRightId.RIGHTS, new boolean[][][][] { { { { false, false, false, true },
                        { true, false, false, false }, { false, false, false, false } } } });
        assertTrue(publication.hasInherited(new PublicationId(5L), USER, PublicationRightId.PUBLICATION_READ));
        assertTrue(publication.hasGranted(new PublicationId(5L), USER, PublicationRightId.PUBLICATION_EDIT));
        assertFalse(publication.hasAny(new PublicationId(5L), USER, PublicationRightId.PUBLICATION_VIEW));

        // Lookup by short name returns the very constant, for publication and library rights
        // alike, so a RightOperation built from it equals one built from the constant.
        assertSame(PublicationRightId.PUBLICATION_EDIT, RightId.getRightId("pe"));
        assertSame(LibraryRightId.TAGS_MODERATION, RightId.getRightId("mo"));
        assertEquals(new RightOperation(LibraryRightId.TAGS_MODERATION, true, RightOperation.ADD),
                new RightOperation(RightId.getRightId("mo"), true, RightOperation.ADD));
    }

    /**
     * Compares group arrays as sets, so their order does not matter.
     */
    private static Set<GroupId> set(GroupId... ids) {
        return new HashSet<GroupId>(Arrays.asList(ids));
    }

    @Test
    public void normalAndSupervisedGroupsStayApart() {
        GroupId a = new GroupId(1L), b = new GroupId(2L), c = new GroupId(3L);
        User user = new User(USER, "Jan");
        user.setLogin("jan");
        user.setGroupIds(new GroupId[] { a, b });
        user.setSupervisedGroupIds(new GroupId[] { b, c });
        // Supervised groups count as groups, even c, which was never set as a normal one; asking
        // for non-supervised groups leaves b out.
        assertEquals(set(b, c), set(user.getGroupIds(true)));
        assertEquals(set(a), set(user.getGroupIds(false)));

        // Setting the normal groups again drops b from the supervised set, as it is no longer
        // among them, while c stays supervised.
        user.setGroupIds(new GroupId[] { a, c });
        assertEquals(set(c), set(user.getGroupIds(true)));
        assertEquals(set(a, c), set(user.getGroupIds()));
        // The info label is the login, not the name given to the constructor.
        assertEquals("jan", user.getInfo().getLabel());
        assertFalse(user.isAdmin());
        assertTrue(new User(User.ADMIN_ID).isAdmin());
    }

    @Test
    public void domainRulesAllowAndDenyByAddressRangeAndHostName() {
        long bottom = UserDomainElement.string2IP("203.0.113.56");
        UserDomainElement range = new UserDomainElement(bottom, UserDomainElement.string2IP("203.0.113.77"), null, null, false);
        assertEquals(UserDomainElement.IP_RANGE, range.getType());
        // A rule that is not allowed prints with a leading tilde, and a range prints its bottom
        // and top joined by a dash.
        assertEquals("~203.0.113.56-203.0.113.77", range.toString());
        UserDomainElement host = new UserDomainElement(bottom, 0, "example.org", null, true);
        assertEquals(UserDomainElement.DOMAIN, host.getType());
        // An allowed host rule prints as a wildcard over the host name and has the DOMAIN type.
        assertEquals("*.example.org", host.toString());
        UserDomainElement single = new UserDomainElement(bottom);
        single.setAllowed(true);
        assertEquals("203.0.113.56", single.toString());
        UserDomainElement address = new UserDomainElement("library.example.org", UserDomainElement.ADDRESS);
        // An element made from a name has no address range, which reads as -1, and is not allowed
        // by default.
        assertEquals(-1L, address.getIpBottom());
        assertEquals("~library.example.org", address.toString());
    }
}
