package pl.welrelix.dlibra.metadata;

/**
 * A class representing tree node of an element.
 */
public class ElementInfoTreeNode extends AbstractInfoTreeNode<ElementInfoTreeNode> {
    private ElementInfo info;

    public ElementInfoTreeNode(ElementInfo info_) {
        super();
        info = info_;
    }

    public ElementInfo getInfo() {
        return info;
    }

    /**
     * Delegates to the info, so a node without info throws NullPointerException.
     */
    public String toString() {
        return info.toString();
    }
}
