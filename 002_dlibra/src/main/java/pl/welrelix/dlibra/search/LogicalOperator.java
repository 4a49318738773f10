package pl.welrelix.dlibra.search;

/**
 * Typ wyliczeniowy operatorów logicznych.
 * 
 * 
 */

public enum LogicalOperator
{
    /**
     * getValue returns these codes, which differ from ordinal().
     */
    AND(6), OR(7), NOT(8);
    private int code;


    /**
     * Ustawia kod operatora
     */
    LogicalOperator(int code)
    {
        this.code = code;
    }


    public int getValue()
    {
        return code;
    }
}
