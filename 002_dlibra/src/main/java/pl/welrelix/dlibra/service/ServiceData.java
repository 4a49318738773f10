/*
 * Serializable record of one service's registration: id, type, host, port, description, password,
 * version and a connection flag. The constructor derives a ServiceUrl from host, type and port.
 * getServiceInfo returns a smaller ServiceInfo built from the id, that url, the description and
 * the connection flag, and leaves out the password.
 */
package pl.welrelix.dlibra.service;

import java.io.Serializable;
import java.net.InetAddress;

public final class ServiceData implements Serializable
{
    private static final long serialVersionUID = 1589620137870306310L;

    private ServiceId         id;

    private ServiceType       type;

    private String            description;

    private InetAddress       host;

    private String            password;
    

    private ServiceUrl        url;

    
    private String            version;

    private int               port;
    
    private boolean connected;

    
    public ServiceData(ServiceId id, ServiceType type, InetAddress host, int port, String description, String password, String version, boolean connected)
    {
        setFields(id, type, host, port, description, password, version, connected);
    }


    private void setFields(ServiceId id, ServiceType type, InetAddress host, int port, String description, String password, String version, boolean connected)
    {
        this.id = id;
        this.type = type;
        this.description = description;
        this.password = password;
        this.version = version;
        this.host = host;
        this.port = port;
        this.connected = connected;
        // The url is built only when a host is given; with a null host, getURL returns null and
        // toString prints url=null.
        if (host != null)
            url = new ServiceUrl(host, type, port);
    }

    

    public String getDescription()
    {
        return description;
    }

    public InetAddress getHost()
    {
        return host;
    }

    /**
     * Only the id can change after construction; getServiceInfo builds a new ServiceInfo on each
     * call, so it reflects the latest id.
     */
    public void setId(ServiceId id)
    {
        this.id = id;
    }

    public ServiceId getId()
    {
        return id;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPort()
    {
        return port;
    }

    public ServiceType getType()
    {
        return type;
    }

    public ServiceUrl getURL()
    {
        return url;
    }

    public String getVersion()
    {
        return version;
    }

    public ServiceInfo getServiceInfo()
    {
        return new ServiceInfo(id, url, description, connected);
    }
    
    public String toString()
    {
        return "Service id=" + id + "; type=" + type + "; url=" + url;
    }
}
