package pl.welrelix.dlibra.metadata.attributes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet.Values;

public class AttributeValueSetTest {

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
        avs.setInheritedAttributeValues(title, "universal", values(title, 2, "Poems"));

        assertEquals("[Pan Tadeusz, Poems]", avs.getAttributeValues(title, "pl", Values.All).toString());
        assertEquals("[Pan Tadeusz]", avs.getAttributeValues(title, "pl", Values.AllNonUni).toString());
        assertEquals("[Poems]", avs.getAttributeValues(title, "en", Values.All).toString());
        assertEquals("[pl]", avs.getAvailableLanguages(false).toString());
    }
}
