/*
 * Lists the outcomes an operation can report: success, failure, or not implemented.
 */
package android.scl.sclBaseClasses.info;

public enum ResultCode {
	OK, ERROR, NOT_IMPLEMENTED
}
