/*
 * Locator for a service, made of host address, port and service type, kept alongside its text form
 * "//address:port/type". It can be built from the parts or parsed back from that text. Equality
 * compares host addresses as strings, plus the port and the type.
 */
package pl.welrelix.dlibra.service;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class ServiceUrl implements Serializable
{
    private InetAddress host;

    private ServiceType st;

    private int         port;

    private String      serviceUrl;

    public ServiceUrl(InetAddress host, ServiceType st, int port)
    {
        this.host = host;
        this.st = st;
        this.port = port;
        updateServiceUrl();
    }

    public ServiceUrl(String serviceUrl)
    {
        StringTokenizer tok = new StringTokenizer(serviceUrl.substring(2), ":/");
        try
        {
            host = InetAddress.getByName(tok.nextToken());
        }
        catch (UnknownHostException e)
        {
            // An unresolvable host is rethrown unchecked, since the constructor declares no
            // exceptions.
            throw new RuntimeException(e);
        }
        port = Integer.parseInt(tok.nextToken());
        st = new ServiceType(tok.nextToken());
        updateServiceUrl();
    }

    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        try
        {
            ServiceUrl that = (ServiceUrl) obj;
            return that.host.getHostAddress().equals(host.getHostAddress())
                    && that.port == port && that.st.equals(st);
        }
        catch (ClassCastException e)
        {
            return false;
        }
    }

    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(host).append(port).append(st).toHashCode();
    }

    private void updateServiceUrl()
    {
        serviceUrl = "//" + host.getHostAddress() + ":" + port + "/" + st;
    }

    public InetAddress getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getServiceUrl()
    {
        return serviceUrl;
    }

    public String toString()
    {
        return getServiceUrl();
    }

    public ServiceType getSt()
    {
        return st;
    }

}
