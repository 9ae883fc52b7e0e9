// Host stand-in (tests and the start only) for ARouter's ClassUtils.getFileNameByPackageName, which reads the APK's
// dex files: under Robolectric there are none, so this shadow answers from the class path. App code keeps
// ARouter.init as it is. Registered in src/test/resources/robolectric.properties.
package com.lantara.testing;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route classes by opening the APK's dex files (dalvik.system.DexFile), which don't
 * exist under Robolectric. This shadow answers from the class path. Needs, in robolectric.properties or @Config:
 * shadows=...ShadowARouterClassUtils and instrumentedPackages=com.alibaba.android.arouter.utils
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        // The context is ignored, unlike ARouter, which finds the APK's dex files through it.
        return RouteClassScanner.scan(ShadowARouterClassUtils.class.getClassLoader(), packageName);
    }
}
