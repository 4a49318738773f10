/*
 * Seeds the JCR resources node with default content: for each configured node name not yet present
 * there, it reads a list of stored items from the mapped XML file and lets each item create its
 * nodes, all in one session.
 */
package pl.welrelix.dlibra.web.fw.resources.jcr;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

import pl.welrelix.dlibra.web.common.resource.JCRStoredItem;

/**
 * The class that manages putting default values into JCR repository
 */
public class DefaultValues {

    private final static Logger logger = Logger.getLogger(DefaultValues.class.getName());
    /**
     * Maps a node name to the path of its defaults file; a null path means there is nothing to
     * seed for that name.
     */
    private Map<String,String> conf;

    /**
     * Creates a DefaultValues instance wrapping specified configuration
     * (node name to default values file).
     * 
     * @param conf configuration object.
     */
    public DefaultValues(Map<String,String> conf)
    {
        this.conf = conf;
    }

    /**
     * method which adds default values DOMs into jcr repository 
     */
    public void putDefaultValues(JCRManager man)
    {
        logger.info("Initializing default repository content...");

        JCRSession session = man.getSession();
        try
        {
	        Set<Map.Entry<String,String>> entries = conf.entrySet();
	        Node res = session.getResourcesNode();
	        for(Map.Entry<String,String> entry : entries)
	        {
	            // A child with the key's name skips the whole file, so defaults are written only
	            // for names missing from the repository.
	            if(!res.hasNode(entry.getKey()))
	            {
	                if(entry.getValue() != null)
	                {
	                    List<JCRStoredItem> items = getItems(entry.getValue());
	                    for(JCRStoredItem item : items)
	                        item.setupNode(res);
	                }
	            }
	        }
        }
        catch(RepositoryException e)
        {
            throw new RuntimeException(e);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            // closeSession(session) saves before logging out, so items set up before a failure are
            // still stored; a failing save here throws its own RuntimeException.
            man.closeSession(session);
        }
        
        logger.info("Repository content initialized...");
    }

  	@SuppressWarnings("unchecked")
	private List<JCRStoredItem> getItems(String filename) throws IOException 
    {
        XStream xs = new XStream(new DomDriver());
        // No aliases are registered, so the file must use XStream's default element names and its
        // root must read back as a List.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filename), "UTF8"))
        {
            return (List<JCRStoredItem>) xs.fromXML(reader);
        }
    }

}
