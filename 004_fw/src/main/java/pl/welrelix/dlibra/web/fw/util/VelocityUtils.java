/*
 * Puts locale data into a Velocity context and builds Velocity engine properties for a servlet web
 * application. putAvailableLocales turns each configured language code into a Locale and stores
 * the set sorted by string form, and putUserLocale stores a single Locale. getVelocityProperties
 * loads the properties file named by an init parameter, then rewrites the log path and each
 * resource loader path into real file-system paths wherever the servlet context can map them.
 * checkDir walks a directory tree and joins the names of files ending in "_library.vm".
 */
package pl.welrelix.dlibra.web.fw.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.ServletContext;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.util.IOUtils;

public class VelocityUtils
{

    public static final String T_LOCALES = "locales";

    public static final String T_USER_LOCALE = "userLocale";

    private VelocityUtils()
    {
    }

    public static void putAvailableLocales(Context context, Settings settings)
    {

        Set<String> availableLanguages = settings.getAvailableLanguages();

        // Orders locales by toString, so "de" sorts before "en". Two locales with the same string
        // form count as one entry.
        Set<Locale> availableLocales = new TreeSet<Locale>(new Comparator<Locale>()
        {
            @Override
            public int compare(Locale first, Locale second)
            {
                if (first == null)
                    return -1;
                if (second == null)
                    return 1;

                return first.toString().compareTo(second.toString());
            }
        });

        Iterator<String> iter = availableLanguages.iterator();
        while (iter.hasNext())
        {
            // The code becomes the language only, with no country, e.g. "pl" gives a Locale whose
            // toString is "pl".
            availableLocales.add(new Locale(iter.next()));
        }

        context.put(T_LOCALES, availableLocales);

    }

    public static void putUserLocale(Context context, String userLanguage)
    {
        context.put(T_USER_LOCALE, new Locale(userLanguage));
    }

    /**
     * Load the apache velocity proeprties from a file specified in web.xml. New
     * log and source file names will be set according to the real paths
     * returned by the servlet context.
     *
     * @param context
     * @return
     * @throws IOException
     */
    public static Properties getVelocityProperties(ServletContext context) throws IOException
    {
        String propsFile = context.getInitParameter("org.apache.velocity.properties");
        Properties p = new Properties();

        // the code below loads the properties file
        if (propsFile != null)
        {

            // getRealPath returns null when the path cannot be mapped to the file system. In that
            // case the parameter value itself is opened as a file path.
            String realPath = context.getRealPath(propsFile);
            if (realPath != null)
                propsFile = realPath;

            // The stream is closed even if loading fails, and any IOException reaches the caller.
            try (FileInputStream in = new FileInputStream(propsFile))
            {
                p.load(in);
            }
            IOUtils.replaceSystemVariables(p);
        }

        // the code below overrides properties which contain paths to files
        String log = p.getProperty("runtime.log");
        if (log != null)
        {
            // If the log path cannot be mapped, the configured value is kept.
            log = context.getRealPath(log);
            if (log != null)
                p.setProperty("runtime.log", log);
        }

        String path = p.getProperty("file.resource.loader.path");
        if (path != null)
        {
            StringBuffer newPath = null;
            // Entries are mapped one by one, and an entry that cannot be mapped is kept as
            // written. StringTokenizer skips empty entries, so "a,,b" yields just "a" and "b".
            StringTokenizer st = new StringTokenizer(path, ",");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                String pathElement = context.getRealPath(token);
                if (pathElement == null)
                    pathElement = token;
                if (newPath == null)
                    newPath = new StringBuffer(pathElement);
                else
                    newPath.append("," + pathElement);
            }
            // newPath is still null only when the value held nothing but commas or was empty. The
            // property is then left unchanged.
            if (newPath != null)
                p.setProperty("file.resource.loader.path", newPath.toString());
        }

        return p;
    }

    private static String checkDir(File dir, int prefixLength) {
        StringBuffer macros = new StringBuffer();
        String libDir = dir.getAbsolutePath();
        String macrosFound[] = new File(libDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only the names are collected, without any directory part, e.g.
                // "VM_global_library.vm".
                return name.endsWith("_library.vm");
            }
        });

        for (int i = 0; i < macrosFound.length; i++) {
            macros.append(macrosFound[i]);
            if (i < macrosFound.length - 1) {
                // Names within one directory are joined with " ,", while results from
                // subdirectories are joined with ",". So "a_library.vm ,b_library.vm,c_library.vm"
                // can come out.
                macros.append(" ,");
            }
        }

        File[] subdirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.exists();
            }
        });

        if (subdirs != null) {
            for (int i = 0; i < subdirs.length; i++) {
                String newMacros = checkDir(subdirs[i], prefixLength);
                // The separator is added only when both sides are non-empty, so subdirectories
                // without matches leave no stray commas.
                if (newMacros.length() > 0 && macros.length() > 0) {
                    macros.append(",");
                }
                macros.append(newMacros);
            }
        }

        return macros.toString();
    }
}
