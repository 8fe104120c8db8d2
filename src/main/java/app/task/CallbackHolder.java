/*
 * Wraps a ProgressListener so that ProgressRunnable can reach its task callback.
 */
package app.task;

public class CallbackHolder {
    public final TaskClient.ProgressListener callback;

    public CallbackHolder(final TaskClient.ProgressListener callback) {
        this.callback = callback;
    }
}
