// Stand-in for the Android port of JLaTeXMath bundled in FlexibleRichTextView (org.scilab.forge.jlatexmath.core,
// served by no registry; Maven Central's org.scilab.forge:jlatexmath is the desktop library without this class):
// only the member the app calls. The real init loads the TeX fonts from the assets; here it keeps the context and
// its AssetManager, which is all the init of the app asks for.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.content.res.AssetManager;

public class AjLatexMath {
    private static Context mContext;
    private static AssetManager mAssetManager;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAssetManager = mContext.getAssets();
    }
}
