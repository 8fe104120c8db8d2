/*
 * Dialog that shows the dialog_progress layout, with the builder's message in the title view when
 * the layout has one. setupContent adds nothing to BaseDialog's setup.
 */
package dialog;

import android.content.Context;

import com.MinoLia.ApkUpdater.R;

public class ProgressDialog2 extends BaseDialog {
    public ProgressDialog2(Builder builder) {
        super(builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    public void setupContent(Context context, BaseDialogBuilder builder) {
    }

    public static class Builder extends BaseDialogBuilder<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }
}
