package pl.welrelix.dlibra.web.common.util.io;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;

/**
 * Base class for configuration loaded from XML file.
 *
 * @param <E>
 *            object holding single part of configuration.
 */
public abstract class XMLConfiguredClass<E> extends FileConfiguredClass<E> {

    /**
     * XML file extension.
     */
    private static final String XML_EXTENSION = ".xml";

    /**
     * Digester used to parse XML.
     */
    private Digester digester;

    /**
     * Sets the digester rules.
     *
     * @param digester
     *            digester
     */
    protected abstract void setDigesterRules(Digester digester);

    @Override
    protected Collection<E> loadElementsFromFile(File input) throws ConfigurationException {

        // The digester is built and given its rules once, then reused for every load, including
        // custom files.
        initDigester();

        try {
            @SuppressWarnings("unchecked")
            Collection<E> elements = (Collection<E>) digester.parse(input);

            // read and supplement with the custom file, if exist
            String fileName = input.getName().substring(0, input.getName().length() - XML_EXTENSION.length());
            File customFile = new File(input.getParent() + File.separator + fileName + CUSTOM_SUFFIX + XML_EXTENSION);
            if (customFile.exists()) {
                // Custom elements are appended after the base ones without removing duplicates.
                // The collection returned by the digester must support addAll.
                elements.addAll((Collection<E>) digester.parse(customFile));
                // The custom file is watched only if it existed at load time. One created later is
                // picked up only after some already watched file changes.
                addFileToWatch(customFile);
            }

            return elements;

        } catch (IOException e) {
            throw new ConfigurationException(e);
        } catch (SAXException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * Sets up the Digester.
     */
    private synchronized void initDigester() {

        if (this.digester == null) {

            this.digester = new Digester();
            // XML is parsed without DTD or schema validation.
            this.digester.setValidating(false);

            setDigesterRules(this.digester);
        }
    }
}
