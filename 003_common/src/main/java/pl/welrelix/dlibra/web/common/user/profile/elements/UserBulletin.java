package pl.welrelix.dlibra.web.common.user.profile.elements;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Reprezentuje biuletyn zarejestrowany w profilu uzytkownika. Zawiera
 * informacje o danym biuletynie.
 */
public class UserBulletin implements UserProfileElement {

    /** nazwa danego biuletynu */
    protected String bulletinName;

    /**
     * nazwa biblioteki, ktora wystawila biuletyn, wymagana do jednoznacznego
     * identyfikowania biuletynu
     */
    protected String libraryName;

    /**
     * link do biblioteki, ktora wystawila biuletyn, wymagana do jednoznacznego
     * identyfikowania biuletynu
     */
    protected String libraryLink;


    /**
     * Konstruktor domyslny
     */
    public UserBulletin() {
    }


    /**
     * Konstruktor ustawiajacy podstawowe informacje o biuletynie
     * 
     * @param bulletinName
     * @param libraryName
     * @param libraryLink
     */
    public UserBulletin(String bulletinName, String libraryName, String libraryLink) {
        // Name, library name and library link together identify a bulletin.
        this.bulletinName = bulletinName;
        this.libraryLink = libraryLink;
        this.libraryName = libraryName;
    }


    /**
     * Zwraca nazwe biuletyny
     */
    public String getBulletinName() {
        return bulletinName;
    }


    /**
     * Ustawia nazwe biuletyny
     */
    public void setBulletinName(String bulletinName) {
        this.bulletinName = bulletinName;
    }


    /**
     * Zwraca odnosnik do biblioteki, z ktorej pochodzi biuletyn
     */
    public String getLibraryLink() {
        return libraryLink;
    }


    /**
     * Ustawia odnosnik do biblioteki, z ktorej pochodzi biuletyn
     */
    public void setLibraryLink(String libraryLink) {
        this.libraryLink = libraryLink;
    }


    /**
     * Zwraca nazwe biblioteki, z ktorej pochodzi biuletyn
     */
    public String getLibraryName() {
        return libraryName;
    }


    /**
     * Ustawia nazwe biblioteki, z ktorej pochodzi biuletyn
     */
    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }


    @Override
    public synchronized UserBulletin clone()
            throws CloneNotSupportedException {
        // Every field is an immutable String, so the shallow copy from super.clone gives a fully
        // independent bulletin.
        return (UserBulletin) super.clone();
    }


    @Override
    public boolean equals(Object element) {
        if (element == null) {
            return false;
        }

        if (element instanceof UserBulletin) {
            UserBulletin ubel = (UserBulletin) element;
            // All three fields must match. Bulletins with the same name from different libraries
            // are distinct.
            return ObjectUtils.equals(bulletinName, ubel.getBulletinName()) && ObjectUtils.equals(libraryLink, ubel.getLibraryLink())
                    && ObjectUtils.equals(libraryName, ubel.getLibraryName());
        }
        else return false;
    }


    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal bulletins get equal hashes.
        return new HashCodeBuilder(13, 47).append(getClass())
                .append(this.bulletinName)
                .append(this.libraryLink)
                .append(this.libraryName)
                .toHashCode();
    }
}
