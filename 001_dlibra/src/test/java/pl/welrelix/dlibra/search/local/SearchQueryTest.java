/*
 * Checks how search queries render into index query strings and metadata query strings. It also
 * checks how queries built from a general query take over its text, dates and collections, and how
 * equality and hashing treat query text and role. Each test builds its own queries, so no state is
 * shared between them.
 */
package pl.welrelix.dlibra.search.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.LibCollectionId;
import pl.welrelix.dlibra.metadata.LocalMetadataServer;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.DCQuery;
import pl.welrelix.dlibra.search.GeneralQuery;
import pl.welrelix.dlibra.search.LogicalOperator;

public class SearchQueryTest {

    @Test
    public void buildsQueryStringsFromRolesValuesOperatorsAndCollections() throws Exception {
        DCQuery dc = new DCQuery(RoleId.ROLE_TITLE);
        dc.setQueryString("Tadeusz");
        // The role name prefixes the text, and the collection suffix is trimmed and placed inside
        // the parentheses, so " +collection:2 " gives "title:(Tadeusz +collection:2)".
        assertEquals("title:(Tadeusz +collection:2)", dc.prepareQueryStringInternal(" +collection:2 "));

        AdvancedQuery query = new AdvancedQuery();
        query.addQueryElement(new QueryElement(new AttributeId(1L), "Pan Tadeusz"));
        QueryElement creator = new QueryElement(RoleId.ROLE_CREATOR, "NOT Słowacki");
        creator.setOperation(LogicalOperator.OR.getValue());
        query.addQueryElement(creator);
        QueryElement anywhere = new QueryElement(AttributeId.ALL_ATTRIBUTES_ATT_ID, "Litwa");
        anywhere.setOperation(LogicalOperator.NOT.getValue());
        query.addQueryElement(anywhere);
        // Each element becomes a required clause of its field and value plus the collection
        // suffix. The operation set on an element joins it to the one before it: OR gives " OR "
        // and NOT gives " AND NOT ". A leading NOT in the value turns the required marker into a
        // minus, and the all-attributes element has no field name.
        assertEquals("(+1:(Pan Tadeusz) +collection:2) OR (-creator:(Słowacki) +collection:2)"
                + " AND NOT (+(Litwa) +collection:2)", query.prepareQueryStringInternal("+collection:2"));
        // The metadata form keeps each value as typed, NOT included, adds no collection suffix and
        // leaves the all-attributes value bare.
        assertEquals("1:(Pan Tadeusz) OR creator:(NOT Słowacki) AND NOT Litwa", query.generateMetadataQueryString());

        // Two bracketed terms joined by OR are one value: the field and the required marker cover both.
        AdvancedQuery either = new AdvancedQuery();
        either.addQueryElement(new QueryElement(new AttributeId(1L), "(Pan Tadeusz) OR (Konrad Wallenrod)"));
        // A value already in one pair of brackets is not wrapped again, and elements without an
        // operation are joined by AND.
        either.addQueryElement(new QueryElement(RoleId.ROLE_CREATOR, "(Mickiewicz)"));
        assertEquals("(+1:((Pan Tadeusz) OR (Konrad Wallenrod)) +collection:2) AND (+creator:(Mickiewicz) +collection:2)",
                either.prepareQueryStringInternal("+collection:2"));

        // With an attribute manager the attribute is named in the asked language.
        Attribute title = new Attribute(new AttributeId(1L));
        title.setLanguageName("pl");
        title.setName("Tytuł");
        LocalMetadataServer local = new LocalMetadataServer();
        // The attribute goes into the local server's objects before the manager is asked, so the
        // lookup by id and language can find its Polish name.
        local.objects.add(title);
        query.prepareMetadataQueryString(local.server().getAttributeManager(), "pl");
        // Only the attribute id is replaced by its name, while the role keeps its own name. Field
        // and value are now joined by " = ", and the result is read back through the getter.
        assertEquals("Tytuł = (Pan Tadeusz) OR creator = (NOT Słowacki) AND NOT Litwa", query.getMetadataQueryString());
    }

    @Test
    public void derivedQueriesKeepTheCollectionsAndDatesOfTheGeneralQuery() {
        GeneralQuery general = new GeneralQuery(GeneralQuery.SEARCH_CONTENTS_AND_ALL_ATTRIBUTES);
        general.setQueryString("Tadeusz");
        Date from = new Date(1000000L);
        Date until = new Date(2000000L);
        general.setDate(from);
        general.setDateUntil(until);

        DCQuery dc = new DCQuery(general, RoleId.ROLE_TITLE);
        AdvancedQuery advanced = new AdvancedQuery(general);
        // The DC query takes its text from the general query, so it renders just as one given the
        // text directly.
        assertEquals("title:(Tadeusz +collection:2)", dc.prepareQueryStringInternal("+collection:2"));
        assertEquals(from, dc.getDateFrom());
        assertEquals(until, dc.getDateUntil());
        assertEquals(from, advanced.getDateFrom());
        assertEquals(until, advanced.getDateUntil());

        // The collection is set only after the first derived queries were made, so fresh ones are
        // built to show that they carry it as a one-element set.
        general.setLibCollectionId(new LibCollectionId(2L));
        assertEquals(Collections.singleton(new LibCollectionId(2L)), new DCQuery(general, RoleId.ROLE_TITLE).getLibCollectionIds());
        assertEquals(Collections.singleton(new LibCollectionId(2L)), new AdvancedQuery(general).getLibCollectionIds());
    }

    @Test
    public void queriesOfOtherRolesAndTextsAreOtherQueries() {
        GeneralQuery aa = new GeneralQuery(GeneralQuery.SEARCH_CONTENTS);
        aa.setQueryString("Aa");
        GeneralQuery bb = new GeneralQuery(GeneralQuery.SEARCH_CONTENTS);
        bb.setQueryString("BB");
        // "Aa" and "BB" share the String hash 65*31+97 = 66*31+66 = 2112. Here equal hashes come
        // with unequal queries, so equality looks at the text itself.
        assertEquals(aa.hashCode(), bb.hashCode());
        assertFalse("queries of different strings equal", aa.equals(bb));
        // A clone equals its source.
        assertEquals(aa, aa.clone());
        DCQuery source = new DCQuery(RoleId.ROLE_SOURCE);
        source.setQueryString("1");
        DCQuery rights = new DCQuery(RoleId.ROLE_RIGHTS);
        rights.setQueryString("31113");
        // Queries of different roles and different text must not compare equal.
        assertFalse(source.equals(rights));
    }
}
