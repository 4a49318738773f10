/*
 * Loads template text by resource name. It prefers the file "<customDir>/<name>.vm" and otherwise
 * reads "<name>.vm" from the context class loader. The text is decoded as UTF-8, and each line
 * ends with the system line separator.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;

public class ResourcesLoader
{
	private static final String DEFAULT_TEMPLATES_ENCODING = "UTF-8";
	
	private final String customDir;
	
	private static final String TEMPLATE_EXTENSION = ".vm";
	
	
	public ResourcesLoader(String custom)
	{
		this.customDir = custom;
	}
	
	public String getTemplateFor(String resourceName) throws PageGenerationException
	{
		// For example, customDir "/opt/custom" and name "search/Box" give
		// "/opt/custom/search/Box.vm" on a system whose separator is "/".
		File tplFile = new File(customDir + File.separator + resourceName + TEMPLATE_EXTENSION);
		
		if (tplFile.exists())
		{
			try
			{
				return loadTplFile(new FileInputStream(tplFile), resourceName);
			} catch (FileNotFoundException e)
			{
				// exists() was just checked, so this path is reached only if the file cannot be
				// opened after all.
				throw new RuntimeException("This is odd...",e);
			}
		}
		else
		{
			InputStream is = Thread.currentThread().getContextClassLoader().
				getResourceAsStream(resourceName + TEMPLATE_EXTENSION);
				// A template found neither in the custom directory nor on the class path is
				// reported as a PageGenerationException.
				if(is == null)
					throw new PageGenerationException("Cannot find template file in components jar for file " + 
						resourceName + TEMPLATE_EXTENSION );
				return loadTplFile(is, resourceName);
		}
	}
	
	private String loadTplFile(InputStream inStream, String resourceName)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream, DEFAULT_TEMPLATES_ENCODING));
			StringBuffer sb = new StringBuffer();
			String str;
			
			// Every line, including the last, gets the separator appended, so any non-empty result
			// ends with one.
			while ((str = in .readLine()) != null)
				sb.append(str + System.getProperty("line.separator"));
			
			in.close();
			
			return sb.toString();
			
		} catch (IOException e)
		{
			throw new RuntimeException("Error while loading template for " + resourceName, e);
		}
	}
	
	public static String getShortName(String compName)
	{
		// For "a.b.Comp", lastIndexOf gives 3, plus 1 is 4, giving "Comp". A name without a dot
		// gives -1 + 1 = 0, so the whole name is returned.
		int lastDot = compName.lastIndexOf(".") + 1;
		return compName.substring(lastDot);
	}
	
}
