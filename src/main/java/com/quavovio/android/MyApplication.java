/*
 * Sets up process-wide services when the app starts: the thread policy, crash reporting and the
 * Facebook and VK SDKs. It then creates the settings, error dispatcher and REST client singletons
 * with the application context. attachBaseContext installs MultiDex before onCreate runs, so
 * classes in secondary dex files can load.
 */
package com.quavovio.android;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.quavovio.android.network.RestApiV2;
import com.quavovio.android.network.RestApiV3;
import com.quavovio.android.network.RestRegi;
import com.quavovio.android.utils.ErrorDispatcher;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;
import com.vk.sdk.VKSdk;
import com.vk.sdk.util.VKUtil;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // permitAll turns off StrictMode thread checks, so disk and network calls on the main
        // thread raise no StrictMode penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(this);

        VKSdk.initialize(this);

        // Logs each signing-certificate fingerprint that VK reports for this package name.
        for(String fingerprint : VKUtil.getCertificateFingerprint(this, this.getPackageName())) {
            Logger.d("Application", "fingerprints " + fingerprint);
        }

        Settings.getInstance(getApplicationContext());
        ErrorDispatcher.getInstance(getApplicationContext());
        RestApiV2.getInstance(getApplicationContext());
        RestApiV3.getInstance(getApplicationContext());
        RestRegi.getInstance(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(Application.class.cast(this));
    }
}
