/*
 * Checks the SMTP settings this manager is built with and hands the configuration to EmailManager
 * only when host, port and sender address are all present; otherwise every missing setting is
 * logged and mail stays unconfigured.
 */
package pl.welrelix.dlibra.web.fw.resources;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.util.WebappLogger;
import pl.welrelix.util.EmailManager;

public class SmtpManager extends AbstractManager {
    private static final String MSG_ERROR = "This blocks dlibra webapp from sending emails \n"
            + "  (www user won't create accounts, recently added bulletin won't be send)";

    /** Logger class for this class **/
    private static final Logger logger = Logger.getLogger(SmtpManager.class);

    public SmtpManager(Properties configuration, ServletContext context) {
        super(configuration, context);
        if (isEmailConfigurationValid(configuration)) {
            EmailManager.setProperties(conf);
        }
    }

    private boolean isEmailConfigurationValid(Properties conf) {
        // When ResourcesManager builds this manager it sets base.path to the configuration
        // directory, so errors are reported against that directory; without base.path this File
        // constructor fails on null.
        File smtpProperties = new File(conf
                .getProperty(ResourcesManager.BASE_CONF_PATH_POPERTY));
        // Each check runs even after an earlier one failed, so a single pass logs every missing
        // key; StringUtils.isEmpty treats both an absent key (null) and an empty value as missing.
        boolean isValid = true;
        String smtpHost = conf.getProperty("smtp.host");
        if (StringUtils.isEmpty(smtpHost)) {
            WebappLogger.logConfigurationError(logger, smtpProperties,
                    "smtp.host property was not set. " + MSG_ERROR);
            isValid = false;
        }
        String smtpPort = conf.getProperty("smtp.port");
        if (StringUtils.isEmpty(smtpPort)) {
            WebappLogger.logConfigurationError(logger, smtpProperties,
                    "smtp.port property was not set. Default port will be used");
            // Same as setting false: isValid only ever moves from true to false.
            if (isValid) {
                isValid = false;
            }
        }
        String fromWebMail = conf.getProperty("from.web.mail");
        if (StringUtils.isEmpty(fromWebMail)) {
            WebappLogger.logConfigurationError(logger, smtpProperties,
                    "from.web.mail property was not set. " + MSG_ERROR);
            if (isValid) {
                isValid = false;
            }
        }
        return isValid;
    }

}
