package pl.welrelix.dlibra.web.common.util.jcr;

import java.util.Properties;

/**
 * Backup Restorer for JCR.
 */
public interface JCRBackupRestorer {
    /**
     * Restores the repository.
     *
     * @param props
     *            properties
     * @return true if successfully restored repository
     */
    public boolean restoreRepository(Properties props);
}
