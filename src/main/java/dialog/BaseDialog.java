/*
 * Base for AppCompat dialogs configured by a builder. onCreate inflates the subclass layout and
 * looks up the optional title view and negative button. show then binds views with ButterKnife,
 * puts the builder's message in the title, and hands off to the subclass's setupContent. RxJava
 * tasks registered through addDisposable live until the dialog leaves its window, where they are
 * disposed and the ButterKnife binding is released. Subclasses supply getLayoutId and
 * setupContent.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.MinoLia.ApkUpdater.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDialog<Builder extends BaseDialogBuilder> extends AppCompatDialog {
    public Builder builder;
    public CompositeDisposable disposables = new CompositeDisposable();

    public AppCompatTextView titleView;

    public AppCompatButton negativeButton;

    public BaseDialog(Builder builder) {
        super(builder.context, 0);
        this.builder = builder;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Each listener is set to null here, so show, dismiss, cancel and key events get no
        // handler unless a subclass sets one later.
        setOnShowListener(null);
        setOnDismissListener(null);
        setOnCancelListener(null);
        setOnKeyListener(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    public abstract void setupContent(Context context, Builder builder);
    public abstract int getLayoutId();

    @Override
    public void show() {
        super.show();

        // super.show runs onCreate on the first show, so the layout and views exist before binding
        // and setup.
        unbinder = ButterKnife.bind(this);

        if (titleView != null) titleView.setText(builder.message);

       // A null button returns at once, and the negative button gets a null name, so if the layout
       // has it, it ends up GONE.
       setupButton(null, null);
        setupButton(negativeButton, null);

        setupContent(builder.context,builder);
    }
    /**
     * A null button is ignored, a null or empty name hides the button, and any other name makes it
     * visible with that text.
     */
    public final void setupButton( Button button, CharSequence name) {
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(name);
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        titleView = findViewById(R.id.title_tv);
        // Either view is null when the layout lacks that id; show checks titleView and setupButton
        // checks the button before use.
        negativeButton = findViewById(R.id.negative_btn);
    }

    /**
     * A null task is ignored. Once disposables is cleared on detach, a new task is disposed at
     * once instead of being added.
     */
    public void addDisposable(Disposable task) {
        if (task == null) return;
        if (disposables == null) {
            task.dispose();
            return;
        }
        disposables.add(task);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            // Clearing the field makes later addDisposable calls dispose their task at once.
            disposables.dispose();
            disposables = null;
        }
        // unbinder is assigned only in show, so this relies on show having run before the dialog
        // is detached.
        unbinder.unbind();
    }

    public Unbinder unbinder;
}
