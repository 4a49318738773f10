package pl.welrelix.dlibra.search;

/**
 * Wyj±tek przeznaczony dla b³êdów parsera zapytañ
 * 
 * 
 */

public class QueryParseException extends Exception
{
    /**
     * Checked exception, so callers must catch or declare it.
     */
    private static final long serialVersionUID = -1614335007020214827L;


    public QueryParseException()
    {
        super();
    }


    public QueryParseException(String message)
    {
        super(message);
    }
}
