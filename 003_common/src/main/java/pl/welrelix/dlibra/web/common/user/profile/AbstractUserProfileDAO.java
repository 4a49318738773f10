/*
 * Converts a UserProfile to and from XML text framed by a profile element that carries a section
 * id and a version number. serialize writes the XStream output inside that frame; deserialize
 * strips the frame, reads the version from it and rebuilds the object with the same aliases, so
 * short class names map back to their classes. Subclasses supply the storage itself.
 */
package pl.welrelix.dlibra.web.common.user.profile;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.welrelix.dlibra.web.common.user.profile.elements.UserBookmark;
import pl.welrelix.dlibra.web.common.user.profile.elements.UserBulletin;

/**
 * Because a user profile may be stored in a database or in a file so the abstract class get some common
 * serialization / deserialization and setting xstream aliases.
 */
public abstract class AbstractUserProfileDAO implements UserProfileDAO {
    private final static String PROFILE_XML_SUFFIX = "</profile>";

    /**
     * Group 3 captures the digits of the version attribute; group 2 holds the id, which is not
     * checked against SECTION_ID.
     */
    protected final static Pattern USER_PROFILE_XML_PREFIX_PATTERN = Pattern.compile("(<profile\\s+id=\\\"(.+)\\\"\\s+version=\\\"(\\d+)\\\">)");

    protected UserProfile deserialize(String profileXml)
    {
        Matcher prefixMatcher = USER_PROFILE_XML_PREFIX_PATTERN.matcher(profileXml);
        if (!prefixMatcher.find())
        {
            throw new RuntimeException("Given xml is incorrect: prefix part is missing");
        }
        String version = prefixMatcher.group(3);

        StringBuffer sb = new StringBuffer();
        // Only the first match is replaced with nothing and the rest is appended, so later text
        // stays intact. Example: a text starting with a profile element with version="5" followed
        // by the UserProfile element keeps only the UserProfile part, and version is "5".
        prefixMatcher.appendReplacement(sb, Matcher.quoteReplacement(""));
        prefixMatcher.appendTail(sb);
        String finalXml = sb.toString();

        // The last closing tag is taken so that any earlier one inside the body is kept.
        int suffixIndex = finalXml.lastIndexOf(PROFILE_XML_SUFFIX);
        if (suffixIndex == -1)
        {
            throw new RuntimeException("Given xml is incorrect: suffix part is missing");
        }
        finalXml = finalXml.substring(0, suffixIndex).trim();

        XStream xstream = new XStream(new DomDriver());

        setAliases(xstream);
        // Security setup admits only the default types plus the UserProfile package and its
        // subpackages; serialize skips this step because XStream checks types only when reading.
        setPermissions(xstream);

        UserProfile up = (UserProfile)xstream.fromXML(finalXml);

        // version is transient, so XStream does not restore it and it is taken from the frame
        // instead; a digit run too long for a long makes parseLong throw.
        up.setVersion(Long.parseLong(version));
        return up;
    }

    protected String serialize(UserProfile profile)
    {
        XStream xstream = new XStream(new DomDriver());
        setAliases(xstream);
        String xml = xstream.toXML(profile);
        StringBuffer sb = new StringBuffer();
        sb.append("<profile id=\"" + UserProfile.SECTION_ID + "\" ");
        sb.append("version=\"" + profile.getVersion() + "\">\n");
        sb.append(xml);
        sb.append("\n</profile>");
        return sb.toString();
    }

    void setAliases(XStream xstream)
    {
        xstream.alias(UserBulletin.class.getSimpleName(), UserBulletin.class);
        xstream.alias(UserProfile.class.getSimpleName(), UserProfile.class);
        xstream.alias(UserBookmark.class.getSimpleName(), UserBookmark.class);
    }

    private void setPermissions(XStream xstream)
    {
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] { UserProfile.class.getPackage().getName() + ".**" });
    }


}
