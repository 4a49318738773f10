/*
 * Service-specific Id, passing its Long value straight to the parent.
 */
package pl.welrelix.dlibra.service;

import pl.welrelix.dlibra.common.Id;

public class ServiceId extends Id
{
    public ServiceId(Long identificator)
    {
        super(identificator);
    }
}
