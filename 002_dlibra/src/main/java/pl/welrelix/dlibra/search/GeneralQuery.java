package pl.welrelix.dlibra.search;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.util.DiacriticUtils;

/**
 * Klasa określa model lub szablon dla zapytań wysyłanych do usługi Indexer.
 * <p>
 */

public class GeneralQuery implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1262970463270409457L;

    private static final Logger logger = Logger.getLogger(GeneralQuery.class);

    /**
     * Scope constants are negative. The default scope is SEARCH_CONTENTS_AND_ALL_ATTRIBUTES (-3).
     */
    public static final int SEARCH_CONTENTS = -1;
    public static final int SEARCH_ALL_ATTRIBUTES = -2;
    public static final int SEARCH_CONTENTS_AND_ALL_ATTRIBUTES = -3;
    public static final int SEARCH_LUCENE = -7;
    public static final int DEFAULT_PERIOD = 14; //w dniach

    private String languageName = null;

    private String queryString = "";

    protected int queryScope = SEARCH_CONTENTS_AND_ALL_ATTRIBUTES;

    private boolean isExpandable = true;

    private boolean isSearchRemoteResources = false;

    private Set<String> searchedHostsIds = new HashSet<>();

    private boolean aggregate = true;

    private String rootId = null;
   
    private Set<Id> collectionIds = new HashSet<Id>();

    public static final int SEARCH_BY_DATE = -5;

    private Date dateFrom = null;

    private Date dateUtil = null;

    /**
     * -1 means no day count was set. setDate(long) stores the count as passed, including its sign.
     */
    private int daysBack = -1;

    private String queryId = null;


    /**
     * Sets dateFrom to local midnight of the day that many days before today. The sign is ignored,
     * so 3 and -3 both go back three days. Example: called on the 10th with 3, dateFrom becomes
     * the 7th at 00:00.
     */
    public void setDate(long daysBack)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, -Math.abs((int) daysBack));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Clearing drops the current hour, minute, second and millisecond. Without it dateFrom
        // would keep the time of the call.
        calendar.clear(); 
        calendar.set(year, month, day);
        dateFrom = calendar.getTime();
        this.daysBack = (int) daysBack;
    }


    /**
     * A null date leaves dateFrom unchanged. A non-null date is copied, so later changes to the
     * caller's Date do not reach this query.
     */
    public void setDate(Date date)
    {
        if (date != null)
            dateFrom = (Date) date.clone();
    }


    /**
     * Returns a copy, so callers cannot change the stored date through it.
     */
    public Date getDateFrom()
    {
        return dateFrom != null ? (Date) dateFrom.clone() : null;
    }


    public Date getDateUntil()
    {
        return dateUtil != null ? (Date) dateUtil.clone() : null;
    }


    /**
     * Same rule as setDate(Date): null is ignored and a non-null date is copied.
     */
    public void setDateUntil(Date date)
    {
        if (date != null)
            dateUtil = (Date) date.clone();
    }


    public int getDaysBack()
    {
        return daysBack;
    }


    protected final void setDaysBack(int daysBack)
    {
        this.daysBack = daysBack;
    }
    
    /**
     * Konstruktor. 
     * 
     * @param scope Zakres przeszukiwania. Powinna to być stala klasy.
     */
    public GeneralQuery(int scope)
    {
        setScope(scope);
    }

    /**
     * Ustawia nazwę języka treści.
     * 
     * @param languageName Nazwa języka.
     */
    public void setLanguageName(String languageName)
    {
        this.languageName = languageName;
    }


    /**
     * Zwraca nazwę języka treści, w którym poszukiwane są dane.
     * 
     * @return Nazwa języka treści.
     */
    public String getLanguageName()
    {
        return languageName;
    }

    public void setRootId(String rootId)
    {
        this.rootId = rootId;
    }

    public String getRootId()
    {
        return rootId;
    }

    /**
     * Ustawia łańcuch zapytania, które zostanie przesłane do Indexera.
     *
     * @param query łańcuch zapytania, który zostanie przesłany do Indexera.
     */
    public void setQueryString(String query)
    {
        this.queryString = query;
    }

    public String getQueryString()
    {
        return queryString;
    }

    /**
     * Zwraca łańcuch w postaci, która może być umieszczona bezpośrednio w formularzu WWW (np. pola edycyjnego). Wszystkie znaki
     * cudzysłowu zostają zamienione na encję &amp;quot;.
     * 
     * @return łańcuch w postaci, która może być umieszczona bezpośrednio w formularzu WWW (np. pola edycyjnego)
     */
    public String getWWWFormQueryString()
    {
        // Only double quotes are replaced. A null query string gives null.
        return queryString != null ? queryString.replaceAll("\"", "&quot;") : null;
    }

    /**
     * Ustawia zakres przeszukiwania.
     * 
     * @param scope Zakres przeszukiwania. Powinna to być stala klasy. 
     */
    private void setScope(int scope)
    {
        queryScope = scope;
    }

    /**
     * Zwraca zakres przeszukiwania. <br>
     * 
     * @see #setScope(int)
     * @return Zakres przeszukiwania.
     */
    public int getScope()
    {
        return queryScope;
    }

    /**
     * Zwraca informację, czy zapytanie może być rozwijane.
     * 
     * @return Informacja czy zapytanie jest rozwijalne.
     */
    public boolean isExpandable()
    {
        return isExpandable;
    }

    /**
     * Pozwala ustawić informację, czy zapytanie może być rozwijane.
     * 
     * @param isExpandable czy znacznikować zapytanie jako rozwijalne.
     */
    public void setExpandable(boolean isExpandable)
    {
        this.isExpandable = isExpandable;
    }

    public boolean isSearchRemoteResources()
    {
        return isSearchRemoteResources;
    }

    public void setSearchRemoteResources(boolean search)
    {
        this.isSearchRemoteResources = search;
    }

    /**
     * Replaces the whole set with this single id. Unlike setLibCollectionIds, there is no null or
     * empty check.
     */
    public void setLibCollectionId(Id collectionId)
    {
        collectionIds.clear();
        collectionIds.add(collectionId);
    }

    /**
     * Rejects a null or empty set. The entries are copied in, so later changes to the argument do
     * not affect this query.
     */
    public void setLibCollectionIds(Set<Id> collectionIds)
    {
        if (collectionIds == null || collectionIds.size() == 0)
            throw new IllegalArgumentException("Some collections must be set!");
        this.collectionIds.clear();
        this.collectionIds.addAll(collectionIds);
    }

    /**
     * Returns the internal set itself, so changes made through it alter the query.
     */
    public Set<Id> getLibCollectionIds()
    {
        return collectionIds;
    }

    public void setAggregate(boolean aggregate)
    {
        this.aggregate = aggregate;
    }

    public boolean getAggregate()
    {
        return aggregate;
    }

    @Override
    public String toString()
    {
        return queryString;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares the fields that hashCode covers, and the class.
        if (o == null || o.getClass() != getClass())
            return false;
        GeneralQuery q = (GeneralQuery) o;
        return new EqualsBuilder().append(collectionIds, q.collectionIds).append(languageName, q.languageName).append(queryString,
            q.queryString).append(queryScope, q.queryScope).append(isExpandable, q.isExpandable).append(isSearchRemoteResources,
            q.isSearchRemoteResources).append(dateFrom, q.dateFrom).append(aggregate, q.aggregate).append(rootId, q.rootId).isEquals();
    }

    @Override
    public int hashCode()
    {
        // The hash covers the class, so instances of different subclasses differ. dateUntil,
        // daysBack, searchedHostsIds and queryId are not included, so queries that differ only in
        // these count as equal.
        return new HashCodeBuilder(17, 37).append(collectionIds).append(languageName).append(queryString).append(queryScope).append(
            this.getClass()).append(isExpandable).append(isSearchRemoteResources).append(dateFrom).append(aggregate).append(rootId).toHashCode();
    }

    /**
     * @return Zwraca klone zapytania.
     */
    @Override
    public GeneralQuery clone()
    {
        GeneralQuery newQuery = null;
        try
        {
            // super.clone copies the fields shallowly; the steps below then give the copy its own
            // values.
            newQuery = (GeneralQuery) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            logger.error(e);
        }
        // kopia musi mieć własny zbiór kolekcji, niezależny od oryginału
        newQuery.collectionIds = new HashSet<Id>();
        // An empty set is skipped because setLibCollectionIds throws on empty input.
        if (getLibCollectionIds() != null && getLibCollectionIds().size() > 0)
            newQuery.setLibCollectionIds(new HashSet<Id>(getLibCollectionIds()));
        newQuery.setLanguageName(getLanguageName());

        newQuery.setQueryString(getQueryString());
        newQuery.setExpandable(isExpandable());
        newQuery.setSearchRemoteResources(isSearchRemoteResources());
        // Replaces the dateFrom shared by super.clone with a copy.
        newQuery.setDate(getDateFrom());
        newQuery.setDaysBack(getDaysBack());
        newQuery.setAggregate(getAggregate());
        newQuery.setRootId(getRootId());

        return newQuery;
    }

    /**
     * @param diacriticUtils obiekt przekształcający znaki diakrytyczne
     * @return Kopia zapytania, z odpowiednimi znakami diakrytycznymi.
     */
    public GeneralQuery convertClone(DiacriticUtils diacriticUtils)
    {
        GeneralQuery outputQuery = clone();

        // Only the query string is converted; all other fields match clone().
        outputQuery.setQueryString(diacriticUtils.convert(getQueryString()));

        return outputQuery;
    }

    /**
     * Copies the GeneralQuery fields but not the scope. An empty collection set is skipped, as in
     * clone().
     */
    protected static void copyParentClassData(GeneralQuery targetQuery, GeneralQuery sourceQuery)
    {
        targetQuery.setExpandable(sourceQuery.isExpandable());
        targetQuery.setSearchRemoteResources(sourceQuery.isSearchRemoteResources());
        targetQuery.setLanguageName(sourceQuery.getLanguageName());
        if (sourceQuery.getLibCollectionIds().size() > 0)
            targetQuery.setLibCollectionIds(sourceQuery.getLibCollectionIds());
        targetQuery.setQueryString(sourceQuery.getQueryString());
        targetQuery.setDate(sourceQuery.getDateFrom());
        targetQuery.setDateUntil(sourceQuery.getDateUntil());
        targetQuery.setDaysBack(sourceQuery.getDaysBack());
        targetQuery.setAggregate(sourceQuery.getAggregate());
        targetQuery.setRootId(sourceQuery.getRootId());
    }


    public Set<String> getSearchedHostsIds()
    {
        // Returns a copy; changes to it do not affect the query.
        return new HashSet<String>(searchedHostsIds);
    }


    public void setSearchedHostsIds(Set<String> hostsIds)
    {
        // Stores a copy of the argument. A null argument throws NullPointerException.
        this.searchedHostsIds = new HashSet<String>(hostsIds);
    }


    public String getQueryId()
    {
        return queryId;
    }


    public void setQueryId(String queryId)
    {
        this.queryId = queryId;
    }



    public String prepareQueryStringInternal(String collQuery)
    {
        // A null query string is treated as empty. collQuery is trimmed and appended after one
        // space and must not be null. Example: "abc" and " x " give "abc x".
        return (queryString == null ? "" : queryString) + " " + collQuery.trim();
    }

    public String getSuggestQueryBase()
    {
        return getQueryString();
    }

}
