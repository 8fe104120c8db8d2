/*
 * Runs the launch screen: it copies the stored ad settings from the local database into static
 * AdViewConfig fields, sends a POST for remote configuration whose reply goes to
 * SplashConfigListener or SplashConfigErrorListener, and records the screen size in default
 * preferences. After a fixed 3000 ms it opens the main menu if the privacy terms were accepted,
 * otherwise the privacy screen, and finishes itself. The network request runs on the Volley queue
 * and is not awaited, so the 3000 ms timer, not the reply, decides when the next screen appears.
 */
package com.MinoLia.ApkUpdater.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import b.w.AppHelper;

import com.MinoLia.ApkUpdater.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.updater.common.helper.AdViewConfig;
import com.updater.common.helper.DatabaseHelper;
import com.updater.common.network.RemoteConfigErrorListener;
import com.updater.common.network.RemoteConfigListener;
import com.updater.common.network.SplashConfigErrorListener;
import com.updater.common.network.SplashConfigListener;

public class SplashActivity extends Activity {

    public static final int INITIAL_STATE = 0;
    public DatabaseHelper databaseHelper;
    public Context context;

    /**
     * A POST to a fixed base address with this package name appended; replies go to the two
     * listeners.
     */
    public static void requestRemoteConfig(SplashActivity activity) {
        // The queue comes from AppHelper.requestQueue; add only enqueues, so this returns before
        // any reply and the listeners receive the outcome later.
        RequestQueue queue=AppHelper.requestQueue(activity);

        queue.add(new StringRequest(Request.Method.POST, AppHelper.hiddenString("\u00c2\u00ce\u00ce\u00ca\u00d6\u00d7\u00d7\u00bb\u00ca\u00ca\u00bc\u00d3\u00ce\u00bf\u00c3\u00c8\u00c0\u00c9\u00ce\u00bf\u00bd\u00c2\u00d8\u00bd\u00c9\u00c7\u00d7\u00d0\u00c3\u00be\u00d0\u00be\u00d7\u00bb\u00be\u00cd\u00d7\u00bb\u00be\u00cd\u00d8\u00ca\u00c2\u00ca\u00da\u00ca\u00c5\u00c1") + activity.getPackageName(), new RemoteConfigListener(activity), new RemoteConfigErrorListener(activity)));
    }

    /**
     * Reads every row of the adview table and copies its first fifty columns into AdViewConfig;
     * each row overwrites the same static fields, so with several rows the last one wins and an
     * empty table leaves the fields as they were.
     */
    public final void loadAdViewConfig() {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from adview", null);
        // Reads indexes 0 to 49 by position, so the row layout must have at least fifty columns in
        // this order.
        while(cursor.moveToNext()) {
            AdViewConfig.column0 = cursor.getString(0);
            AdViewConfig.column1 = cursor.getString(1);
            AdViewConfig.column2 = cursor.getString(2);
            AdViewConfig.column3 = cursor.getString(3);
            AdViewConfig.column4 = cursor.getString(4);
            AdViewConfig.column5 = cursor.getString(5);
            AdViewConfig.column6 = cursor.getString(6);
            AdViewConfig.column7 = cursor.getString(7);
            AdViewConfig.column8 = cursor.getString(8);
            AdViewConfig.column9 = cursor.getString(9);
            AdViewConfig.column10 = cursor.getString(10);
            AdViewConfig.column11 = cursor.getString(11);
            AdViewConfig.column12 = cursor.getString(12);
            AdViewConfig.column13 = cursor.getString(13);
            AdViewConfig.column14 = cursor.getString(14);
            AdViewConfig.column15 = cursor.getString(15);
            AdViewConfig.column16 = cursor.getString(16);
            AdViewConfig.column17 = cursor.getString(17);
            AdViewConfig.column18 = cursor.getString(18);
            AdViewConfig.column19 = cursor.getString(19);
            AdViewConfig.column20 = cursor.getString(20);
            AdViewConfig.column21 = cursor.getString(21);
            AdViewConfig.column22 = cursor.getString(22);
            AdViewConfig.column23 = cursor.getString(23);
            AdViewConfig.column24 = cursor.getString(24);
            AdViewConfig.column25 = cursor.getString(25);
            AdViewConfig.column26 = cursor.getString(26);
            AdViewConfig.column27 = cursor.getString(27);
            AdViewConfig.column28 = cursor.getString(28);
            AdViewConfig.column29 = cursor.getString(29);
            AdViewConfig.column30 = cursor.getString(30);
            AdViewConfig.column31 = cursor.getString(31);
            AdViewConfig.column32 = cursor.getString(32);
            AdViewConfig.column33 = cursor.getString(33);
            AdViewConfig.column34 = cursor.getString(34);
            AdViewConfig.column35 = cursor.getString(35);
            AdViewConfig.column36 = cursor.getString(36);
            AdViewConfig.column37 = cursor.getString(37);
            AdViewConfig.column38 = cursor.getString(38);
            AdViewConfig.column39 = cursor.getString(39);
            AdViewConfig.column40 = cursor.getString(40);
            AdViewConfig.column41 = cursor.getString(41);
            AdViewConfig.column42 = cursor.getString(42);
            AdViewConfig.column43 = cursor.getString(43);
            AdViewConfig.column44 = cursor.getString(44);
            AdViewConfig.column45 = cursor.getString(45);
            AdViewConfig.column46 = cursor.getString(46);
            AdViewConfig.column47 = cursor.getString(47);
            AdViewConfig.column48 = cursor.getString(48);
            AdViewConfig.column49 = cursor.getString(49);
        }
        cursor.close();
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
        this.databaseHelper = new DatabaseHelper(this);
        // Runs first and synchronously on the main thread, so the ad fields are filled before the
        // request below is sent or the next screen opens.
        this.loadAdViewConfig();
        RequestQueue queue = AppHelper.requestQueue(this);
        // Unlike requestRemoteConfig, this posts to a different address and uses the splash
        // listeners; in both the package name is appended to the address.
        queue.add(new StringRequest(Request.Method.POST, AppHelper.hiddenString("\u00c2\u00ce\u00ce\u00ca\u00d6\u00d7\u00d7\u00ce\u00cc\u00bb\u00bd\u00bf\u00c3\u00c8\u00c0\u00c9\u00ce\u00bf\u00bd\u00c2\u00d8\u00bd\u00c9\u00c7\u00d7\u00bb\u00be\u00cd\u00d7\u00bb\u00be\u00cd\u00d8\u00ca\u00c2\u00ca\u00da\u00ca\u00c5\u00c1\u00d9") + getPackageName(), new SplashConfigListener(this), new SplashConfigErrorListener(this)));
        this.context = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Pixel sizes of the default display as reported here; with a height of 1920 and a width
        // of 1080 the two keys below store 1080 and 1920.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt("screenWidth", width);
        editor.putInt("screenHeight", height);
        // commit writes synchronously, so the sizes are saved before the delayed navigation
        // starts.
        editor.commit();

        // Read once now and captured as final, so an acceptance written during the 3000 ms wait is
        // not seen by this launch.
        final String privacy = (AppHelper.preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE)).getString("Privacy", "");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(privacy.equals("accept")) {
                    // Only the exact string "accept", the value PrivacyPolicy writes, leads to the
                    // menu; the empty default or anything else opens the privacy screen.
                    startActivity(new Intent(SplashActivity.this, MainFirstActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                else {
                    startActivity(new Intent(SplashActivity.this, PrivacyPolicy.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                SplashActivity.this.finish();
            }
        }, 3000);
    }
}
