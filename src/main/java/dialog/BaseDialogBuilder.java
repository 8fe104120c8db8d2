/*
 * Holds the context and message shared by dialog builders. setMessage resolves a string resource
 * and returns the builder as its own subclass type, for chaining.
 */
package dialog;

import android.content.Context;

public abstract class BaseDialogBuilder<T extends BaseDialogBuilder> {

    public final Context context;

    public CharSequence message;

    public BaseDialogBuilder(Context context) {
        this.context = context;
    }
    public T setMessage(int title) {
        this.message = context.getText(title);
        return (T)this;
    }
}
