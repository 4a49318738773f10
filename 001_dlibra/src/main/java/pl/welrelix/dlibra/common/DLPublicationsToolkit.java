package pl.welrelix.dlibra.common;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.welrelix.dlibra.metadata.Language;
import pl.welrelix.dlibra.metadata.MetadataServer;
import pl.welrelix.dlibra.metadata.attributes.AbstractAttributeValue;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeFilter;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueFilter;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueManager;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.UserId;

/**
 * A class with some general purpose methods
 *
 */
public class DLPublicationsToolkit
{
    /**
     * Updates the file format info for a publication version or a file. Situation is the same regardless
     * of whether we are saving a publication version or updating it.
     *
     * @param metadataServer MetadataServer object. Should be already initialized.
     * @param avs An AttributeValueSet object
     * @param format A format
     * @param overwrite If the file has a value for the 'file_format' attribute, should it be overwritten
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    public static void updateFormat(MetadataServer metadataServer, AttributeValueSet avs,
                                    String format, boolean overwrite) throws RemoteException,
                    IdNotFoundException, DLibraException
    {
        // Passes a null user, so the longer overload stores any new value without a user id.
        updateFormat(metadataServer, avs, format, overwrite, null);
    }

    /**
     * Updates the file format info for a publication version or a file. Situation is the same regardless
     * of whether we are saving a publication version or updating it.
     *
     * @param metadataServer MetadataServer object. Should be already initialized.
     * @param avs An AttributeValueSet object
     * @param format A format
     * @param overwrite If the file has a value for the 'file_format' attribute, should it be overwritten  
     * @param userId user id used to add or update objects
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    public static void updateFormat(MetadataServer metadataServer, AttributeValueSet avs, String format, boolean overwrite, UserId userId) throws RemoteException,
                    IdNotFoundException, DLibraException
    {
        // The attribute manager lookups below go through metadataServer, while values are read and
        // added through this manager.
        AttributeValueManager attributeValueManager = metadataServer.getAttributeValueManager();

        // The same language is used to read the existing values, to look up a matching value and
        // to store the new one.
        String language = getLanguage(metadataServer);
        //get the attribute
        @SuppressWarnings({ "unchecked" })
        Attribute attribute = (Attribute) metadataServer.getAttributeManager()
                        .getObjects(new AttributeFilter(RoleId.ROLE_FORMAT),
                                        new OutputFilter(Attribute.class)).getResult();
        // With no attribute for the format role, avs is left untouched.
        if (attribute == null)
        {
            // when the attribute can not be found, don't create it, is outside of the scope of this method
            return;
        }

        // This id keys every read and write of format values below.
        AttributeId attId = attribute.getId();
        //see if attribute 'file_format' has any values
        List<AbstractAttributeValue> groups = avs.getAttributeValues(
                        attId, language, AttributeValueSet.Values.AllNonUni);

        // if old value is present and not to overwrite, don't change the value
        if (groups != null && groups.size() > 0 && !overwrite)
        {
            // Existing format values are kept unless overwrite is set. With no existing values, or
            // with overwrite on, the method goes on and replaces them.
            return;
        }
        //find the AttributeValue object
        List<AttributeValue> avList = new ArrayList<AttributeValue>();
        // Collects existing values of this attribute that match format in the chosen language, so
        // a known format is reused rather than added again.
        for (DLObject obj : attributeValueManager.getObjects(
                        new AttributeValueFilter(attId).setValue(format, true).setLanguageName(
                                        language), new OutputFilter(AttributeValue.class)).getResults())
        {
            avList.add((AttributeValue) obj);
        }

        // if there isn't such format attribute value, we need to add it
        AttributeValue newVal = null;
        if (avList.isEmpty())
        {
            // A new value starts with a null id. The id is only known once the manager has stored
            // it.
            newVal = new AttributeValue(null, attId, null);
            newVal.setLanguageName(language);
            newVal.setValue(format);
            AttributeValueId newId = null;
            // A null userId selects the overload without a user.
            if (userId == null)
            {
                newId = attributeValueManager.addAttributeValue(newVal);
            }
            else
            {
                newId = attributeValueManager.addAttributeValue(newVal, userId);
            }
            // Sets the returned id so the value assigned to avs refers to the stored object.
            newVal.setId(newId);
        }
        else
        //if there is only one then it needs to be assigned to the publication
        if (avList.size() == 1)
        {
            //get the group of the first AV, even it it isn't a group
            AttributeValue av = avList.get(0);
            if (av != null)
            {
                // then get the rest of the group to check is there any with the value we look for
                @SuppressWarnings({ "unchecked" })
                Collection<DLObject> formats = attributeValueManager.getObjects(
                                new AttributeValueFilter(null, av.getId()),
                                new OutputFilter(AttributeValue.class)).getResults();
                // Walks the values returned for av's id and takes the first whose value equals
                // format. Each one gets the chosen language before it is compared.
                Iterator iter = formats.iterator();
                while (iter.hasNext())
                {
                    AttributeValue element = (AttributeValue) iter.next();
                    element.setLanguageName(language);
                    if (element.getValue().equals(format))
                    {
                        newVal = element;
                        break;
                    }
                }
                // If no value in that group carries format, the method fails instead of assigning
                // nothing.
                if (newVal == null)
                {
                    throw new IdNotFoundException(null);
                }

            }
        }
        else
        {
            //if there are more than one, check if any group with file_format has been created and assign it
            for (AttributeValue av : avList)
            {
                // With several matches, the first one belonging to the format attribute is used.
                if (av.getAttributeId().equals(attId))
                {
                    newVal = av;
                    break;
                }
            }
        }
        
        // the chosen format av can be assigned now 
        groups.clear();
        // The list was cleared first, so the chosen value replaces every earlier format value and
        // is the only one left.
        groups.add(newVal);

        // Writes the result back as the direct values for this attribute and language.
        avs.setDirectAttributeValues(attId, language, groups);
    }

    /**
     * Returns a language: the only non-universal language when there are at most two,
     * otherwise "universal".
     *
     * @param metadataServer MetadataServer object. Should be already initialized.
     * @return Returns a language name
     * @throws RemoteException
     * @throws DLibraException
     */
    public static String getLanguage(MetadataServer metadataServer) throws RemoteException, DLibraException
    {
        // Default used when there are more than two languages, or when none besides "universal" is
        // found.
        String language = Language.UNIVERSAL;
        List<String> langs = metadataServer.getLanguageManager().getLanguageNames(
                        Language.LAN_ALL_METADATA);
        // With at most two names the first one that isn't "universal" wins. For example,
        // ["universal", "pl"] gives "pl", and ["universal"] or an empty list gives "universal".
        if (langs.size() <= 2)
        {
            for (String l : langs)
            {
                if (!l.equals(Language.UNIVERSAL))
                {
                    language = l;
                    break;
                }
            }
        }
        return language;
    }
}
