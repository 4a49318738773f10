package pl.welrelix.dlibra.web.common.util.jcr;

import java.util.Properties;

import javax.jcr.Repository;

/**
 * Repository factory interface.
 */
public interface JCRRepoFactory {

    /**
     * The value is the property key itself, not a directory path.
     */
    public static final String REPOSITORY_WORKING_DIR = "jcr.working.dir";

    /**
     * Gets the JCR repository based on properties.
     *
     * @param props
     *            properties
     * @return the repo
     */
    public Repository getRepository(Properties props);
}
