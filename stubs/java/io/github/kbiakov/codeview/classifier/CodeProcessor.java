// Stand-in for CodeView's code classifier (io.github.kbiakov:CodeView, pulled in by FlexibleRichTextView; served by
// no registry this build reaches): only the member the app calls. The real init trains its language classifier in
// the background; here init only keeps the application context, for the code blocks the app never shows.
package io.github.kbiakov.codeview.classifier;

import android.content.Context;

public final class CodeProcessor {
    private static volatile Context sContext;

    private CodeProcessor() {
    }

    /**
     * Once per process: later calls keep the first context.
     */
    public static void init(Context context) {
        if (sContext == null) {
            synchronized (CodeProcessor.class) {
                if (sContext == null) {
                    sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                }
            }
        }
    }
}
