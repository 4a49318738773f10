package pl.welrelix.dlibra.web.fw.resources.jcr;

import java.io.File;
import java.util.Properties;

import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.util.jcr.JCRBackupRestorer;
import pl.welrelix.dlibra.web.common.util.jcr.JCRRepoFactory;
import pl.welrelix.dlibra.web.fw.resources.AbstractManager;
import pl.welrelix.dlibra.web.fw.resources.ResourcesManager;

/**
 * A manager of JCR repository. Starts and stops JCR repository and gives access
 * to the JCR content.
 */
public class JCRManager extends AbstractManager {

    public static final String WEBAPP_USER_LOGIN = "userid";

    public static final String WEBAPP_USER_PSWD = "";

    private Repository repo;
    private JCRSession lastSession;
    
    private static final String JCR_FACTORY_CLASS_PROPERTY = "jcr.factory.class";
    private static final String P_JCR_BACKUP_RESTORER_CLASS = "jcr.backup.restorer.class";

    private static final Logger logger = Logger.getLogger(JCRManager.class);

    /**
     * Overwritten by every constructed JCRManager with its configured key, so getInstance finds
     * the most recently constructed one.
     */
    private static String JCR_MANAGER_ID = ResourcesManager.DEFAULT_JCR_MANAGER_NAME;

    public JCRManager(Properties configuration, ServletContext context) {
        super(configuration, context);

        String workingDir = conf.getProperty("jcr.working.dir");
        if (workingDir != null) {
            logger.info("Opening JCR repository in working dir : " + workingDir);
            // A .lock file in the working directory is removed before the repository is opened. A
            // failed delete is only logged.
            deleteRepositoryLockFile(new File(workingDir));
        }
        String jcrManagerId = conf.getProperty(ResourcesManager.P_RESOURCES_MANAGER_KEY);
        if (jcrManagerId != null)
            JCR_MANAGER_ID = jcrManagerId;

        // The restorer is optional: none is used without a class name, and an unloadable one only
        // logs a warning. When present, the restore runs before the factory opens the repository.
        JCRBackupRestorer backupRest = getBackupRestorer(conf.getProperty(P_JCR_BACKUP_RESTORER_CLASS));
        if (backupRest != null)
            backupRest.restoreRepository(conf);
        // The factory class is required. Any failure aborts construction with a RuntimeException.
        JCRRepoFactory factory = getRepoFactory(conf.getProperty(JCR_FACTORY_CLASS_PROPERTY));
        this.repo = factory.getRepository(conf);
        // This session stays open for the manager's lifetime and is closed, with save, in
        // shutdown.
        this.lastSession = getSession();
    }

    /**
     * Return proper instance of this manager
     * 
     * @return JCR manager instance
     */
    public static JCRManager getInstance() {
        return (JCRManager) ResourcesManager.getManager(JCR_MANAGER_ID);
    }

    /**
     * Retuns an instance of class JCRBackupRestorer or null if no class is given or error occurs
     * 
     * @param className
     *            name of class which implements JCRBackupRestorer
     * @return instance of JCRBackupRestorer
     */
    public JCRBackupRestorer getBackupRestorer(String className) {
        if (className == null)
            return null;
        try {
            // The class needs a public no-argument constructor.
            return (JCRBackupRestorer) Class.forName(className).newInstance();
        } catch (Exception ex) {
            logger.warn("Error while initializing JCR backup restorer", ex);
            return null;
        }
    }

    /**
     * Return an instance of classs JCRRepoFactory
     * 
     * @param className
     *            name of class which implements JCRRepoFactory
     * @return instance of JCRRepoFactory
     */
    public JCRRepoFactory getRepoFactory(String className) {
        try {
            return (JCRRepoFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Exception while getting factory instance ", e);
        }
    }

    private void deleteRepositoryLockFile(File workingDir) {
        File lock = new File(workingDir, ".lock");
        if (lock.exists()) {
            if (lock.delete()) {
                logger.info("JCR lock file deleted...");
            } else {
                logger.warn("Could not delete JCR lock file: " + lock.getAbsolutePath());
            }
        }
    }

    /**
     * Returns JCR session
     * 
     * @return JCR session
     */
    public JCRSession getSession() {
        // Every call logs in a new session. The caller must release it with closeSession.
        javax.jcr.Credentials cred = new SimpleCredentials(WEBAPP_USER_LOGIN, WEBAPP_USER_PSWD.toCharArray());
        Session s;
        try {
            // A null workspace name selects the repository's default workspace.
            s = repo.login(cred, null);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return new JCRSession(s);
    }

    /**
     * Closes JCR session
     * 
     * @param session
     *            JCR session
     * @param save
     *            if changes in this session should be saved to JCR repository
     */
    public void closeSession(JCRSession session, boolean save) {
        // A failed save logs the session out and is thrown, so the caller learns that the changes
        // are lost.
        if (save) {
            try {
                session.getSession().save();
            } catch (RepositoryException e) {
                session.getSession().logout();
                throw new RuntimeException(e);
            }
        }
        session.getSession().logout();
    }

    /**
     * Closes JCR session, saving its changes
     * 
     * @param session
     *            JCR session
     */
    public void closeSession(JCRSession session) {
        closeSession(session, true);
    }

    @Override
    public void shutdown() {
        closeSession(lastSession);
    }

}
