package pl.welrelix.dlibra.web.common.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

/**
 * Wrapper for JDK internal tools: keytool and jarsigner Its ment to generate
 * temporary keystore and sign JAR files with jnlpDlibra key.
 */

public class JarSigner {

	private static final Logger logger = Logger.getLogger(JarSigner.class);

	/** Source of randomness for the temporary keystore password. */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The same alias must be used by keytool to create the key and by jarsigner to select it.
	 */
	static final String ALIAS_NAME = "jnlpDlibra";

	private File keystoreFile;

	private String jarsignerExecutable = "jarsigner";

	private String keytoolExecutable = "keytool";

	public JarSigner() {

	}

	/**
	 * Construtor.
	 * 
	 * @param jarsigner
	 *            optional absolute path to jarsigner executable.
	 * @param keytool
	 *            optional absolute path to keytool executable.
	 */
	public JarSigner(String jarsigner, String keytool) {
		// A path that is not an existing regular file is silently ignored. The bare tool name is
		// kept and resolved through the system PATH.
		if (testFileName(jarsigner))
			jarsignerExecutable = jarsigner;
		if (testFileName(keytool))
			keytoolExecutable = keytool;
	}

	/**
	 * Tests the path to an executable.
	 * 
	 * @param name
	 *            file name.
	 * @return true if file name is OK
	 */
	private boolean testFileName(String name) {
		if (name != null) {
			File file = new File(name);
			if (file.exists() && file.isFile())
				return true;
		}
		return false;
	}

	/**
	 * Generates random password.
	 * 
	 * @param minLength
	 *            not less than passed
	 */
	private String generateRandomPassword(int minLength) {
		// Each chunk is the hex form of a value from 0 to 100000000 (0x5F5E100), so 1 to 7
		// characters. A minimum of 12 therefore always needs at least two chunks.
		StringBuffer passwd = new StringBuffer(generateRandomString());
		while (passwd.length() < minLength)
			passwd.append(generateRandomString());
		return passwd.toString();
	}

	private String generateRandomString() {
		// nextDouble is in [0, 1), but rounding can still yield exactly 100000000.
		return Long.toHexString(Math.round(RANDOM.nextDouble() * 100000000));
	}

	/**
	 * Signs the JARs with the generated temporary keystore.
	 * 
	 * @param files
	 *            input JARs
	 * @param outputDir
	 *            output directory
	 * @param dName
	 *            DName for keystore
	 * @param validInDays
	 *            valid in days for certificate
	 * @throws IOException
	 *             on IO errror
	 * @throws InterruptedException
	 *             when interrupted
	 */
	public void signJars(File[] files, File outputDir, String dName,
			int validInDays) throws IOException, InterruptedException {
		if(!outputDir.exists())
			outputDir.mkdirs();
		logger.info("Output JARs directory: '" + outputDir.getAbsolutePath()
				+ "'");
		logger.info("Number of JARs to sign: " + files.length);
		// One password protects both the keystore and the key, and both tools receive it.
		String password = generateRandomPassword(12);
		// This sets the keystoreFile field that signJar reads, so it must run before any signJar
		// call.
		generateTempKeystore(dName, validInDays, password);
		try {
			for (int i = 0; i < files.length; i++) {
				File inFile = files[i];
				// Output keeps the input's file name, so two inputs with the same name write to the
				// same output file.
				File outFile = new File(outputDir, inFile.getName());
				signJar(inFile, outFile, password);
			}
		} finally {
			keystoreFile.delete();
		}
	}

	/**
	 * Signs one jar.
	 * 
	 * @param jar
	 *            jar to sign
	 * @param outJar
	 *            output jar
	 * @param pass
	 *            password
	 * @throws InterruptedException
	 *             when interrupted
	 * @throws IOException
	 *             on IO errror
	 */
	void signJar(File jar, File outJar, String pass) throws InterruptedException, IOException {
		logger.info("Signing JAR from '" + jar.getAbsolutePath() + "' to '"
				+ outJar.getAbsolutePath() + "'");
		String[] command = {this.jarsignerExecutable, "-keystore",
				this.keystoreFile.getAbsolutePath(), "-storepass", pass,
				"-keypass", pass, "-signedjar", outJar.getAbsolutePath(),
				jar.getAbsolutePath(), JarSigner.ALIAS_NAME };
		execute(command);

	}

	/**
	 * Executes the specified command.
	 * 
	 * @param command
	 *            full command
	 * @throws InterruptedException
	 *             when interrupted
	 * @throws IOException
	 *             on IO errror
	 */
	private void execute(String[] command) throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder(command);
		// Merging stderr into stdout lets the single reader below show the tool's error messages.
		pb.redirectErrorStream(true);
		Process proc = pb.start();
		int result = proc.waitFor();
		// A non-zero exit code throws after the tool's output is logged, so signJars stops there.
		if (result != 0) {
			logger.error("Error while executing. Code: " + result);
			BufferedReader r = new BufferedReader(new InputStreamReader(proc
					.getInputStream()));
			String line = null;
			do {
				line = r.readLine();
				if (line != null)
					logger.warn(line);
			} while (line != null);
			throw new IOException("Error while executing " + command[0] + ". Code: " + result);
		} else {
			logger.info("Ok.");
		}
	}

	/**
	 * Generates the temporary keystore.
	 * 
	 * @param dName
	 *            DName for keystore
	 * @param validInDays
	 *            valid in days for certificate
	 * @param passwd
	 *            password used for key and keystore
	 * @throws IOException
	 *             on IO error
	 * @throws InterruptedException
	 *             on process interruption
	 */
	void generateTempKeystore(String dName, int validInDays, String passwd)
			throws IOException, InterruptedException {
		logger.info("Generating temporary keystore.");
		// createTempFile only reserves a unique name. keytool has to create the keystore itself,
		// because it rejects an existing empty file as a keystore.
		keystoreFile = File.createTempFile("dl_ks_", null);
		keystoreFile.delete(); // not needed at this stage
		String[] command = {this.keytoolExecutable, "-genkey", "-dname",
				dName, "-validity", String.valueOf(validInDays), "-keystore",
				keystoreFile.getAbsolutePath(), "-alias", JarSigner.ALIAS_NAME,
				"-keypass", passwd, "-storepass", passwd, "-keyalg", "RSA" };
		execute(command);
	}

	/**
	 * Gets the keystore file.
	 * 
	 * @return key store file.
	 */
	File getKeystoreFile() {
		return this.keystoreFile;
	}

}
