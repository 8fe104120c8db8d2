package app.task;

import io.reactivex.observers.DisposableObserver;

/**
 * Maps the base observer onto onSuccess and onError. Completion does nothing.
 */
public abstract class TaskCallback<T> extends DisposableObserver<T> {
    @Override
    public void onComplete() {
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
    public void onError(final Throwable e) {
        try {
            // Every Throwable reaches onError with code -2. Its message may be null.
            onError(-2, e.getMessage());
        } catch (final NullPointerException err) {
            // a NullPointerException from the handler is ignored
        }
    }

    @Override
    public void onNext(final T data) {
        try {
            onSuccess(data);
        } catch (final NullPointerException e) {
            // a NullPointerException from the handler is ignored
        }
    }

    public abstract void onSuccess(T data);
}
