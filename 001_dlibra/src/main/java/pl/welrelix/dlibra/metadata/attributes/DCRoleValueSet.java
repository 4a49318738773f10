/*
 * Tag value set whose tags are role ids, built with or without an element id.
 */
package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.metadata.ElementId;

public class DCRoleValueSet extends TagValueSet<RoleId> {

    public DCRoleValueSet(ElementId elementId) {
        super(elementId);
    }

    public DCRoleValueSet() {
        super();
    }

}
