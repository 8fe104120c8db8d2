package app.task;

/**
 * Maps the base observer onto onSuccess and onError. Completion does nothing.
 */
public abstract class TaskCallback<T> extends e.a.i.a_2<T> {
    @Override
    public void a() {
    }

    public abstract void onError(int errorCode, String errorMessage);

    /**
     * Override this method if you want to monitor the progress.
     *
     * @param progress The progress.
     */
    public void onProgress(final float progress) {
    }

    @Override
    public void h(final Throwable e) {
        try {
            // Every Throwable reaches onError with code -2. Its message may be null.
            onError(-2, e.getMessage());
        } catch (final NullPointerException err) {
            // a NullPointerException from the handler is ignored
        }
    }

    @Override
    public void i(final T data) {
        try {
            onSuccess(data);
        } catch (final NullPointerException e) {
            // a NullPointerException from the handler is ignored
        }
    }

    public abstract void onSuccess(T data);
}
