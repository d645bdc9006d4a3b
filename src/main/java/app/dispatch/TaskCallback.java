package app.dispatch;

/**
 * Receives the outcome of work handed on by a TaskDispatcher.
 */
public interface TaskCallback {
}
