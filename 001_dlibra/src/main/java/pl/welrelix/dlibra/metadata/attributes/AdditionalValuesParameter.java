/*
 * Serializable holder for the three settings that AdditionalValuesGenerator reads once in its
 * constructor. These are the homepage URL, which may end in one slash, the main servlet name, and
 * the repository hostname, whose port is dropped when parent identifiers are built. All fields are
 * final.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.io.Serializable;

public class AdditionalValuesParameter implements Serializable {
    private static final long serialVersionUID = -6316659285578308208L;

    private final String requestHomepageURL;

    private final String mainServletName;

    private final String repositoryHostname;

    public AdditionalValuesParameter(String requestHomepageURL, String mainServletName,
            String repositoryHostname) {
        this.requestHomepageURL = requestHomepageURL;
        this.mainServletName = mainServletName;
        this.repositoryHostname = repositoryHostname;
    }

    public String getRequestHomepageURL() {
        return requestHomepageURL;
    }

    public String getMainServletName() {
        return mainServletName;
    }

    public String getRepositoryHostname() {
        return repositoryHostname;
    }
}
