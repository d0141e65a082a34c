/*
 * Holds one shared request code, 100, for starting screens for a result.
 */
package cn.dorredor.lawyer.constant;

public class RequestCodes {
    public static final int REQUEST_CODE = 100;
}
