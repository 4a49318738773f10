/*
 * Input filter for file queries that can select by one file id, a list of ids or a file name, with
 * an optional edition id added through chained setters. equals and hashCode add the name and
 * edition to the superclass's comparison.
 */
package pl.welrelix.dlibra.metadata;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.InputFilter;

public class FileFilter extends InputFilter {

    private String fileName;

    private EditionId editionId = null;


    public FileFilter() {
        super();
        fileName = null;
    }


    public FileFilter(FileId fileId) {
        super(fileId);
        fileName = null;
    }


    /**
     * The cast selects the FileId constructor of the superclass, so a null id is passed rather
     * than a null list.
     */
    public FileFilter(String fileName) {
        super((FileId) null);
        this.fileName = fileName;
    }


    public FileFilter(List<FileId> ids) {
        // The id list is copied, so later changes by the caller do not alter the filter. A null
        // list throws NullPointerException.
        super(new ArrayList<FileId>(ids));
        fileName = null;
    }


    public String getFileName() {
        return fileName;
    }


    public FileFilter setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }


    public EditionId getEditionId() {
        return editionId;
    }


    public FileFilter setEditionId(EditionId editionId) {
        this.editionId = editionId;
        return this;
    }


    @Override
    public boolean equals(Object obj) {
        // The superclass must agree first. The null-safe blocks below count two nulls as equal and
        // otherwise defer to the fields' own equals.
        if (!super.equals(obj))
            return false;

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!getClass().equals(obj.getClass()))
            return false;
        final FileFilter other = (FileFilter) obj;

        if (!((this.editionId == null && other.editionId == null)
                || (this.editionId != null && this.editionId.equals(other.editionId)) || (other.editionId != null && other.editionId
                .equals(this.editionId))))
            return false;

        if (!((this.fileName == null && other.fileName == null)
                || (this.fileName != null && this.fileName.equals(other.fileName)) || (other.fileName != null && other.fileName
                .equals(this.fileName))))
            return false;
        return true;
    }


    @Override
    public int hashCode() {
        // Only the name and edition are hashed, not the superclass state. Filters that differ only
        // in ids share a hash but are still told apart by equals.
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(fileName);
        hc.append(editionId);
        return hc.toHashCode();
    }
}
