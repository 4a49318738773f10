// Stand-in launcher for the system services "ss"/"ui" and the event manager "em", server programs of
// the product that are not available: it binds their stand-ins in an RMI registry on the host and
// port its settings give (see standins.properties).
package pl.welrelix.dlibra.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.event.EventManager;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServerConfigurationBean;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.dlibra.system.UserInterface;

/**
 * Starts "ss", "ui" and "em". Settings: <code>host</code> and <code>port</code> of the registry
 * (port 0 takes a free one), <code>password.&lt;type&gt;</code> of every service "ss" knows
 * (at least ss, ui and em), optionally <code>host.&lt;type&gt;</code>, and
 * <code>userAuthenticatorClass</code>, the authenticator that checks user logins.
 */
public class StandIns {

	private static final Logger logger = Logger.getLogger(StandIns.class);

	private final ServerConfigurationBean server = new ServerConfigurationBean();

	private final Registry registry;

	private final List<AbstractServiceFactory> factories = new ArrayList<AbstractServiceFactory>();

	public static void main(String[] args) throws Exception {
		StandIns standIns = start(loadSettings(args));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				standIns.stop();
			} catch (Exception e) {
				logger.error("Error while stopping the stand-ins!", e);
			}
		}));
		System.out.println("Stand-in \"ss\", \"ui\" and \"em\" bound at //" + standIns.server.getServerHost().getHostAddress()
				+ ":" + standIns.server.getServerPort() + "/ (Ctrl-C stops them)");
		Thread.currentThread().join();
	}

	/**
	 * @param args
	 *            a settings file, or none for the standins.properties on the class path
	 */
	public static Properties loadSettings(String[] args) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = args.length > 0 ? new FileInputStream(args[0])
				: StandIns.class.getResourceAsStream("/standins.properties")) {
			settings.load(in);
		}
		return settings;
	}

	public static StandIns start(Properties settings) throws Exception {
		return new StandIns(settings);
	}

	private StandIns(Properties settings) throws Exception {
		String host = settings.getProperty("host", "127.0.0.1");
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", host);
		InetAddress address = InetAddress.getByName(host);
		int[] port = { Integer.parseInt(settings.getProperty("port", "10051")) };
		registry = LocateRegistry.createRegistry(port[0], null, p -> {
			ServerSocket socket = new ServerSocket(p, 0, address);
			port[0] = socket.getLocalPort();
			return socket;
		});
		server.setServerHost(host);
		server.setServerPort(port[0]);
		server.setSystemServicesUrl("//" + address.getHostAddress() + ":" + port[0] + "/" + SystemServices.SERVICE_TYPE);
		if (settings.getProperty("userAuthenticatorClass") != null)
			server.setUserAuthenticatorClass(settings.getProperty("userAuthenticatorClass"));

		ServiceConfigurationBean ssConf = addService(SystemServices.SERVICE_TYPE_STRING, settings);
		for (String name : settings.stringPropertyNames())
			if (name.startsWith(SystemServicesFactory.PASSWORD_PREFIX) || name.startsWith(SystemServicesFactory.HOST_PREFIX))
				ssConf.setProperty(name, settings.getProperty(name));
		SystemServicesFactory ss = new SystemServicesFactory(getSystemServicesUrl(), ssConf, null);
		bind(ss);
		bind(new SystemServicesFactory(getSystemServicesUrl(), addService(UserInterface.SERVICE_TYPE_STRING, settings), ss));
		bind(new EventManagerFactory(getSystemServicesUrl(), addService(EventManager.SERVICE_TYPE_STRING, settings)));
		logger.info("Stand-ins bound at port " + port[0]);
	}

	/**
	 * Adds the configuration of a service of this server, with its password from the settings.
	 */
	public ServiceConfigurationBean addService(String type, Properties settings) {
		ServiceConfigurationBean conf = new ServiceConfigurationBean();
		conf.setServiceType(type);
		conf.setServiceDescription(type);
		conf.setPassword(settings.getProperty(SystemServicesFactory.PASSWORD_PREFIX + type));
		server.addServiceConfiguration(conf);
		return conf;
	}

	/**
	 * Binds a factory in the registry under its service type; the stand-ins' own are stopped by
	 * {@link #stop()}.
	 */
	public void bind(AbstractServiceFactory factory) throws Exception {
		registry.rebind(factory.getServiceType().toString(), factory);
		if (factory instanceof SystemServicesFactory || factory instanceof EventManagerFactory)
			factories.add(factory);
	}

	public ServerConfigurationBean getServer() {
		return server;
	}

	public ServiceUrl getSystemServicesUrl() {
		return server.getSystemServicesUrl();
	}

	public ServiceUrl getUserInterfaceUrl() {
		return server.getServiceConfiguration(UserInterface.SERVICE_TYPE).getURL();
	}

	/**
	 * Stops "em", "ui" and "ss" (in this order) and the registry.
	 */
	public void stop() throws Exception {
		for (int i = factories.size() - 1; i >= 0; i--) {
			AbstractServiceFactory factory = factories.get(i);
			factory.stopFactory();
			registry.unbind(factory.getServiceType().toString());
			UnicastRemoteObject.unexportObject(factory, true);
		}
		factories.clear();
		UnicastRemoteObject.unexportObject(registry, true);
	}
}
