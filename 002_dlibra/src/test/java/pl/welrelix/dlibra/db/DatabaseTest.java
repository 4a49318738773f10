package pl.welrelix.dlibra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.hibernate.Query;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerContext;
import org.quartz.SimpleTrigger;
import org.quartz.impl.SchedulerRepository;
import org.quartz.spi.TriggerFiredBundle;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.event.EventManager;
import pl.welrelix.dlibra.event.EventSendingJob;
import pl.welrelix.dlibra.event.EventStorer;
import pl.welrelix.dlibra.example.Example.GreeterFactory;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.service.util.IdList;
import pl.welrelix.dlibra.standin.StandIns;

/**
 * The service library's database code on an in-memory H2 database, with the test entities of
 * hibernate.cfg.xml.
 */
public class DatabaseTest
{
	/**
	 * Fresh directory per test for the Quartz settings file and the exported table files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void configure() throws Exception
	{
		// Runs once for the class; DB_CLOSE_DELAY=-1 keeps the in-memory database alive between
		// sessions, so rows survive closeSession.
		Properties db = new Properties();
		db.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
		db.setProperty("hibernate.connection.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		db.setProperty("hibernate.connection.username", "sa");
		db.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		HibernateController.configureSessionFactory(db, new ArrayList<Class>(Arrays.asList(DatabaseTest.class)));
		// Maps TestRowId to TestRow, so a lookup by id alone, as in get(new TestRowId(1L)), knows
		// which entity to load.
		HibernateController.registerPersistentClass(TestRowId.class, TestRow.class);
		// TestEvent is stored as DbEvent rows, and the helper classes are the ones its mapping
		// needs.
		EventStorer.registerPersistentClass(TestEvent.class, DbEvent.class);
		EventStorer.registerHelperClasses(DbEvent.class, new Class[] { DbEvent.class, DbEventDetail.class, DbEventDetailPk.class });
	}

	@Before
	public void emptyTables() throws Exception
	{
		// Details go before events, since each detail row points at its event.
		HibernateController.beginTransaction();
		for (String table : new String[] { "TestRow", "DbEventDetail", "DbEvent" })
			HibernateController.getSession().createQuery("delete from " + table).executeUpdate();
		HibernateController.commitTransaction();
		HibernateController.closeSession();
	}

	/** Rows as another thread, in its own session, sees them. */
	private static int rowsSeenByOtherThread() throws Exception
	{
		// The second thread opens its own session, so it sees only committed rows, not those
		// pending in the caller's session.
		FutureTask<Integer> count = new FutureTask<Integer>(new Callable<Integer>()
		{
			public Integer call() throws Exception
			{
				return HibernateController.getAll(TestRow.class).size();
			}
		});
		new Thread(count).start();
		// Blocks until the other thread has counted.
		return count.get();
	}

	@Test
	public void nestedTransactionsAndQueriesById() throws Exception
	{
		HibernateController.beginTransaction();
		HibernateController.getSession().save(new TestRow(1L, "one"));
		// Nested begin: the inner commit below only closes this level, which is why the other
		// thread still sees 0 rows until the outer commit.
		HibernateController.beginTransaction();
		for (long i = 2; i <= 1000; i++)
			HibernateController.getSession().save(new TestRow(i, "row" + i));
		HibernateController.commitTransaction();
		assertEquals(0, rowsSeenByOtherThread());
		HibernateController.commitTransaction();
		HibernateController.closeSession();
		// After the outer commit all 1 + 999 saved rows are visible.
		assertEquals(1000, rowsSeenByOtherThread());

		assertEquals("one", ((TestRow) HibernateController.get(new TestRowId(1L))).getName());
		// Uniqueness check is false when some row already has the value.
		assertFalse(HibernateController.checkUnique(TestRow.class, "name", "one"));
		assertTrue(HibernateController.checkUnique(TestRow.class, "name", "two"));
		List<TestRowId> ids = new ArrayList<TestRowId>();
		List<Long> numbers = new ArrayList<Long>();
		for (long i = 1; i <= 1000; i++)
		{
			ids.add(new TestRowId(i));
			numbers.add(i);
		}
		assertEquals(1000, HibernateController.get(TestRow.class, ids).size());
		// A NOT IN condition on parameter "ids" over 960 values: of the 1000 rows, ids 1 to 960
		// are excluded, leaving 40.
		Query notIn = HibernateController.getSession().createQuery(
				"from TestRow row where " + HibernateController.prepareInCondition("row.id", "ids", 960, true));
		assertEquals(40, HibernateController.executeQuery(Collections.<String, List>singletonMap("ids", numbers.subList(0, 960)), notIn).size());
		HibernateController.closeSession();

		// Delete reports the number of rows removed, here 1.
		assertEquals(1, HibernateController.delete(TestRow.class, new TestRowId(1L)));
		try
		{
			// Reading a deleted id must throw IdNotFoundException rather than return null.
			HibernateController.get(TestRow.class, new TestRowId(1L));
			fail("deleted row found");
		}
		catch (IdNotFoundException e)
		{
		}
	}

	@Test
	public void eventsAreStoredAtOutermostCommitAndDeletedById() throws Exception
	{
		Properties properties = new Properties();
		properties.setProperty("colour", "red");
		properties.setProperty("size", "2");
		Timestamp date = new Timestamp(System.currentTimeMillis());
		HibernateController.beginTransaction();
		// The event is added inside the nested level, but it is written only when the outer
		// transaction commits.
		HibernateController.beginTransaction();
		HibernateController.addEvent(new TestEvent(null, new ServiceId(7L), null, date, properties));
		HibernateController.commitTransaction();
		HibernateController.commitTransaction();
		HibernateController.closeSession();

		HibernateController.beginTransaction();
		// Load at most 10 events; the stored class name rebuilds a TestEvent with the same
		// service, timestamp and properties.
		List<AbstractEvent> events = EventStorer.getInstance().loadEvents(DbEvent.class, 10);
		HibernateController.commitTransaction();
		assertEquals(1, events.size());
		AbstractEvent event = events.get(0);
		assertEquals(TestEvent.class, event.getClass());
		assertEquals(new ServiceId(7L), event.getServiceId());
		assertEquals(date, event.getTimestamp());
		assertEquals(properties, event.getProperties());

		// A one-id list of EventId type; get(0, Id.class) hands back that same id.
		IdList eventIds = new IdList(event.getId(), EventId.class);
		assertEquals(event.getId(), eventIds.get(0, Id.class));
		HibernateController.beginTransaction();
		EventStorer.getInstance().deleteEvents(eventIds, DbEvent.class);
		HibernateController.commitTransaction();
		HibernateController.beginTransaction();
		assertEquals(0, EventStorer.getInstance().loadEvents(DbEvent.class, 10).size());
		HibernateController.commitTransaction();
		HibernateController.closeSession();
	}

	@Test
	public void eventsThatCannotBeBuiltFailTheCall() throws Exception
	{
		Properties properties = new Properties();
		properties.setProperty("colour", "red");
		Timestamp date = new Timestamp(System.currentTimeMillis());
		try
		{
			// The helper classes here lack DbEventDetailPk, and the call must fail with
			// RemoteException instead of storing the event.
			EventStorer.getInstance().saveEvent(new TestEvent(null, new ServiceId(7L), null, date, properties), null, null,
					new Class[] { DbEvent.class, DbEventDetail.class });
			fail("event without its details saved");
		}
		catch (RemoteException e)
		{
		}
		// The failed call may leave a session behind, so it is closed before the next step.
		HibernateController.closeSession();

		HibernateController.beginTransaction();
		DbEvent stored = new DbEvent(date, TestEvent.class.getName(), 7L, null);
		// Save returns the generated event id, which becomes part of the detail's key.
		Long id = (Long) HibernateController.getSession().save(stored);
		// A detail with a null value must make loading throw RemoteException instead of silently
		// dropping the event.
		HibernateController.getSession().save(new DbEventDetail(new DbEventDetailPk(id, "colour"), null, stored));
		HibernateController.commitTransaction();
		HibernateController.closeSession();
		HibernateController.beginTransaction();
		try
		{
			// Must throw because of the null detail value stored above.
			EventStorer.getInstance().loadEvents(DbEvent.class, 10);
			fail("event with a detail without value left out");
		}
		catch (RemoteException e)
		{
		}
		HibernateController.commitTransaction();
		HibernateController.closeSession();
	}

	@Test
	public void failedSendingRunReleasesTheSessionOfTheEventClass() throws Exception
	{
		// The job reads its configuration and service resolver from the scheduler context, under
		// the simple class names.
		SchedulerContext context = new SchedulerContext();
		context.put(ServiceConfigurationBean.class.getSimpleName(), new ServiceConfigurationBean());
		context.put(ServiceResolver.class.getSimpleName(),
				new ServiceResolver(new ServiceUrl("//127.0.0.1:1/ss"), new ServiceUrl("//127.0.0.1:1/ex"), "ex-secret"));
		Scheduler scheduler = (Scheduler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Scheduler.class },
				(proxy, method, args) -> "getContext".equals(method.getName()) ? context : null);
		JobDetail job = new JobDetail("Event sending job", "ex", EventSendingJob.class);
		// Tells the job which persistent event class to read.
		job.getJobDataMap().put(EventSendingJob.DB_EVENT_CLASS_DATA_ENTRY, DbEvent.class);
		new EventSendingJob().execute(new JobExecutionContext(scheduler,
				new TriggerFiredBundle(job, new SimpleTrigger(), null, false, null, null, null, null), null));
		// After the failed run, the session kept for DbEvent must still be open, not a closed one
		// left registered.
		assertTrue("closed session kept for the event class", HibernateController.getSession(DbEvent.class).isOpen());
		// The per-class session is closed by the test itself.
		HibernateController.closeSession(DbEvent.class);
	}

	@Test
	public void storedEventsArePushedToEventManagerInChunksAndDeleted() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		for (String type : new String[] { "ss", "ui", "em", "ex" })
			settings.setProperty("password." + type, type + "-secret");
		StandIns standIns = StandIns.start(settings);
		try
		{
			File quartz = new File(folder.newFolder("ex"), "quartz.properties");
			// A one-thread Quartz scheduler named "events", read from the service's configuration
			// directory.
			Files.write(quartz.toPath(), Arrays.asList("org.quartz.scheduler.instanceName=events",
					"org.quartz.threadPool.class=org.quartz.simpl.SimpleThreadPool", "org.quartz.threadPool.threadCount=1"));
			ServiceConfigurationBean conf = standIns.addService("ex", settings);
			conf.setBaseConfigDir(folder.getRoot().getPath());
			conf.setProperty("quartz.propertiesFileName", quartz.getName());
			conf.setProperty("service.reconnectInterval", "60");
			conf.setProperty("event.sending.interval", "60");
			// Five events exceed both the fetch limit of 4 and the send limit of 3, so more than
			// one fetch and send are needed.
			conf.setProperty("event.sending.maxArrayFetchSize", "4");
			conf.setProperty("event.sending.maxArraySendSize", "3");
			// The factory is made to read the test's DbEvent table rather than its default event
			// class.
			GreeterFactory factory = new GreeterFactory(standIns.getSystemServicesUrl(), conf)
			{
				@Override
				protected Class getDbEventClass()
				{
					return DbEvent.class;
				}
			};
			HibernateController.beginTransaction();
			for (int i = 0; i < 5; i++)
				HibernateController.addEvent(new TestEvent(null, new ServiceId(7L), null,
						new Timestamp(System.currentTimeMillis()), new Properties()));
			HibernateController.commitTransaction();
			HibernateController.closeSession();

			// Fires the sending job at once instead of waiting for the sending interval.
			SchedulerRepository.getInstance().lookup("ex events").triggerJob("Event sending job", "ex");
			EventManager em = new ServiceResolver(standIns.getSystemServicesUrl(), conf.getURL(), "ex-secret")
					.getEventManager(null);
			// Polls for at most 300 × 100 ms, about 30 seconds, until the table is empty.
			for (int i = 0; i < 300 && HibernateController.getAll(DbEvent.class).size() > 0; i++)
				Thread.sleep(100);
			factory.stopFactory();
			// All five events reached the manager, and every sent row was deleted.
			assertEquals(5, em.getNoOfEvents(TestEvent.class));
			assertEquals(0, HibernateController.getAll(DbEvent.class).size());
		}
		finally
		{
			standIns.stop();
		}
	}

	/** A service whose one table is TestRow, managed by the service itself. */
	private static class TableService extends AbstractService<ServiceResolver> implements ImportExportManager
	{
		TableService() throws RemoteException
		{
			// TestRow is the service's only table, and the service is its own manager, so export
			// and import call the two methods below.
			tableClasses = new ArrayList<Class>(Arrays.asList(TestRow.class));
			tableManagers.put(TestRow.class, this);
		}

		public List<Object> getExportData(Class tableClass) throws RemoteException, DLibraException
		{
			return HibernateController.getAll(tableClass);
		}

		/**
		 * Saves into the caller's current session; committing is left to the caller.
		 */
		public void importData(Class tableClass, List<Object> objects)
		{
			for (Object row : objects)
				HibernateController.getSession().save(row);
		}
	}

	@Test
	public void tablesAreExportedAndImportedIntoEmptyDatabase() throws Exception
	{
		HibernateController.beginTransaction();
		HibernateController.getSession().save(new TestRow(1L, "one"));
		HibernateController.getSession().save(new TestRow(2L, "two"));
		HibernateController.commitTransaction();
		HibernateController.closeSession();

		TableService service = new TableService();
		File dir = folder.getRoot();
		// Export writes one XML file per table, named after the class.
		service.exportContents(dir.getPath());
		assertTrue(new File(dir, "TestRow.xml").isFile());
		// Empties the tables directly, so the import runs into an empty database.
		emptyTables();
		assertEquals(0, rowsSeenByOtherThread());
		service.importContents(dir.getPath());
		// The service is a remote object, so it is unexported once used.
		UnicastRemoteObject.unexportObject(service, true);

		assertEquals("one", ((TestRow) HibernateController.get(new TestRowId(1L))).getName());
		assertEquals("two", ((TestRow) HibernateController.get(new TestRowId(2L))).getName());
		// The other thread sees both rows, so the import was committed.
		assertEquals(2, rowsSeenByOtherThread());
	}
}
