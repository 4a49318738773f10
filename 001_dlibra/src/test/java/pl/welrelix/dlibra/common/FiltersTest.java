/*
 * Checks filters used as map keys: their defaults, setters that return the filter so calls chain,
 * and equality that lets a separately built filter with the same criteria find the same HashMap
 * entry, while any differing criterion misses it.
 */
package pl.welrelix.dlibra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.welrelix.dlibra.message.MessageFilter;
import pl.welrelix.dlibra.message.PublicationCreatedMessage;
import pl.welrelix.dlibra.metadata.Edition;
import pl.welrelix.dlibra.metadata.EditionFilter;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.LibCollectionId;
import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.PublicationFilter;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueFilter;
import pl.welrelix.dlibra.user.UserId;

public class FiltersTest {

    @Test
    public void defaultsChainedSettersAndEqualityServeAsCacheKeys() {
        // A filter built without an id selects everything; giving it an id turns that off.
        assertTrue(new InputFilter().getAll());
        assertFalse(new InputFilter(new EditionId(1L)).getAll());
        EditionFilter editions = new EditionFilter(new EditionId(12L));
        assertEquals(Edition.ALL_STATES, editions.getEditionState());
        // The second PublicationId is taken as the parent id, and the state defaults to every
        // publication state.
        PublicationFilter pubs = new PublicationFilter(new PublicationId(5L), new PublicationId(3L));
        assertEquals(Publication.PUB_STATE_ALL, pubs.getPublicationState());
        assertEquals(new PublicationId(3L), pubs.getParentId());
        // The association type defaults to AV_ASSOC_ALL when only the attribute, value and
        // language are set.
        AttributeValueFilter values = new AttributeValueFilter(new AttributeId(9L)).setValue("pdf", true).setLanguageName("pl");
        assertEquals(Byte.valueOf(AttributeValue.AV_ASSOC_ALL), values.getAssocType());

        Map<Object, String> cache = new HashMap<Object, String>();
        // Chained setters return the filter, so the fully set filter is the key stored here.
        cache.put(editions.setEditionState(Edition.PUBLISHED).setIncludeImage(true), "editions");
        cache.put(pubs.setGroupStatus(Publication.PUB_GROUP_LEAF).setRecursive(true), "publications");
        cache.put(values, "values");
        cache.put(new MessageFilter(new UserId(4L)).setTypes(Collections.<Class>singleton(PublicationCreatedMessage.class)), "messages");

        // A new filter with the same id and the same setter calls must be equal and hash alike to
        // find the entry.
        assertEquals("editions", cache.get(new EditionFilter(new EditionId(12L)).setEditionState(Edition.PUBLISHED).setIncludeImage(true)));
        assertEquals("publications", cache.get(new PublicationFilter(new PublicationId(5L), new PublicationId(3L))
                .setGroupStatus(Publication.PUB_GROUP_LEAF).setRecursive(true)));
        assertEquals("values", cache.get(new AttributeValueFilter(new AttributeId(9L)).setValue("pdf", true).setLanguageName("pl")));
        assertEquals("messages", cache.get(new MessageFilter(new UserId(4L)).setTypes(Collections.<Class>singleton(PublicationCreatedMessage.class))));
        // Only the boolean passed to setValue differs, and that alone makes another key.
        assertNull(cache.get(new AttributeValueFilter(new AttributeId(9L)).setValue("pdf", false).setLanguageName("pl")));
        // Another user id, without the types set, finds nothing.
        assertNull(cache.get(new MessageFilter(new UserId(5L))));
    }

    @Test
    public void filtersDifferingInAnyCriterionAreDifferentKeys() {
        // Each pair below differs in one criterion only: external id, filter collections, start
        // date or end date of publishing.
        EditionFilter byExternalId = new EditionFilter(new EditionId(12L)).setExternalId("ext-1");
        assertFalse(byExternalId.equals(new EditionFilter(new EditionId(12L)).setExternalId("ext-2")));
        EditionFilter inCollection = new EditionFilter(new EditionId(12L));
        inCollection.setFilterCollections(Arrays.<Id>asList(new LibCollectionId(2L)));
        assertFalse(inCollection.equals(new EditionFilter(new EditionId(12L))));

        PublicationFilter published = new PublicationFilter(new PublicationId(5L));
        // Setting only one date bound is enough to make the filters unequal.
        published.setFromPublishingDate(new Date(1000000L));
        assertFalse(published.equals(new PublicationFilter(new PublicationId(5L))));
        PublicationFilter until = new PublicationFilter(new PublicationId(5L));
        until.setToPublishingDate(new Date(1000000L));
        assertFalse(until.equals(new PublicationFilter(new PublicationId(5L))));
    }
}
