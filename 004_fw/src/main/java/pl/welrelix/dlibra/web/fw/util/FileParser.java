/*
 * Reads a text source line by line and compiles each line into a case-insensitive regular
 * expression. Empty lines and lines starting with '#' are skipped. Both public entry points wrap
 * their source in a BufferedReader and pass it to one private loop, which closes the reader in a
 * finally block, so it is closed on failure too.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.fw.AbstractRequestCountingFilter;

/**
 * WSE Helper class parses single line patterns
 * Each line should contain one pattern
 * If line begins with '#' - it is considered as comment
 * 
 */
public class FileParser
{
    /**
     * String indicating comments
     */
    private static final String COMMENT_STRING = "#";
    /**
     * The logger uses the AbstractRequestCountingFilter category, so the warnings appear under
     * that logger's name.
     */
    private static final Logger logger = Logger.getLogger(AbstractRequestCountingFilter.class);
    
    public static List<Pattern> parse(InputStream inputStream) throws IOException
    {
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));
        return parse(inputReader);
    }
    
    public static List<Pattern> parse(File file) throws IOException
    {
        BufferedReader inputReader = new BufferedReader(new FileReader(file));
        return parse(inputReader);
    }

    private static List<Pattern> parse(BufferedReader inputReader) throws IOException
    {
        List<Pattern> patterns = new ArrayList<Pattern>();
        String line;
        try
        {
            do
            {
                // At end of input readLine returns null. The isNotEmpty check rejects it, and the
                // loop condition then stops.
                line = inputReader.readLine();
                // The '#' test runs before trimming, so an indented '#' line is compiled as a
                // pattern. A line of only spaces passes this test and is trimmed to an empty
                // pattern.
                if (StringUtils.isNotEmpty(line) && !line.startsWith(COMMENT_STRING))
                {
                    try
                    {
                        line = line.trim();
                        patterns.add(Pattern.compile(line, Pattern.CASE_INSENSITIVE));
                    }
                    catch (PatternSyntaxException e)
                    {
                        // An invalid pattern is logged and dropped, and parsing goes on with the
                        // next line.
                        logger.warn("Wrong pattern:\"" + line + "\". Error: " + e.getMessage());
                    }
                }
            }
            while (line != null);
        }
        finally
        {
            inputReader.close();
        }
        return patterns;
    }
}
