package pl.welrelix.dlibra.user;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;

/**
 * Indicates the profile version of a modified profile is not valid.
 */
public class InvalidProfileVersionException extends DLibraException {

    /**
     * @param service
     *            service url
     * @param description
     *            exception description
     */
    public InvalidProfileVersionException(ServiceUrl service, String description) {
        super(service, description);
    }
}
