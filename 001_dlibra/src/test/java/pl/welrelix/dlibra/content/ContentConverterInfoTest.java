/*
 * Checks ContentConverterInfo URL suffixes and the cache keys of converted images. With no
 * template the suffix is the id and filename joined by slashes; a template with ${page} is
 * page-aware and has its id, page and filename substituted. The toString keys change with the
 * element ids and with the order of the parameters.
 */
package pl.welrelix.dlibra.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.VersionId;

public class ContentConverterInfoTest {

    @Test
    public void urlSuffixesFollowTheirTemplates() {
        ContentConverterInfo plain = new ContentConverterInfo(null, "application/pdf", null, null, null);
        assertEquals("/12/Pan+Tadeusz.pdf", plain.getUrlSuffix("12", "Pan+Tadeusz.pdf", "1"));
        // With the later arguments null, the MIME type reported is application/octet-stream, not
        // the source type application/pdf.
        assertEquals("application/octet-stream", plain.getMimeType());
        assertFalse(plain.isUrlSuffixPageAware());

        ContentConverterInfo pages = new ContentConverterInfo("thumbnail", "image/vnd.djvu", "image/jpeg",
                "/${id}/page-${page}/${filename}.jpg", "djvu");
        assertTrue(pages.isUrlSuffixPageAware());
        // The template's ${filename}.jpg turns index.djvu into index.djvu.jpg, keeping its .djvu
        // part.
        assertEquals("/12/page-3/index.djvu.jpg", pages.getUrlSuffix("12", "index.djvu", "3"));
    }

    @Test
    public void imageCacheKeysDependOnElementAndParametersInTheirOrder() {
        String key = new DjVuToJPGContentInfo(new VersionId(30L), new EditionId(12L), Arrays.<Object>asList(150, 80, 3)).toString();
        assertEquals(key, new DjVuToJPGContentInfo(new VersionId(30L), new EditionId(12L), Arrays.<Object>asList(150, 80, 3)).toString());
        assertNotEquals(key, new DjVuToJPGContentInfo(new VersionId(30L), new EditionId(12L), Arrays.<Object>asList(3, 80, 150)).toString());
        // Width and height swapped ask for another image.
        assertNotEquals(new JPGToJPGContentInfo(new EditionId(12L), Arrays.<Object>asList(800, 600, 80)).toString(),
                new JPGToJPGContentInfo(new EditionId(12L), Arrays.<Object>asList(600, 800, 80)).toString());
        assertNotEquals(key, new DjVuToJPGContentInfo(new VersionId(30L), new EditionId(13L), Arrays.<Object>asList(150, 80, 3)).toString());
        assertNotEquals(key, new DjVuToJPGContentInfo(new VersionId(30L), new EditionId(12L), Arrays.<Object>asList(150, 80, 4)).toString());
        String noParameters = new JPGToJPGContentInfo(new EditionId(12L), Collections.emptyList()).toString();
        // An empty parameter list still leaves the key ending in a hash and a space.
        assertTrue(noParameters, noParameters.endsWith("# "));
    }
}
