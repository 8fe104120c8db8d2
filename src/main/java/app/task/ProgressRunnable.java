/*
 * When run, delivers one progress value to the listener's task callback on whichever thread
 * executes it.
 */
package app.task;

public class ProgressRunnable implements Runnable {
    public final CallbackHolder owner;
    public final float progress;

    public ProgressRunnable(final CallbackHolder holder, final float progress) {
        this.owner = holder;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.owner.callback.taskCallback.onProgress(this.progress);
    }
}
