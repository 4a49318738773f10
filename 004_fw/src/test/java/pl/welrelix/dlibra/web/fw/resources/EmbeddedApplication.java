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
 * Starts the web application in Jetty as the container does (WEB-INF/web.xml, the JCR repository
 * bound in JNDI by WEB-INF/jetty-env.xml). By name it starts a copy of src/main/webapp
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
        this(copy(name), null);
    }


    /**
     * Starts the web application of the given folder, with an override descriptor or null.
     */
    public EmbeddedApplication(String war, String overrideDescriptor)
        throws Exception
    {
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        Configuration.ClassList.setServerDefault(server).addAfter(
            "org.eclipse.jetty.webapp.FragmentConfiguration",
            "org.eclipse.jetty.plus.webapp.EnvConfiguration",
            "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        webapp = new WebAppContext(war, "/");
        if (overrideDescriptor != null)
            webapp.setOverrideDescriptor(war + overrideDescriptor);
        server.setHandler(webapp);
        server.start();
    }


    /**
     * Copies src/main/webapp with src/test/webapp laid over it to target/NAME/webapp and points
     * the JCR repository at the new target/NAME/jackrabbit.
     */
    public static String copy(String name)
        throws IOException
    {
        File dir = new File("target", name);
        FileUtils.deleteDirectory(dir);
        FileUtils.copyDirectory(new File("src/main/webapp"), new File(dir, "webapp"));
        FileUtils.copyDirectory(new File("src/test/webapp"), new File(dir, "webapp"));
        System.setProperty("jcr.repository.home", new File(dir, "jackrabbit").getAbsolutePath());
        return new File(dir, "webapp").getPath();
    }


    /**
     * @return the URL of the main servlet
     */
    public String servlet()
    {
        return "http://127.0.0.1:" + connector.getLocalPort() + "/dlibra/";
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
