/*
 * Checks services and streams over RMI. The first test starts StandIns from a settings object and
 * binds a MessagesFactory. It resolves the message server through DLStaticServiceResolver,
 * checking that the caller's user reaches the service, that a second lookup reuses the reference,
 * and that unexporting the object forces a new lookup. The second test passes digesting stream
 * wrappers through MarshalledObject, that is, serialized and read back. It checks the bytes and
 * their MD5 digest still reach the local streams behind the remote ones. The static lists in
 * Messages persist for the whole JVM run.
 */
package pl.welrelix.dlibra.mgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import pl.welrelix.dlibra.content.server.BasicRemoteInputStream;
import pl.welrelix.dlibra.content.server.BasicRemoteOutputStream;
import pl.welrelix.dlibra.content.server.DigestedElementInputStream;
import pl.welrelix.dlibra.content.server.DigestedElementOutputStream;
import pl.welrelix.dlibra.event.EventManager;
import pl.welrelix.dlibra.message.AbstractMessage;
import pl.welrelix.dlibra.message.MessageFilter;
import pl.welrelix.dlibra.message.MessageServer;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.standin.StandIns;
import pl.welrelix.dlibra.user.UserId;

/**
 * Services resolved over RMI, and streams passed over RMI.
 */
public class RemoteServicesTest {

	/**
	 * A message server that notes who sends messages.
	 */
	public static class Messages extends AbstractService<ServiceResolver> implements MessageServer {
		/**
		 * Every Messages constructed, across all tests in the JVM. A thread-safe list is used
		 * because RMI runs remote calls on its own threads.
		 */
		static final List<Messages> made = new CopyOnWriteArrayList<Messages>();

		/**
		 * The logged user of each sendMessage call, in order of arrival.
		 */
		static final List<UserId> senders = new CopyOnWriteArrayList<UserId>();

		public Messages() throws RemoteException {
			made.add(this);
		}

		public void sendMessage(AbstractMessage message) {
			senders.add(getLoggedUserId());
		}

		public List<AbstractMessage> getMessages(MessageFilter messageFilter) {
			throw new UnsupportedOperationException();
		}

		public void deleteExpiredMessages(long expirationPeriod) {
			throw new UnsupportedOperationException();
		}
	}

	public static class MessagesFactory extends AbstractServiceFactory<ServiceResolver> {
		public MessagesFactory(ServiceUrl ssUrl, ServiceConfigurationBean conf) throws RemoteException, DLibraException {
			// The third argument is passed as null.
			super(ssUrl, conf, null);
		}

		@Override
		protected Class getServiceClass() {
			return Messages.class;
		}
	}

	@Test
	public void serviceIsResolvedByTypeAndIdCachedAndLookedUpAgainWhenGone() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		// Each of the four types gets the password "<type>-secret". The "em-secret" among them is
		// the one the resolver below is built with.
		for (String type : new String[] { "ss", "ui", "em", "me" })
			settings.setProperty("password." + type, type + "-secret");
		StandIns standIns = StandIns.start(settings);
		try {
			ServiceConfigurationBean conf = standIns.addService(MessageServer.SERVICE_TYPE_STRING, settings);
			standIns.bind(new MessagesFactory(standIns.getSystemServicesUrl(), conf));
			// The resolver gets the system services URL, the URL of the event manager's
			// configuration, and the matching password.
			ServiceResolver resolver = new ServiceResolver(standIns.getSystemServicesUrl(), standIns.getServer()
					.getServiceConfiguration(EventManager.SERVICE_TYPE).getURL(), "em-secret");

			// sendMessage records the logged user, so finding user 5 shows that the id passed to
			// the lookup reaches the service side.
			MessageServer server = DLStaticServiceResolver.getMessageServer(resolver, new UserId(5L));
			server.sendMessage(null);
			assertEquals(new UserId(5L), Messages.senders.get(0));
			// A second lookup for the same resolver and user returns the same reference, and still
			// only one Messages has been made.
			assertSame(server, DLStaticServiceResolver.getMessageServer(resolver, new UserId(5L)));
			assertEquals(1, Messages.made.size());

			// Forced unexport makes the held reference unusable, and the next lookup returns a
			// different object.
			UnicastRemoteObject.unexportObject(Messages.made.get(0), true);
			assertNotSame(server, DLStaticServiceResolver.getMessageServer(resolver, new UserId(5L)));
			// Looking the service up by configuration id gives a configuration with the same URL
			// as the one registered.
			assertEquals(conf.getURL(), resolver.getService(conf.getId()).getURL());
		} finally {
			// Stopping in finally runs even after a failed assertion, so the started services are
			// always shut down.
			standIns.stop();
		}
	}

	@Test
	public void remoteStreamsCarryTheBytesAndTheirDigest() throws Exception {
		// A fixed seed makes the 100000 bytes the same on every run, and their MD5 is the digest
		// both wrappers must report.
		byte[] data = new byte[100000];
		new Random(1).nextBytes(data);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(data);

		ByteArrayOutputStream written = new ByteArrayOutputStream();
		BasicRemoteOutputStream remoteOut = new BasicRemoteOutputStream(written, true);
		// The wrapper comes back from MarshalledObject as a deserialized copy. Its writes can
		// reach written only through the exported remoteOut it was serialized with. It is closed
		// before the digest is read.
		DigestedElementOutputStream out = new MarshalledObject<DigestedElementOutputStream>(
				new DigestedElementOutputStream(remoteOut)).get();
		out.write(data);
		out.close();
		assertArrayEquals(data, written.toByteArray());
		assertArrayEquals(md5, out.getStreamDigest());

		BasicRemoteInputStream remoteIn = new BasicRemoteInputStream(new ByteArrayInputStream(data), true);
		DigestedElementInputStream in = new MarshalledObject<DigestedElementInputStream>(
				new DigestedElementInputStream(remoteIn)).get();
		// readAllBytes reads the whole stream through the same kind of deserialized wrapper, and
		// afterwards its digest must equal the one computed directly.
		assertArrayEquals(data, in.readAllBytes());
		assertArrayEquals(md5, in.getStreamDigest());

		// Forced unexport releases both exported stream objects, since nothing else in the test
		// does.
		UnicastRemoteObject.unexportObject(remoteOut, true);
		UnicastRemoteObject.unexportObject(remoteIn, true);
	}
}
