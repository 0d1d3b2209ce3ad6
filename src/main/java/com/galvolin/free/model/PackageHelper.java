/*
 * Reports whether an app with the given package name is installed by asking PackageManager for its
 * info and treating NameNotFoundException as not installed.
 */
package com.galvolin.free.model;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {

    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean isInstalled;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
