/*
 * A checked exception for query parser errors, created with or without a message.
 */
package pl.welrelix.dlibra.search;

/**
 * Wyjątek przeznaczony dla błędów parsera zapytań
 * 
 * 
 */

public class QueryParseException extends Exception
{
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
