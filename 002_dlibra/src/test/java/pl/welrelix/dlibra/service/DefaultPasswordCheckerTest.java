package pl.welrelix.dlibra.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.welrelix.dlibra.service.conf.ServerConfigurationBean;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.system.SystemServices;

/**
 * Service-to-service challenge/response: a service logging in to itself answers the
 * checker's random challenge with the hash of its password.
 */
public class DefaultPasswordCheckerTest
{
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
		conf.setProperty("quartz.propertiesFileName", "no-quartz.properties");
		server.addServiceConfiguration(conf);

		LocalFactory factory = new LocalFactory(server.getSystemServicesUrl(), conf);
		PasswordChecker checker = factory.getPasswordChecker();
		try
		{
			PasswordManager pm = new PasswordManager();
			assertTrue(checker.checkPassword(conf.getURL(), pm.getHash(checker.getRandom(), "secret")));
			assertFalse(checker.checkPassword(conf.getURL(), pm.getHash(checker.getRandom(), "wrong")));
		}
		finally
		{
			UnicastRemoteObject.unexportObject(checker, true);
			UnicastRemoteObject.unexportObject(factory, true);
		}
	}
}
