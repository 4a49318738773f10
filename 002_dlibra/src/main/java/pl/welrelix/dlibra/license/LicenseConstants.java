/*
 * Shared license settings: RSA keys, MD5 digests, MD5withRSA signatures, and the license and
 * certificate file names.
 */
package pl.welrelix.dlibra.license;

public interface LicenseConstants
{
	public static final String ALGORITHM_TYPE = "RSA";
	
	public static final String DIGEST_TYPE = "MD5";
	
	public static final String SIGNATURE_TYPE = "MD5withRSA"; 
	
	public static final String LICENSE_FILENAME = "dLibra.license";
	
	public static final String CERTIFICATE_FILENAME = "dlibra.cert";
}
