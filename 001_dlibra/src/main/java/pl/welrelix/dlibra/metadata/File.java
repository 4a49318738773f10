/*
 * Holds a file's MIME type, owning publication id, path, id and version-id list as keyed values,
 * and produces a URL-safe form of the path. The constructor seeds every key. The getters cast the
 * stored values back to their types. getInfo packs the id, path and type into a FileInfo.
 */
package pl.welrelix.dlibra.metadata;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;

public final class File extends DLObject {
    private static final String PUBLICATION_ID_KEY = "PUBLICATION_ID";
    private static final String PATH_KEY = "PATH";
    private static final String MIME_TYPE_KEY = "MIME_TYPE";
    private static final String VERSION_IDS_KEY = "VERSION_IDS";
    private static final String[] GKEYS = new String[] {PUBLICATION_ID_KEY, PATH_KEY, MIME_TYPE_KEY, VERSION_IDS_KEY};


    public File(String type, PublicationId pubId, String path) {
        this(type, pubId, path, null, null);
    }


    public File(String type, PublicationId pubId, String path, FileId id, List<VersionId> versions) {
        super(GKEYS, null);
        setG(MIME_TYPE_KEY, type);
        setG(PUBLICATION_ID_KEY, pubId);
        setG(PATH_KEY, path);
        setG("ID", id);
        // The caller's list is copied into a fresh ArrayList, and a null list becomes an empty
        // one. A file built here therefore starts with a non-null list that later changes to the
        // caller's list do not reach.
        List<VersionId> verIds = null;
        if (versions != null) {
            verIds = new ArrayList<VersionId>(versions.size());
            verIds.addAll(versions);
        } else {
            verIds = new ArrayList<VersionId>();
        }
        setG(VERSION_IDS_KEY, verIds);
    }


    public FileId getId() {
        return (FileId) super.getId();
    }


    public String getPath() {
        return (String) getG(PATH_KEY);
    }


    public String getURLEncodedPath() {
        return getURLEncodedPath(getPath());
    }


    /**
     * Encodes each slash-separated segment with URLEncoder in UTF-8 and puts a slash before each
     * one. Everything from the first '?' on is appended unchanged. Example: "a b/c?x=1" gives
     * "/a+b/c?x=1". Empty segments from doubled slashes are dropped by the tokenizer. A null path
     * throws NullPointerException at indexOf.
     */
    public static String getURLEncodedPath(String aPath) {
        StringBuffer result = new StringBuffer();
        String suffix = "";
        String path = aPath;
        int index = path.indexOf("?");
        if (index > -1) {
            suffix = path.substring(index);
            path = path.substring(0, index);
        }
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        try {
            while (tokenizer.hasMoreTokens()) {
                result.append("/");
                result.append(URLEncoder.encode(tokenizer.nextToken(), "UTF-8"));
            }
            result.append(suffix);
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


    public PublicationId getPublicationId() {
        return (PublicationId) getG(PUBLICATION_ID_KEY);
    }


    public String getType() {
        return (String) getG(MIME_TYPE_KEY);
    }


    public List<VersionId> getVersionIds() {
        return (List<VersionId>) getG(VERSION_IDS_KEY);
    }


    public Info getInfo() {
        return new FileInfo(getId(), getPath(), getType());
    }

}
