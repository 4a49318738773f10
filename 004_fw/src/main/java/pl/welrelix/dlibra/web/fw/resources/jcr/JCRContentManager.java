/*
 * Prepares repository content when constructed: reads node descriptions from jcr-init-desc.xml,
 * creates the resources node if missing, runs migrations only when that node already existed, then
 * seeds defaults for nodes still absent.
 */
package pl.welrelix.dlibra.web.fw.resources.jcr;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.servlet.ServletContext;

import pl.welrelix.dlibra.web.fw.resources.AbstractManager;

/**
 * A manager of resources that configures and migrates jcr.
 */
public class JCRContentManager extends AbstractManager {
    public static final String K_DEFAULTS_FILE = "defaults.file";

    private static final String CONTENT_CONFIGURATION_FILE = "jcr-init-desc.xml";

    private String defaultsDirPath;
    private String confDirPath;

    private List<NodeContentInfo> nodes = new ArrayList<NodeContentInfo>();

    public JCRContentManager(Properties configuration, ServletContext context) {
        super(configuration, context);
        defaultsDirPath = context.getRealPath(conf.getProperty("defaults.dir"));
        confDirPath = context.getRealPath(context.getInitParameter("conf.dir"));
        // configure must run before initContent, which builds its default and migration maps from
        // the loaded node list.
        configure(new File(confDirPath + File.separator
                + CONTENT_CONFIGURATION_FILE));
        initContent();
    }

    @SuppressWarnings("unchecked")
    public void configure(File configuration) {
        XStream xs = new XStream(new DomDriver());
        // With these aliases the root element is jcr-content and each entry is a node-content
        // element; the parsed list replaces nodes entirely.
        xs.alias("node-content", NodeContentInfo.class);
        xs.alias("jcr-content", List.class);
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(configuration), "UTF8")) {
            nodes = (ArrayList<NodeContentInfo>) xs.fromXML(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private DefaultValues getDefaultValues() {
        Map<String, String> defvals = new HashMap<String, String>();
        for (NodeContentInfo info : nodes) {
            String defVal = info.getDefaultValuesFile();
            // For a defaults directory /app/defaults and file news.xml the entry becomes
            // /app/defaults/news.xml with the platform separator; a null file stays a null entry,
            // which DefaultValues skips, and a repeated name keeps the last entry.
            if (defVal != null)
                defvals.put(info.getName(), defaultsDirPath + File.separator
                        + defVal);
            else
                defvals.put(info.getName(), null);
        }
        return new DefaultValues(defvals);
    }

    private MigrateValues getMigrateValues() {
        Map<String, Properties> migs = new HashMap<String, Properties>();
        for (NodeContentInfo info : nodes) {
            String migClass = info.getMigrationClass();
            // Keyed by class name, so two descriptions naming the same migration class leave only
            // the later one; defaults.file gets the same full path as in the defaults map.
            if (migClass != null) {
                Properties conf = info.getMigrationProperties();
                if (conf == null)
                    conf = new Properties();
                String defVal = info.getDefaultValuesFile();
                if (defVal != null)
                    conf.put(K_DEFAULTS_FILE, defaultsDirPath
                            + File.separator + defVal);
                migs.put(migClass, conf);
            }
        }
        return new MigrateValues(migs);
    }

    public void initContent() {
        // getInstance looks the manager up in ResourcesManager by id, so the JCR manager has to be
        // registered before this one is created.
        JCRManager man = JCRManager.getInstance();
        boolean emptyRepository = putBasicStructure(man);
        if (!emptyRepository) {
            MigrateValues mv = getMigrateValues();
            mv.performMigration(man);
        }
        DefaultValues dv = getDefaultValues();
        dv.putDefaultValues(man);
    }

    /**
     * 
     * @return true if repository is empty
     */
    private boolean putBasicStructure(JCRManager man) {
        // closeSession saves, so a newly added resources node is stored before DefaultValues opens
        // its own session and reads it; the early return still passes through finally.
        JCRSession session = man.getSession();
        try {
            Node root = session.getRootNode();
            if (root.hasNode("resources"))
                return false;
            root.addNode("resources");
        } catch (RepositoryException e) {
            throw new RuntimeException("Cannot insert : resources node into repository", e);
        } finally {
            man.closeSession(session);
        }
        return true;
    }

    @Override
    public void shutdown() {
        // do nothing
    }

}
