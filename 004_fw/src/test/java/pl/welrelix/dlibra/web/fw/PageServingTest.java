/*
 * Starts Jetty once for the class from a copy of the webapp with the test override descriptor,
 * then drives it over HTTP through get and read. The tests cover page inheritance, reloading of
 * edited XML files, component order, which actions may run, the language, access and transport
 * checks, errors, headers, statistics and template variables. The copy is made only once, so files
 * that a test edits under WEBAPP stay edited for the tests that run after it. JUnit makes a new
 * instance for each test, so each test starts with no cookie, and so a new session, and English.
 */
package pl.welrelix.dlibra.web.fw;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Scanner;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.exceptions.CommitedResponseExceptionHandler;
import pl.welrelix.dlibra.web.fw.resources.EmbeddedApplication;
import pl.welrelix.dlibra.web.fw.stats.ModuleStatisticsSet;
import pl.welrelix.dlibra.web.fw.stats.StatStaticBean;
import pl.welrelix.dlibra.web.fw.testapp.GrantingPrivilegesProvider;

/**
 * Serves pages of a web application built on the framework: the shipped src/main/webapp with the
 * test's pages, components, privileges provider and $conf (src/test/webapp) and its classes
 * (package testapp), started in Jetty by EmbeddedApplication.
 */
public class PageServingTest
{
    /**
     * The same folder that EmbeddedApplication.copy("page-serving") returns, which the tests edit
     * in place.
     */
    private static final String WEBAPP = "target/page-serving/webapp";

    private static EmbeddedApplication app;

    private static WebAppContext webapp;

    /**
     * The base URL ending in "/dlibra/"; get appends page names and query strings to it.
     */
    private static String servlet;

    /** session cookie and language of the requests of one test */
    private String cookie;

    private String language = "en";


    @BeforeClass
    public static void start()
        throws Exception
    {
        // The override descriptor path is appended to the folder path as it is, so it must start
        // with a slash.
        app = new EmbeddedApplication(EmbeddedApplication.copy("page-serving"), "/WEB-INF/test-override-web.xml");
        webapp = app.webapp;
        servlet = app.servlet();
    }


    @AfterClass
    public static void stop()
        throws Exception
    {
        app.server.stop();
    }


    @Test
    public void pagesComeFromBothFilesInheritAndReload()
        throws Exception
    {
        // "form" inherits the layout (a <template>) and the component of "variables"
        String form = read(get("form"));
        assertTrue(form, form.contains("<title> - Digital Library</title>") && form.contains("conf=Test library"));
        // "secure-child" inherits "secure", and "secure-grandchild" inherits "secure-child"
        assertEquals("https://127.0.0.1:8443/dlibra/secure-child", get("secure-child").getHeaderField("Location"));
        // The redirect to https on port 8443 shows that the transport rule of "secure" carries
        // down through two levels of inheritance.
        assertEquals("https://127.0.0.1:8443/dlibra/secure-grandchild", get("secure-grandchild").getHeaderField("Location"));

        assertEquals(404, get("added").getResponseCode());
        File custom = new File(WEBAPP, "WEB-INF/pages-custom.xml");
        String pages = new String(Files.readAllBytes(custom.toPath()), UTF_8);
        // Appends a new page to the custom file; "added" inherits "variables" and so is served
        // once the file is read again.
        Files.write(custom.toPath(), pages.replace("</pages>", "<page name=\"added\" inherits=\"variables\"/></pages>").getBytes(UTF_8));
        // The timestamp moves 10 seconds ahead so the change is seen as newer even if the write
        // lands within the same clock tick.
        custom.setLastModified(custom.lastModified() + 10000);
        assertEquals(200, get("added").getResponseCode());
    }


    @Test
    public void componentsAreConfiguredAndRenderedInPositionOrder()
        throws Exception
    {
        String page = read(get("components"));
        int welcome = page.indexOf("<h3>About the library</h3>");
        int configured = page.indexOf("<h3>Configured: default text</h3>");
        int second = page.indexOf("<h3>Configured: second text</h3>");
        // Each indexOf must be positive and larger than the one before. This fails if a heading is
        // missing or the components are rendered out of position order.
        assertTrue(page, welcome > 0 && configured > welcome && second > configured);
    }


    @Test
    public void actionRunsWhenThePageListsItOrItIsAlwaysAllowed()
        throws Exception
    {
        // "variables" does not list FailAction, so the action does not run and the page renders.
        // "form" lists it, so it runs, fails and redirects with 302.
        assertEquals(200, get("variables?action=FailAction").getResponseCode());
        assertEquals(302, get("form?action=FailAction").getResponseCode());
        // LanguageAction runs on "variables" although the page does not list it.
        String page = read(get("variables?action=LanguageAction&lang=en"));
        assertTrue(page, page.contains("status=language-set"));
    }


    @Test
    public void titlesAndLabelsFollowTheUserLanguage()
        throws Exception
    {
        // Sent as Accept-Language on the first request, which opens the session in Polish.
        language = "pl";
        String page = read(get(""));
        assertTrue(page, page.contains("<title>Strona główna - Biblioteka Cyfrowa</title>")
                && page.contains("<h2>Witamy w bibliotece cyfrowej</h2>"));
        // the session keeps the language until it is switched
        language = "en";
        // The request now asks for English, yet the heading is still Polish, because the session
        // kept the language.
        assertTrue(read(get("")).contains("<h1>Strona główna</h1>"));
        page = read(get("?action=LanguageAction&lang=en"));
        assertTrue(page, page.contains("<title>Home page - Digital Library</title>"));

        // a title of the values of two components, taken as they are
        File titles = new File(WEBAPP, "WEB-INF/pages_titles.xml");
        String text = new String(Files.readAllBytes(titles.toPath()), UTF_8);
        // A title made of two component values; the expected text shows their "##" and spaces
        // passed through unchanged.
        Files.write(titles.toPath(), text.replace("</titles>", "<page name=\"notes\"><title>$topic / $shelf</title></page></titles>").getBytes(UTF_8));
        titles.setLastModified(titles.lastModified() + 10000);
        page = read(get("notes"));
        assertTrue(page, page.contains("<title>Notes ## draft / Shelf ## 2 - Digital Library</title>"));
    }


    @Test
    public void accessLevelsAndTransportAreChecked()
        throws Exception
    {
        String login = read(get("account"));
        // The return link names port 8080 whatever port Jetty picked for the connector.
        assertTrue(login, login.contains("<title>Log in - Digital Library</title>")
                && login.contains("you return to: <a href=\"http://127.0.0.1:8080/dlibra/account\">"));
        assertTrue(read(get("admin")).contains("<title>Log in - Digital Library</title>"));
        // A static flag of the test provider, shared by the whole class; finally resets it so
        // later tests do not see admin rights granted.
        GrantingPrivilegesProvider.granted = true;
        try
        {
            assertTrue(read(get("admin")).contains("<title>Administration - Digital Library</title>"));
        }
        finally
        {
            GrantingPrivilegesProvider.granted = false;
        }
        HttpURLConnection secure = get("secure");
        assertEquals(302, secure.getResponseCode());
        assertEquals("https://127.0.0.1:8443/dlibra/secure", secure.getHeaderField("Location"));
    }


    @Test
    public void allowedErrorIsShownOnceOnThePreviousPageOtherErrorsAnswerTheirCode()
        throws Exception
    {
        language = "pl";
        get("variables").getResponseCode();
        // The request to "variables" just before made it the previous page. The failing action on
        // "form", with a page that does not exist, sends the user back there.
        HttpURLConnection failed = get("form?action=FailAction&page=none");
        assertEquals(302, failed.getResponseCode());
        assertEquals("http://127.0.0.1:8080/dlibra/variables", failed.getHeaderField("Location"));
        String page = read(get("variables"));
        // The message is shown in Polish, the language of this session.
        assertTrue(page, page.contains("<p class=\"error\">Żądana strona nie istnieje.</p>"));
        // A second visit shows no error, because the message is shown only once.
        assertFalse(read(get("variables")).contains("class=\"error\""));
        // no message for the missing template's error: the code of UnknownError
        assertEquals(500, get("broken").getResponseCode());

        // after the response is committed, a failure of the client's connection is passed on
        RequestWrapper committed = (RequestWrapper) Proxy.newProxyInstance(RequestWrapper.class.getClassLoader(),
            new Class<?>[] {RequestWrapper.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? true : null);
        // The proxy answers every boolean method with true and every other method with null. The
        // handler returns this same exception object rather than a new one.
        Exception lost = new RuntimeException(new SocketException("Connection reset"));
        assertSame(lost, new CommitedResponseExceptionHandler().handle(committed, lost));
    }


    @Test
    public void headersTellDateExpiryAndContentType()
        throws Exception
    {
        HttpURLConnection page = get("variables");
        long date = page.getHeaderFieldDate("Date", 0);
        assertTrue(date > 0);
        // Last-Modified equals Date, and Expires is 60000 ms, one minute, after it.
        assertEquals(date, page.getHeaderFieldDate("Last-Modified", 0));
        assertEquals(date + 60000, page.getHeaderFieldDate("Expires", 0));
        assertTrue(page.getContentType(), page.getContentType().startsWith("application/xhtml+xml"));
    }


    @Test
    public void hitsReferralsAndTimingsAreCounted()
        throws Exception
    {
        // Both counters are read once before the requests, so the exact counts asserted below
        // cover only the requests that follow.
        StatStaticBean.getNoOfHitsInLastPeriod();
        StatStaticBean.getFromMap();
        // The from parameter names the referral; "news" is then counted once.
        assertEquals(200, get("?from=news&action=LanguageAction&lang=en").getResponseCode());
        // not produced: neither a hit nor a referral
        assertEquals(302, get("secure?from=ad").getResponseCode());
        assertEquals(1, StatStaticBean.getNoOfHitsInLastPeriod());
        assertEquals(Collections.singletonMap("news", 1), StatStaticBean.getFromMap());
        ModuleStatisticsSet stats = ModuleStatisticsSet.getFromContext(webapp.getServletContext());
        assertNotNull(stats.getGroupEntry("Pages", "main"));
        assertNotNull(stats.getGroupEntry("Components", "Welcome"));
        assertNotNull(stats.getGroupEntry("Actions", "LanguageAction"));
        assertNotNull(stats.getSingleEntry("Average response time"));
    }


    @Test
    public void commonVariablesAreThereForTemplates()
        throws Exception
    {
        String page = read(get("variables"));
        assertTrue(page, page.contains("conf=Test library|fu=1,234,567|escape=&lt;b&gt;"
                + "|home=http://127.0.0.1:8080|lang=en|logged=false|"));
    }


    /*
     * Requests a page of the servlet in this test's session, without following redirects.
     */
    private HttpURLConnection get(String page)
        throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(servlet + page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept-Language", language);
        if (cookie != null)
        {
            connection.setRequestProperty("Cookie", cookie);
        }
        // Asking for a header sends the request. The session cookie is kept as its name=value
        // part, up to the first semicolon, and sent with every later request of this test.
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null)
        {
            cookie = setCookie.substring(0, setCookie.indexOf(';'));
        }
        return connection;
    }


    private static String read(HttpURLConnection connection)
        throws IOException
    {
        // Uses the error stream for codes of 400 and above, because getInputStream throws for
        // those.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // The "\A" delimiter matches only at the start of input, so the whole body comes back
            // as one token; an empty body makes next throw.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
