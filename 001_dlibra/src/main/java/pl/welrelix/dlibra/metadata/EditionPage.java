package pl.welrelix.dlibra.metadata;

import java.io.Serializable;

/**
 * One page of an edition's content, extracted from a version.
 */
public class EditionPage implements Serializable {

    private final VersionId versionId;

    private final int pageNum;

    public EditionPage(VersionId versionId, int pageNum) {
        this.versionId = versionId;
        this.pageNum = pageNum;
    }

    public VersionId getVersionId() {
        return versionId;
    }

    public int getPageNum() {
        return pageNum;
    }
}
