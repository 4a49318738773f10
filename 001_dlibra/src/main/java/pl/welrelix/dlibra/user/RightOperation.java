package pl.welrelix.dlibra.user;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Rights operation object. Used for setting rights. Defines whether a right should be granted, removed or propagated.
 */
@SuppressWarnings("serial")
public class RightOperation implements Serializable {
    public static final int REMOVE = 1;

    public static final int ADD = 2;

    private RightId rightId = null;

    private boolean recursive = false;

    /**
     * Each constructor overwrites this default.
     */
    private int operation = ADD;

    /**
     * Constructor.
     * 
     * @param rightId
     *            Right's id.
     * @param recursive
     *            Defines whether the new right should be granted to children.
     * @param operation
     *            Operation's type.
     */
    public RightOperation(RightId rightId, boolean recursive, int operation) {
        this.rightId = rightId;
        this.recursive = recursive;
        // The value is not checked, so any int is stored, not only ADD or REMOVE.
        this.operation = operation;
    }

    /**
     * Constructor. Operation is not recursive.
     * 
     * @param rightId
     *            Right's id.
     * @param operation
     *            Operation's type.
     */
    public RightOperation(RightId rightId, int operation) {
        this(rightId, false, operation);
    }

    /**
     * Returns operation's ADD or REMOVE.
     * 
     * @return operation's ADD or REMOVE.
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Returns <code>true</code> if the new right should be granted to children, <code>false</code> otherwise.
     * 
     * @return <code>true</code> if the new right should be granted to children, <code>false</code> otherwise.
     */
    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Returns <code>RightId</code> described by this object.
     * 
     * @return <code>RightId</code> described by this object.
     */
    public RightId getRightId() {
        return rightId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // Comparing classes means an instance of a subclass is never equal to a plain
        // RightOperation.
        if (obj == null || !this.getClass().equals(obj.getClass())) {
            return false;
        }

        RightOperation op = (RightOperation) obj;
        if (!rightId.equals(op.rightId)) {
            return false;
        }

        return isRecursive() == op.isRecursive() && getOperation() == op.getOperation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so operations that are equal get the
        // same hash.
        return new HashCodeBuilder(17, 37).append(rightId).append(isRecursive()).append(getOperation()).toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Reflection lists every field, including the right id and the recursion flag.
        return ToStringBuilder.reflectionToString(this);
    }
}
