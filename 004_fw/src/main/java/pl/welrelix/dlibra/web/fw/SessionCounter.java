package pl.welrelix.dlibra.web.fw;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * Counts sessions - these are good but unfortunately they have relatively big
 * lifespan, which makes the result inaccurate.
 * 
 */
public class SessionCounter
    implements HttpSessionListener
{
    /** logger... */
    private static final Logger logger = Logger.getLogger(SessionCounter.class);

    /**
     * Every 5 minutes drops entries not updated for over 30 minutes. This happens even if
     * sessionDestroyed is never received for them.
     */
    public static class SessionCounterCleanupWorker
        implements Runnable
    {
        private static final int DEFAULT_SESSION_DURATION_TIME = 30 * 60 * 1000; //equivalent of 30 min
        private static final int SLEEP_TIME = 5 * 60 * 1000; //5 minutes

        public void run()
        {
            // The loop ends on interrupt whether it arrives during sleep or between passes.
            while (!Thread.interrupted())
            {
                // Example: at 12:00 the cutoff is 11:30, and entries last updated before then are
                // removed.
                removeOlder(new Date().getTime() - DEFAULT_SESSION_DURATION_TIME);
                try
                {
                    Thread.sleep(SLEEP_TIME);
                }
                catch (InterruptedException e)
                {
                    System.out.println("SessionCounterCleanupWorker work interruted!");
                    break;
                }
            }
        }
    }

    /**
     * map containing ids of sessions mapped to last update time
     */
    private static Map<String, Date> sessionDateMap = new HashMap<String, Date>();

    /**
     * no of new visitors since the last check of new users
     */
    private static int noOfNewUsers = 0;

    /**
     * base number of new users
     */
    private static int baseNoOfVisitors;

    /** date of beginning counting */
    private static Date baseDate;


    /**
     * increments number of new users if there is no such session in sessions
     * map. It updates last check date, so this session won't be deleted
     * 
     * @param sessionId
     *            id of the session
     * @return true if there was not such session in map
     */
    public static synchronized boolean updateSessionInfo(String sessionId)
    {
        boolean result = false;
        // A session id counts as new only when absent from the map. An id removed by cleanup and
        // seen again is counted a second time.
        if (!sessionDateMap.containsKey(sessionId))
        {
            noOfNewUsers++;
            result = true;
        }
        sessionDateMap.put(sessionId, new Date());
        return result;
    }


    @Override
    public synchronized void sessionDestroyed(HttpSessionEvent evt)
    {
        // The instance-level lock alone would not guard the static map. Delegating to the static
        // method takes the same class lock as the other accessors.
        doSessionDestroyed(evt);
    }


    private static synchronized void doSessionDestroyed(HttpSessionEvent evt)
    {
        sessionDateMap.remove(evt.getSession().getId());
    }


    @Override
    public void sessionCreated(HttpSessionEvent evt)
    {
        // ignore
    }


    /**
     * counts total number of visitor since counting started
     * 
     * @return
     */
    public static synchronized int getTotalNumberOfUsers()
    {
        return baseNoOfVisitors + noOfNewUsers;
    }


    /**
     * counts active visitors (with valid sessions)
     * 
     * @return
     */
    public static synchronized int getNoOfActiveUsers()
    {
        return sessionDateMap.size();
    }


    /**
     * counts new users since the last count
     * 
     * @return
     */
    public static synchronized int getNoOfNewUsers()
    {
        // Read and reset happen under one class lock, so no increment falls between them.
        int result = noOfNewUsers;
        noOfNewUsers = 0;

        return result;
    }


    /**
     * sets base no of visitors to {@code number}
     * 
     * @param number
     */
    public static void setBaseNoOfVisitors(int number)
    {
        SessionCounter.baseNoOfVisitors = number;
    }


    /**
     * sets base date to {@code date}
     * 
     * @param date
     */
    public static void setBaseDate(Date date)
    {
        baseDate = date;
    }


    /**
     * removes old entries from session map
     * 
     * @param timeInMs
     *            time in ms till which session are valid
     */
    private static synchronized void removeOlder(long timeInMs)
    {
        // Removing through the iterator avoids ConcurrentModificationException. The class lock
        // keeps updates out during the sweep.
        Iterator<String> sessionIter = sessionDateMap.keySet().iterator();
        while (sessionIter.hasNext())
        {
            String sessionId = sessionIter.next();
            Date sessionDate = sessionDateMap.get(sessionId);
            if (sessionDate.getTime() < timeInMs)
            {
                sessionIter.remove();
                logger.debug("Removed old session [SID: " + sessionId + ", date:" + new Date(timeInMs) + "]");
            }
        }
    }


    /**
     * @return base date for counting
     */
    public static Date getBaseDate()
    {
        return baseDate;
    }

}
