/*
 * Converts element metadata between in-memory value sets and RDF/XML through Jena models. Loading
 * parses each file into a memory model. It turns every predicate into a system RDF name, directly
 * when it lies in the system namespace or else through externalImportMap, then into an AttributeId
 * through rdfNameToAttId, and appends each literal in a listed language to one AttributeValueSet.
 * Storing builds a fresh model, from an AttributeValueSet with system-namespace properties or from
 * a DCRoleValueSet with DC_NS properties, and writes it as abbreviated RDF/XML. Loading needs the
 * configured constructor; storing an AttributeValueSet needs a system namespace.
 */
package pl.welrelix.dlibra.metadata.attributes;

import com.hp.hpl.jena.rdf.model.AnonId;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RDFReader;
import com.hp.hpl.jena.rdf.model.RDFVisitor;
import com.hp.hpl.jena.rdf.model.RDFWriter;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.util.DoubleKeyMap;

public class RDFAttributeStorer {

    /**
     * The one syntax used both for reading in load and by every writer from getRDFWriter.
     */
    private static final String RDF_XML_ABBREV_FORMAT = "RDF/XML-ABBREV";
    /**
     * Path segments put between the system namespace and the element id by createResource:
     * editions use the second, all other elements the first.
     */
    private static final String PUBLICATION_SOURCE = "publication/";
    private static final String EDITION_SOURCE = "Content/";
    /**
     * Prefix bound to the system namespace in a stored AttributeValueSet model, so abbreviated
     * output writes system properties under it.
     */
    private static final String STORE_NS_PREFIX = "dlibra_avs";

    public static final String RDF_IMPORT_FILENAME = "rdfImport.properties";
    public static final String NAMESPACES_FILENAME = "namespaces.properties";
    /**
     * Key in the namespaces configuration whose value becomes systemNamespace; buildNamespacesMap
     * also keeps it as an ordinary prefix entry.
     */
    private static final String SYSTEM_URL_KEY = "systemURL";
    /**
     * File name looked for in each ancestor directory during an inherited load.
     */
    public static final String PUBLICATION_RDF_FILENAME = "publication.rdf";

    public static final String DC_NS_PREFIX = "dc";
    /**
     * Namespace of the properties written from a DCRoleValueSet, where the role id's string form
     * is the local name.
     */
    public static final String DC_NS = "http://purl.org/dc/elements/1.1/";

    /**
     * Language filter for load: a literal whose language tag is not in this collection is skipped.
     */
    private Collection<String> languageNames;
    /**
     * Base for system property names and element resource URIs; set by the second constructor, or
     * by the systemURL entry with the first, and otherwise left null.
     */
    private String systemNamespace;

    //map<prefix, namespace>
    private HashMap<String, String> namespacesMap;
    //first key: module namespace, second key: RDF name, value: system RDF name
    private DoubleKeyMap<String, String, String> externalImportMap;

    /**
     * Inverse lookups built by buildMaps from the same AttributeInfo list; rdfNameToAttId serves
     * load and attIdToRDFName serves storing.
     */
    private HashMap<String, AttributeId> rdfNameToAttId;
    private HashMap<AttributeId, String> attIdToRDFName;

    /**
     * Constructor for configured importing
     */
    public RDFAttributeStorer(Collection<AttributeInfo> atts, Collection<String> lans,
            Properties namespacesConfig,
            Properties externalImportConfig) {
        // Enables load; storing an AttributeValueSet also needs a systemURL entry in the
        // namespaces configuration.
        buildMaps(atts);
        // Must run before buildExternalImportMap, which resolves the prefix of each token through
        // namespacesMap.
        buildNamespacesMap(namespacesConfig);
        buildExternalImportMap(externalImportConfig);
        this.languageNames = lans;
    }

    /**
     * Constructor for storing and system schema importing
     */
    public RDFAttributeStorer(Collection<AttributeInfo> atts, Collection<String> lans,
            String systemNamespace) {
        // externalImportMap stays null here, so load throws UnsupportedOperationException on
        // storers built this way.
        buildMaps(atts);
        languageNames = lans;
        this.systemNamespace = systemNamespace;
    }

    /**
     * Each property has a system RDF name as key and a semicolon-separated list of prefix:name
     * pairs as value. Every pair becomes an entry from the prefix's namespace and the name to the
     * key. For example, key title with value dc:title;x:label yields two entries, one under the dc
     * namespace with name title and one under the x namespace with name label, both mapping to
     * title. A prefix missing from namespacesMap gives a null namespace, and a pair without a
     * colon makes get(1) throw IndexOutOfBoundsException.
     */
    private void buildExternalImportMap(Properties props) {
        this.externalImportMap = new DoubleKeyMap<String, String, String>();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            String thisSysRDFName = (String) entry.getKey();
            String listOfRDFNames = (String) entry.getValue();
            for (String rdfNameWithNS : tokenize(listOfRDFNames, ";")) {
                List<String> nsAndRDFName = tokenize(rdfNameWithNS, ":");
                externalImportMap.put(namespacesMap.get(nsAndRDFName.get(0)), nsAndRDFName.get(1),
                        thisSysRDFName);
            }
        }
    }

    /**
     * StringTokenizer treats each character of delimiters as a separator and drops empty tokens,
     * so a;;b gives two tokens.
     */
    private List<String> tokenize(String text, String delimiters) {
        ArrayList<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken());
        return result;
    }

    /**
     * Copies every prefix-to-namespace pair; the systemURL entry is copied too and is also taken
     * as systemNamespace.
     */
    private void buildNamespacesMap(Properties props) {
        this.namespacesMap = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            if (SYSTEM_URL_KEY.equals(entry.getKey())) {
                this.systemNamespace = (String) entry.getValue();
            }
            this.namespacesMap.put((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Loads all known attribute values from RDF data into the value set
     *
     * @param file
     * @throws FileNotFoundException
     */
    public AttributeValueSet load(File file) throws FileNotFoundException {
        return load(file, false);
    }

    public AttributeValueSet inheritedLoad(File file) throws FileNotFoundException {
        return load(file, true);
    }

    /**
     * Reads each file into one shared model, harvests its statements, then clears the model before
     * the next file, so values are appended in file order.
     */
    private AttributeValueSet load(File file, boolean inheritedLoad)
            throws FileNotFoundException {
        // Only the configured constructor creates externalImportMap, which getThisSystemRDFName
        // needs for predicates outside the system namespace.
        if (externalImportMap == null)
            throw new UnsupportedOperationException(
                    "Load is impossible when constructed without configuration");
        // In an inherited load a missing starting file gives an empty list and so an empty result,
        // while a plain load lets FileInputStream throw FileNotFoundException.
        ArrayList<File> rdfsList = getRDFFilesList(file, inheritedLoad);
        // The inherited list starts with the given file and climbs upward. Reversing it reads the
        // farthest ancestor first and the given file last, one at a time into the same model.
        Collections.reverse(rdfsList);
        Model model = ModelFactory.createMemModelMaker().createFreshModel();
        RDFReader reader = model.getReader(RDF_XML_ABBREV_FORMAT);
        final AttributeValueSet result = new AttributeValueSet(null);
        for (File rdfFile : rdfsList) {
            FileInputStream in = new FileInputStream(rdfFile);
            try {
                reader.read(model, in, "");
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // Nothing read is lost when closing fails, and a failed read goes on as thrown.
                }
            }
            StmtIterator si = model.listStatements();
            while (si.hasNext()) {
                Statement s = si.nextStatement();
                Property property = s.getPredicate();
                // Null when a predicate outside the system namespace has no import mapping.
                String rdfName = getThisSystemRDFName(property);

                final AttributeId attId = rdfNameToAttId.get(rdfName);
                RDFNode anObject = s.getObject();

                AttributeValue value = (AttributeValue) anObject.visitWith(new RDFVisitor() {

                    @Override
                    public Object visitLiteral(Literal l) {
                        // Filters on the literal's language tag only, so a known attribute's
                        // values in unlisted languages are still dropped.
                        if (!RDFAttributeStorer.this.languageNames.contains(l.getLanguage())) {
                            return null;
                        }
                        // Only the attribute id, language and lexical form are carried over into
                        // the value.
                        AttributeValue aValue = new AttributeValue(null, attId, null);
                        aValue.setLanguageName(l.getLanguage());
                        aValue.setValue(l.getLexicalForm());
                        return aValue;
                    }

                    // Resource and blank-node objects carry no text value, so they yield null and
                    // are skipped below.
                    @Override
                    public Object visitURI(Resource r, String uri) {
                        return null;
                    }

                    @Override
                    public Object visitBlank(Resource r, AnonId id) {
                        return null;
                    }
                });
                // Drops statements whose object gave no value or whose predicate maps to no
                // attribute id.
                if (value != null && attId != null) {
                    // Fetches what is already held for this attribute and language, appends the
                    // new value and sets the list back, so repeated statements and later files add
                    // values rather than replace them.
                    List<AbstractAttributeValue> values = result.getAttributeValues(
                            attId,
                            value.getLanguageName(),
                            AttributeValueSet.Values.AllNonUni);
                    values.add(value);
                    result.setDirectAttributeValues(attId, value.getLanguageName(), values);
                }
            }
            // Emptying the model keeps listStatements on the next pass from returning earlier
            // files' statements again.
            model.removeAll();
        }
        return result;
    }

    /**
     * Predicates in the system namespace keep their local name; any other predicate is looked up
     * by namespace and local name in externalImportMap.
     */
    private String getThisSystemRDFName(Property property) {
        String rdfName;
        if (systemNamespace.equals(property.getNameSpace())) {
            rdfName = property.getLocalName();
        } else {
            rdfName = externalImportMap.get(property.getNameSpace(),
                    property.getLocalName());
        }
        return rdfName;
    }

    private ArrayList<File> getRDFFilesList(File file, boolean inheritedLoad) {
        ArrayList<File> rdfsList = null;
        if (inheritedLoad) {
            rdfsList = getInheritedRDFFiles(file);
        } else {
            rdfsList = new ArrayList<File>();
            rdfsList.add(file);
        }
        return rdfsList;
    }

    /**
     * Starts with the given file, then tries publication.rdf one directory higher at each step,
     * beginning in the file's grandparent. It stops at the first candidate that does not exist, or
     * once the next parent is null. For /lib/p/e/publication.rdf the checked files are that one,
     * /lib/p/publication.rdf and /lib/publication.rdf. /publication.rdf is built as a candidate,
     * but the loop breaks before checking it.
     */
    private ArrayList<File> getInheritedRDFFiles(File file) {
        ArrayList<File> rdfsList = new ArrayList<File>();
        File currentFile = file;
        // Null when the file has no grandparent, in which case only the file itself is listed.
        File currentParent = (file.getParentFile() != null) ? file.getParentFile()
                .getParentFile() : null;
        while (currentFile.exists()) {
            rdfsList.add(currentFile);
            if (currentParent != null) {
                String candidate = currentParent.getAbsolutePath() + File.separator
                        + PUBLICATION_RDF_FILENAME;
                currentFile = new File(candidate);
                currentParent = currentParent.getParentFile();
            }
            // Also taken when currentParent was null from the start; without it currentFile would
            // never change and the loop would add the same file forever.
            if (currentParent == null) {
                break;
            }
        }
        return rdfsList;
    }

    /**
     * Closes the stream in finally so a failed write still releases the file; an exception from
     * close then replaces the write's exception.
     */
    public void store(DCRoleValueSet dvs, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            store(dvs, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * The OutputStream and Writer variants leave closing to the caller.
     */
    public void store(DCRoleValueSet dvs, OutputStream outputStream) {
        Model model = createModel(dvs);
        RDFWriter rdfWriter = getRDFWriter(model);
        rdfWriter.write(model, outputStream, null);
    }

    public void store(DCRoleValueSet dvs, Writer writer) {
        Model model = createModel(dvs);
        RDFWriter rdfWriter = getRDFWriter(model);
        rdfWriter.write(model, writer, null);
    }

    public void store(AttributeValueSet avs, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            store(avs, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }

    public void store(AttributeValueSet avs, Writer writer) {
        Model model = createModel(avs);
        RDFWriter rdfWriter = getRDFWriter(model);
        rdfWriter.write(model, writer, null);
    }

    /**
     * Every store variant writes through here, so all output is abbreviated RDF/XML with an XML
     * declaration.
     */
    private RDFWriter getRDFWriter(Model model) {
        RDFWriter rdfWriter = model.getWriter(RDF_XML_ABBREV_FORMAT);
        rdfWriter.setProperty("showXmlDeclaration", true);
        return rdfWriter;
    }

    public void store(AttributeValueSet avs, OutputStream os) {
        Model model = createModel(avs);
        RDFWriter rdfWriter = getRDFWriter(model);
        rdfWriter.write(model, os, null);
    }

    /**
     * For each language the value set reports and each attribute id, adds one statement per value,
     * with the predicate named through attIdToRDFName and the literal tagged with the value's own
     * language.
     */
    private Model createModel(AttributeValueSet avs) {
        if (systemNamespace == null)
            throw new UnsupportedOperationException(
                    "Cannot store in system schema without the namespace");
        Model model = ModelFactory.createMemModelMaker().createFreshModel();
        model.setNsPrefix(STORE_NS_PREFIX, systemNamespace);
        ElementId elementId = avs.getElementId();

        Resource r = createResource(model, elementId);
        for (final String lang : avs.getAvailableLanguages(true)) {
            for (AttributeId attId : avs.getAttributeIds()) {
                Collection<AbstractAttributeValue> values =
                        avs.getAttributeValues(attId, lang, AttributeValueSet.Values.All);
                Property p = model.createProperty(systemNamespace, attIdToRDFName.get(attId));
                for (AbstractAttributeValue value : values) {
                    Statement s = model.createStatement(r, p, value.getValue(),
                            value.getLanguageName());
                    model.add(s);
                }
            }
        }
        return model;
    }

    /**
     * Edition ids get systemNamespace, then Content/, then the id's string form; every other
     * element id gets publication/ in that place.
     */
    private Resource createResource(Model model, ElementId elementId) {
        if (elementId instanceof EditionId)
            return model.createResource(systemNamespace + EDITION_SOURCE + elementId);
        else
            return model.createResource(systemNamespace + PUBLICATION_SOURCE + elementId);
    }

    /**
     * Sets no namespace prefix and takes predicates from DC_NS with the role id's string form as
     * local name; the subject URI still comes from createResource and so from systemNamespace.
     */
    private Model createModel(DCRoleValueSet dvs) {
        //TODO:move building model to other class (or make it reusable)
        Model model = ModelFactory.createMemModelMaker().createFreshModel();
        ElementId elementId = dvs.getElementId();

        Resource r = createResource(model, elementId);
        for (final String lang : dvs.getCurrentAvailableLanguages()) {
            for (RoleId roleId : dvs.getRoleIds()) {
                Collection<String> values = dvs.getRoleValues(roleId, lang);
                Property p = model.createProperty(DC_NS, roleId.toString());
                for (String value : values) {
                    Statement s = model.createStatement(r, p, value, lang);

                    model.add(s);
                }
            }
        }
        return model;
    }

    /**
     * When two AttributeInfo entries share an RDF name, rdfNameToAttId keeps the later id while
     * attIdToRDFName keeps both.
     */
    private void buildMaps(Collection<AttributeInfo> atts) {
        this.rdfNameToAttId = new HashMap<String, AttributeId>();
        this.attIdToRDFName = new HashMap<AttributeId, String>();
        for (AttributeInfo info : atts) {
            rdfNameToAttId.put(info.getRDFName(), info.getId());
            attIdToRDFName.put(info.getId(), info.getRDFName());
        }
    }
}
