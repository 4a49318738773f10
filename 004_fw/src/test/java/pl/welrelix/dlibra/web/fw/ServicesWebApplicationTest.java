/*
 * Starts a GreenMail SMTP server on a free loopback port, then one EmbeddedApplication for the
 * whole class. The order matters: the port is put into the system property test.smtp.port before
 * the application starts, because its configuration reads it from there. The tests send raw
 * requests through app.get from a chosen loopback address, or call framework classes directly.
 * Several static counters and lists, such as SessionCounter, UserAgentCounter,
 * RecordingPluginManager and CountingMigrator, keep their values across tests, so tests clear them
 * or compare against a value read first.
 */
package pl.welrelix.dlibra.web.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static pl.welrelix.dlibra.web.fw.resources.EmbeddedApplication.cookie;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.security.Key;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jcr.NodeIterator;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContext;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import pl.welrelix.dlibra.web.common.exceptions.PageNotFoundException;
import pl.welrelix.dlibra.web.common.periodic.PeriodicTask;
import pl.welrelix.dlibra.web.common.resource.ErrorMessageItem;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.periodic.VelocityPeriodicTask;
import pl.welrelix.dlibra.web.fw.resources.CountingMigrator;
import pl.welrelix.dlibra.web.fw.resources.EmbeddedApplication;
import pl.welrelix.dlibra.web.fw.resources.RecordingPluginManager;
import pl.welrelix.dlibra.web.fw.resources.ResourcesManager;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRContentManager;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRManager;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRSession;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.UIPUrlRenderer;
import pl.welrelix.dlibra.web.fw.util.VelocityEmailMessage;
import pl.welrelix.util.crypto.CryptoUtils;

/**
 * Visitors, identity, JCR content, e-mail, plugins and periodic tasks in the running web
 * application (see EmbeddedApplication), with an SMTP server on loopback.
 */
public class ServicesWebApplicationTest
{

    private static GreenMail smtpServer;

    private static EmbeddedApplication app;


    @BeforeClass
    public static void start()
        throws Exception
    {
        // Port 0 lets the system pick a free port; the real port is read after start.
        smtpServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtpServer.start();
        System.setProperty("test.smtp.port", String.valueOf(smtpServer.getSmtp().getPort()));
        app = new EmbeddedApplication("services-webapp");
    }


    @AfterClass
    public static void stop()
        throws Exception
    {
        app.server.stop();
        smtpServer.stop();
    }


    @Test
    public void countsVisitorsButNotIgnoredAgentsAndAddresses()
        throws Exception
    {
        // Read first because other tests in the class also open sessions.
        int active = SessionCounter.getNoOfActiveUsers();
        // The first request opens a session, so the page already counts it: with 3 active before,
        // it shows "Active sessions: 4".
        String page = app.get("127.0.0.1", "/dlibra/", "User-Agent: Visitor/1\r\n");
        assertTrue(page, page.contains("Active sessions: " + (active + 1)));
        assertEquals(Integer.valueOf(1), UserAgentCounter.getUserAgentsStatsMap().get("Visitor/1"));

        app.get("127.0.0.1", "/dlibra/", "User-Agent: Googlebot/2.1\r\n");
        app.get("127.0.0.2", "/dlibra/", "User-Agent: Visitor/2\r\n");
        assertEquals(active + 1, SessionCounter.getNoOfActiveUsers());
        assertNull(UserAgentCounter.getUserAgentsStatsMap().get("Visitor/2"));

        String session = cookie(page, "JSESSIONID");
        // The cookie value is the session id followed by a dot and a suffix; the session handler
        // is asked for the part before the dot.
        app.webapp.getSessionHandler().getSession(session.substring(0, session.indexOf('.'))).invalidate();
        assertEquals(active, SessionCounter.getNoOfActiveUsers());
    }


    @Test
    public void resetsTheSessionOfALoggedInUserUsedFromAnotherAddress()
        throws Exception
    {
        // login=alice in the query logs the user in through the test application's provider.
        String session = cookie(app.get("127.0.0.1", "/dlibra/?login=alice", ""), "JSESSIONID");
        String sameAddress = app.get("127.0.0.1", "/dlibra/", "Cookie: JSESSIONID=" + session + "\r\n");
        assertTrue(sameAddress, sameAddress.contains("User: true alice"));

        // The same session cookie sent from another address gives a public user. The response sets
        // a new session id and clears dL_user to an empty value.
        String otherAddress = app.get("127.0.0.2", "/dlibra/", "Cookie: JSESSIONID=" + session + "\r\n");
        assertTrue(otherAddress, otherAddress.contains("User: false"));
        assertNotEquals(session, cookie(otherAddress, "JSESSIONID"));
        assertEquals("", cookie(otherAddress, "dL_user"));
    }


    @Test
    public void runsAsThePublicUserUntilAProviderRecognisesOne()
        throws Exception
    {
        // The "$" in previousPage stays literal in both offered login links. Each link joins the
        // configured home URL with the back address.
        String page = app.get("127.0.0.1", "/dlibra/?previousPage=one$", "");
        assertTrue(page, page.contains("User: false"));
        assertEquals(Arrays.asList("http://localhost:8080/dlibra/first-login?back=http://127.0.0.1:8080/one$",
            "http://localhost:8080/dlibra/second-login?back=http://127.0.0.1:8080/one$"),
            RecordingPluginManager.offeredLoginPages);
        // The list of offered pages is filled anew for each request, so its first entry now ends
        // in "two".
        app.get("127.0.0.1", "/dlibra/?previousPage=two", "");
        assertEquals("http://localhost:8080/dlibra/first-login?back=http://127.0.0.1:8080/two",
            RecordingPluginManager.offeredLoginPages.get(0));
        // the same previous page in a URL template
        RequestWrapper request = (RequestWrapper) Proxy.newProxyInstance(RequestWrapper.class.getClassLoader(),
            new Class<?>[] {RequestWrapper.class}, (proxy, method, args) -> "http://127.0.0.1:8080/one$");
        // The proxy returns the same URL for every method. The "$" inside the substituted previous
        // page stays as it is and is not expanded again.
        assertEquals("http://localhost:8080/dlibra/first-login?back=http://127.0.0.1:8080/one$",
            new UIPUrlRenderer().renderUrlTemplate("${homepage}/first-login?back=${prevpage}", request));

        String session = cookie(app.get("127.0.0.1", "/dlibra/?login=bob", ""), "JSESSIONID");
        page = app.get("127.0.0.1", "/dlibra/", "Cookie: JSESSIONID=" + session + "\r\n");
        assertTrue(page, page.contains("User: true bob"));
    }


    @Test
    public void remembersTheLoginInACipheredCookieThatFailsWhenTampered()
        throws Exception
    {
        // Logging in with a password sets the dL_user cookie, and that cookie alone logs carol in
        // on the next request.
        String remembered = cookie(app.get("127.0.0.1", "/dlibra/?login=carol&password=secret", ""), "dL_user");
        String page = app.get("127.0.0.1", "/dlibra/", "Cookie: dL_user=" + remembered + "\r\n");
        assertTrue(page, page.contains("User: true carol"));
        // The cookie is URL-decoded, then deciphered with the encryptionKey setting. It holds the
        // login; the message of assertNull is what a failure prints.
        Properties held = new CryptoUtils((Key) ServletSettings.getSettings().getProperty("encryptionKey"))
            .decipherProperties(URLDecoder.decode(remembered, "UTF-8"));
        assertEquals("carol", held.getProperty("login"));
        assertNull("the cookie holds the password", held.getProperty("password"));

        // Dropping the last four characters breaks the ciphertext, and the request runs as the
        // public user.
        String tampered = remembered.substring(0, remembered.length() - 4);
        page = app.get("127.0.0.1", "/dlibra/", "Cookie: dL_user=" + tampered + "\r\n");
        assertTrue(page, page.contains("User: false"));
    }


    @Test
    public void putsDefaultsIntoANewRepositoryOnceAndMigratesAnExistingOne()
        throws Exception
    {
        JCRManager jcr = JCRManager.getInstance();
        JCRSession session = jcr.getSession();
        // The new repository got the four default error messages at start, and CountingMigrator
        // has not run yet.
        assertEquals(4, session.select(ErrorMessageItem.class).getSize());
        assertEquals(0, CountingMigrator.migrations);

        ((JCRContentManager) ResourcesManager.getManager("jcr-content")).initContent();
        // initContent on the now existing repository migrates once, because CountingMigrator's
        // defaults file exists. It adds no second copy of the defaults.
        assertEquals(1, CountingMigrator.migrations);
        // refresh(false) drops this session's pending changes so the count reflects what is
        // stored.
        session.getSession().refresh(false);
        assertEquals(4, session.select(ErrorMessageItem.class).getSize());

        Map<String, String> notFound = new HashMap<String, String>();
        notFound.put("id", PageNotFoundException.class.getName());
        notFound.put("localeName", "en");
        assertEquals("404", session.selectSingleNode(ErrorMessageItem.class, notFound).getProperty("errorCode").getString());

        ErrorMessageItem item = new ErrorMessageItem();
        item.setId("TestError");
        item.setTitle("Test");
        item.setInfo("A test error.");
        session.save(item);
        session.setProperty("greeting", "hello");
        // Closing the session commits, as the new session below sees both the item and the
        // property.
        jcr.closeSession(session);

        session = jcr.getSession();
        NodeIterator found = session.select(ErrorMessageItem.class, Collections.singletonMap("id", "TestError"));
        assertEquals("A test error.", found.nextNode().getProperty("info").getString());
        assertEquals("hello", session.getProperty("greeting", null));
        jcr.closeSession(session, false);

        // an item changed in one session and removed in another: the first save fails
        JCRSession changing = jcr.getSession();
        // A change pending in one session to an item that another session then removes and
        // commits: closing the first session throws.
        changing.select(ErrorMessageItem.class, Collections.singletonMap("id", "TestError")).nextNode().setProperty("info", "Changed.");
        session = jcr.getSession();
        session.select(ErrorMessageItem.class, Collections.singletonMap("id", "TestError")).nextNode().remove();
        jcr.closeSession(session);
        assertThrows(RuntimeException.class, () -> jcr.closeSession(changing));
    }


    @Test
    public void sendsAMessageRenderedFromAVelocityTemplateToTheConfiguredSmtpServer()
        throws Exception
    {
        VelocityContext context = new VelocityContext();
        context.put("name", "Alice");
        // The template text, the subject, the sender and the recipient, in that order.
        VelocityEmailMessage message = new VelocityEmailMessage("Hello $name!", "Greeting", "library@localhost",
            "alice@localhost");
        assertTrue(message.prepareAndSendEmail(context).isSuccess());

        MimeMessage received = smtpServer.getReceivedMessages()[0];
        // The sent subject carries the framework's prefix before the given subject.
        assertEquals(VelocityEmailMessage.DEF_SUBJECT_PREFIX + "Greeting", received.getSubject());
        assertEquals("Hello Alice!", GreenMailUtil.getBody(received));
        assertEquals("library@localhost", received.getFrom()[0].toString());
    }


    @Test
    public void tellsPluginsOfEachRequestStartAndOfEachNormalEnd()
        throws Exception
    {
        // The event list is static and collects events across tests, so it is emptied first.
        RecordingPluginManager.events.clear();
        app.get("127.0.0.1", "/dlibra/", "");
        app.get("127.0.0.1", "/dlibra/no-such-page", "");
        // The unknown page gets a start but no finished, because the request goes on to the error
        // page, which gets both.
        assertEquals(Arrays.asList("start main", "finished main", "start no-such-page", "start error", "finished error"),
            RecordingPluginManager.events);
    }


    @Test
    public void givesPeriodicTasksTheServletContextAndOneVelocityEngine()
        throws Exception
    {
        ServletContext servletContext = app.webapp.getServletContext();
        // The servlet context goes to the tasks under PeriodicTask.SERVLET_CONTEXT.
        Map<String, Object> parameters = Collections.singletonMap(PeriodicTask.SERVLET_CONTEXT, servletContext);
        Task first = new Task(parameters);
        Task second = new Task(parameters);
        assertSame(servletContext, first.context());
        // Two tasks get the very same engine, which can load page.vm from the web application.
        assertSame(first.engine(), second.engine());
        assertNotNull(first.engine().getTemplate("page.vm"));
    }


    /** A periodic task as a web application built on the framework hands in. */
    private static class Task
        extends VelocityPeriodicTask
    {

        /**
         * Calls initialize with the parameters, then exposes the protected servletContext and
         * velEngine fields it set.
         */
        Task(Map<String, Object> parameters)
        {
            initialize(parameters);
        }


        ServletContext context()
        {
            return servletContext;
        }


        VelocityEngine engine()
        {
            return velEngine;
        }
    }
}
