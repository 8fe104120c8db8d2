/*
 * Mutable wrapper holding one PackageInfo reference, null until assigned.
 */
package model;

import android.content.pm.PackageInfo;

public class PackageInfoHolder {

    public PackageInfo packageInfo;
}
