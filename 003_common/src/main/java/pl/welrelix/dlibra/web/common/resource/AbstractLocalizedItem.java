/*
 * Base for items that carry a locale name, which starts as "pl" until set; subclasses store it
 * under the "localeName" key.
 */
package pl.welrelix.dlibra.web.common.resource;

public abstract class AbstractLocalizedItem extends AbstractItem {

    public static final String DEFAULT_LOCALE_NAME = "pl";

    public static final String LOCALE_NAME_FIELD = "localeName";

    private String localeName = DEFAULT_LOCALE_NAME;


    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

}
