/*
 * Wraps Hibernate for the whole program in static methods. It builds one SessionFactory from every
 * hibernate.cfg.xml resource it finds, then keeps a session, transaction, nesting level, pending
 * event queue and interceptor for each thread. The lookup, existence, uniqueness and delete
 * helpers share one pattern: they reuse the thread's open transaction, start and commit their own
 * when there is none, and also open and close a session when none is bound. Nested
 * beginTransaction calls only raise a counter, and only the outermost commit stores queued events
 * and commits. Id lists larger than EXP_LIMIT are split into several IN parameters or queries.
 */
package pl.welrelix.dlibra.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventStorer;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.util.IdList;
import pl.welrelix.lang.ReflectionMethodCache;

public class HibernateController
{
	private static Logger logger = Logger.getLogger(HibernateController.class.getName());

	private static final String EXISTENCE_CACHE_NAME = "EXISTENCE_CACHE";

	/**
	 * Shared by all threads and holds a Boolean for each id that checkExistence has looked up. It
	 * stays null if the static block fails; the get and put calls in checkExistence then throw,
	 * and that is caught and logged.
	 */
	private static Cache existenceCache;

	static
	{
		try
		{
			CacheManager manager = CacheManager.create();
			// Holds at most 10000 entries in memory, with no disk overflow and no eternal entries.
			// The last two arguments are time-to-live (30 s) and time-to-idle (120 s), so a cached
			// answer lasts at most 30 seconds.
			existenceCache = new Cache(EXISTENCE_CACHE_NAME, 10000, false, false,
					30,
					120);
			manager.addCache(existenceCache);
		}
		catch (Exception e)
		{
			// The failure is only logged, so the class still loads and works without the cache.
			logger.fatal("Existence cache not initialized!", e);
		}
	}

	/**
	 * 
	 * Persistent classes
	 * 
	 */
	private static Map<Class, Class> persistentClasses = new HashMap<Class, Class>();

	/**
	 * Maps an id class to the entity class that checkExistence and the get methods query for it.
	 * The lookup matches the exact runtime class of an id, and registering the same id class again
	 * replaces the earlier entry.
	 */
	public static void registerPersistentClass(Class idClass, Class itemClass)
	{
		persistentClasses.put(idClass, itemClass);
	}

	/**
	 * Largest number of values bound to one IN-list parameter. Longer lists are cut into chunks of
	 * this size by both executeQuery overloads, both executeUpdateQuery overloads and
	 * prepareInCondition.
	 */
	private static final int EXP_LIMIT = 950;

	public static final String HIBERNATE_CONNECTION_URL = "hibernate.connection.url";

	private static Configuration configuration;

	private static SessionFactory sessionFactory;

	/**
	 * The session bound to the current thread by getSession. closeSession clears it.
	 */
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();

	/**
	 * A non-null value means a unit of work is open on this thread, so the helpers run inside it
	 * instead of starting their own.
	 */
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();

	/**
	 * Nesting depth of beginTransaction calls on this thread. It is 1 for the outermost call and
	 * null when no transaction is open.
	 */
	private static final ThreadLocal<Integer> threadTransactionLevel = new ThreadLocal<Integer>();

	/**
	 * Events queued by addEvent. They are saved by sendEvents at the outermost commit, and commit
	 * and rollback both reset the queue to null.
	 */
	private static final ThreadLocal<LinkedList<AbstractEvent>> threadTransactionEvents = new ThreadLocal<LinkedList<AbstractEvent>>();

	/**
	 * Read only when getSession opens a new session, so a session that is already bound keeps
	 * whatever interceptor it was opened with.
	 */
	private static final ThreadLocal<Interceptor> threadInterceptor = new ThreadLocal<Interceptor>();

	/**
	 * Sessions stored under a key chosen by the caller of getSession(Object), shared by all
	 * threads. A session found here is returned without being bound to the calling thread.
	 */
	private static final Map<Object, Session> sessionCache = Collections.synchronizedMap(new HashMap<Object, Session>());

	/**
	 * The given properties are set first, then each configuration resource is applied on top of
	 * them, so later files can override earlier ones. The classes list is modified by the add
	 * below, so callers must pass a list that supports add.
	 */
	public static void configureSessionFactory(Properties databaseProperties, List<Class> classes) throws FileNotFoundException, IOException
	{
		configuration = new Configuration();
		if (databaseProperties != null)
		{
			configuration = configuration.setProperties(databaseProperties);
		}
		try
		{
			// A set, so a resource reached through several class loaders is applied only once.
			// Because HashSet iteration order is not fixed, the order in which several files are
			// applied is not fixed either.
			Set<URL> urls = new HashSet<URL>();
			// Adds this class so that resources visible to its own class loader are also searched.
			classes.add(HibernateController.class);
			for (Class clazz : classes)
			{
				logger.debug("Checking class: " + clazz.getName());
				Enumeration<URL> enu = clazz.getClassLoader().getResources("hibernate.cfg.xml");
				while (enu.hasMoreElements())
				{
					URL url = enu.nextElement();
					urls.add(url);
				}
			}
			for (URL url : urls)
			{
				logger.debug("Applying configuration from: " + url);
				// configure(URL) returns the same Configuration with that file's mappings and
				// settings added.
				configuration = configuration.configure(url);
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		catch (HibernateException e)
		{
			// Callers see a failed build only as a RuntimeException. sessionFactory then keeps its
			// previous value, which is null on the first call.
			throw new RuntimeException("Database configuration failed!", e);
		}
	}

	public static SessionFactory getSessionFactory()
	{
		return sessionFactory;
	}

	public static Configuration getConfiguration()
	{
		return configuration;
	}

	public static Session getSession() throws HibernateException
	{
		return getSession(null);
	}

	/**
	 * Looks in three places in turn: the thread's bound session, then the cache under id, then a
	 * newly opened session. The id is ignored when the thread already has a session. A new session
	 * is bound to the thread and, when id is non-null, also cached under it.
	 */
	public static Session getSession(Object id) throws HibernateException
	{
		Session s = threadSession.get();
		if (s == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Opening new Session for this thread. "
						+ Thread.currentThread().getName());
			}
			if (id != null)
			{
				s = sessionCache.get(id);
			}

			if (s == null)
			{
				// The interceptor comes from the calling thread only, so each thread can open
				// sessions with its own interceptor.
				if (getInterceptor() != null)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Using interceptor: " + getInterceptor().getClass());
					}
					s = getSessionFactory().openSession(getInterceptor());
				}
				else
				{
					s = getSessionFactory().openSession();
				}
				threadSession.set(s);
				if (id != null)
				{
					sessionCache.put(id, s);
				}
			}
		}
		return s;
	}

	public static void closeSession() throws HibernateException
	{
		closeSession(null);
	}

	/**
	 * Does nothing except a debug log while a transaction is open at any level. The session is
	 * then closed only by a later call made after commitTransaction, or by rollbackTransaction,
	 * which resets the level first.
	 */
	public static void closeSession(Object id) throws HibernateException
	{
		if (getTransactionLevel() > 0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("There are open transactions. Transaction level is "
						+ getTransactionLevel() + ". "
						+ Thread.currentThread().getName());
				// Creating an Exception captures the current call stack. At most 10 frames are
				// logged so the caller that tried to close can be found.
				Exception e = new Exception();
				StringBuffer stack = new StringBuffer();
				for (int i = 0; i < e.getStackTrace().length && i < 10; i++)
				{
					stack.append(e.getStackTrace()[i].toString());
					stack.append("\n");
				}
				logger.debug(stack);
			}
			return;
		}

		Session s = threadSession.get();
		// The binding is cleared before close, so the thread is left without a session even if
		// close throws.
		threadSession.set(null);
		sessionCache.remove(id);
		if (s != null && s.isOpen())
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Closing Session of this thread. "
						+ Thread.currentThread().getName());
			}
			s.close();
		}
	}

	/**
	 * The first call on a thread gets or opens the session, starts a real transaction and sets the
	 * level to 1. Later calls only raise the level. For example, begin, begin, commit, commit
	 * gives levels 1, 2, 1 and then a real commit.
	 */
	public static void beginTransaction() throws HibernateException
	{
		Transaction tx = threadTransaction.get();
		if (tx == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Starting new database transaction in this thread. "
						+ Thread.currentThread().getName());
			}
			tx = getSession().beginTransaction();
			threadTransaction.set(tx);
			threadTransactionLevel.set(new Integer(1));
		}
		else
		{
			levelUp();
		}
	}

	/**
	 * Above level 1 this only lowers the level. At the outermost level it first stores the queued
	 * events and then commits. The session is not closed here. Any HibernateException from either
	 * step goes to rollbackTransaction, which always throws.
	 */
	public static void commitTransaction() throws RemoteException, DLibraException
	{
		if (getTransactionLevel() > 1)
		{
			levelDown();
			return;
		}

		Transaction tx = threadTransaction.get();
		try
		{
			// A transaction already finished through the Transaction object is not touched again,
			// but the thread state below is still reset.
			if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack())
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Sending events before transaction commit...( "
							+ (threadTransactionEvents.get() != null
									? threadTransactionEvents.get().size()
									: 0) + ") "
							+ Thread.currentThread().getName());
				}
				sendEvents();

				if (logger.isDebugEnabled())
				{
					logger.debug("Committing database transaction of this thread. "
							+ Thread.currentThread().getName());
				}
				tx.commit();
			}
			// Resetting these makes getTransactionLevel return 0, so the next beginTransaction
			// starts a fresh transaction.
			threadTransaction.set(null);
			threadTransactionLevel.set(null);
			threadTransactionEvents.set(null);
		}
		catch (HibernateException e)
		{
			rollbackTransaction(e);
		}
	}

	/**
	 * Returns 0 unless both a transaction and a level are set for this thread.
	 */
	public synchronized static int getTransactionLevel()
	{
		int level = 0;
		if (threadTransaction.get() != null
				&& threadTransactionLevel.get() != null)
		{
			level = threadTransactionLevel.get().intValue();
		}
		return level;
	}

	private synchronized static void levelUp()
	{
		Integer level = threadTransactionLevel.get();
		if (level != null)
		{
			int value = level.intValue();
			threadTransactionLevel.set(new Integer(++value));
			if (logger.isDebugEnabled())
			{
				logger.debug("INCREASING transaction level to " + value + ". "
						+ Thread.currentThread().getName());
				Exception e = new Exception();
				StringBuffer stack = new StringBuffer();
				for (int i = 0; i < e.getStackTrace().length && i < 10; i++)
				{
					stack.append(e.getStackTrace()[i].toString());
					stack.append("\n");
				}
				logger.debug(stack);
			}
		}
	}

	/**
	 * Never lowers the level below 1. Leaving level 1 is done only by commitTransaction or
	 * rollbackTransaction, which reset the thread state instead.
	 */
	private synchronized static void levelDown()
	{
		Integer level = threadTransactionLevel.get();
		if (level != null && level.intValue() > 1)
		{
			int value = level.intValue();
			threadTransactionLevel.set(new Integer(--value));
			if (logger.isDebugEnabled())
			{
				logger.debug("DECREASING transaction level to " + value + ". "
						+ Thread.currentThread().getName());
				Exception e = new Exception();
				StringBuffer stack = new StringBuffer();
				for (int i = 0; i < e.getStackTrace().length && i < 10; i++)
				{
					stack.append(e.getStackTrace()[i].toString());
					stack.append("\n");
				}
				logger.debug(stack);
			}
		}
	}

	/**
	 * Always ends by throwing. A DLibraException is rethrown unchanged, a HibernateException
	 * becomes a RemoteException with "Database exception occured", and anything else, null
	 * included, becomes "Unhandled exception occured".
	 */
	public static void rollbackTransaction(Exception e) throws RemoteException, DLibraException
	{
		// Inside a nested level it only lowers the level and rethrows, so the real rollback
		// happens only when rollback is called at the outermost level.
		if (getTransactionLevel() > 1)
		{
			levelDown();
			if (e instanceof DLibraException)
			{
				throw (DLibraException) e;
			}
			else
			{
				logger.error("Database exception occured. Rollbacking transaction!", e);
				if (e instanceof HibernateException)
				{
					throw new RemoteException("Database exception occured", e);
				}
				else
				{
					throw new RemoteException("Unhandled exception occured", e);
				}
			}
		}

		// Thread state is reset before the rollback is tried, so a failing rollback still leaves
		// this thread free to start a new transaction.
		Transaction tx = threadTransaction.get();
		try
		{
			threadTransaction.set(null);
			threadTransactionLevel.set(null);
			threadTransactionEvents.set(null);

			if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack())
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Trying to rollback database transaction of this thread. "
							+ Thread.currentThread().getName());
				}
				tx.rollback();
			}
			// This closeSession call is not skipped, because the level was reset above and
			// getTransactionLevel now returns 0.
			closeSession();
		}
		catch (HibernateException e1)
		{
			logger.error("Error rollbacking transaction", e1);
		}

		// A HibernateException thrown during the rollback is only logged, and the exception passed
		// in is the one that gets thrown.
		if (e instanceof DLibraException)
		{
			throw (DLibraException) e;
		}
		else
		{
			logger.error("Database exception occured. Rollbacking transaction!", e);
			if (e instanceof HibernateException)
			{
				throw new RemoteException("Database exception occured", e);
			}
			else
			{
				throw new RemoteException("Unhandled exception occured", e);
			}
		}
	}

	/**
	 * Registers the interceptor on the current thread
	 * 
	 */
	public static void registerInterceptor(Interceptor interceptor)
	{
		// Only sessions that getSession opens after this call, on this thread, use the
		// interceptor.
		threadInterceptor.set(interceptor);
	}

	private static Interceptor getInterceptor()
	{
		return threadInterceptor.get();
	}

	/**
	 * A null id gives IdNotFoundException, and an id class never registered with
	 * registerPersistentClass gives RemoteException.
	 */
	public static void checkExistence(Id id) throws IdNotFoundException, HibernateException, RemoteException, DLibraException
	{
		if (id == null)
		{
			throw new IdNotFoundException(id);
		}

		// The lookup uses the exact runtime class of the id, so a subclass of a registered id
		// class is reported as unsupported.
		Class clazz = persistentClasses.get(id.getClass());
		if (clazz != null)
		{
			checkExistence(clazz, id);
			return;
		}

		throw new RemoteException("Unsupported id class " + id.getClass());
	}

	/**
	 * Answers from existenceCache when it can, otherwise runs an HQL query that selects the id.
	 * Both found and not-found outcomes are cached, so a miss is also remembered for up to 30
	 * seconds.
	 */
	private static void checkExistence(Class clazz, Id id) throws IdNotFoundException,
			HibernateException, RemoteException, DLibraException
	{
		List result = null;
		Element element = null;
		try
		{
			// A failing cache, such as the null cache left by the static block, is logged and
			// treated as a miss, so the database is asked instead.
			element = existenceCache.get(id);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		if (element != null)
		{
			boolean exists = (Boolean) element.getValue();
			if (exists == true)
			{
				return;
			}
			throw new IdNotFoundException(id);
		}

		// These branches recur in the helpers below. With no bound session, beginTransaction opens
		// and binds one, the finally block commits and then closes it. With a session but no
		// transaction, only a transaction is wrapped around the query and the session stays open.
		// Inside a transaction the query just runs, so the caller's commit or rollback decides the
		// outcome.
		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				String query = "select obj.id from " + clazz.getName()
						+ " as obj where " + "obj.id = :id";
				result = s.createQuery(query)
						.setLong("id", id.getId()).list();
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					String query = "select obj.id from " + clazz.getName()
							+ " as obj where " + "obj.id = :id";
					result = s.createQuery(query)
							.setLong("id", id.getId()).list();
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				String query = "select obj.id from " + clazz.getName()
						+ " as obj where " + "obj.id = :id";
				result = s.createQuery(query)
						.setLong("id", id.getId()).list();
			}
		}
		try
		{
			// Caches true when at least one row came back. Cache errors are logged and do not stop
			// the existence answer below.
			existenceCache.put(new Element(id, result != null && result.size() > 0));
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		if (result == null || result.size() == 0)
		{
			throw new IdNotFoundException(id);
		}
	}

	/**
	 * Requires both a bound session and an open transaction on this thread, otherwise it throws
	 * HibernateException. Events keep their order and are saved only if the outermost transaction
	 * commits.
	 */
	public static void addEvent(AbstractEvent event) throws HibernateException
	{
		if (threadSession.get() == null)
		{
			throw new HibernateException("No Hibernate session has been opened");
		}
		else if (threadTransaction.get() == null)
		{
			throw new HibernateException("No Hibernate transaction has been started");
		}
		LinkedList<AbstractEvent> events = threadTransactionEvents.get();
		if (events == null)
		{
			events = new LinkedList<AbstractEvent>();
			threadTransactionEvents.set(events);
		}
		events.add(event);
	}

	/**
	 * Removes and saves events from the front of the queue until it is empty. An event the storer
	 * rejects with IllegalArgumentException has already been removed, so it is dropped and the
	 * loop continues. A RemoteException becomes a HibernateException, which makes
	 * commitTransaction roll back and discard the rest.
	 */
	private static void sendEvents() throws HibernateException
	{
		if (threadSession.get() == null)
		{
			throw new HibernateException("No Hibernate session has been opened");
		}
		else if (threadTransaction.get() == null)
		{
			throw new HibernateException("No Hibernate transaction has been started");
		}
		LinkedList events = (LinkedList) threadTransactionEvents.get();
		if (events != null)
		{
			EventStorer storer = EventStorer.getInstance();
			while (events.size() > 0)
			{
				try
				{
					// saveEvent runs before tx.commit, while this thread's transaction is still
					// open.
					storer.saveEvent((AbstractEvent) events.removeFirst());
				}
				catch (IllegalArgumentException e)
				{
					// event rejected by the storer; skipped
				}
				catch (RemoteException e)
				{
					throw new HibernateException("Transaction events could not be stored in the database.");
				}
			}
		}
	}

	/**
	 * Runs an HQL bulk delete and returns the number of rows removed, 0 when none match. A bulk
	 * delete does not go through objects already loaded in the session.
	 */
	public static int delete(Class clazz, Id id) throws HibernateException, RemoteException, DLibraException
	{
		int result = 0;

		String query = "delete from " + clazz.getName() + " as obj "
					+ "where obj.id = :id";
		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				result = s.createQuery(query)
							.setLong("id", id.getId()).executeUpdate();
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					result = s.createQuery(query)
								.setLong("id", id.getId()).executeUpdate();
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				result = s.createQuery(query)
							.setLong("id", id.getId()).executeUpdate();
			}
		}

		return result;
	}

	/**
	 * Loads every entity whose id is in ids with a single, unsplit IN list. If fewer entities come
	 * back than ids were given, it throws IdNotFoundException for the first missing id.
	 */
	public static List getPersistent(Class clazz, IdList ids)
			throws HibernateException, RemoteException, IdNotFoundException,
			DLibraException
	{
		List result = null;
		Query q = null;
		String query = "from " + clazz.getName() + " as obj "
				+ "where obj.id in (:ids)";

		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				q = s.createQuery(query);
				q.setParameterList("ids", ids.getLongList());
				result = q.list();
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					q = s.createQuery(query);
					q.setParameterList("ids", ids.getLongList());
					result = q.list();
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				q = s.createQuery(query);
				q.setParameterList("ids", ids.getLongList());
				result = q.list();
			}
		}
		// Example: ids for 5, 7 and 9 with entities found for 5 and 9 gives foundIds [5, 9] and
		// missingIds [7], so the exception carries the entry ids holds for 7.
		if (result.size() < ids.size())
		{
			List<Long> foundIds = new ArrayList<Long>();
			Iterator i = result.iterator();
			while (i.hasNext())
			{
				Object persistent = i.next();
				try
				{
					// Each entity's id is read by calling its getId method through reflection. Any
					// failure there is reported as a RemoteException without the cause.
					foundIds.add(((Long) ReflectionMethodCache.callMethod(persistent,
							"getId")));
				}
				catch (Exception e)
				{
					throw new RemoteException("Internal server error");
				}
			}

			List<Long> missingIds = new ArrayList<Long>(ids.getLongList());
			missingIds.removeAll(foundIds);

			throw new IdNotFoundException(ids.get(missingIds.get(0)));
		}
		return result;
	}

	/**
	 * Returns true when no row of clazz has the given field equal to value. field is placed
	 * straight into the HQL path, so it must name a mapped property.
	 */
	public static boolean checkUnique(Class clazz, String field, Object value)
			throws HibernateException, RemoteException, DLibraException
	{
		// the value is bound as a string parameter
		String q = "select count(*) from " + clazz.getName() + " obj "
				+ "where obj." + field + " = :value";
		// String.valueOf turns a null value into the text "null", so that text is what gets
		// compared.
		String boundValue = String.valueOf(value);

		boolean result = true;
		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				// count(*) is read as a Number and taken from the first row of the iterator; a
				// count of 0 means unique.
				result = ((Number) s.createQuery(q).setString("value", boundValue)
						.iterate().next()).intValue() < 1;
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					result = ((Number) s.createQuery(q).setString("value", boundValue)
							.iterate().next()).intValue() < 1;
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				result = ((Number) s.createQuery(q).setString("value", boundValue)
						.iterate().next()).intValue() < 1;
			}
		}

		return result;
	}

	/**
	 * Deletes by one property of the composite id, which can match several rows. It returns the
	 * total number of rows deleted.
	 */
	public static int delete(Class clazz, String compIdField, Id id)
			throws HibernateException, RemoteException, DLibraException
	{
		int result = 0;

		String query = "delete from " + clazz.getName() + " as obj "
					+ "where obj.comp_id." + compIdField + " = :id";
		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				result = s.createQuery(query)
							.setLong("id", id.getId()).executeUpdate();
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					result = s.createQuery(query)
								.setLong("id", id.getId()).executeUpdate();
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				result = s.createQuery(query)
							.setLong("id", id.getId()).executeUpdate();
			}
		}

		return result;
	}

	/**
	 * Runs the query once per chunk, rebinding param each time, and concatenates the results in
	 * chunk order. Rows are not deduplicated. An empty list returns an empty result without
	 * touching the query.
	 */
	public static List executeQuery(List<Long> parameters, Query q, String param)
			throws HibernateException
	{
		List result = new ArrayList();

		int size = parameters.size();
		if (size == 0)
		{
			return result;
		}
		if (size <= EXP_LIMIT)
		{
			q.setParameterList(param, parameters);
			result.addAll(q.list());
		}
		else
		{
			// Example: 2000 values gives parts 2, so the ranges are 0 to 950 and 950 to 1900, and
			// the check below adds 1900 to 2000. With exactly 1900 values the remainder is 0 and
			// no third query runs.
			int parts = size / EXP_LIMIT;
			for (int i = 0; i < parts; i++)
			{
				q.setParameterList(param, parameters.subList(i * EXP_LIMIT, (i + 1)
						* EXP_LIMIT));
				StringBuffer sb = new StringBuffer();
				for (Long id : parameters.subList(i * EXP_LIMIT, (i + 1) * EXP_LIMIT))
				{
					sb.append(String.valueOf(id));
					sb.append(",");
				}
				long start = System.currentTimeMillis();
				result.addAll(q.list());
				if (logger.isDebugEnabled())
				{
					logger.debug("Query part "
							+ String.valueOf(i + 1)
							+ " of "
							+ parts
							+ " executed in "
							+ String.valueOf(System.currentTimeMillis() - start)
							+ " ms. Query parameters: "
							+ sb.toString());
				}
			}
			// The remainder is the tail left after the full chunks, from size - size % EXP_LIMIT
			// to the end.
			if (size % EXP_LIMIT > 0)
			{
				q.setParameterList(param, parameters.subList(size - (size % EXP_LIMIT), size));
				StringBuffer sb = new StringBuffer();
				for (Long id : parameters.subList(size - (size % EXP_LIMIT), size))
				{
					sb.append(String.valueOf(id));
					sb.append(",");
				}
				long start = System.currentTimeMillis();
				result.addAll(q.list());
				if (logger.isDebugEnabled())
				{
					logger.debug("Query part "
							+ String.valueOf(parts)
							+ " of "
							+ parts
							+ " executed in "
							+ String.valueOf(System.currentTimeMillis() - start)
							+ " ms. Query parameters: "
							+ sb.toString());
				}

			}
		}

		return result;
	}

	/**
	 * Same chunking as executeQuery(List, Query, String), but runs an update for each chunk and
	 * returns the sum of their row counts.
	 */
	public static int executeUpdateQuery(List<Long> parameters, Query q,
			String param) throws HibernateException
	{
		int result = 0;

		int size = parameters.size();
		if (size == 0)
		{
			return result;
		}
		if (size <= EXP_LIMIT)
		{
			q.setParameterList(param, parameters);
			result += q.executeUpdate();
		}
		else
		{
			int parts = size / EXP_LIMIT;
			for (int i = 0; i < parts; i++)
			{
				q.setParameterList(param, parameters.subList(i * EXP_LIMIT, (i + 1)
						* EXP_LIMIT));
				result += q.executeUpdate();
			}
			if (size % EXP_LIMIT > 0)
			{
				q.setParameterList(param, parameters.subList(size - (size % EXP_LIMIT), size));
				result += q.executeUpdate();
			}
		}

		return result;
	}

	/**
	 * Takes the entity class from the first id only, so every id must share that class. An
	 * unregistered class gives a null clazz, and the overload below then returns an empty list.
	 */
	@SuppressWarnings("unchecked")
    public static List get(List<? extends Id> ids)
			throws IdNotFoundException, HibernateException, RemoteException,
			DLibraException
	{
		if (ids == null || ids.size() == 0)
		{
			return new ArrayList();
		}
		Class clazz = persistentClasses.get((ids.get(0)).getClass());
		return get(clazz, ids);
	}

	// Loads and returns objects with specified identifiers from the database
	@SuppressWarnings("unchecked")
	public static List get(Class clazz, List<? extends Id> ids)
			throws IdNotFoundException, HibernateException, RemoteException,
			DLibraException
	{
		if (ids == null || ids.size() == 0)
		{
			return new ArrayList();
		}
		if (clazz == null)
		{
			return new ArrayList();
		}
		List result = null;
		// The IN list goes through executeQuery, so more than EXP_LIMIT ids run several queries.
		// Ids with no row are just absent from the returned list.
		String query = "from " + clazz.getName() + " obj where obj.id in (:list)";
		Query q = null;

		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				q = s.createQuery(query);
				result = executeQuery(new IdList(ids, ids.get(0).getClass()).getLongList(), q,
						"list");
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					q = s.createQuery(query);
					result = executeQuery(new IdList(ids, ids.get(0).getClass()).getLongList(), q,
							"list");
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				q = s.createQuery(query);
				result = executeQuery(new IdList(ids, ids.get(0).getClass()).getLongList(), q,
						"list");
			}
		}
		if (result == null)
		{
			throw new IdNotFoundException(ids.get(0));
		}

		return result;

	}

	// Loads and returns an object with specified identifier from the database
	public static Object get(Id id)
			throws IdNotFoundException, HibernateException, RemoteException,
			DLibraException
	{
		if (id == null)
		{
			throw new IdNotFoundException(null);
		}
		// An id class with no registered entity gives a null class, so this returns null instead
		// of throwing.
		return get(persistentClasses.get(id.getClass()), id);
	}

	// Loads and returns an object with specified identifier from the database
	public static Object get(Class clazz, Id id)
			throws IdNotFoundException, HibernateException, RemoteException,
			DLibraException
	{
		// Loads by primary key with Session.get.
		if (clazz == null)
		{
			return null;
		}
		Object result = null;

		Session s = threadSession.get();
		if (s == null)
		{
			beginTransaction();
			s = getSession();
			try
			{
				result = s.get(clazz, id.getId());
			}
			finally
			{
				commitTransaction();
				closeSession();
			}
		}
		else
		{
			Transaction tx = threadTransaction.get();
			if (tx == null)
			{
				beginTransaction();
				try
				{
					result = s.get(clazz, id.getId());
				}
				finally
				{
					commitTransaction();
				}
			}
			else
			{
				result = s.get(clazz, id.getId());
			}
		}

		// Session.get returns null when no row has that key, and this is turned into
		// IdNotFoundException.
		if (result == null)
		{
			throw new IdNotFoundException(id);
		}
		return result;
	}

	public static String getDatabaseType()
	{
		String dbType = null;

		StringTokenizer tokenizer = new StringTokenizer(configuration.getProperty(HIBERNATE_CONNECTION_URL),
				":");
		tokenizer.nextToken();
		dbType = tokenizer.nextToken();

		return dbType;
	}

	/**
	 * Returns null for a null class, otherwise every row of that entity, loaded in one list.
	 */
	@SuppressWarnings("unchecked")
    public static List<Object> getAll(Class persistent) throws HibernateException,
            RemoteException, DLibraException
    {

        if (persistent == null)
        {
            return null;
        }
        List<Object> result = null;
        Session s = threadSession.get();
        if (s == null)
        {
            beginTransaction();
            s = getSession();
            try
            {

                result = s.createQuery("from " + persistent.getName()).list();
            }
            finally
            {
                commitTransaction();
                closeSession();
            }
        }
        else
        {
            Transaction tx = threadTransaction.get();
            if (tx == null)
            {
                beginTransaction();
                try
                {
                    result = s.createQuery("from " + persistent.getName()).list();
                }
                finally
                {
                    commitTransaction();
                }
            }
            else
            {
                result = s.createQuery("from " + persistent.getName()).list();
            }
        }

        return result;
    }	
	
	
	/**
	 * Builds an IN clause whose parameter names match those bound by executeQuery(Map, Query). Up
	 * to EXP_LIMIT the plain name is used. Above it, parts are OR-ed together (AND-ed when
	 * negated) with a numbered suffix. Example: left "obj.id", list "ids", size 2000 gives "obj.id
	 * in (:ids0_) or obj.id in (:ids1_) or obj.id in (:ids2_)". A size of 0 gives an empty string.
	 */
	public static String prepareInCondition(String leftParam, String listName, int size,
			boolean not)
	{
		String defaultResult = leftParam + (not ? " not" : "") + " in (:" + listName;
		String suffix = ") ";
		StringBuffer result = new StringBuffer();
		if (size == 0)
		{
			return result.toString();
		}

		if (size <= EXP_LIMIT)
		{
			result.append(defaultResult);
			result.append(suffix);
		}
		else
		{
			int parts = size / EXP_LIMIT;
			int i = 0;
			for (i = 0; i < parts; i++)
			{
				if (i > 0)
				{
					// For a negated condition the parts are joined with "and", because a value is
					// outside the whole list only if it is outside every part.
					result.append(not ? " and " : " or ");
				}
				result.append(defaultResult);
				result.append(String.valueOf(i));
				result.append("_");
				result.append(suffix);
			}
			// i equals parts after the loop, so the remainder's parameter takes the next number in
			// the sequence.
			if (size % EXP_LIMIT > 0)
			{
				result.append(not ? " and " : " or ");
				result.append(defaultResult);
				result.append(String.valueOf(i));
				result.append("_");
				result.append(suffix);
			}
		}

		return result.toString();
	}

	/**
	 * Binds every list in the map, under the same names prepareInCondition generates for the same
	 * list size, then runs the query once. For example, "ids" with 2000 values is bound as ids0_,
	 * ids1_ and ids2_. An empty map returns an empty result without running the query.
	 */
	public static List executeQuery(Map<String, List> parameters, Query q)
			throws HibernateException
	{
		List result = new ArrayList();

		int size = parameters.size();
		if (size == 0)
		{
			return result;
		}
		for (Map.Entry<String, List> e : parameters.entrySet())
		{
			size = e.getValue().size();
			// If any list is empty the query is not run at all and an empty result is returned,
			// whether or not its condition is negated.
			if (size == 0)
			{
				return result;
			}
			if (size <= EXP_LIMIT)
			{
				q.setParameterList(e.getKey(), e.getValue());
			}
			else
			{
				int parts = size / EXP_LIMIT;
				int i = 0;
				for (i = 0; i < parts; i++)
				{
					q.setParameterList(e.getKey() + String.valueOf(i) + "_",
							e.getValue().subList(i * EXP_LIMIT, (i + 1) * EXP_LIMIT));
				}
				if (size % EXP_LIMIT > 0)
				{
					q.setParameterList(e.getKey() + String.valueOf(i) + "_",
							e.getValue().subList(size - (size % EXP_LIMIT), size));
				}
			}
		}
		result.addAll(q.list());

		return result;
	}

	/**
	 * Binds the parameters exactly like executeQuery(Map, Query) and runs one update. It returns 0
	 * without executing when the map or any of its lists is empty.
	 */
	public static int executeUpdateQuery(Map<String, List> parameters, Query q)
			throws HibernateException
	{
		int result = 0;

		int size = parameters.size();
		if (size == 0)
		{
			return result;
		}
		for (Map.Entry<String, List> e : parameters.entrySet())
		{
			size = e.getValue().size();
			if (size == 0)
			{
				return result;
			}
			if (size <= EXP_LIMIT)
			{
				q.setParameterList(e.getKey(), e.getValue());
			}
			else
			{
				int parts = size / EXP_LIMIT;
				int i = 0;
				for (i = 0; i < parts; i++)
				{
					q.setParameterList(e.getKey() + String.valueOf(i) + "_",
							e.getValue().subList(i * EXP_LIMIT, (i + 1) * EXP_LIMIT));
				}
				if (size % EXP_LIMIT > 0)
				{
					q.setParameterList(e.getKey() + String.valueOf(i) + "_",
							e.getValue().subList(size - (size % EXP_LIMIT), size));
				}
			}
		}
		result = q.executeUpdate();

		return result;
	}

}
