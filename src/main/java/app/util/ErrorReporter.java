/*
 * Reports throwables by printing their stack trace, and noOp does nothing.
 */
package app.util;

public abstract class ErrorReporter {

	public static void logException(Throwable t) {
		t.printStackTrace();
	}

	public static void noOp() { }
}
