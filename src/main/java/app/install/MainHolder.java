/*
 * Pairs the shared TaskClient instance with the main screen's callback, which the task callbacks
 * cast to MainActivity.
 */
package app.install;

import app.task.TaskClient;

public class MainHolder {

    public final TaskClient client;
    public MainCallback callback;

    public MainHolder(final MainCallback callback) {
        this.client = TaskClient.getInstance();
        this.callback = callback;
    }

    public interface MainCallback {
    }

}
