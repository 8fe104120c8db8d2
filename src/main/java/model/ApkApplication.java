/*
 * Application subclass exposing one static PackageInfo slot, shared across the whole process.
 */
package model;

import android.app.Application;
import android.content.pm.PackageInfo;

public class ApkApplication extends Application {
    public static PackageInfo packageInfo;
}
