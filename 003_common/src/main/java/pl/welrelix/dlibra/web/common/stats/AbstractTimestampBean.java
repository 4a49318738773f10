package pl.welrelix.dlibra.web.common.stats;

import java.sql.Timestamp;
import java.util.Date;

/**
 * An abstract class, containing {@link Timestamp} which defines a snapshot
 * (statistics) date.
 */
public abstract class AbstractTimestampBean {

    /**
     * Field which represents a snapshot (statistics) date.
     */
    public static final String STAT_DATE_FIELD = "statDate";

    /**
     * A snapshot (statistics) date.
     */
    private Timestamp statDate = new Timestamp(new Date().getTime());


    public Timestamp getStatDate() {
        return statDate;
    }


    public void setStatDate(Timestamp statDate) {
        this.statDate = statDate;
    }

}
