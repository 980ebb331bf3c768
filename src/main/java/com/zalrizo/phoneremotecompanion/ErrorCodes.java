/*
 * Integer result codes: zero for success and distinct negative values for error, cancel and
 * unknown outcomes.
 */
package com.zalrizo.phoneremotecompanion;

public class ErrorCodes {
    //region error messages
    public static final int OK = 0;
    public static final int ERR_ERROR = -21;
    public static final int ERR_CANCEL = -22;
    public static final int ERR_UNKNOWN = -23;
    //endregion

}
