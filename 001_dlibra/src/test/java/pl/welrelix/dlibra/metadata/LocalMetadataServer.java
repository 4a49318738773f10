/*
 * Answers MetadataServer calls through java.lang.reflect.Proxy objects, all backed by this one
 * handler. server() gives the first proxy, and any getXxxManager call on any proxy returns a fresh
 * proxy of that method's return type. Every manager therefore shares the languages list, the
 * objects list and the id counter. invoke picks a branch by method name alone, whatever interface
 * declared the method. getObjects keeps each object that matches passes, then shapes the result
 * from the output filter's class.
 */
package pl.welrelix.dlibra.metadata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeFilter;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueFilter;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueId;

/**
 * Stand-in for the absent metadata server, for tests. The managers reached through
 * {@link #server()} answer the calls this part makes (getObjects by filter, addAttributeValue,
 * getLanguageNames) from the objects and language names held here; any other call throws.
 * A value added without a base value heads its own group, so its base is itself.
 */
public class LocalMetadataServer implements InvocationHandler {

    /**
     * Callers get a copy on each getLanguageNames call, so changing the returned list leaves this
     * one as it was.
     */
    public final List<String> languages = new ArrayList<String>();

    /** Attributes, attribute values, publications, editions and files. */
    public final List<DLObject> objects = new ArrayList<DLObject>();

    /**
     * Ids handed out by addAttributeValue: the first added value gets 100, the next 101, and so
     * on.
     */
    private long nextId = 100;

    public MetadataServer server() {
        return proxy(MetadataServer.class);
    }

    /**
     * The proxy implements only the requested interface and is defined in this class's class
     * loader.
     */
    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, this));
    }

    /**
     * The manager branch comes first, and getLanguageNames does not end in "Manager", so it
     * reaches its own branch. Calls of equals, hashCode or toString on a proxy also arrive here
     * and end at the final throw.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        if (name.startsWith("get") && name.endsWith("Manager"))
            return proxy(method.getReturnType());
        if (name.equals("getLanguageNames"))
            return new ArrayList<String>(languages);
        // The value object passed in is itself changed and stored, not a copy of it, so the
        // caller's reference sees the new id.
        if (name.equals("addAttributeValue")) {
            AttributeValue value = (AttributeValue) args[0];
            AttributeValueId id = new AttributeValueId(nextId++);
            value.setId(id);
            if (value.getBaseId() == null)
                value.setBaseId(id);
            objects.add(value);
            return id;
        }
        if (name.equals("getObjects"))
            return getObjects((InputFilter) args[0], (OutputFilter) args[1]);
        throw new UnsupportedOperationException(name);
    }

    private CollectionResult getObjects(InputFilter filter, OutputFilter output) {
        // The result is typed by the output filter's result class, which also decides below
        // whether infos or whole objects are added.
        CollectionResult result = new CollectionResult(output.getResultClass(), null);
        for (DLObject object : objects) {
            if (!matches(filter, object))
                continue;
            // The output class decides the kind: an edition filter asking for publications gives
            // the publication owning the edition.
            if (object instanceof Edition && output.getResultClass() == Publication.class)
                object = byId(((Edition) object).getParentId());
            // For an Info result class the summary from getInfo is added; for any other class the
            // object itself is.
            if (Info.class.isAssignableFrom(output.getResultClass()))
                result.addResultInfo(object.getInfo());
            else
                result.addResult(object);
        }
        return result;
    }

    /**
     * An AttributeFilter matches on attributes only. A null role accepts any role, and an empty id
     * set accepts any id.
     */
    private boolean matches(InputFilter filter, DLObject object) {
        if (filter instanceof AttributeFilter) {
            AttributeFilter f = (AttributeFilter) filter;
            return object instanceof Attribute && (f.getRoleId() == null || f.getRoleId().equals(((Attribute) object).getRole()))
                    && (f.getIds().isEmpty() || f.getIds().contains(object.getId()));
        }
        // A value's base id is compared with the filter's parent id. With exact set the text must
        // be equal, otherwise the value only has to contain it. Each null filter field accepts any
        // value.
        if (filter instanceof AttributeValueFilter) {
            AttributeValueFilter f = (AttributeValueFilter) filter;
            if (!(object instanceof AttributeValue))
                return false;
            AttributeValue value = (AttributeValue) object;
            return (f.getAttributeId() == null || f.getAttributeId().equals(value.getAttributeId()))
                    && (f.getParentId() == null || f.getParentId().equals(value.getBaseId()))
                    && (f.getValue() == null || (f.getExact() ? f.getValue().equals(value.getValue())
                            : value.getValue().contains(f.getValue())));
        }
        // Any filter that is not an edition or publication filter is treated as a file filter. For
        // example, a PublicationFilter with ids {5} matches only the Publication with id 5. Unlike
        // the attribute filter, an empty id set here matches nothing.
        Class<?> kind = filter instanceof EditionFilter ? Edition.class
                : filter instanceof PublicationFilter ? Publication.class : File.class;
        return kind.isInstance(object) && filter.getIds().contains(object.getId());
    }

    /**
     * Linear scan that returns the first object whose id equals the given one, or null if there is
     * none.
     */
    private DLObject byId(Id id) {
        for (DLObject object : objects)
            if (id.equals(object.getId()))
                return object;
        return null;
    }
}
