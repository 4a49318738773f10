/*
 * Turns a profile into XML and back through an anonymous DAO and expects an equal profile. The
 * DAO's storage methods throw, because only serialize and deserialize are used. A second test
 * checks equality of web users made by WebUserFactory instances.
 */
package pl.welrelix.dlibra.web.common.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import pl.welrelix.dlibra.web.common.user.UserAttributes;
import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.common.user.WebUserFactory;
import pl.welrelix.dlibra.web.common.user.profile.elements.UserBookmark;
import pl.welrelix.dlibra.web.common.user.profile.elements.UserBulletin;

public class AbstractUserProfileDAOTest {

    @Test
    public void profileWrittenToXmlReadsBackTheSame() {
        UserProfile profile = new UserProfile("jan", "jan@localhost");
        profile.setLanguage("pl");
        profile.setVersion(7);
        // The "&" in the link and, on the next line, the Polish letters and angle brackets in the
        // title all have to survive escaping in the XML.
        UserBookmark bookmark = new UserBookmark("http://localhost/item?id=1&format=1");
        bookmark.setTitle("Zażółć <gęślą>");
        bookmark.setFavourite(true);
        // "b, a, b" is expected to read back as [b, a]: the duplicate is dropped and the order of
        // first appearance is kept.
        bookmark.setUntokenizedTags("b, a, b");
        profile.get(UserProfile.K_USER_BOOKMARKS).add(bookmark);
        profile.get(UserProfile.K_USER_BULLETINS).add(new UserBulletin("News", "Library", "http://localhost/"));
        // saved with a link only, and a bulletin of a library without a link
        profile.get(UserProfile.K_USER_BOOKMARKS).add(new UserBookmark("http://localhost/item?id=2"));
        profile.get(UserProfile.K_USER_BULLETINS).add(new UserBulletin("Events", "Library", null));

        AbstractUserProfileDAO dao = new AbstractUserProfileDAO() {
            public UserProfile loadProfile(WebUser user) { throw new UnsupportedOperationException(); }
            public void saveProfile(UserProfile p, WebUser user) { throw new UnsupportedOperationException(); }
            public void removeProfile(WebUser user) { throw new UnsupportedOperationException(); }
        };
        String xml = dao.serialize(profile);
        // The root element is expected to carry the section id and the profile's version.
        assertTrue(xml, xml.startsWith("<profile id=\"" + UserProfile.SECTION_ID + "\" version=\"7\">"));

        UserProfile read = dao.deserialize(xml);
        assertEquals(profile, read);
        // The version and the login are checked on their own as well as through equals.
        assertEquals(7, read.getVersion());
        assertEquals("jan", read.getLogin());
        assertEquals(Arrays.asList("b", "a"), ((UserBookmark) read.get(UserProfile.K_USER_BOOKMARKS).get(0)).getTags());
    }

    @Test
    public void usersOfAFactoryWithoutIdentityProviderCompareByLogin() {
        WebUserFactory factory = new WebUserFactory(null, null, "main");
        // Users with the same login from the same factory are expected to be equal.
        WebUser jan = factory.getWebUser("jan", new UserAttributes());

        assertEquals(jan, factory.getWebUser("jan", new UserAttributes()));
        assertFalse(jan.equals(factory.getWebUser("ewa", new UserAttributes())));
        // The same login from a factory whose second argument is "library" is expected to give a
        // user that is not equal.
        assertFalse(jan.equals(new WebUserFactory(null, "library", "main").getWebUser("jan", new UserAttributes())));
    }
}
