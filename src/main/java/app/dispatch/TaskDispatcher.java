/*
 * Declares one call that hands a task type, an executor and a callback to an implementation.
 */
package app.dispatch;

import java.util.concurrent.Executor;

public interface TaskDispatcher {
    void dispatch(Class taskType, Executor executor, TaskCallback callback);
}
