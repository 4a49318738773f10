package pl.welrelix.dlibra.web.fw.resources;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application in Jetty as WebApplicationTest does, from a copy of src/main/webapp
 * with src/test/webapp laid over it: that configuration adds what a web application built on the
 * framework hands in (a login provider, a plugin manager, a migrator) and takes the SMTP port from
 * the system property test.smtp.port. The JCR repository is new, in target/NAME/jackrabbit.
 */
public class EmbeddedApplication
{

    public final Server server = new Server();

    public final WebAppContext webapp;

    private final ServerConnector connector = new ServerConnector(server);


    public EmbeddedApplication(String name)
        throws Exception
    {
        File dir = new File("target", name);
        FileUtils.deleteDirectory(dir);
        FileUtils.copyDirectory(new File("src/main/webapp"), new File(dir, "webapp"));
        FileUtils.copyDirectory(new File("src/test/webapp"), new File(dir, "webapp"));
        System.setProperty("jcr.repository.home", new File(dir, "jackrabbit").getAbsolutePath());

        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        Configuration.ClassList.setServerDefault(server).addAfter(
            "org.eclipse.jetty.webapp.FragmentConfiguration",
            "org.eclipse.jetty.plus.webapp.EnvConfiguration",
            "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        webapp = new WebAppContext(new File(dir, "webapp").getPath(), "/");
        server.setHandler(webapp);
        server.start();
    }


    /**
     * Sends a GET request from the given loopback address with the given header lines
     * ("Name: value\r\n" each) and returns the whole response, headers and page.
     */
    public String get(String from, String path, String headers)
        throws IOException
    {
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), connector.getLocalPort(),
            InetAddress.getByName(from), 0))
        {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\nAccept-Language: en\r\n" + headers
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }


    /**
     * @return the value of the cookie the response sets, or null
     */
    public static String cookie(String response, String name)
    {
        Matcher matcher = Pattern.compile("Set-Cookie: " + name + "=([^;\r\n]*)").matcher(response);
        return matcher.find() ? matcher.group(1) : null;
    }
}
