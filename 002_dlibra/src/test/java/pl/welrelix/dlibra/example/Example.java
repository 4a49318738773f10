package pl.welrelix.dlibra.example;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.mgmt.UserServiceResolver;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.AuthorizationToken;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceInfo;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.standin.StandIns;
import pl.welrelix.dlibra.system.UserInterface;

/**
 * Example of a server program built on the library: one service, "ex", with its factory. The main
 * method starts the stand-in "ss"/"ui" and "em", starts the factory, logs a user in, resolves the
 * service and calls it, then stops the factory.
 */
public class Example {

	/**
	 * The remote interface of the example service.
	 */
	public interface Greeter extends Service {
		ServiceType SERVICE_TYPE = new ServiceType("ex");

		String greet(String name) throws RemoteException;
	}

	public static class GreeterService extends AbstractService<ServiceResolver> implements Greeter {

		public GreeterService() throws RemoteException {
		}

		public String greet(String name) {
			return "Hello, " + name + "! (user " + getLoggedUserId() + ", service " + getURL() + ")";
		}
	}

	public static class GreeterFactory extends AbstractServiceFactory<ServiceResolver> {

		public GreeterFactory(ServiceUrl ssUrl, ServiceConfigurationBean conf) throws RemoteException,
				AccessDeniedException, DLibraException {
			super(ssUrl, conf, null);
		}

		@Override
		protected Class getServiceClass() {
			return GreeterService.class;
		}
	}

	/**
	 * @param args
	 *            a settings file of the stand-ins, or none for standins.properties
	 */
	public static void main(String[] args) throws Exception {
		Properties settings = StandIns.loadSettings(args);
		settings.setProperty("port", "0"); // a free port, so the example runs beside other servers
		StandIns standIns = StandIns.start(settings);
		print("stand-in \"ss\"/\"ui\" and \"em\" started", standIns.getSystemServicesUrl());

		ServiceConfigurationBean conf = standIns.addService(Greeter.SERVICE_TYPE.toString(), settings);
		GreeterFactory factory = new GreeterFactory(standIns.getSystemServicesUrl(), conf);
		standIns.bind(factory);
		print("example factory connected to \"ss\"", "service id " + conf.getId() + " at " + conf.getURL());

		UserServiceResolver resolver = new UserServiceResolver(standIns.getUserInterfaceUrl(),
				new AuthorizationToken("anna", "anna's password"));
		print("user \"anna\" logged in through \"ui\"", standIns.getUserInterfaceUrl());

		Greeter greeter = (Greeter) resolver.getService(Greeter.SERVICE_TYPE, null);
		print("example service resolved", greeter.getURL());
		print("greet(\"world\") answered", greeter.greet("world"));

		factory.stopFactory();
		UserInterface ui = (UserInterface) resolver.getService(UserInterface.SERVICE_TYPE, null);
		for (ServiceInfo info : ui.getServiceInfos())
			if (info.getURL().equals(conf.getURL()))
				print("example factory stopped", "connected in \"ss\": " + info.isConnected());
		UnicastRemoteObject.unexportObject(factory, true);
		standIns.stop();
	}

	private static int step = 0;

	private static void print(String what, Object result) {
		System.out.println(++step + ". " + what + ": " + result);
	}
}
