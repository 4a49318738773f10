package pl.welrelix.dlibra.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.conf.ServerConfigurationBean;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.standin.StandIns;
import pl.welrelix.dlibra.system.SystemServices;

/**
 * Service-to-service challenge/response: a service logging in to itself answers the
 * checker's random challenge with the hash of its password.
 */
public class DefaultPasswordCheckerTest
{
	/**
	 * Gives each test a new, empty configuration directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder confDir = new TemporaryFolder();

	/**
	 * Factory whose registration in the system services is answered locally.
	 */
	private static class LocalFactory extends AbstractServiceFactory<pl.welrelix.dlibra.mgmt.ServiceResolver>
	{
		LocalFactory(ServiceUrl ssUrl, ServiceConfigurationBean conf) throws Exception
		{
			super(ssUrl, conf, null);
		}

		@Override
		protected Class getServiceClass()
		{
			return null;
		}

		@Override
		protected SystemServices getSystemServicesForConnect()
		{
			// The proxy returns ServiceId 7 for connectService and null for every other call. A
			// proxied method with a primitive return type would therefore fail with
			// NullPointerException if it were called.
			return (SystemServices) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { SystemServices.class },
					(proxy, method, args) -> "connectService".equals(method.getName()) ? new ServiceId(7L) : null);
		}
	}

	@Test
	public void acceptsOwnPasswordHashAndRefusesWrongOne() throws Exception
	{
		ServerConfigurationBean server = new ServerConfigurationBean();
		server.setServerHost("127.0.0.1");
		ServiceConfigurationBean conf = new ServiceConfigurationBean();
		conf.setServiceType("em");
		conf.setPassword("secret");
		conf.setBaseConfigDir(confDir.getRoot().getAbsolutePath());
		// Names a Quartz properties file that is never created in the empty temporary folder.
		conf.setProperty("quartz.propertiesFileName", "no-quartz.properties");
		server.addServiceConfiguration(conf);

		LocalFactory factory = new LocalFactory(server.getSystemServicesUrl(), conf);
		PasswordChecker checker = factory.getPasswordChecker();
		try
		{
			PasswordManager pm = new PasswordManager();
			// Each check hashes the challenge fetched just before it, so the right password passes
			// and a wrong one fails against the same kind of fresh challenge.
			assertTrue(checker.checkPassword(conf.getURL(), pm.getHash(checker.getRandom(), "secret")));
			assertFalse(checker.checkPassword(conf.getURL(), pm.getHash(checker.getRandom(), "wrong")));
		}
		finally
		{
			// Both objects are forcibly unexported in the finally block, so a failed assertion
			// still leaves no exported RMI objects behind for later tests.
			UnicastRemoteObject.unexportObject(checker, true);
			UnicastRemoteObject.unexportObject(factory, true);
		}
	}

	/**
	 * Another service logs in to "ss": the checker asks "ss" for the hash of its challenge with the
	 * service's password, and for the address the service is registered at.
	 */
	@Test
	public void otherServiceIsRefusedWithWrongPasswordOrFromForeignAddress() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		// Each service type gets the password "<type>-secret", for example "ex-secret" for "ex".
		for (String type : new String[] { "ss", "ui", "em", "ex", "fx" })
			settings.setProperty("password." + type, type + "-secret");
		settings.setProperty("host.fx", "127.0.0.2");
		StandIns standIns = StandIns.start(settings);
		try
		{
			ServiceUrl ssUrl = standIns.getSystemServicesUrl();
			ServiceUrl exUrl = new ServiceUrl("//127.0.0.1:" + ssUrl.getPort() + "/ex");
			// This URL matches the host set for "fx", yet the login below is expected to be
			// refused: the doc comment above ties this to the address the service is registered
			// at, while the call is made from this test process.
			ServiceUrl fxUrl = new ServiceUrl("//127.0.0.2:" + ssUrl.getPort() + "/fx");
			assertNotNull(new ServiceResolver(ssUrl, exUrl, "ex-secret").getSystemServices());
			// This is "ex" presenting the password of "fx", so the hash does not match.
			assertRefused(new ServiceResolver(ssUrl, exUrl, "fx-secret"));
			assertRefused(new ServiceResolver(ssUrl, fxUrl, "fx-secret"));
		}
		finally
		{
			standIns.stop();
		}
	}

	/**
	 * Passes only if AccessDeniedException is thrown. Any other exception propagates and fails the
	 * test, and a normal return reaches fail.
	 */
	private static void assertRefused(ServiceResolver resolver) throws Exception
	{
		try
		{
			resolver.getSystemServices();
			fail("access granted");
		}
		catch (AccessDeniedException e)
		{
		}
	}
}
