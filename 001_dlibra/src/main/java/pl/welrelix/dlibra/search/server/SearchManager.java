package pl.welrelix.dlibra.search.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValue;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.AbstractSearchHit;
import pl.welrelix.dlibra.search.AbstractSearchResult;
import pl.welrelix.dlibra.search.GeneralQuery;
import pl.welrelix.dlibra.search.InternalDuplicatesReport;
import pl.welrelix.dlibra.search.LazySearchResultsHolder;
import pl.welrelix.dlibra.search.QueryParseException;
import pl.welrelix.dlibra.search.local.MultipleValueException;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.util.DoubleKeyMap;

/**
 * Remote search facade; every method declares RemoteException because calls may cross an RMI
 * boundary. Two search forms exist: the single-argument search returns plain hits for simple
 * attributes and content, while the offset/count form returns a lazy holder meant for
 * multiple-valued attributes. Hits from the first form can be passed to getSearchResults to obtain
 * full results, so callers should narrow the query first to keep that list small.
 * extendSearchQuery returns a new query rather than altering the basic one. Its value map is keyed
 * by attribute id and then by locale string. findInternalDuplicates works across roles, with
 * allOfRoles choosing whether every role's condition must hold. findExternalDuplicates takes free
 * text per role.
 */
public interface SearchManager extends Remote {

    /**
     * Searches resources in database. It should be used to search only while
     * simple attributes and content.
     * 
     * @param query General query containing virtually any query-able condition
     * @return List of search hits
     * @throws RemoteException
     * @throws QueryParseException
     */
    public List<AbstractSearchHit> search(GeneralQuery query) throws RemoteException, QueryParseException;

    /**
     * Searches resources in database. It should be used only to search with
     * multiple attributes.
     * 
     * @param query General query containing virtually any query-able condition
     * @return List of search results
     * @throws RemoteException
     * @throws QueryParseException
     * @throws DLibraException
     */
    public LazySearchResultsHolder<AbstractSearchResult> search(GeneralQuery query, int offset, int count) throws RemoteException,
            QueryParseException, DLibraException;

    /**
     * Returns a List of search results containing specific fields from the
     * metadata object, also with multiple values, which were sought. The amount
     * of results should be limited using single search query, e.g. by searching
     * part of attribute value.
     * 
     * @param searchHits search hits to get full results on
     * @return a List of search results containing specific fields from the
     *         metadata object, also with multiple values, which were sought
     * @throws RemoteException
     * @throws DLibraException
     */
    public List<AbstractSearchResult> getSearchResults(final List<AbstractSearchHit> searchHits) throws RemoteException, DLibraException;

    /**
     * Returns a new search query based on the one passed as an argument and
     * adding to it the passed new attribute values. The additional condition
     * will match an object if:
     * <li/> one of passed values will match the element <li/> all of the passed
     * values will match the element
     * 
     * @param basicQuery The basic query to be expanded upon
     * @param selectedValues Map of attribute values to be matched in the new
     *            search where key = attribute Id, value - locale and collection
     *            of possible attribute values
     * @return New search query based on the one passed as an argument
     * @throws RemoteException
     * @throws MultipleValueException
     * @throws AccessDeniedException
     * @throws DLibraException
     */
    public GeneralQuery extendSearchQuery(final GeneralQuery basicQuery,
            final DoubleKeyMap<AttributeId, String, Collection<AttributeValue>> selectedValues) throws RemoteException,
            MultipleValueException, AccessDeniedException, DLibraException;

    /**
     * Returns a list of suggestions to enhance the search query passed as the
     * parameter.
     * 
     * @param query GeneralQuery containing search condition.
     * @return List<String> list of suggestions to enhance query String.
     * @throws RemoteException
     * @throws QueryParseException
     */
    public List<String> suggestSearchQuery(GeneralQuery query) throws RemoteException, QueryParseException;

    /**
     * Searches for objects similar to the given one.
     * 
     * @param elementId base object for searching for similar
     * @param count max count of similar
     * @return SearchResultsHolder containing objects that matched a query
     * @throws RemoteException
     * @throws QueryParseException
     * @throws DLibraException
     */
    public LazySearchResultsHolder<AbstractSearchResult> searchSimilar(final ElementId elementId, int offset, int count)
            throws RemoteException, QueryParseException, DLibraException;

    /**
     * Finds object duplicates inside a collection.
     * 
     * @param rolesToBeUsed the roles whose attributes should be searched in
     *            finding duplicates
     * @param allOfRoles if set to true, the resulting duplicates should satisfy
     *            the condition set by each element found by searching in a
     *            single role
     * @param rolesToBeFetched the roles whose attributes should be fetched
     * @return the duplicated objects grouped by the trackId property
     * @throws RemoteException
     * @throws DLibraException
     */
    public InternalDuplicatesReport findInternalDuplicates(List<RoleId> rolesToBeUsed, boolean allOfRoles,
            List<RoleId> rolesToBeFetched) throws RemoteException, DLibraException;

    /**
     * Finds object duplicates basing on the criteria of role keys and their
     * values
     * 
     * @param roleValues pairs where the key is the role id and the value is
     *            text that will be searched in.
     * @return the duplicated objects
     * @throws RemoteException
     * @throws DLibraException
     */
    public List<AbstractSearchHit> findExternalDuplicates(Map<RoleId, String> roleValues) throws RemoteException, DLibraException;

}
