package pl.welrelix.dlibra.common;

import java.io.Serializable;

/**
 * This class represents an image of any type
 */
@SuppressWarnings("serial")
public abstract class DLImage implements Serializable, Cloneable
{
    /**
     * Binary content
     */
    private byte[] content   = null;
    /**
     * May be null; it is stored exactly as given.
     */
    private String contentType = null;

    /**
     * Constructor of the class
     */
    protected DLImage(byte[] image, String contentType)
    {
        // Copied so that later changes to the caller's array do not alter the stored image.
        if (image != null) {
            content = new byte[image.length];
            System.arraycopy(image, 0, content, 0, image.length);
        }
        else {
            content = null;
        }
        this.contentType = contentType;
    }

    /**
     * Gets the image - cloned
     * @return Image as an array of bytes
     */
    public byte[] getContent()
    {
        // Null content reads as an empty array, so callers cannot tell null apart from zero-length
        // content. The copy protects the stored bytes from changes made by the caller.
        if (content == null)
            return new byte[0];
        byte[] contentCopy = new byte[content.length];
        System.arraycopy(content, 0, contentCopy, 0, content.length);
        return contentCopy;
    }

    /**
     * Sets the image
     * @param newContent Image
     */
    public void setContent(byte[] newContent)
    {
        // Same defensive copy as in the constructor; null clears the content.
        if(newContent != null) {
            content = new byte[newContent.length];
            System.arraycopy(newContent, 0, content, 0, newContent.length);
        }
        else {
            content = null;
        }
    }

    /**
     * @return the Content-Type of the image
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Sets the Content-Type value of the image
     */
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

}
