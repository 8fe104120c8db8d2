/*
 * Shows the details of one installed app that arrives in the launching intent under "app": its
 * icon, name, package, version, update time and APK size. A palette is built from the icon and
 * handed to BlurCallback to drive the header background. Any toolbar menu click starts saving the
 * APK. If storage permission is missing, the save is parked in StoragePermission.pendingRequest
 * and resumed after a rationale dialog or the system request. A folder picker then hands the
 * chosen path to the presenter's client. The menu item is visible only while the app bar is fully
 * collapsed.
 */
package com.MinoLia.ApkUpdater.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.palette.graphics.Palette;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.MinoLia.ApkUpdater.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.helper.BlurCallback;
import app.helper.RationaleAllowListener;
import app.helper.RationaleDenyListener;
import app.helper.StoragePermission;

import app.install.DetailHolder;
import app.install.DetailInstallCallback;
import callback.PathCallback;
import dialog.FileExplorerDialog;
import model.AppInfo;

import io.reactivex.disposables.Disposable;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.util.Locale;

public class DetailActivity extends AppCompatActivity
        implements DetailHolder.DetailCallback {
    /**
     * Read from the "app" extra with no null check, so a launch without that extra fails at the
     * first use in onCreate.
     */
    public AppInfo appInfo;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppCompatTextView appNameTv,packageTv,versionCodeTv,versionNameTv,timeTv,sizeTv;
    public AppCompatImageView logoImg;

    /**
     * Remembers whether menu item 0 is visible, so the offset listener touches the menu only when
     * that state actually changes.
     */
    public boolean menuShown;
    public FloatingActionButton fab;
    public DetailHolder presenter;

    /**
     * Holds the callback of the last save started from the picker, so onDestroy can cancel it.
     */
    public Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        appBarLayout = (AppBarLayout)findViewById(R.id.app_bar);
        appNameTv = (AppCompatTextView)findViewById(R.id.appname_tv);
        packageTv = (AppCompatTextView)findViewById(R.id.package_tv);
        versionCodeTv = (AppCompatTextView)findViewById(R.id.version_tv);
        versionNameTv = (AppCompatTextView)findViewById(R.id.version_name_tv);
        timeTv = (AppCompatTextView)findViewById(R.id.time_tv);
        sizeTv = (AppCompatTextView)findViewById(R.id.size_tv);
        logoImg = (AppCompatImageView)findViewById(R.id.logo_img);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        appInfo = getIntent().getParcelableExtra("app");
        presenter = new DetailHolder(this);
        // The icon is loaded once and reused for both the header image and the palette source.
        Drawable icon = appInfo.applicationInfo.loadIcon(getPackageManager());
        logoImg.setImageDrawable(icon);

        toolbar.inflateMenu(R.menu.menu_detail);

        // Get the icon as a bitmap, drawing non-bitmap drawables onto a canvas first
        if (icon instanceof BitmapDrawable) {
            Bitmap target = ((BitmapDrawable) icon).getBitmap();
            applyBlurBackground(target);
        } else {
            // Drawables that are not bitmaps are drawn at their intrinsic size onto a new
            // ARGB_8888 bitmap, because Palette only accepts a Bitmap.
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            Bitmap target = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            // Detaches the bitmap from the canvas once drawing is done and before the bitmap goes
            // to the palette.
            canvas.setBitmap(null);
            applyBlurBackground(target);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                String[] permissions = StoragePermission.permissions;
                // Once permission is granted the picker opens at once. Otherwise the save is
                // stored as a shared pending request, which the rationale buttons or
                // onRequestPermissionsResult can grant later.
                if (PermissionUtils.hasSelfPermissions(DetailActivity.this, permissions)) {
                    chooseSavePathAndSave(appInfo);
                } else {
                    StoragePermission.pendingRequest = new StoragePermission.Request(DetailActivity.this, appInfo);
                    if (PermissionUtils.shouldShowRequestPermissionRationale(DetailActivity.this, permissions)) {
                        GrantableRequest pendingRequest = StoragePermission.pendingRequest;
                        AlertDialog.Builder rationaleDialog = new AlertDialog.Builder(DetailActivity.this);
                        rationaleDialog.setMessage(R.string.rationale_storage);
                        rationaleDialog.setTitle(R.string.warning);
                        rationaleDialog.setPositiveButton(R.string.allow, new RationaleAllowListener(DetailActivity.this, pendingRequest));
                        rationaleDialog.setNegativeButton(R.string.deny, new RationaleDenyListener(DetailActivity.this, pendingRequest));
                        rationaleDialog.show();
                    } else {
                        // Request code 0 must match the check in onRequestPermissionsResult, or
                        // the pending save is never resumed.
                        ActivityCompat.requestPermissions(DetailActivity.this, permissions, 0);
                    }
                }
                // The click counts as handled whatever item was tapped.
                return true;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and grows negative while collapsing. With a
                // scroll range of 300, offset -300 gives 300 >= 300 and shows the item, while -150
                // hides it again.
                if (-verticalOffset >= appBarLayout.getTotalScrollRange()) {
                    if (!menuShown){
                        toolbar.getMenu().getItem(0).setVisible(true);
                        menuShown = true;
                    }
                }else{
                    if (menuShown){
                        toolbar.getMenu().getItem(0).setVisible(false);
                        menuShown = false;
                    }
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        appNameTv.setText(String.format("App Name : %s",appInfo.label));
        packageTv.setText(String.format("Package Name : %s",appInfo.packageName));
        // Only the version code passes an explicit locale, since %d digits depend on it.
        versionCodeTv.setText(String.format(Locale.getDefault(),"Version Code : %d",appInfo.versionCode));
        versionNameTv.setText(String.format("Version Name : %s",appInfo.versionName));
        timeTv.setText(String.format("Time : %s",appInfo.lastUpdateTime));
        // The size is the length of the file at sourceDir. File.length gives 0 when the file
        // cannot be read.
        sizeTv.setText(String.format("APK Size : %s",android.text.format.Formatter.formatFileSize(this,new File(appInfo.sourceDir).length())));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. The pending request is cleared on both
        // grant and denial, so a later result cannot replay it.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                GrantableRequest pendingRequest = StoragePermission.pendingRequest;
                if (pendingRequest != null)
                    pendingRequest.grant();
            } else {
                Toast.makeText(this, getString(R.string.error_storage), Toast.LENGTH_SHORT).show();
            }
            StoragePermission.pendingRequest = null;
        }
    }

    /**
     * Palette.Builder.generate works asynchronously and delivers the palette to BlurCallback,
     * which is given this activity.
     */
    public final void applyBlurBackground(Bitmap source) {
        Palette.Builder paletteBuilder = new Palette.Builder(source);
        BlurCallback blurCallback = new BlurCallback(this);
        paletteBuilder.generate(blurCallback);
    }

    public void chooseSavePathAndSave(AppInfo info) {
        FileExplorerDialog.Builder builder = new FileExplorerDialog.Builder(this);
        builder.setMessage(R.string.choose_save_path);
        builder.callback = new PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // The callback wraps the presenter and doubles as the Disposable kept for
                // onDestroy. Only the most recent save is stored in the field.
                DetailInstallCallback installCallback = new DetailInstallCallback(presenter);
                presenter.client.saveApk(info, path, installCallback);
                disposable = installCallback;
            }
        };
        new FileExplorerDialog(builder).show();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending save before the activity is torn down.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }
}
