package com.quavovio.android;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication as the host starts it, with the signing certificate that an installed package has
 * and Robolectric's package lacks (MyApplication logs its fingerprints), in a fresh process: the
 * app's singletons of an earlier test are dropped and the stand-in server is up.
 */
public class SignedApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"utils.Settings", "utils.ErrorDispatcher", "broadcast.ChatNotificationBroadcast",
                    "broadcast.LikeNotificationBroadcast", "gallery.commons.models.AvatarFileSession",
                    "network.RestApiV2", "network.RestApiV3", "network.RestRegi"})
                for (Field f : Class.forName("com.quavovio.android." + name).getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && f.getName().matches("instance|singleton|ourInstance|sInstance")) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
            // so are the host's own process-wide state: broadcast receivers and the click debounce
            Field broadcasts = Class.forName("android.support.v4.content.LocalBroadcastManager").getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TestServer.start();
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x00})};
        super.onCreate();
    }
}
