/*
 * Small summary of a file: id, full path, MIME type, the last path component as its display text,
 * and a URL-encoded form of the path.
 */
package pl.welrelix.dlibra.metadata;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class FileInfo extends ElementInfo {

    protected String fileName;
    protected String fullPath;
    protected String mimeType;


    public FileInfo(FileId id, String fullPath) {
        // The MIME type defaults to an empty string rather than null.
        this(id, fullPath, "");
    }


    public FileInfo(FileId id, String fullPath, String mimeType) {
        super(id, fullPath);
        this.fullPath = fullPath;
        this.mimeType = mimeType;

        // java.io.File is used only to take the name after the last separator. For "/docs/a.pdf",
        // fileName becomes "a.pdf".
        java.io.File aFile = new java.io.File(fullPath);
        fileName = aFile.getName();
    }


    public String getFullPath() {
        return fullPath;
    }


    public FileId getId() {
        return (FileId) super.getId();
    }


    public String getMimeType() {
        return mimeType;
    }


    public String toString() {
        return fileName;
    }


    /**
     * Uses the same per-segment UTF-8 encoding as File.getURLEncodedPath but does not split off a
     * query part. A '?' is therefore encoded as %3F.
     */
    public String getFullPathURLEncoded() {
        StringBuffer result = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(fullPath, "/");
        try {
            while (tokenizer.hasMoreTokens()) {
                result.append("/");
                result.append(URLEncoder.encode(tokenizer.nextToken(), "UTF-8"));
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
