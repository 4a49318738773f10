/*
 * Renders Velocity template text held in strings through one engine kept in a static field and
 * shared by every instance. The static block builds that engine with default settings when the
 * class loads. A later call to init swaps in a fresh engine built from the given properties.
 * render then evaluates a template string against a context and returns the output as a string.
 */
package pl.welrelix.dlibra.web.common.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.log.SimpleLog4JLogSystem;

public class VelocityRenderer {

	private static final Logger logger = Logger.getLogger(VelocityRenderer.class);
	
	private static VelocityEngine velocity = null;
	
	static{
		init(null);
	}
	
	/**
	 * Inits velocity with properties
	 * @param conf
	 */
	public static void init(Properties conf){
		velocity = new VelocityEngine();
		
		if(conf==null)
			conf=new Properties();
		
		// These two keys are written last, so they override any logging settings in the caller's
		// properties, and the caller's Properties object is changed in place.
		conf.setProperty("runtime.log.logsystem.class", SimpleLog4JLogSystem.class.getName());
		conf.setProperty("runtime.log.logsystem.log4j.category", logger.getName());
		
		for(Map.Entry<Object,Object> entry : conf.entrySet())
			velocity.setProperty((String)entry.getKey(), (String)entry.getValue());
		
		try {
			velocity.init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Renders template with velocity
	 * @param context
	 * @param template
	 * @return
	 * @throws ParseErrorException
	 * @throws MethodInvocationException
	 * @throws ResourceNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public synchronized String render(VelocityContext context, String template) throws ParseErrorException, MethodInvocationException, ResourceNotFoundException, IOException{
		StringWriter out = new StringWriter();
		velocity.evaluate(context, out, "Error!", template);
		return out.toString();
	}
}
