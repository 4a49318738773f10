/*
 * Performs a three-way merge of user profiles: the baseline read when editing began, the user's
 * edited version and the present copy read at save time. The result starts as a clone of the
 * edited version; scalar fields and lists then take over changes made in storage since the
 * baseline, while the user's own changes stay. Bookmarks are matched by title and link so that
 * favourite flags and tags can be merged per bookmark; bulletins are merged as whole elements.
 */
package pl.welrelix.dlibra.web.common.user.profile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import pl.welrelix.dlibra.web.common.user.profile.elements.UserBookmark;
import pl.welrelix.dlibra.web.common.user.profile.elements.UserProfileElement;

/**
 * A resolver for conflicts that may occur during saving a user profile (e.g. when the last modification time has changed).
 * The resolver will merge changes made by a user in the interface with actual changes fetched from the storage.
 */
public class ProfileConflictResolver {
    private UserProfile present; // fetched when saving
    private UserProfile baseline; // fetched when editing
    private UserProfile newVersion; // modified by the user (via form)

    public ProfileConflictResolver(UserProfile present, UserProfile baseline, UserProfile newVersion)
    {
        this.present = present;
        this.baseline = baseline;
        this.newVersion = newVersion;
    }

    public UserProfile getMergedProfile()
    {
        // Cloning keeps the caller's edited profile untouched, since the bookmark merge removes
        // elements from the lists it works on.
        UserProfile merged = null;
        try
        {
            merged = newVersion.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException("Some element of user profile couldn't be cloned", e);
        }

        // If storage changed the field since the baseline, the stored value wins even over a user
        // edit; otherwise the user's value is kept.
        if (!Objects.equals(present.getEmail(), baseline.getEmail()))
        {
            merged.setEmail(present.getEmail());
        }
        if (!Objects.equals(present.getLanguage(), baseline.getLanguage()))
        {
            merged.setLanguage(present.getLanguage());
        }
        List<UserProfileElement> bookmarks =
            mergeUserBookmarks(merged.get(UserProfile.K_USER_BOOKMARKS), baseline.get(UserProfile.K_USER_BOOKMARKS), present
                    .get(UserProfile.K_USER_BOOKMARKS));
        merged.put(UserProfile.K_USER_BOOKMARKS, bookmarks);

        List<UserProfileElement> bulletins =
            mergeLists(merged.get(UserProfile.K_USER_BULLETINS), baseline.get(UserProfile.K_USER_BULLETINS), present
                    .get(UserProfile.K_USER_BULLETINS));
        merged.put(UserProfile.K_USER_BULLETINS, bulletins);
        return merged;
    }

    /**
     * Merges bookmarks from given lists considering their differences.
     * 
     * @param newElements
     * @param baselineElements
     * @param presentElements
     */
    private List<UserProfileElement> mergeUserBookmarks(List<UserProfileElement> newElements,
            List<UserProfileElement> baselineElements, List<UserProfileElement> presentElements)
    {
        // Bookmarks the user still has but that were deleted from storage after the baseline are
        // dropped; this runs before the loop below removes matched entries from the user's list.
        List<UserProfileElement> toRemove = new ArrayList<UserProfileElement>();
        for (UserProfileElement bookmark : newElements)
        {
            if (baselineElements.contains(bookmark) && !presentElements.contains(bookmark))
            {
                toRemove.add(bookmark);
            }
        }

        List<UserProfileElement> toAdd = new ArrayList<UserProfileElement>();
        for (UserProfileElement element : presentElements)
        {
            // A bookmark found in both storage and the user's list is taken out of the user's
            // list, so the result holds it only once, as the stored object carrying the merged
            // values.
            UserBookmark newBookmark = removeWithSameTitle(newElements, element);
            if (newBookmark != null)
            {
                UserBookmark baseBookmark = getWithSameTitle(baselineElements, element);
                UserBookmark bookmark = (UserBookmark)element;
                // The user's favourite flag is applied only when it differs from the baseline,
                // meaning the user changed it; with no baseline match the stored flag stays.
                if (baseBookmark != null && baseBookmark.isFavourite() != newBookmark.isFavourite())
                {
                    bookmark.setFavourite(newBookmark.isFavourite());
                }
                List<String> newTags = newBookmark.getTags();
                // With no baseline match nothing counts as removed, so the user's tags are kept
                // and stored tags missing from them are appended.
                List<String> baseTags = baseBookmark == null ? new ArrayList<String>() : baseBookmark.getTags();
                List<String> presentTags = bookmark.getTags();
                List<String> tags = mergeLists(newTags, baseTags, presentTags);
                bookmark.setTags(tags);
                toAdd.add(bookmark);
            }
            else if (!baselineElements.contains(element) && !newElements.contains(element))
            {
                toAdd.add(element);
            }
        }
        // The stored bookmark objects were changed in place by the setters above and are reused
        // directly in the result.
        List<UserProfileElement> result = new ArrayList<UserProfileElement>(newElements);
        result.removeAll(toRemove);
        result.addAll(toAdd);
        return result;
    }

    /**
     * Merges user profile list elements.
     * 
     * @param newElements
     * @param baselineElements
     * @param presentElements
     */
    private List mergeLists(List newElements, List baselineElements, List presentElements)
    {
        // Example: baseline [a,b], new [a,b,c], present [b,d]: a was deleted in storage so it is
        // removed, d was added there so it is appended, giving [b,c,d]. Items the user removed
        // stay removed; order follows the user's list with storage additions at the end.
        List removed = new ArrayList();
        for (Object element : newElements)
        {
            if (baselineElements.contains(element) && !presentElements.contains(element))
            {
                removed.add(element);
            }
        }

        List added = new ArrayList();
        for (Object element : presentElements)
        {
            if (!baselineElements.contains(element) && !newElements.contains(element))
            {
                added.add(element);
            }
        }
        List result = new ArrayList(newElements);
        result.removeAll(removed);
        result.addAll(added);
        return result;
    }

    /**
     * Matches on both title and link, despite the name. Every element must be a UserBookmark.
     */
    private UserBookmark getWithSameTitle(List<UserProfileElement> bookmarks, UserProfileElement referenceElement)
    {
        UserBookmark referenceBookmark = (UserBookmark)referenceElement;
        for (UserProfileElement element : bookmarks)
        {
            UserBookmark bookmark = (UserBookmark)element;
            if (Objects.equals(bookmark.getTitle(), referenceBookmark.getTitle()) && Objects.equals(bookmark.getLink(), referenceBookmark.getLink()))
            {
                return bookmark;
            }
        }
        return null;
    }

    /**
     * Removes and returns the first bookmark matching on both title and link, or null; the list
     * passed in is changed.
     */
    private UserBookmark removeWithSameTitle(List<UserProfileElement> bookmarks, UserProfileElement referenceElement)
    {
        UserBookmark referenceBookmark = (UserBookmark)referenceElement;

        Iterator<UserProfileElement> iter = bookmarks.iterator();
        while (iter.hasNext())
        {
            UserBookmark bookmark = (UserBookmark)iter.next();
            if (Objects.equals(bookmark.getTitle(), referenceBookmark.getTitle()) && Objects.equals(bookmark.getLink(), referenceBookmark.getLink()))
            {
                iter.remove();
                return bookmark;
            }
        }
        return null;
    }
}
