// Stand-in for anet.channel.util.Utils of Alibaba's "anet" networking SDK, which the closed Umeng push SDK brings in
// (served by no registry with Umeng's push). Only the member the app reads: the application context, which the Umeng
// stand-in's UMConfigure.init sets as the SDK does when it starts.
package anet.channel.util;

import android.content.Context;

public class Utils {

    /** The application context, set when the push SDK is initialised; null before that. */
    public static Context context;
}
