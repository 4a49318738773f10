/*
 * Registers a service with the system services and runs its background jobs. The constructor
 * builds a ServiceResolver, calls connect() to register the service URL and store the returned id
 * in the configuration bean, then reads a Quartz properties file and schedules event-sending,
 * event-registering, reconnect and subclass-supplied jobs on a JobManager. Subclasses name the
 * service class; getServiceInstance builds it through a no-argument constructor and passes it to
 * configureService. A DefaultPasswordChecker, built per call, guards access to instances.
 * stopFactory stops the scheduler before unregistering the service.
 */
package pl.welrelix.dlibra.service;

import java.io.File;
import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.java.plugin.PluginManager;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;

import pl.welrelix.dlibra.event.EventMatcher;
import pl.welrelix.dlibra.event.EventRegisteringJob;
import pl.welrelix.dlibra.event.EventSendingJob;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.mgmt.UnavailableServiceException;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.service.jobs.ReconnectServiceJob;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.dlibra.system.UserInterface;
import pl.welrelix.lang.ReflectionConstructorCache;
import pl.welrelix.util.quartz.JobManager;

/**
 * @param <T>
 *            Class of ServiceResolver used internally by service factory.
 */
public abstract class AbstractServiceFactory<T extends ServiceResolver> extends
		UnicastRemoteObject implements ServiceFactory {

	/**
	 * Configuration keys for the event channel number and the repeat intervals, in seconds, of the
	 * three built-in jobs.
	 */
	private static final String SERVICE_PARAM_EVENT_CHANNEL_ID = "event.channelId";
	private static final String SERVICE_PARAM_EVENT_SEND_INTERVAL = "event.sending.interval";
	private static final String SERVICE_PARAM_EVENT_REGISTRATION_INTERVAL = "event.registrationInterval";
	private static final String SERVICE_PARAM_SERVICE_RECONNECT_INTERVAL = "service.reconnectInterval";
	private static final String QUARTZ_PROPERTIES_FILE_NAME = "quartz.propertiesFileName";
	/**
	 * Joined after "org.quartz.plugin" to form the prefix of every job-initializer plugin key,
	 * which is stripped when the jobs file is missing.
	 */
	private static final String JOB_INITIALIZER_PLUGIN_NAME = ".jobInitializer.";
	private static final String QUARTZ_JOBS_FILE_PROPERTY_NAME = "org.quartz.plugin.jobInitializer.fileName";
	/**
	 * Key under which jobs find the configuration bean in the scheduler context;
	 * SERVICE_RESOLVER_DATA_ENTRY does the same for the resolver.
	 */
	public static final String SERVICE_CONFIGURATION_BEAN_DATA_ENTRY = "ServiceConfigurationBean";

	private static final Logger logger = Logger.getLogger(AbstractServiceFactory.class);

	/**
	 * Initial delays, in seconds, before each built-in job's first run.
	 */
	private static final int DEFAULT_EVENT_REGISTRATION_DELAY = 30;

	private static final int DEFAULT_EVENT_SENDING_DELAY = 60;

	private static final int DEFAULT_SERVICE_RECONNECT_DELAY = 60;

	public static final String SERVICE_RESOLVER_DATA_ENTRY = "ServiceResolver";

	private ServiceConfigurationBean serviceConf = null;

	private T serviceResolver = null;

	private JobManager jobManager = null;

	private PluginManager pluginManager;

	public AbstractServiceFactory(ServiceUrl ssUrl, ServiceConfigurationBean serviceConf, PluginManager pluginManager) throws RemoteException,
			AccessDeniedException, DLibraException {
		super();
		this.serviceConf = serviceConf;
		// The resolver must exist before connect(), which reaches system services through
		// getServiceResolver().
		serviceResolver = createServiceResolver(ssUrl, serviceConf);
		this.pluginManager = pluginManager;
		// Registration runs before the scheduler is set up, so the bean handed to jobs already
		// carries the service id.
		connect();
		configureQuartz();
	}

	@SuppressWarnings("unchecked")
	protected T createServiceResolver(ServiceUrl ssUrl, ServiceConfigurationBean serviceConfig) {
		// Builds a plain ServiceResolver from the configured URL and password; the cast to T is
		// unchecked.
		return (T) new ServiceResolver(ssUrl, serviceConf.getURL(), serviceConf.getPassword());
	}

	private void configureQuartz() throws RemoteException {
		try {
			File quartzPropertiesFile = new File(serviceConf
					.getConfigFileProperty(QUARTZ_PROPERTIES_FILE_NAME, ""));
			// Without a readable properties file, no scheduler is made and jobManager stays null;
			// stopFactory allows for that.
			if (!quartzPropertiesFile.exists() || quartzPropertiesFile.isDirectory())
				return;

			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream(quartzPropertiesFile)) {
				properties.load(in);
			}
			String schedulerName = properties.getProperty("org.quartz.scheduler.instanceName");
			// Prefixes the instance name with the service description, so "Scheduler" becomes
			// "Content Server Scheduler" for a service described as "Content Server".
			properties.setProperty("org.quartz.scheduler.instanceName", serviceConf
					.getServiceDescription()
					+ " " + schedulerName);
			String quartzFileName = properties.getProperty(QUARTZ_JOBS_FILE_PROPERTY_NAME, "");
			// Resolves the jobs file against the properties file's directory:
			// /etc/dl/quartz.properties with fileName jobs.xml gives /etc/dl/jobs.xml.
			File quartzFile = new File(quartzPropertiesFile.getAbsoluteFile().getParentFile(),
					quartzFileName);
			// With no jobs file, every jobInitializer plugin key is dropped, so Quartz does not
			// load that plugin.
			if (!quartzFile.exists() || quartzFile.isDirectory()) {
				List<String> keysToRemove = new ArrayList<String>();
				// Keys are collected first and removed afterwards, because removing while
				// iterating keySet() would break the iterator.
				for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					if (key.startsWith("org.quartz.plugin" + JOB_INITIALIZER_PLUGIN_NAME))
						keysToRemove.add(key);
				}
				for (String key : keysToRemove)
					properties.remove(key);
			} else {
				// Stores the absolute path, so the plugin finds the file whatever the working
				// directory is.
				properties.setProperty(QUARTZ_JOBS_FILE_PROPERTY_NAME, quartzFile
						.getAbsolutePath());
			}
			jobManager = new JobManager(properties);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(SERVICE_CONFIGURATION_BEAN_DATA_ENTRY, serviceConf);
			map.put(SERVICE_RESOLVER_DATA_ENTRY, getServiceResolver());

			// The context is filled before any job is scheduled or started, so a job can read the
			// bean and resolver as soon as it fires.
			jobManager.addToSchedulerContext(map);
			Map<JobDetail, Trigger> jobs = getJobs();
			for (Map.Entry<JobDetail, Trigger> entry : jobs.entrySet())
				jobManager.scheduleJob(entry.getKey(), entry.getValue());

			jobManager.startScheduler();

		} catch (Exception e) {
			// Any failure, including a bad channel number from getJobs, surfaces as a
			// RemoteException and aborts construction.
			throw new RemoteException("Error while scheduling tasks!", e);
		}
	}

	/**
	 * Collects the jobs to schedule, each grouped under the service type name. Subclass jobs are
	 * added last with putAll, so one equal to a built-in JobDetail replaces its trigger.
	 */
	private Map<JobDetail, Trigger> getJobs() {
		Map<JobDetail, Trigger> resultMap = new HashMap<JobDetail, Trigger>();
		Class dbEventClass = getDbEventClass();
		if (dbEventClass != null) {
			// Event sending runs only when a subclass supplies a DB event class; the class reaches
			// the job through its data map.
			JobDetail jd = new JobDetail("Event sending job", serviceConf.getServiceType()
					.toString(), EventSendingJob.class);
			jd.getJobDataMap().put(EventSendingJob.DB_EVENT_CLASS_DATA_ENTRY, dbEventClass);
			Trigger t = makeDelayedSecondlyTrigger(DEFAULT_EVENT_SENDING_DELAY, serviceConf
					.getPropertyInt(SERVICE_PARAM_EVENT_SEND_INTERVAL), serviceConf
					.getServiceType().toString(), "Event sending triggers");
			resultMap.put(jd, t);
		}
		EventMatcher eventMatcher = getEventMatcher();
		if (eventMatcher != null) {
			// Byte.valueOf throws NumberFormatException when event.channelId is absent or outside
			// -128..127.
			Byte channelNo = Byte.valueOf(getServiceConf().getProperty(
					SERVICE_PARAM_EVENT_CHANNEL_ID));
			eventMatcher.setChannelNo(channelNo);
			JobDetail jd = new JobDetail("Event registering job", serviceConf.getServiceType()
					.toString(), EventRegisteringJob.class);
			jd.getJobDataMap().put(EventRegisteringJob.EVENT_MATCHER_DATA_ENTRY, eventMatcher);
			Trigger t = makeDelayedSecondlyTrigger(DEFAULT_EVENT_REGISTRATION_DELAY, serviceConf
					.getPropertyInt(SERVICE_PARAM_EVENT_REGISTRATION_INTERVAL), serviceConf
					.getServiceType().toString(), "Event registering triggers");

			resultMap.put(jd, t);
		}
		ServiceType st = serviceConf.getServiceType();
		// Every service type except system services and the user interface gets a reconnect job.
		if (!SystemServices.SERVICE_TYPE.equals(st) && !UserInterface.SERVICE_TYPE.equals(st)) {
			JobDetail jd = new JobDetail("Reconnect service job", serviceConf.getServiceType()
					.toString(), ReconnectServiceJob.class);
			Trigger t = makeDelayedSecondlyTrigger(DEFAULT_SERVICE_RECONNECT_DELAY, serviceConf
					.getPropertyInt(SERVICE_PARAM_SERVICE_RECONNECT_INTERVAL), serviceConf
					.getServiceType().toString(), "Reconnect service triggers");
			resultMap.put(jd, t);
		}
		resultMap.putAll(getAdditionalJobs(serviceConf));

		return resultMap;

	}

	/**
	 * Builds a trigger that repeats every period seconds, starting initialDelay seconds from now.
	 * With a delay of 30 and a period of 10, it fires at now+30 s, now+40 s and so on.
	 */
	public static final Trigger makeDelayedSecondlyTrigger(int initialDelay, int period,
			String name, String group) {
		Trigger t = TriggerUtils.makeSecondlyTrigger(period);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, initialDelay);
		t.setStartTime(c.getTime());
		t.setName(name);
		t.setGroup(group);
		return t;
	}

	/**
	 * Override me to schedule service specific jobs in addition to the default ones.
	 * 
	 * @param serviceConfig
	 *            service configuration
	 * @return additional jobs with their triggers
	 */
	protected Map<JobDetail, Trigger> getAdditionalJobs(ServiceConfigurationBean serviceConfig) {
		return new HashMap<JobDetail, Trigger>();
	}

	/**
	 * Each call creates a new remote checker sharing this factory's resolver and configuration.
	 */
	public PasswordChecker getPasswordChecker() throws RemoteException {
		return new DefaultPasswordChecker(getServiceResolver(), getServiceConf(), this);
	}

	public ServiceType getServiceType() {
		return getServiceConf().getServiceType();
	}

	/**
	 * Hook that getServiceInstance calls on each new instance; the base does nothing.
	 */
	public void configureService(AbstractService service) throws RemoteException, DLibraException {
	}

	/**
	 * Override me to implement Event Matcher support.
	 * 
	 * @return Event matcher instance configured for underlying service type.
	 */
	protected EventMatcher getEventMatcher() {
		return null;
	}

	/**
	 * Class that getServiceInstance builds through its no-argument constructor; it must be an
	 * AbstractService.
	 */
	protected abstract Class getServiceClass();

	/**
	 * Override me to implement Event Interpreter support.
	 * 
	 * @return DB Event class (stored as Event item in system) suitable for service type.
	 */
	protected Class getDbEventClass() {
		return null;
	}

	// Register service in system
	protected final void connect() throws RemoteException, AccessDeniedException, DLibraException {
		ServiceId id;
		try {
			// Registers this service's URL and saves the returned id, which stopFactory later uses
			// to unregister.
			id = getSystemServicesForConnect().connectService(getServiceConf().getURL());
			getServiceConf().setId(id);
		} catch (IdNotFoundException e) {
			// A missing id is rethrown as RemoteException, so registration failure aborts the
			// constructor.
			throw new RemoteException(e.toString(), e);
		}
	}

	/**
	 * Overridable source of the SystemServices used for both registration and unregistration.
	 */
	protected SystemServices getSystemServicesForConnect() throws RemoteException,
			AccessDeniedException, UnavailableServiceException, DLibraException {
		return getServiceResolver().getSystemServices();
	}

	/**
	 * @return the serviceConf
	 */
	protected final ServiceConfigurationBean getServiceConf() {
		return serviceConf;
	}

	/**
	 * @return the serviceResolver
	 */
	protected T getServiceResolver() {
		return serviceResolver;
	}

	public void stopFactory() throws UnavailableServiceException, RemoteException,
			IdNotFoundException, AccessDeniedException, DLibraException {
		try {
			// Scheduler errors are only logged, so the service is still unregistered.
			if (jobManager != null)
				jobManager.stopAll();
		} catch (SchedulerException e) {
			logger.error("Error while stopping scheduled jobs!", e);
		}
		getSystemServicesForConnect().disconnectService(getServiceConf().getId());
	}

	/**
	 * @return the jobManager
	 */
	protected final JobManager getJobManager() {
		return jobManager;
	}

	/**
	 * Any failure, in construction or in configureService, is logged and turns into null, which
	 * callers must handle.
	 */
	public AbstractService getServiceInstance() {
		AbstractService service = null;
		try {
			service = (AbstractService) ReflectionConstructorCache.getObject(getServiceClass(),
					new Class[0], new Object[0]);
			configureService(service);
			return service;
		} catch (Exception e) {
			logger.error("Error while creating service instance!", e);
			return null;
		}
	}

	public final PluginManager getPluginManager() {
		return pluginManager;
	}
}
