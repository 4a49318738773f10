package pl.welrelix.dlibra.web.common.util.templates;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Broker to format values for specific locale.
 *
 *
 */
public class FormatUtils {

    private NumberFormat nf;
    private DateFormat df;

    /**
     * Every instance gets its own formatters. NumberFormat and DateFormat are not thread-safe, so
     * an instance should not be shared between threads.
     */
    private FormatUtils(Locale lang) {
        nf = NumberFormat.getInstance(lang);
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, lang);
    }

    /**
     * Gets the FormatUtils
     *
     * @param lang
     *            locale
     * @return format utils, non null
     */
    public static FormatUtils getInstance(Locale lang) {
        // A new instance is created on every call. Nothing is cached.
        return new FormatUtils(lang);
    }

    /**
     * Gets the FormatUtils
     *
     * @param lang
     *            locale
     * @return format utils, non null
     */
    public static FormatUtils getInstance(String lang) {
        // The string is treated as a language code only, with no country part.
        return getInstance(new Locale(lang));
    }

    /**
     * Gets the FormatUtils
     *
     * @param reqWr
     *            RequestWrapper from which we get language.
     * @return format utils, non null
     */
    public static FormatUtils getInstance(RequestWrapper reqWr) {
        return getInstance(reqWr.getUserLanguage());
    }

    /**
     * Formats the number for constraints with integer limits.
     *
     * @param nr
     *            number to format
     * @return formated number
     */
    public String format(Integer nr) {
        // A null argument throws NullPointerException. Whole values print without a fraction; for
        // example, 1234 gives "1,234" in an English locale.
        return format(new Double(nr.intValue()));
    }

    /**
     * Formats the number for constraints with long limits.
     *
     * @param nr
     *            number to format
     * @return formated number
     */
    public String format(Long nr) {
        return nf.format(nr);
    }

    /**
     * Formats the number for constraints with double limits.
     *
     * @param nr
     *            number to format
     * @return formated number
     */
    public String format(Double nr) {
        return nf.format(nr);
    }

    /**
     * Formats the date
     *
     * @param date
     *            date to format
     * @return formated date
     */
    public String format(Date date) {
        return df.format(date);
    }

}
