package pl.welrelix.dlibra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

import pl.welrelix.dlibra.event.BasicEventMatcher;
import pl.welrelix.dlibra.event.EventMatcher;
import pl.welrelix.dlibra.example.Example.Greeter;
import pl.welrelix.dlibra.example.Example.GreeterFactory;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.mgmt.UserServiceResolver;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.standin.StandIns;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.dlibra.user.UserId;

/**
 * A service factory of the example connects to the stand-in "ss", schedules its jobs and stops; a
 * user logs in to its service through the authenticator the server configuration names.
 */
public class ServiceFactoryTest
{
	@Rule
	public TemporaryFolder confDir = new TemporaryFolder();

	private final Properties settings = new Properties();

	private StandIns standIns;

	/**
	 * Lets in the users whose password is "secret", as user 7.
	 */
	public static class SecretAuthenticator extends AbstractUserAuthenticator
	{
		public SecretAuthenticator(AuthorizationToken token, ServiceResolver serviceResolver)
		{
			super(token, serviceResolver);
		}

		public UserId getUserId()
		{
			// Only the password counts and the login is ignored. Since authenticateUser always
			// says yes, the null id returned for any password other than "secret" is what the last
			// test expects to end in AccessDeniedException.
			return "secret".equals(token.getPassword()) ? new UserId(7L) : null;
		}

		public boolean authenticateUser()
		{
			return true;
		}

		public boolean isAdmin()
		{
			return false;
		}
	}

	@Before
	public void startStandIns() throws Exception
	{
		settings.setProperty("port", "0");
		for (String type : new String[] { "ss", "ui", "em", "ex" })
			settings.setProperty("password." + type, type + "-secret");
		// The authenticator is given by class name, so it has to be a public static class with a
		// public constructor.
		settings.setProperty("userAuthenticatorClass", SecretAuthenticator.class.getName());
		standIns = StandIns.start(settings);
	}

	@After
	public void stopStandIns() throws Exception
	{
		standIns.stop();
	}

	@Test
	public void factoryConnectsSchedulesItsJobsAndStops() throws Exception
	{
		// The file goes into a subfolder named after the service type, while the configuration
		// below holds only its name and the temporary root as the base directory.
		File quartz = new File(confDir.newFolder("ex"), "quartz.properties");
		// The instance name "jobs" is looked up below as "ex jobs", with the service type in
		// front.
		Files.write(quartz.toPath(), Arrays.asList("org.quartz.scheduler.instanceName=jobs",
				"org.quartz.threadPool.class=org.quartz.simpl.SimpleThreadPool", "org.quartz.threadPool.threadCount=1"));
		ServiceConfigurationBean conf = standIns.addService("ex", settings);
		conf.setBaseConfigDir(confDir.getRoot().getPath());
		conf.setProperty("quartz.propertiesFileName", quartz.getName());
		// The reconnect below is triggered by hand, not waited for.
		conf.setProperty("service.reconnectInterval", "60");
		conf.setProperty("event.registrationInterval", "60");
		conf.setProperty("event.channelId", "3");
		GreeterFactory factory = new GreeterFactory(standIns.getSystemServicesUrl(), conf)
		{
			@Override
			protected EventMatcher getEventMatcher()
			{
				return new BasicEventMatcher(new Class[0]);
			}
		};
		// Gets system services with the password of "ex", so the test can inspect and change that
		// service's state.
		SystemServices ss = new ServiceResolver(standIns.getSystemServicesUrl(), conf.getURL(), "ex-secret")
				.getSystemServices();
		assertTrue(ss.getServiceInfo(conf.getURL()).isConnected());
		Scheduler scheduler = SchedulerRepository.getInstance().lookup("ex jobs");
		// Exactly these two job names are expected, both in the group "ex".
		assertEquals(new HashSet<String>(Arrays.asList("Event registering job", "Reconnect service job")),
				new HashSet<String>(Arrays.asList(scheduler.getJobNames("ex"))));

		ss.disconnectService(conf.getId());
		// The triggered job runs on the scheduler's thread, so the loop polls up to 300 times, 100
		// ms apart, which is about 30 seconds.
		scheduler.triggerJob("Reconnect service job", "ex");
		for (int i = 0; i < 300 && !ss.getServiceInfo(conf.getURL()).isConnected(); i++)
			Thread.sleep(100);
		assertTrue(ss.getServiceInfo(conf.getURL()).isConnected());

		// Stopping is expected to remove the scheduler from the repository and to disconnect the
		// service.
		factory.stopFactory();
		assertNull(SchedulerRepository.getInstance().lookup("ex jobs"));
		assertFalse(ss.getServiceInfo(conf.getURL()).isConnected());
	}

	@Test
	public void serverServicesAreWalkedBackwardToTheFirst()
	{
		List<String> types = new ArrayList<String>();
		for (Iterator<ServiceConfigurationBean> i = standIns.getServer().getServicesConfigurationsBackwardIterator(); i.hasNext();)
			types.add(i.next().getServiceType().toString());
		assertEquals(Arrays.asList("em", "ui", "ss"), types);
	}

	@Test
	public void userLogsInThroughTheConfiguredAuthenticator() throws Exception
	{
		standIns.bind(new GreeterFactory(standIns.getSystemServicesUrl(), standIns.addService("ex", settings)));

		UserServiceResolver resolver = new UserServiceResolver(standIns.getUserInterfaceUrl(),
				new AuthorizationToken("anna", "secret"));
		// The greeting should carry user id 7, which SecretAuthenticator gives for the password
		// "secret".
		Greeter greeter = (Greeter) resolver.getService(Greeter.SERVICE_TYPE, null);
		assertTrue(greeter.greet("anna").contains("user 7"));
		try
		{
			// The login already happens in the constructor, so the exception is expected here.
			new UserServiceResolver(standIns.getUserInterfaceUrl(), new AuthorizationToken("anna", "guess"));
			fail("access granted");
		}
		catch (AccessDeniedException e)
		{
		}
	}
}
