/*
 * Runs the jarsigner and keytool of the running Java installation from java.home/bin. The first
 * test writes a jar with one entry, signs it into a "signed" folder with a new key for the given
 * name, and expects "jarsigner -verify" on the copy of the same name to exit 0 and report "jar
 * verified.". The second test expects an IOException naming jarsigner for a file that is not a
 * jar.
 */
package pl.welrelix.dlibra.web.common.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarSignerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signsJarWithFreshKeyThatJarsignerVerifies() throws Exception {
        File jar = folder.newFile("app.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        // Try-with-resources closes the stream, so the jar is complete on disk before it is
        // signed.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("hello.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // The test needs a Java installation whose bin folder holds jarsigner and keytool.
        String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
        File outDir = new File(folder.getRoot(), "signed");

        new JarSigner(bin + "jarsigner", bin + "keytool").signJars(new File[] { jar }, outDir, "CN=Test, O=Library, C=PL", 1);

        Process verify = new ProcessBuilder(bin + "jarsigner", "-verify", new File(outDir, "app.jar").getPath())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child process cannot block on a full pipe.
        String output = new String(verify.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, verify.waitFor());
        assertTrue(output, output.contains("jar verified."));
    }

    @Test
    public void failsWhenJarsignerRejectsTheInput() throws Exception {
        File notAJar = folder.newFile("broken.jar");
        Files.write(notAJar.toPath(), "not a jar".getBytes(StandardCharsets.UTF_8));
        String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;

        try {
            new JarSigner(bin + "jarsigner", bin + "keytool").signJars(new File[] { notAJar }, new File(folder.getRoot(), "signed"),
                    "CN=Test, O=Library, C=PL", 1);
            fail("signJars returned normally although jarsigner failed");
        }
        catch (IOException e) {
            // The message has to name jarsigner, so the failure is clearly traced to that tool.
            assertTrue(e.getMessage(), e.getMessage().contains("jarsigner"));
        }
    }
}
