/*
 * Tests a three-way merge of profiles. "present" is what was saved meanwhile, "baseline" is what
 * the user started editing, and "newVersion" is the user's form. A field changed on only one side
 * is expected to take that side's value. Bookmarks are matched by link, changes to a matched
 * bookmark are combined, and bookmarks added meanwhile are kept after the user's.
 */
package pl.welrelix.dlibra.web.common.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.welrelix.dlibra.web.common.user.profile.elements.UserBookmark;
import pl.welrelix.dlibra.web.common.user.profile.elements.UserProfileElement;

public class ProfileConflictResolverTest {

    private static UserProfile profile(String email, String language, UserBookmark... bookmarks) {
        UserProfile profile = new UserProfile("jan", email);
        profile.setLanguage(language);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that can grow.
        profile.put(UserProfile.K_USER_BOOKMARKS, new java.util.ArrayList<UserProfileElement>(Arrays.asList(bookmarks)));
        return profile;
    }

    private static UserBookmark bookmark(String title, boolean favourite, String tags) {
        // The link comes from the title, so bookmarks with the same title match across the three
        // profiles.
        UserBookmark bookmark = new UserBookmark("http://localhost/" + title);
        bookmark.setTitle(title);
        bookmark.setFavourite(favourite);
        bookmark.setUntokenizedTags(tags);
        return bookmark;
    }

    @Test
    public void mergesUserChangesWithChangesSavedMeanwhile() {
        UserProfile baseline = profile("old@localhost", "pl", bookmark("T1", true, "a, b"));
        // saved elsewhere after editing began: new e-mail, tag c, bookmark T2
        UserProfile present = profile("new@localhost", "pl", bookmark("T1", true, "a, b, c"), bookmark("T2", false, ""));
        // the user's form: language, favourite flag, tag d
        UserProfile newVersion = profile("old@localhost", "en", bookmark("T1", false, "a, b, d"));

        UserProfile merged = new ProfileConflictResolver(present, baseline, newVersion).getMergedProfile();

        // The e-mail changed only in present and the language only in newVersion, so both changes
        // are kept.
        assertEquals("new@localhost", merged.getEmail());
        assertEquals("en", merged.getLanguage());
        List<UserProfileElement> bookmarks = merged.get(UserProfile.K_USER_BOOKMARKS);
        assertEquals(2, bookmarks.size());
        UserBookmark t1 = (UserBookmark) bookmarks.get(0);
        assertEquals("T1", t1.getTitle());
        // Favourite was true in baseline and present and false only in the user's form, so the
        // user's change wins.
        assertFalse(t1.isFavourite());
        // The user's tags a, b, d come first, then c, which was added meanwhile and is appended to
        // give [a, b, d, c].
        assertEquals(Arrays.asList("a", "b", "d", "c"), t1.getTags());
        // T2 exists only in present, so it stays after the merged T1. Its toString is expected to
        // give the title.
        assertEquals("T2", bookmarks.get(1).toString());
    }

    @Test
    public void mergesBookmarksMadeWithALinkOnly() {
        UserProfile baseline = profile("jan@localhost", "pl", new UserBookmark("http://localhost/1"));
        UserBookmark tagged = new UserBookmark("http://localhost/1");
        tagged.setUntokenizedTags("a");
        UserProfile newVersion = profile("jan@localhost", "pl", tagged);
        UserProfile present = profile("jan@localhost", "pl", new UserBookmark("http://localhost/1"), new UserBookmark("http://localhost/2"));

        List<UserProfileElement> bookmarks = new ProfileConflictResolver(present, baseline, newVersion).getMergedProfile().get(UserProfile.K_USER_BOOKMARKS);

        assertEquals(2, bookmarks.size());
        // The link is the only key here, since none of these bookmarks has a title. The user's tag
        // "a" is kept, and bookmark 2, added meanwhile, follows it.
        assertEquals(Arrays.asList("a"), ((UserBookmark) bookmarks.get(0)).getTags());
        assertEquals("http://localhost/2", ((UserBookmark) bookmarks.get(1)).getLink());
    }
}
