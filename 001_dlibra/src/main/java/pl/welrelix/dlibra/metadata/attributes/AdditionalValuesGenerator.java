/*
 * Computes attribute values that are derived on request rather than stored, such as content links,
 * an edition's creation date, a metadata link and the parent's OAI identifier, for an edition or
 * publication id. The constructor stores the server settings, drops one trailing slash from the
 * homepage URL, and registers one function object per label in a map. getValue looks up the label
 * and delegates to that function. Each function is an inner class that reads the generator's
 * fields and the metadata server. A function returns null for id types it does not handle, and an
 * unknown label also yields null after a warning.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.metadata.Edition;
import pl.welrelix.dlibra.metadata.EditionFilter;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.FileInfo;
import pl.welrelix.dlibra.metadata.FileManager;
import pl.welrelix.dlibra.metadata.MetadataServer;
import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.PublicationFilter;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;

public class AdditionalValuesGenerator {

    private static Logger logger = Logger.getLogger(AdditionalValuesGenerator.class);

    /**
     * Keyed by the hyphenated label strings of AdditionalAttributes. It is filled once in the
     * constructor and only read afterwards, in getValue.
     */
    private final Map<String, FunctionObject> functions;

    /**
     * Defines names of attributes that this generator is able to generate.
     */
    enum AdditionalAttributes {
		/** Link to access content of given edition */
        CONTENT_DIRECT("content-direct"),
		/** Link to access pdf file associated with given publication */
        CONTENT_DIRECT_PDF("content-direct-pdf"),
		/** Creation date of given edition */
        CREATION_DATE("creation-date"),
		/** Address pointing the client to the element's metadata */
        ELEMENT_LINK("element-link"),
		/**
		 * Identifier of dLibra object that is above given object in dLibra
		 * metadata hierarchy
		 */
        PARENT_IDENTIFIER("parent-identifier");
		
        /**
         * Label string used as the key in the functions map, so it must match the attribute label
         * callers pass to getValue.
         */
        private String value;

        private AdditionalAttributes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Static, so one instance is used by every generator. The pattern gives a four-digit year,
     * two-digit month and two-digit day separated by slashes.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    private final MetadataServer metadataServer;

    /**
     * Stored without a trailing slash because the constructor strips one, so the functions append
     * paths that start with "/" or with the servlet name.
     */
    private final String requestHomepageUrl;

    private final String mainServletName;

    /**
     * May carry a port after a colon; ParentIdentifierFunction keeps only the part before the
     * first colon.
     */
    private final String reporitoryHostname;

    /**
     * Computes the value of one label for one element; a null result means the element has no such
     * value.
     */
    interface FunctionObject {
        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException;
    }

    private class CreationDateFunction implements FunctionObject {

        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException {
            // Only editions have a creation date here; a publication id or any other id type gives
            // null.
            if (id instanceof EditionId) {
                Edition edition = (Edition) metadataServer.getPublicationManager().getObjects(
                        new EditionFilter((EditionId) id), new OutputFilter(Edition.class))
                        .getResult();
                // The formatter is shared by all generators and is not thread-safe.
                synchronized (DATE_FORMAT) {
                    return DATE_FORMAT.format(edition.getCreationDate());
                }
            }
            return null;
        }

    }

    private class DirectContentFunction implements FunctionObject {
        private static final String CONTENT_SERVLET = "/Content/";

        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException {
            if (id instanceof EditionId) {
                // Uses the id's string form, so for homepage H the result is H + "/Content/" +
                // that string.
                return requestHomepageUrl + CONTENT_SERVLET + id;
            }
            return null;
        }
    }

    private class DirectContentPDFFunction implements FunctionObject {
        private static final String CONTENT_SERVLET = "/Content";
        private static final String MIME_APPLICATION_PDF = "application/pdf";

        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException {
            if (id instanceof EditionId) {
                // The edition filter combined with a Publication output filter returns the
                // edition's publication, whose main file is then looked up through the file
                // manager.
                Publication pub = (Publication) metadataServer.getPublicationManager().getObjects(
                        new EditionFilter((EditionId) id), new OutputFilter(Publication.class))
                        .getResult();
                FileManager fm = metadataServer.getFileManager();
                FileInfo fi = (FileInfo) fm.getObjects(new InputFilter(pub.getMainFileId()),
                        new OutputFilter(FileInfo.class)).getResultInfo();
                // A link is produced only when file info is returned and its MIME type is exactly
                // "application/pdf"; any other type gives null.
                if (fi != null && fi.getMimeType().equals(MIME_APPLICATION_PDF)) {
                    // Builds H + "/Content/" + the numeric id from id.getId() + the URL-encoded
                    // full file path. The path is appended with no separator of its own.
                    return new StringBuilder().append(requestHomepageUrl).append(CONTENT_SERVLET)
                            .append("/").append(id.getId()).append(fi.getFullPathURLEncoded())
                            .toString();
                }
            }
            return null;
        }

    }

    private class ElementLinkFunction implements FunctionObject {
        private static final String PUBLICATION_PATH = "/publication/";

        private static final String EDITION_PATH = "/docmetadata?id=";

        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException {
            if (id instanceof EditionId) {
                // mainServletName is placed directly after the slash-less homepage, so any
                // separator has to come from the servlet name. Editions link to the docmetadata
                // query and publications to the publication path.
                return requestHomepageUrl + mainServletName + EDITION_PATH + id;
            } else if (id instanceof PublicationId) {
                return requestHomepageUrl + mainServletName + PUBLICATION_PATH + id;
            }
            return null;
        }
    }

    private class ParentIdentifierFunction implements FunctionObject {

        public String getValue(ElementId id) throws IdNotFoundException, RemoteException,
                DLibraException {
            PublicationId parentId = null;
            if (id instanceof EditionId) {
                Edition edition = (Edition) metadataServer.getPublicationManager().getObjects(
                        new EditionFilter((EditionId) id), new OutputFilter(Edition.class))
                        .getResult();
                // An edition's parent is cast to PublicationId, so it is treated as the
                // publication that holds the edition.
                parentId = (PublicationId) edition.getParentId();
            } else if (id instanceof PublicationId) {
                Publication publication = (Publication) metadataServer.getPublicationManager()
                        .getObjects(new PublicationFilter((PublicationId) id),
                                new OutputFilter(Publication.class)).getResult();
                // For a publication the parent is its parent publication, which can be null.
                parentId = publication.getParentPublicationId();
            }
            // Reached with null for id types other than editions and publications, and for
            // publications that have no parent.
            if (parentId == null) {
                return null;
            }
            // Produces "oai:" + host + ":publication:" + parent id; for example, hostname
            // "host:8080" and parent 7 give "oai:host:publication:7".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("oai:");
            stringBuilder.append(constructRepositoryId(reporitoryHostname));
            stringBuilder.append(":publication:");
            stringBuilder.append(parentId);
            return stringBuilder.toString();
        }

        /**
         * Cuts the hostname at its first colon, so a port is dropped; a hostname without a colon
         * is returned unchanged.
         */
        private String constructRepositoryId(String reposiotryHostname) {
            String result = reposiotryHostname;
            int index = result.indexOf(":");
            if (index > -1) {
                result = result.substring(0, index);
            }
            return result;
        }
    }

    public AdditionalValuesGenerator(MetadataServer metadataServer,
            AdditionalValuesParameter valuesParameter) {
        this.metadataServer = metadataServer;
        String tempUrl = valuesParameter.getRequestHomepageURL();
        // Removes only one trailing slash: "H/" becomes "H", but "H//" becomes "H/".
        if (tempUrl.endsWith("/")) {
            tempUrl = tempUrl.substring(0, tempUrl.length() - 1);
        }
        this.requestHomepageUrl = tempUrl;
        this.mainServletName = valuesParameter.getMainServletName();
        this.reporitoryHostname = valuesParameter.getRepositoryHostname();
        // Registers the five functions, one for each AdditionalAttributes constant. A new constant
        // also needs a put here, or getValue reports its label as unsupported.
        functions = new HashMap<String, AdditionalValuesGenerator.FunctionObject>();
        functions.put(AdditionalAttributes.CREATION_DATE.getValue(), new CreationDateFunction());
        functions.put(AdditionalAttributes.CONTENT_DIRECT.getValue(), new DirectContentFunction());
        functions.put(AdditionalAttributes.CONTENT_DIRECT_PDF.getValue(),
                new DirectContentPDFFunction());
        functions.put(AdditionalAttributes.ELEMENT_LINK.getValue(), new ElementLinkFunction());
        functions.put(AdditionalAttributes.PARENT_IDENTIFIER.getValue(),
                new ParentIdentifierFunction());
    }

    public String getValue(String attributeLabel, ElementId elementId) throws IdNotFoundException,
            RemoteException, DLibraException {
        FunctionObject functionObject = functions.get(attributeLabel);
        // An unknown label gives the same null as a function that has no value, so callers cannot
        // tell the two cases apart; only the log shows the difference.
        if (functionObject == null) {
            logger.warn(String.format(
                    "Attribute '%s' is not supported. Check mapping configuration in Metadata Server. ",
                    attributeLabel));
            return null;
        }
        // Exceptions from the lookups inside the function pass straight to the caller.
        return functionObject.getValue(elementId);
    }

}
