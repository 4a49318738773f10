/*
 * Abstract base that adds an image, a has-image flag and a per-language comment to a described
 * element. Its own global and per-language keys are combined with each subclass's keys through
 * Tables.combine before being handed to the superclass.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.util.Tables;

public abstract class IllustratedElement extends DescribedElement {

    private static final String ELEMENT_IMAGE_KEY = "ELEMENT_IMAGE";

    private static final String ELEMENT_HAS_IMAGE_KEY = "HAS_IMAGE";

    private static final String[] IE_GKEYS = new String[] {ELEMENT_IMAGE_KEY, ELEMENT_HAS_IMAGE_KEY};

    private static final String ELEMENT_COMMENT_KEY = "ELEMENT_COMMENT";

    private static final String[] IE_LKEYS = new String[] {ELEMENT_COMMENT_KEY};

    /**
     * LibCollection defines a separate private limit of 4000 and reports it through
     * getMaxDescriptionLength.
     */
    public static final int MAX_DESCRIPTION_LENGTH = 1000;


    protected IllustratedElement(String[] gkeys, String[] lkeys, ElementId id, ElementId parentId, String language) {
        super(Tables.combine(IE_GKEYS, gkeys), Tables.combine(IE_LKEYS, lkeys), id, parentId, language);
    }


    public void setComment(String comment) {
        setL(ELEMENT_COMMENT_KEY, comment);
    }


    public String getComment() {
        String comment = (String) getL(ELEMENT_COMMENT_KEY);

        // A missing comment is returned as an empty string, so callers need no null check.
        if (comment == null)
            comment = "";

        return comment;
    }


    public void setImage(ElementImage image) {
        setG(ELEMENT_IMAGE_KEY, image);
        // Setting the image also updates the flag, so passing null clears it. setElementHasImage
        // changes only the flag.
        setG(ELEMENT_HAS_IMAGE_KEY, image != null);
    }


    public ElementImage getImage() {
        return (ElementImage) getG(ELEMENT_IMAGE_KEY);
    }


    public void setElementHasImage(boolean hasImage) {
        setG(ELEMENT_HAS_IMAGE_KEY, hasImage);
    }


    public boolean getElementHasImage() {
        // Comparing against Boolean.TRUE makes an unset flag read as false instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(getG(ELEMENT_HAS_IMAGE_KEY));
    }
}
