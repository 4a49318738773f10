// Replacement of the maker's general library, written from its callers.
package pl.welrelix.lang;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Finds classes on the class path of the context class loader (directories and jars).
 */
public class RuntimeClassUtils
{
	private static final Logger logger = Logger.getLogger(RuntimeClassUtils.class);

	/**
	 * @param packages
	 *            package names separated by commas, semicolons or white space; sub-packages
	 *            are searched too
	 * @param base
	 *            class or interface the found classes must extend or implement
	 * @return concrete (not abstract, not interface) subclasses of base in the packages;
	 *         empty for null or empty packages
	 */
	public static Collection<Class> getConcreteClasses(String packages, Class<?> base)
	{
		Collection<Class> result = new LinkedHashSet<Class>();
		if (packages == null)
			return result;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = RuntimeClassUtils.class.getClassLoader();
		for (String pkg : packages.split("[,;\\s]+"))
		{
			if (pkg.length() == 0)
				continue;
			for (String className : getClassNames(loader, pkg))
			{
				try
				{
					Class<?> c = Class.forName(className, false, loader);
					if (base.isAssignableFrom(c) && !c.isInterface() && !c.isAnonymousClass()
							&& !Modifier.isAbstract(c.getModifiers()))
						result.add(c);
				}
				catch (Throwable e)
				{
					logger.debug("Class " + className + " skipped: " + e);
				}
			}
		}
		return result;
	}

	private static List<String> getClassNames(ClassLoader loader, String pkg)
	{
		List<String> names = new ArrayList<String>();
		String path = pkg.replace('.', '/');
		try
		{
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol()))
				{
					addFromDirectory(new File(URLDecoder.decode(url.getPath(), "UTF-8")), pkg, names);
				}
				else if ("jar".equals(url.getProtocol()))
				{
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile())
					{
						addFromJar(jar, path, names);
					}
				}
			}
		}
		catch (IOException e)
		{
			logger.error("Error while scanning package " + pkg, e);
		}
		return names;
	}

	private static void addFromDirectory(File dir, String pkg, List<String> names)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files)
		{
			String name = file.getName();
			if (file.isDirectory())
				addFromDirectory(file, pkg + "." + name, names);
			else if (name.endsWith(".class"))
				names.add(pkg + "." + name.substring(0, name.length() - ".class".length()));
		}
	}

	private static void addFromJar(JarFile jar, String path, List<String> names)
	{
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements())
		{
			String name = entries.nextElement().getName();
			if (name.startsWith(path + "/") && name.endsWith(".class"))
				names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
		}
	}
}
