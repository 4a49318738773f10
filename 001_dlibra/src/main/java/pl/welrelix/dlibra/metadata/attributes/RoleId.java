/*
 * Role identifiers built from strings: sixteen numbered roles in declaration order plus an
 * unnumbered ROLE_ALL. Each numbered role registers itself in a static bidirectional map from id
 * string to instance. getRole resolves ids through that map, and getRoles lists the registered
 * roles in position order. Static fields initialize top to bottom, so counter and roles must come
 * before the numbered constants.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.bidimap.TreeBidiMap;

import pl.welrelix.dlibra.common.StringBasedId;

/**
 * This class represents a Role Identifier
 */
public class RoleId extends StringBasedId {

    /**
     * Built with the one-argument constructor, which never touches roles, so it keeps position -1
     * and stays unregistered; getRole matches all separately and getRoles omits it.
     */
    public static final RoleId ROLE_ALL = new RoleId("all");
    private static int counter = 1;

    /**
     * Keys are id strings and values the RoleId instances.
     */
    private static final TreeBidiMap roles = new TreeBidiMap();

    /**
     * counter starts at 1, so positions run from 1 for title to 16 for tags.
     */
    public static final RoleId ROLE_TITLE = new RoleId("title", counter++);
    public static final RoleId ROLE_CREATOR = new RoleId("creator", counter++);
    public static final RoleId ROLE_SUBJECT = new RoleId("subject", counter++);
    public static final RoleId ROLE_DESCRIPTION = new RoleId("description", counter++);
    public static final RoleId ROLE_PUBLISHER = new RoleId("publisher", counter++);
    public static final RoleId ROLE_CONTRIBUTOR = new RoleId("contributor", counter++);
    public static final RoleId ROLE_DATE = new RoleId("date", counter++);
    public static final RoleId ROLE_TYPE = new RoleId("type", counter++);
    public static final RoleId ROLE_FORMAT = new RoleId("format", counter++);
    public static final RoleId ROLE_IDENTIFIER = new RoleId("identifier", counter++);
    public static final RoleId ROLE_SOURCE = new RoleId("source", counter++);
    public static final RoleId ROLE_LANGUAGE = new RoleId("language", counter++);
    public static final RoleId ROLE_RELATION = new RoleId("relation", counter++);
    public static final RoleId ROLE_COVERAGE = new RoleId("coverage", counter++);
    public static final RoleId ROLE_RIGHTS = new RoleId("rights", counter++);
    public static final RoleId ROLE_TAGS = new RoleId("tags", counter++);

    private int position = -1;

    private RoleId(String id) {
        super(id);
    }

    private RoleId(String id, int position) {
        super(id);
        this.position = position;
        roles.put(id, this);
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof RoleId) {
            RoleId that = (RoleId) o;
            // Orders by position, e.g. creator (2) before date (7); ROLE_ALL at -1 sorts before
            // every numbered role.
            return this.getPosition() - that.getPosition();
        } else
            return -1;
    }

    public int getPosition() {
        return position;
    }

    public static RoleId getRole(String id) {
        if (id == null)
            return null;
        if (ROLE_ALL.getId().equals(id))
            return ROLE_ALL;
        // Unknown ids give null.
        return (RoleId) roles.get(id);
    }

    public static List<RoleId> getRoles() {
        // The inverse view's keys are the RoleId values ordered by compareTo, so the fresh list
        // runs from title to tags.
        return new ArrayList(roles.inverseOrderedBidiMap().keySet());
    }
}
