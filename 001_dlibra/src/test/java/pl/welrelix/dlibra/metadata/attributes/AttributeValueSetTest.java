/*
 * Tests AttributeValueSet: lookup by language with the universal values as a fallback, the order
 * of all values including an unfilled one, clones independent of their source, and addAll merging
 * by value id. Also tests DCRoleValueSet's ranking of languages, its index strings and its clone.
 * Finally tests that AttributeOccurElement equality depends on both text and count.
 */
package pl.welrelix.dlibra.metadata.attributes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet.Values;

public class AttributeValueSetTest {

    /**
     * Builds a one-element list holding a value with the given id and text and no language of its
     * own. The set learns the language from the key it is stored under.
     */
    private static List<AbstractAttributeValue> values(AttributeId attributeId, long id, String value) {
        AttributeValue av = new AttributeValue(new AttributeValueId(id), attributeId, null);
        av.setValue(value);
        List<AbstractAttributeValue> list = new ArrayList<AbstractAttributeValue>();
        list.add(av);
        return list;
    }

    @Test
    public void givesValuesInLanguageAndFallsBackToUniversal() {
        AttributeId title = new AttributeId(1L);
        AttributeValueSet avs = new AttributeValueSet();
        avs.setDirectAttributeValues(title, "pl", values(title, 1, "Pan Tadeusz"));
        // The universal value is stored as inherited, so it serves as the fallback for every
        // language asked below.
        avs.setInheritedAttributeValues(title, "universal", values(title, 2, "Poems"));

        // All in "pl" gives the direct value first, then the universal one. AllNonUni drops the
        // universal one. "en" has nothing of its own, so All gives only the universal value.
        // getAvailableLanguages(false) leaves "universal" out of the list.
        assertEquals("[Pan Tadeusz, Poems]", avs.getAttributeValues(title, "pl", Values.All).toString());
        assertEquals("[Pan Tadeusz]", avs.getAttributeValues(title, "pl", Values.AllNonUni).toString());
        assertEquals("[Poems]", avs.getAttributeValues(title, "en", Values.All).toString());
        assertEquals("[pl]", avs.getAvailableLanguages(false).toString());

        // A value not filled in yet sorts before the others.
        avs.setDirectAttributeValues(title, "en", values(title, 3, null));
        assertEquals("[null, Pan Tadeusz, Poems]", avs.getValues().toString());
    }

    @Test
    public void cloneAndMergeLeaveTheOriginalAsItWas() throws Exception {
        AttributeId title = new AttributeId(1L);
        AttributeValueSet avs = new AttributeValueSet();
        avs.setDirectAttributeValues(title, "pl", values(title, 1, "Pan Tadeusz"));

        // The clone is changed twice: "en" is added and "pl" is set to an empty list. The original
        // keeps only its "pl" value, and the clone's language list loses "pl", so an emptied
        // language is no longer available.
        AttributeValueSet copy = (AttributeValueSet) avs.clone();
        copy.setDirectAttributeValues(title, "en", values(title, 2, "Sir Thaddeus"));
        copy.setDirectAttributeValues(title, "pl", new ArrayList<AbstractAttributeValue>());
        assertEquals("[pl]", avs.getAvailableLanguages(true).toString());
        assertEquals("[Pan Tadeusz]", avs.getAttributeValues(title, "pl", Values.OnlyDirect).toString());
        assertEquals("[en]", copy.getAvailableLanguages(true).toString());

        // Merging adds values whose ids are new and leaves the merged set untouched.
        AttributeValueSet other = new AttributeValueSet();
        other.setDirectAttributeValues(title, "pl", values(title, 1, "Pan Tadeusz"));
        other.setInheritedAttributeValues(title, "en", values(title, 2, "Sir Thaddeus"));
        avs.addAll(other);
        assertEquals("[Pan Tadeusz]", avs.getAttributeValues(title, "pl", Values.All).toString());
        assertEquals("[Sir Thaddeus]", avs.getAttributeValues(title, "en", Values.OnlyInherited).toString());
        assertEquals("[en, pl]", avs.getAvailableLanguages(true).toString());
        assertEquals("[Sir Thaddeus]", other.getAttributeValues(title, "en", Values.All).toString());
    }

    @Test
    public void tagValueSetRanksLanguagesByValuesAndClonesApart() throws Exception {
        // Languages are ranked by how many values they hold: "pl" has two subject values and "en"
        // one title value, so "pl" comes first. The subject values are joined with ", " for
        // indexing.
        DCRoleValueSet dvs = new DCRoleValueSet();
        dvs.setRoleValues(RoleId.ROLE_TITLE, "en", Arrays.asList("Sir Thaddeus"));
        dvs.setRoleValues(RoleId.ROLE_SUBJECT, "pl", Arrays.asList("epopeja", "Litwa"));
        assertEquals("[pl, en]", dvs.getCurrentAvailableLanguages().toString());
        assertEquals("epopeja, Litwa", dvs.getValuesToIndex().get("subject"));

        // Changing a title and adding a creator in the clone leave the original's title and role
        // set as they were.
        DCRoleValueSet copy = (DCRoleValueSet) dvs.clone();
        copy.setRoleValues(RoleId.ROLE_TITLE, "en", Arrays.asList("Master Thaddeus"));
        copy.setRoleValues(RoleId.ROLE_CREATOR, "pl", Arrays.asList("Mickiewicz"));
        assertEquals("Sir Thaddeus", dvs.getRoleValuesAsString(RoleId.ROLE_TITLE, "en"));
        assertEquals("[title, subject]", new java.util.TreeSet<RoleId>(dvs.getRoleIds()).toString());
    }

    @Test
    public void cloudElementsAreOneOnlyWithTheSameValueAndCount() {
        // "Aa" and "BB" have the same String.hashCode, so the set must separate them with equals.
        // The two "BB" elements with count 3 collapse into one, giving size 2.
        HashSet<AttributeOccurElement> cloud = new HashSet<AttributeOccurElement>(Arrays.asList(
                new AttributeOccurElement("Aa", 3L), new AttributeOccurElement("BB", 3L), new AttributeOccurElement("BB", 3L)));
        assertEquals(2, cloud.size());
    }
}
