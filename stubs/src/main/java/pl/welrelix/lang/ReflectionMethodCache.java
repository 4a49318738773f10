// Replacement of the maker's general library, written from its callers.
package pl.welrelix.lang;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls public methods found by name and exact parameter types; the methods are cached
 * per class, name and parameter types.
 */
public class ReflectionMethodCache
{
	private static final Map<List<Object>, Method> methods = new ConcurrentHashMap<List<Object>, Method>();

	public static Object callMethod(Object target, String name) throws Exception
	{
		return callMethod(target, name, new Class[0], new Object[0]);
	}

	public static Object callMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception
	{
		List<Object> key = new ArrayList<Object>(types.length + 2);
		key.add(target.getClass());
		key.add(name);
		key.addAll(Arrays.asList(types));
		Method method = methods.get(key);
		if (method == null)
		{
			method = target.getClass().getMethod(name, types);
			method.trySetAccessible();
			methods.put(key, method);
		}
		return method.invoke(target, args);
	}

	/**
	 * Calls the no-argument methods in order.
	 * 
	 * @return their results, in the same order
	 */
	public static Object[] callMethods(Object target, String[] names) throws Exception
	{
		Object[] results = new Object[names.length];
		for (int i = 0; i < names.length; i++)
			results[i] = callMethod(target, names[i]);
		return results;
	}
}
