package pl.welrelix.dlibra.common;

import java.io.Serializable;

/**
 * Key of a paged query whose results are held by the server. It is handed back to the server to
 * read a range of pages of that query.
 */
public class ResultKey implements Serializable
{
    private final String key;

    public ResultKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ResultKey && key.equals(((ResultKey) o).key);
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return key;
    }
}
