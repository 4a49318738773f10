/*
 * Info summary for an element, with the id narrowed to ElementId and the name stored as the label.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public abstract class ElementInfo extends Info {

    public ElementInfo(ElementId elementId, String label) {
        super(elementId, label);
    }

    public ElementId getId() {
        return (ElementId) super.getId();
    }

    public void setName(String name) {
        setLabel(name);
    }
}
