// Replacement of the maker's general library, written from its callers.
package pl.welrelix.lang;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates objects through public constructors found by exact parameter types; the
 * constructors are cached per class and parameter types.
 */
public class ReflectionConstructorCache
{
	private static final Map<List<Class<?>>, Constructor<?>> constructors = new ConcurrentHashMap<List<Class<?>>, Constructor<?>>();

	public static Object getObject(Class<?> c, Class<?>[] paramTypes, Object[] args) throws Exception
	{
		Class<?>[] key = new Class<?>[paramTypes.length + 1];
		key[0] = c;
		System.arraycopy(paramTypes, 0, key, 1, paramTypes.length);
		List<Class<?>> cacheKey = Arrays.asList(key);
		Constructor<?> constructor = constructors.get(cacheKey);
		if (constructor == null)
		{
			constructor = c.getConstructor(paramTypes);
			constructors.put(cacheKey, constructor);
		}
		return constructor.newInstance(args);
	}

	/**
	 * The class is loaded by name with the context class loader.
	 */
	public static Object getObject(String className, Class<?>[] paramTypes, Object[] args) throws Exception
	{
		if (className == null)
			throw new ClassNotFoundException("null class name");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ReflectionConstructorCache.class.getClassLoader();
		return getObject(Class.forName(className, true, loader), paramTypes, args);
	}
}
