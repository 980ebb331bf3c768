/*
 * Application subclass that, on process start, keeps the application context and an AppSettings
 * instance in static fields so other code can reach them without a Context. The static getters
 * return null until onCreate has run, and getResText depends on the same context. It also reports
 * the package version name and the WebView user-agent string.
 */
package com.zalrizo.phoneremotecompanion;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.zalrizo.phoneremotecompanion.utils.Logger;

public class MyApplication extends Application {

    private static Context ctx;

    private static AppSettings appSettings;

        @Override
        public void onCreate() {
            super.onCreate();
            ctx = getApplicationContext();
            // The AppSettings constructor also stores itself for AppSettings.getInstance(), so
            // both routes return this object.
            appSettings = new AppSettings(ctx);
        }

        public static AppSettings getAppSettings(){
            return appSettings;
        }

        public static Context getMyApplicationContext() {
            return ctx;
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
            ctx = null;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }


        //region get app version
        public String getSoftwareVersion() {
            // get the software version
            String st = "";
            try {
                st = MyApplication.this.getPackageManager().getPackageInfo(getPackageName(),
                                                                           0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("MyApplication", "Package name not found!");
                // The fallback text is returned in place of the exception, so callers never see
                // NameNotFoundException.
                st = "version not found";

            }
            return st;
        }
        //endregion


        public String getUserAgent() {
            // Builds a new WebView on each call only to read its default user-agent string.
            return new WebView(this).getSettings().getUserAgentString();
        }

        //region Get Resource Text
        //get resource string (text)
        public static String getResText(int resId) {
            // Throws NullPointerException if called before onCreate or after onTerminate has
            // cleared ctx.
            return ctx.getString(resId);
        }
        //endregion
}
