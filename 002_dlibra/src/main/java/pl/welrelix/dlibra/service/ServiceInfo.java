/*
 * Serializable summary of a service handed to callers: id, url, description and whether it is
 * connected. The url, description and flag are final, and only the id can be replaced, through
 * setId. toString leaves out the description and the connection flag.
 */
package pl.welrelix.dlibra.service;

import java.io.Serializable;

public final class ServiceInfo implements Serializable
{
    private static final long serialVersionUID = -5409476929774933647L;

    private ServiceId         id;

    private final ServiceUrl url;

    private final String      description;

    private final boolean     connected;

    public ServiceInfo(ServiceId id, ServiceUrl url, String description, boolean connected)
    {
        this.id = id;
        this.url = url;
        this.description = description;
        this.connected = connected;
    }

    public ServiceId getId()
    {
        return id;
    }

    public ServiceUrl getURL()
    {
        return url;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public String toString()
    {
        return "Service id=" + id + "; url=" + url;
    }

    public void setId(ServiceId id)
    {
        this.id = id;
    }
}
