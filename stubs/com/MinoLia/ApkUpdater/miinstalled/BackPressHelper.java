// Stand-in for the ad service's back-press hook: ads can't be had here, so nothing is shown on
// back.
package com.MinoLia.ApkUpdater.miinstalled;

public class BackPressHelper {
    public static void onBack() {
    }
}
