package pl.welrelix.dlibra.server.license;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Server license data: holder, issuer, SIL digests per service abbreviation
 * (e.g. "me", "se"), limits, license type and generation date.
 */
public final class ServerLicense implements Serializable {

    private static final long serialVersionUID = 2790016054630686488L;

    /**
     * The lowercase name, not the constant, is what appears in toString and getInformation.
     */
    public static enum LicenseType {

        /**
         * Special license type for limited services.
         */
        LIMITED("limited"),
        /**
         * Special license type for demo version.
         */
        DEMO("demo"),
        /** Normal license value */
        NORMAL("normal"),
        /**
         * Special license type for developers.
         */
        DEVELOPER("developer");

        private String name;

        private LicenseType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Equality and hash use only the description and ignore the class. Two types with the same
     * description but different classes are therefore the same key in Limits.
     */
    public static class LimitType<T> implements Serializable {

        private static final long serialVersionUID = 5895671467880711002L;

        private final String descriprion;

        private final Class<T> clazz;

        public LimitType(String descriprion, Class<T> clazz) {
            this.descriprion = descriprion;
            this.clazz = clazz;
        }

        public String getDescriprion() {
            return descriprion;
        }

        public Class<T> getClazz() {
            return clazz;
        }

        public String toString() {
            return descriprion;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((descriprion == null) ? 0 : descriprion.hashCode());
            return result;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof LimitType))
                return false;
            LimitType other = (LimitType) obj;
            if (descriprion == null) {
                if (other.descriprion != null)
                    return false;
            } else if (!descriprion.equals(other.descriprion))
                return false;
            return true;
        }

    }

    public static class Limits implements Serializable {

        private static final long serialVersionUID = -9074039555888072842L;

        private final Map<LimitType<?>, Object> limits;

        public Limits() {
            this.limits = new HashMap<LimitType<?>, Object>();
        }

        /**
         * Copies the map but not the limit values themselves. A null argument throws
         * NullPointerException.
         */
        public Limits(Limits object) {
            this.limits = new HashMap<LimitType<?>, Object>();
            this.limits.putAll(object.limits);
        }

        public <T> void putLimit(LimitType<T> limitType, T value) {
            // The cast checks the value against the type's class at run time, and a null value
            // passes. A type with an equal description replaces the earlier entry.
            limits.put(limitType, limitType.getClazz().cast(value));
        }

        @SuppressWarnings("unchecked")
        public <T> T getLimit(LimitType<T> type) {
            // Returns null when no limit is stored. Throws ClassCastException if an
            // equal-described type stored a value of another class.
            return (T) type.getClazz().cast(limits.get(type));
        }

        @Override
        public String toString() {
            return limits.toString();
        }
    }

    private final X500Principal holder;

    private final X500Principal issuer;

    private final Map<String, byte[]> digests;

    private final LicenseType licenseType;

    private final Limits limits;

    private final Date generationDate;

    private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Limits, digest arrays and the date are copied so later changes by the caller do not reach
     * the license. Null digests, limits or date throw NullPointerException here.
     */
    public ServerLicense(X500Principal holder, X500Principal issuer, Map<String, byte[]> digests, Limits limits, LicenseType licenseType, Date genetarionDate) {
        this.holder = holder;
        this.issuer = issuer;
        this.limits = new Limits(limits);
        this.digests = clone(digests);
        this.licenseType = licenseType;
        this.generationDate = (Date) genetarionDate.clone();
    }

    /**
     * Deep copy: every byte array is cloned, and a null array value throws NullPointerException.
     */
    private Map<String, byte[]> clone(Map<String, byte[]> map) {
        HashMap<String, byte[]> clone = new HashMap<String, byte[]>();
        for (Map.Entry<String, byte[]> entry : map.entrySet())
            clone.put(entry.getKey(), entry.getValue().clone());
        return clone;
    }

    /**
     * Returns a copy of the SIL digest bytes for a specified service.
     * 
     * @param serviceType
     * @return SIL digest bytes, or null if the service is not licensed
     */
    public byte[] getSIL(String serviceType) {
        byte[] sil = digests.get(serviceType);
        if (sil == null)
            return null;
        // Returns a clone so callers cannot alter the stored digest.
        return sil.clone();
    }

    /**
     * Returns SIL digest for a specified service encoded in hex characters 0-9
     * and [A-F].
     * 
     * @param serviceType
     *            service abbreviation for which SIL will be returned
     * @return SIL as hex String
     */
    public String getSILHex(String serviceType) {
        byte[] sil = digests.get(serviceType);
        if (sil == null)
            return null;
        // No copy needed here, because the hex string is built fresh from the bytes.
        return getHex(sil);
    }

    /**
     * Returns issuer.
     * 
     * @return issuer
     */
    public X500Principal getIssuer() {
        return issuer;
    }

    /**
     * Returns holder.
     * 
     * @return holder
     */
    public X500Principal getHolder() {
        return holder;
    }

    /**
     * Returns limit of a given type.
     * 
     * @param limitType
     * @return limit of a given type
     */
    public <T> T getLimit(LimitType<T> limitType) {
        return limits.getLimit(limitType);
    }

    /**
     * Returns license type.
     * 
     * @return license type
     */
    public LicenseType getType() {
        return licenseType;
    }

    /**
     * Returns a copy of the license generation date.
     * 
     * @return license generation date
     */
    public Date getGenerationDate() {
        return (Date) generationDate.clone();
    }

    /**
     * Returns licensed service abbreviations mapped to their SILs as hex
     * Strings.
     * 
     * @return licensed service abbreviations with hex SILs
     */
    public Map<String, String> getServices() {
        return getDigitsHex();
    }

    /**
     * Returns license information including SILs and limits.
     * 
     * @return license information
     */
    @Override
    public String toString() {
        Map<String, String> digestsHex = getDigitsHex();
        // The outer class can read the nested class's private map directly. An empty map prints
        // "none" instead of "{}".
        String limitInfo = limits.limits.isEmpty() ? "none" : limits.toString();
        return String.format("Holder: %s%nIssuer: %s%nType: %s%nGeneration date: %tc%nSILs: %s%nLimits: %s", holder, issuer,
                licenseType.getName(), generationDate, digestsHex, limitInfo);
    }

    /**
     * Same as toString but on one line and without the SILs.
     */
    public String getInformation() {
        String limitInfo = limits.limits.isEmpty() ? "none" : limits.toString();
        return String.format("Holder: %s; Issuer: %s; Type: %s; Generation date: %tc; Limits: %s", holder, issuer,
                licenseType.getName(), generationDate, limitInfo);
    }

    private Map<String, String> getDigitsHex() {
        HashMap<String, String> digestsHex = new HashMap<String, String>();
        for (Map.Entry<String, byte[]> entry : digests.entrySet())
            digestsHex.put(entry.getKey(), getHex(entry.getValue()));
        return digestsHex;
    }

    /**
     * Two uppercase hex digits per byte, high nibble first. Masking before the shift avoids sign
     * extension: (byte)0xFF gives (0xF0 & -1) >> 4 = 15, which is 'F'. So {0x0A, (byte)0xFF}
     * becomes "0AFF".
     */
    private static final String getHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(DIGITS_UPPER[(0xF0 & b) >> 4]).append(DIGITS_UPPER[0x0F & b]);
        }
        return builder.toString();
    }

}
