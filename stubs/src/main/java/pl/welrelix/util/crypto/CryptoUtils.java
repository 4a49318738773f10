// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Ciphers Properties with a secret AES key into URL-safe Base64 text and back.
 */
public class CryptoUtils
{
	private static final String ALGORITHM = "AES";

	private final Key key;

	/**
	 * Generates a new secret key.
	 */
	public CryptoUtils() throws GeneralSecurityException
	{
		KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
		generator.init(128);
		this.key = generator.generateKey();
	}

	public CryptoUtils(Key key)
	{
		this.key = key;
	}

	public Key getKey()
	{
		return key;
	}

	public String cipherProperties(Properties props) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.store(out, null);
		try
		{
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getUrlEncoder().encodeToString(cipher.doFinal(out.toByteArray()));
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("Error while ciphering properties", e);
		}
	}

	public Properties decipherProperties(String text) throws IOException, GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(text));
		Properties props = new Properties();
		props.load(new ByteArrayInputStream(plain));
		return props;
	}
}
