/*
 * Base class for search hits that carry a server name, creation date and root Id. Subclasses
 * supply the element Id and the score, and hits sort by that score.
 */
package pl.welrelix.dlibra.search;

import java.io.Serializable;
import java.util.Date;

import pl.welrelix.dlibra.common.Id;

public abstract class AbstractSearchHit implements Comparable<AbstractSearchHit>, Serializable
{
    private String server;

    private Date creationDate;

    /**
     * Stays null until setRootId is called.
     */
    private Id rootId = null;


    public abstract Id getElementId();

    /**
     * Only the score is compared, and a higher score sorts first: scores 0.9 against 0.4 give -1,
     * so the 0.9 hit comes first. Equal scores give 0, and a null argument gives -1, which places
     * null after this hit.
     */
    public int compareTo(AbstractSearchHit that)
    {
        if (that == null)
            return -1;

        if (getScore() > that.getScore())
            return -1;
        if (getScore() < that.getScore())
            return 1;

        return 0;
    }

    public abstract float getScore();
    
    public abstract void setScore(float score);

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }
    public void setServer(String server)
    {
        this.server = server;
    }

    public String getServer()
    {
        return server;
    }
    
    public Id getRootId()
    {
        return rootId;
    }

    public void setRootId(Id rootId)
    {
        this.rootId = rootId;
    }
    

}
