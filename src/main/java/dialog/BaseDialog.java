package dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import b.b.c.s;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.MinoLia.ApkUpdater.R;

import e.a.d.a_2;
import e.a.d.b_2;

/**
 * Base dialog. onCreate inflates the layout from getLayoutId(), and show() fills in the title and
 * buttons before handing the builder to setupContent.
 */
public abstract class BaseDialog<Builder extends BaseDialogBuilder> extends s {
    public Builder builder;
    public a_2 disposables = new a_2();

    public AppCompatTextView titleView;

    public AppCompatButton negativeButton;

    /**
     * Starts cancelable by back and by touching outside, with all listeners cleared.
     */
    public BaseDialog(Builder builder) {
        super(builder.context, 0);
        this.builder = builder;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(null);
        setOnDismissListener(null);
        setOnCancelListener(null);
        setOnKeyListener(null);
        getWindow().setSoftInputMode(1);
    }

    public abstract void setupContent(Context context, Builder builder);
    public abstract int getLayoutId();

    @Override
    public void show() {
        // super.show() must come first, because it runs onCreate, which inflates the layout and
        // finds the views used below.
        super.show();

        unbinder = ButterKnife.a(this, this, c.a.a_2.DIALOG);

        // titleView is null when the layout has no title_tv view.
        if (titleView != null) titleView.setText(builder.message);

       setupButton(null, null);
        setupButton(negativeButton, null);

        setupContent(builder.context,builder);
    }
    public final void setupButton( Button button, CharSequence name) {
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(null)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(null);
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        titleView = findViewById(R.id.title_tv);
        negativeButton = findViewById(R.id.negative_btn);
    }

    /**
     * A null task is ignored. Once disposables has been cleared on detach, a new task gets b() at
     * once instead of being added.
     */
    public void addDisposable(b_2 task) {
        if (task == null) return;
        if (disposables == null) {
            task.b();
            return;
        }
        disposables.d(task);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            // Clearing the field routes later addDisposable calls to the immediate b() branch.
            disposables.e();
            disposables = null;
        }
        unbinder.unbind();
    }

    public Unbinder unbinder;
}
