package pl.welrelix.dlibra.web.common.user.profile.elements;

/**
 * Abstrakcyjny element profilu uzytkownika.
 */
public interface UserProfileElement extends Cloneable {

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public UserProfileElement clone()
            throws CloneNotSupportedException;


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object);


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode();
}
