package pl.welrelix.dlibra.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Class responsible for providing services with functionality
 * for calculating their passwords.
 * <br/>
 * It is also responsible for providing temporary (useful only for a single session)
 * and sufficiently random identifiers 
 */
public class PasswordManager
{
        
    /**
     * getRandom picks a length from 5 to 32 bytes: nextInt(28) gives 0..27, plus MIN_RANDOM_SIZE.
     */
    public static final int RANDOM_WIDTH = 28;
    public static final int MIN_RANDOM_SIZE = 5;
    
    public static final String ALGORITHM = "SHA";
    
    public byte[] getHash(byte[] random, String password)
    {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            // Turned into an unchecked failure if the runtime has no SHA digest.
            throw new RuntimeException(e.toString());
        }
        // The random bytes go in before the password; any side that checks the hash must use the
        // same order.
        md.update(random);
        // getBytes() uses the platform default charset, so non-ASCII passwords can hash
        // differently on other platforms.
        md.update(password.getBytes());
        return md.digest();
    }
    
    public byte[] getRandom()
    {
        SecureRandom rnd = new SecureRandom();
        int n = MIN_RANDOM_SIZE + rnd.nextInt(RANDOM_WIDTH);
        byte []random = new byte[n];
        rnd.nextBytes(random);
        return random;
    }
}
