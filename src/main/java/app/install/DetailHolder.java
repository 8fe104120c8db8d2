/*
 * Pairs the shared TaskClient instance with a DetailCallback, which the install callbacks later
 * cast back to DetailActivity.
 */
package app.install;

import app.task.TaskClient;

public class DetailHolder {

    public final TaskClient client;
    public DetailCallback callback;

    public DetailHolder(final DetailCallback callback) {
        this.client = TaskClient.getInstance();
        this.callback = callback;
    }

    public interface DetailCallback {
    }
}
