package pl.welrelix.dlibra.web.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import pl.welrelix.dlibra.web.fw.resources.EmbeddedApplication;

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
        EmbeddedApplication app = new EmbeddedApplication("src/main/webapp", null);
        try
        {
            String servlet = app.servlet();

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
            app.server.stop();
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
