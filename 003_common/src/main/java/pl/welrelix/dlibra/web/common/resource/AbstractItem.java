/*
 * Holds a string id, with a getter and a setter.
 */
package pl.welrelix.dlibra.web.common.resource;

public abstract class AbstractItem {

    private String id;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
