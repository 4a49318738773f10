package pl.welrelix.dlibra.user;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * One access rule: a single IP, an IP range, a domain or an address, marked as allowing or denying
 * access. The type field says which fields apply.
 */
public class UserDomainElement implements Serializable
{
    public static final int IP_LENGTH = 4;

    public static final int SINGLE_IP = 0;
    public static final int IP_RANGE = 1;
    public static final int DOMAIN = 2;
    public static final int ADDRESS = 3;

    protected boolean allowed = false;
    String address = null;
    String domain = null;
    int type = -1;
    /**
     * -1 marks an IP bound as unset; update() restores this for types that do not use it.
     */
    long ipBottom = -1;
    long ipTop = -1;

    /**
     * Constructor.
     * 
     * @param ipBottom
     *            bottom of the allowed IP address range
     * @param ipTop
     *            top of the allowed IP address range
     * @param domain
     *            domain name
     * @param address
     *            address
     * @param allowed
     *            flag: &quot;true&quot; if this element allows access; &quot;false&quot;if this element denies access
     */
    public UserDomainElement(long ipBottom, long ipTop, String domain, String address, boolean allowed)
    {
        this.ipBottom = ipBottom;
        this.ipTop = ipTop;
        this.domain = domain;
        this.address = address;
        this.allowed = allowed;

        // Precedence is domain, then address, then range. A range needs both bounds above zero;
        // anything else becomes SINGLE_IP. Fields of the other kinds are kept as given.
        if (!EMPTY(domain))
            setType(DOMAIN);
        else if (!EMPTY(address))
            setType(ADDRESS);
        else if (ipBottom > 0L && ipTop > 0L)
            setType(IP_RANGE);
        else
            setType(SINGLE_IP);
    }

    /**
     * Constructor.
     * 
     * @param ipBottom
     *            IP address
     */
    public UserDomainElement(long ipBottom)
    {
        this.ipBottom = ipBottom;
        setType(SINGLE_IP);
    }

    /**
     * Constructor.
     * 
     * @param ipBottom
     *            bottom of the IP address range
     * @param ipTop
     *            top of the IP address range
     */
    public UserDomainElement(long ipBottom, long ipTop)
    {
        this.ipBottom = ipBottom;
        this.ipTop = ipTop;
        setType(IP_RANGE);
    }

    /**
     * Constructor.
     * 
     * @param s
     *            domain name or address
     * @param type
     *            {@link #DOMAIN} or {@link #ADDRESS}
     */
    public UserDomainElement(String s, int type)
    {
        // For any other type s is ignored, and update() then clears domain and address.
        if (type == DOMAIN)
            domain = s;
        else if (type == ADDRESS)
            address = s;
        setType(type);
        // Drops whatever the chosen type does not use, so only that kind's fields stay set.
        update();
    }

    /**
     * Sets the address.
     * 
     * @param address
     *            address
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * Gets the address.
     * 
     * @return address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Set &quot;allowed&quot; property to <code>true</code> or <code>false</code>.
     * 
     * @param allowed
     *            <code>true</code> or <code>false</code>
     */
    public void setAllowed(boolean allowed)
    {
        this.allowed = allowed;
    }

    /**
     * Checks if the &quot;allowed&quot; property is set to <code>true</code> or <code>false</code>.
     * 
     * @return <code>true</code> or <code>false</code>
     */
    public boolean isAllowed()
    {
        return allowed;
    }

    /**
     * Sets the domain name.
     * 
     * @param domain
     *            domain name
     */
    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    /**
     * Gets the domain name.
     * 
     * @return domain name
     */
    public String getDomain()
    {
        return domain;
    }

    /**
     * Sets the bottom of the IP range.
     * 
     * @param ipBottom
     *            IP number
     */
    public void setIpBottom(long ipBottom)
    {
        this.ipBottom = ipBottom;
    }

    /**
     * Gets the bottom of the IP range.
     * 
     * @return IP number
     */
    public long getIpBottom()
    {
        return ipBottom;
    }

    /**
     * Sets the top of the IP range.
     * 
     * @param ipTop
     *            IP number
     */
    public void setIpTop(long ipTop)
    {
        this.ipTop = ipTop;
    }

    /**
     * Gets the top of the IP range.
     * 
     * @return IP number
     */
    public long getIpTop()
    {
        return ipTop;
    }

    /**
     * Sets the type of this UserDomainElement.
     * 
     * @param type
     *            one of constants in this class
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Gets the type of this UserDomainElement.
     * 
     * @return one of constants in this class
     */
    public int getType()
    {
        return type;
    }

    /**
     * Converts the IP number to the IP address in the form "203.0.113.54".
     * 
     * @param ip
     *            IP number
     * @return IP address in the form "XXX.XXX.XXX.XXX".
     */
    public static String IP2String(long ip)
    {
        int[] bytes = decodeIp(ip);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append((i != 0 ? "." : "") + bytes[i]);
        }

        return sb.toString();

    }

    /**
     * Converts the IP number to the IP address in the form (int) 203, (int) 0, (int) 113, and (int) 54.
     * 
     * @param ip
     *            IP number
     * @return IP address in the form (int) 203, (int) 0, (int) 113, and (int) 54.
     */
    public static int[] decodeIp(long ip)
    {
        int[] bytes = new int[IP_LENGTH];

        int v = 256;

        // Fills from the end, so index 0 holds the most significant byte. Bits above 32 are
        // dropped, and a negative input gives a negative last part (-1 gives 0.0.0.-1).
        for (int i = bytes.length - 1; i >= 0; i--)
        {
            bytes[i] = (int) (ip % v);
            ip /= v;
        }

        return bytes;
    }

    /**
     * Converts the IP address in the form "203.0.113.54" to the IP number.
     * 
     * @param ip
     *            IP address in the form "XXX.XXX.XXX.XXX".
     * @return IP number
     */
    public static long string2IP(String ip)
    {
        // Empty tokens are skipped, so "1..2" reads as "1.2". The number of parts is not checked,
        // and each part shifts the total by 8 bits: "1.2" gives 258.
        StringTokenizer st = new StringTokenizer(ip, ".");

        int v = 256;
        long number = 0L;

        while (st.hasMoreTokens())
        {
            // Long.decode also reads "0x" hex and leading-zero octal, so "010" counts as 8.
            // Non-numeric parts throw NumberFormatException.
            Long digit = Long.decode(st.nextToken());
            number *= v;
            number += digit.intValue();
        }

        return number;
    }

    /**
     * Returns a string representation of the <code>UserDomainElement</code> in the form of IP address, domain name, etc.
     * <ul>
     * '~' (tilda) indicates this element denies access. <li>in case of {@link #ADDRESS}, the address is returned; <li>
     * in case of {@link #DOMAIN} &quot;*.&quot;+domain name is returned; <li>in case of {@link #IP_RANGE} the IP range
     * is returned, e.g. 203.0.113.56-203.0.113.77; <li>in case of {@link #SINGLE_IP} only one IP address is
     * returned, e.g. 203.0.113.56
     * </ul>
     * 
     * @return representation of the <code>UserDomainElement</code>
     */
    public String toString()
    {
        String s = "";

        if (!allowed)
            s = "~";

        int type = getType();

        if (type == ADDRESS)
            s += address;
        else if (type == DOMAIN)
            s += "*." + domain;
        else if (type == SINGLE_IP || type == IP_RANGE)
            s += IP2String(ipBottom);

        // A range puts the top bound after the bottom, separated by '-'.
        if (type == IP_RANGE)
            s += "-" + IP2String(ipTop);

        return s;
    }

    /**
     * Reset some fields for this object.
     * <ul>
     * <li>If the type of this <code>UserDomainElement</code> is neither {@link #SINGLE_IP} nor {@link #IP_RANGE}, then
     * the {@link #ipBottom} is set to -1. <li>If the type of this <code>UserDomainElement</code> is not
     * {@link #IP_RANGE}, then the {@link #ipTop} is set to -1. <li>If the type of this <code>UserDomainElement</code> is
     * not {@link #DOMAIN}, then the {@link #domain} is set to <code>null</code>. <li>If the type of this
     * <code>UserDomainElement</code> is not {@link #ADDRESS}, then the {@link #address} is set to <code>null</code>.
     * </ul>
     */
    public void update()
    {
        // Each field not used by the current type is reset to null or -1.
        if (type != ADDRESS)
            address = null;
        if (type != DOMAIN)
            domain = null;
        if (type != SINGLE_IP && type != IP_RANGE)
            ipBottom = -1L;
        if (type != IP_RANGE)
            ipTop = -1L;
    }

    /** Checks if a string is <code>null</code> or its length is zero. */
    protected static boolean EMPTY(String s)
    {
        // Whitespace-only strings count as non-empty.
        return s == null || s.length() == 0;
    }

}
