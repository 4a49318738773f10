/*
 * Formats a double through a MessageFormat pattern whose only argument is the number.
 */
package pl.welrelix.dlibra.web.common.util.templates;

import java.text.MessageFormat;

/**
 * Formatter for numbers with double precision.
 * 
 */
public class DoubleNumbersFormatter {

    /**
     * The default pattern keeps at most two fraction digits, so 3.14159 becomes "3.14" and 2.0
     * becomes "2".
     */
    private String formatString = "{0,number,#.##}";


    public DoubleNumbersFormatter() {}
    
    public DoubleNumbersFormatter(String formatString) {
        this.formatString = formatString;
    }

    public String format(double number) {
	return MessageFormat.format(formatString, number);
    }

}
