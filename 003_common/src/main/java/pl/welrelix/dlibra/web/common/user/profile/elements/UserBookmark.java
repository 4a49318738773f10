package pl.welrelix.dlibra.web.common.user.profile.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Reprezentuje zasob dodany do profilu uzytkownika. Zawiera informacje o
 * bookmarkam.
 */
public class UserBookmark implements UserProfileElement {

    /** lista tagow dla danego bookmarka */
    protected ArrayList<String> tags = new ArrayList<String>();

    /** tytul bookmarka albo odnosnik do bookmarkowanego zasobu */
    protected String title;

    /** bookmarkowany zasob */
    protected String link;

    /**
     * informacja czy bookmark jest zaznaczony jako ulubiony
     */
    protected boolean isFavourite;

    /**
     * Splits on commas and drops the whitespace around them, e.g. "a , b,c" gives "a", "b", "c".
     */
    private static final Pattern TAG_SPLITTER = Pattern.compile("\\s*,\\s*");


    /**
     * Konstruktor domyslny
     */
    public UserBookmark() {
    }


    /**
     * Konstruktor inicjalizacyjny
     * 
     * @param link
     */
    public UserBookmark(String link) {
        this.link = link;
    }


    /**
     * Zwraca link bookmarkowanego zasobu
     */
    public String getLink() {
        return this.link;
    }


    /**
     * Ustawia link bookmarkowanego zasobu
     */
    public void setLink(String objectLink) {
        this.link = objectLink;
    }


    /**
     * Zwraca liste tagow
     */
    public List<String> getTags() {
        // The view wraps the list held right now. setTags and setUntokenizedTags replace that
        // list, so a view taken earlier keeps showing the old tags.
        return Collections.unmodifiableList(tags);
    }


    /**
     * Ustawia tagi ktore sa rozdzielone przecinkami
     * 
     * @param tagsStr
     */
    public void setUntokenizedTags(String tagsStr) {
        // tagsStr must not be null. An empty string splits to one empty piece, which the loop
        // below discards, so the bookmark ends up with no tags.
        String[] tagsArr = TAG_SPLITTER.split(tagsStr);
        ArrayList<String> newTags = new ArrayList<String>();
        if (tagsArr != null && tagsArr.length > 0) {
            for (String tag : tagsArr) {
                // The pattern does not remove whitespace before the first tag or after the last
                // one, e.g. " a, b " splits to " a" and "b ".
                String trimmedTag = tag.trim();
                // wrzucamy tagi bez duplikatow, nie wrzucamy pustych tagow
                if (!newTags.contains(trimmedTag) && !"".equals(trimmedTag)) {
                    newTags.add(trimmedTag);
                }
            }
        }
        // Replaces all earlier tags. Order of first appearance is kept, e.g. "b, a, b" gives ["b",
        // "a"].
        this.tags = newTags;
    }


    /**
     * Zwraca nie porozdzielane tagi
     */
    public String getUntokenizedTags() {
        // Inverse of setUntokenizedTags, e.g. ["a", "b"] gives "a, b". No tags gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            sb.append(tags.get(i));
            if (i < (tags.size() - 1)) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }


    /**
     * Ustawia liste tagow
     */
    public void setTags(List<String> tags) {
        // The list is copied, so later changes to the caller's list do not reach this bookmark.
        this.tags = new ArrayList<String>(tags);
    }


    /** zwraca tytul bookmarka */
    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public synchronized UserBookmark clone()
            throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the clone would share the tags list until it is
        // replaced below.
        UserBookmark ub = (UserBookmark) super.clone();
        // nie mamy metody kopiowania kolekcji, wiec musi
        // wystarczyc dzikie rzutowanie :/
        @SuppressWarnings("unchecked")
        List<String> newTags = (List<String>) tags.clone();
        // setTags copies once more, so the clone's tags never affect the original.
        ub.setTags(newTags);
        return ub;
    }


    @Override
    public boolean equals(Object element) {
        if (element == null) {
            return false;
        }

        if (element instanceof UserBookmark) {
            UserBookmark ubo = (UserBookmark) element;
            // Tag order counts, because List.equals compares position by position: ["a", "b"]
            // differs from ["b", "a"].
            return ObjectUtils.equals(link, ubo.getLink()) && ObjectUtils.equals(title, ubo.getTitle()) && isFavourite == ubo.isFavourite && tags.equals(ubo.tags);
        }
        else return false;
    }


    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal bookmarks get equal hashes.
        return new HashCodeBuilder(13, 47).append(getClass())
                .append(this.title)
                .append(this.link)
                .append(this.isFavourite)
                .append(this.tags)
                .toHashCode();
    }


    /**
     * Informuje, czy bookmark jest zaznaczony jako ulubiony
     * 
     * @return
     */
    public boolean isFavourite() {
        return isFavourite;
    }


    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }


    @Override
    public String toString() {
        // Null until a title is set.
        return title;
    }


    /**
     * Informuje, czy bookmark moze byc usuniety z profilu.
     * 
     * @return
     */
    public boolean canBeRemoved() {
        // Only a bookmark that is neither a favourite nor tagged may be removed.
        return !isFavourite && tags.size() == 0;
    }
}
