package pl.welrelix.dlibra.web.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * Starts the web application from src/main/webapp in Jetty as the container does (WEB-INF/web.xml,
 * the JCR repository bound in JNDI by WEB-INF/jetty-env.xml) and requests pages from it.
 */
public class WebApplicationTest
{

    @Test
    public void servesMainPageAndAnswersUnknownPageWithItsErrorCode()
        throws Exception
    {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        Configuration.ClassList.setServerDefault(server).addAfter(
            "org.eclipse.jetty.webapp.FragmentConfiguration",
            "org.eclipse.jetty.plus.webapp.EnvConfiguration",
            "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        try
        {
            String servlet = "http://127.0.0.1:" + connector.getLocalPort() + "/dlibra/";

            HttpURLConnection main = get(servlet);
            assertEquals(200, main.getResponseCode());
            String page = read(main.getInputStream());
            assertTrue(page, page.contains("<title>Home page - Digital Library</title>"));
            assertTrue(page, page.contains("<h3>About the library</h3>"));
            assertTrue(page, page.contains("Browse the collections of the library."));

            // the code of the PageNotFoundException error item in the JCR repository
            assertEquals(404, get(servlet + "no-such-page").getResponseCode());
        }
        finally
        {
            server.stop();
        }
    }


    private static HttpURLConnection get(String url)
        throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Accept-Language", "en");
        return connection;
    }


    private static String read(InputStream in)
    {
        try (Scanner scanner = new Scanner(in, "UTF-8"))
        {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
