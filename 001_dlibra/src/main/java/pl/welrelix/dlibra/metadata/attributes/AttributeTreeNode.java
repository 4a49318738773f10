/*
 * Tree node for the attribute hierarchy that wraps an AttributeInfo and keeps a parent link set
 * through setParent. toString delegates to the info, so the info must not be null when the node is
 * printed.
 */
package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.metadata.AbstractInfoTreeNode;

/**
 * An class representing tree node of the attribute.
 */
public class AttributeTreeNode extends AbstractInfoTreeNode<AttributeTreeNode> {
    private AttributeInfo info;

    private AttributeTreeNode parent;

    public AttributeTreeNode(AttributeInfo info_) {
        super();
        info = info_;
    }

    public void setInfo(AttributeInfo info) {
        this.info = info;
    }

    public AttributeInfo getInfo() {
        return info;
    }

    public String toString() {
        return info.toString();
    }

    public void setParent(AttributeTreeNode parent) {
        this.parent = parent;
    }

    public AttributeTreeNode getParent() {
        return parent;
    }
}
