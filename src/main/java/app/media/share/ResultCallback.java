package app.media.share;

/**
 * Base callback where only onSuccess must be implemented; onStart and onMessage default to no-ops.
 */
public abstract class ResultCallback<T> {
    public void onStart() {
    }

    public void onMessage(String message) {

    }

    public abstract void onSuccess(T resultBean);
}
