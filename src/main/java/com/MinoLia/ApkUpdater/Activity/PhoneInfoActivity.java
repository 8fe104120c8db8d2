/*
 * Shows build and device details read from android.os.Build, one value per TextView, with a banner
 * ad in adMobView11. Everything is set once in onCreate from values fixed for the running system,
 * so nothing refreshes while the screen is open. The back arrow and the system back key take the
 * same path: both set RESULT_OK and finish.
 */
package com.MinoLia.ApkUpdater.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.MinoLia.ApkUpdater.R;

import com.updater.common.helper.AdBannerLoader;


public class PhoneInfoActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView modelView;
    public TextView manufacturerView;
    public TextView releaseView;
    public TextView productView;
    public TextView brandView;
    public TextView serialView;

    public TextView idView;
    public TextView sdkView;
    public TextView typeView;
    public TextView userView;
    public TextView baseView;
    public TextView hardwareView;
    public TextView boardView;
    public TextView hostView;
    public TextView displayView;
    public TextView tagsView;
    public TextView incrementView;




    public TextView timeView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneinfo);

        // The banner is started before the views are filled, so ad loading runs alongside the text
        // setup.
        RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adMobView11);
        AdBannerLoader bannerLoader = new AdBannerLoader(PhoneInfoActivity.this, adViewLayout);
        bannerLoader.load();
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.modelView = (TextView) findViewById(R.id.tv_product_name);
        this.manufacturerView = (TextView) findViewById(R.id.tv_manufact);
        this.releaseView = (TextView) findViewById(R.id.tv_Release);
        this.productView = (TextView) findViewById(R.id.tv_product);
        this.brandView = (TextView) findViewById(R.id.tv_brand);
        this.serialView = (TextView) findViewById(R.id.tv_serial);
        this.idView = (TextView) findViewById(R.id.tv_id);
        this.sdkView = (TextView) findViewById(R.id.tv_sdk);
        this.typeView = (TextView) findViewById(R.id.tv_type);
        this.userView = (TextView) findViewById(R.id.tv_user);
        this.baseView = (TextView) findViewById(R.id.tv_base);
        this.hardwareView = (TextView) findViewById(R.id.tv_hardware);
        this.boardView = (TextView) findViewById(R.id.tv_board);
        this.hostView = (TextView) findViewById(R.id.tv_host);
        this.displayView = (TextView) findViewById(R.id.tv_display);
        this.tagsView = (TextView) findViewById(R.id.tv_tags);
        this.incrementView = (TextView) findViewById(R.id.tv_increment);
        this.timeView = (TextView) findViewById(R.id.tv_time);
        // The listener is an inner class so it can call this activity's onBackPressed and share
        // the same exit path.
        this.backButton.setOnClickListener(new BackClickListener());
        // Each value comes straight from a Build string field and is shown without formatting or
        // checks.
        String Model = Build.MODEL;
        this.modelView.setText(Model);
        String Manufacturer = Build.MANUFACTURER;
        this.manufacturerView.setText(Manufacturer);
        String Release = Build.VERSION.RELEASE;
        this.releaseView.setText(Release);
        String Product = Build.PRODUCT;
        this.productView.setText(Product);
        String Brand = Build.BRAND;
        this.brandView.setText(Brand);
        String Serial = Build.SERIAL;
        this.serialView.setText(Serial);
        String Id = Build.ID;
        this.idView.setText(Id);
        // VERSION.SDK is the API level as a string, so it can go into setText without conversion,
        // unlike TIME below.
        String Sdk= android.os.Build.VERSION.SDK;
        this.sdkView.setText(Sdk);
        String Type= android.os.Build.TYPE;

        this.typeView.setText(Type);
        String User= android.os.Build.USER;

        this.userView.setText(User);
        // Not read from Build: this view always shows the literal text "1".
        String Base= "1";

        this.baseView.setText(Base);
        String Hardware= android.os.Build.HARDWARE;
        this.hardwareView.setText(Hardware);
        String Board= android.os.Build.BOARD;
        this.boardView.setText(Board);
        String Host= android.os.Build.HOST;
        this.hostView.setText(Host);
        String Display= android.os.Build.DISPLAY;
        this.displayView.setText(Display);
        String Tags= android.os.Build.TAGS;
        this.tagsView.setText(Tags);
        String Increment= android.os.Build.VERSION.INCREMENTAL;
        this.incrementView.setText(Increment);
        // TIME is a long count of milliseconds since the epoch; concatenating it with an empty
        // string turns it into its decimal digits, so a value like 1600000000000 is shown raw
        // rather than as a date.
        long Time= android.os.Build.TIME;

        this.timeView.setText(Time+"");
    }

    /**
     * Only defers to the superclass; no resources are released here.
     */
    public void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        // RESULT_OK is reported on every exit, whether from the back key or the on-screen arrow.
        setResult(RESULT_OK);
        finish();
    }

    public class BackClickListener implements View.OnClickListener {

        public void onClick(View view) {
            PhoneInfoActivity.this.onBackPressed();
        }
    }

}
