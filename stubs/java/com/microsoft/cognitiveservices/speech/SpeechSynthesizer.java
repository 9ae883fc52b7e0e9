// Stand-in for the Microsoft Speech SDK (com.microsoft.cognitiveservices.speech, a closed cloud speech SDK with
// native libraries): a plain stand-in with only the members this app calls, so the code runs. It reaches no
// speech service and synthesises no audio.
package com.microsoft.cognitiveservices.speech;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Turns text or SSML into audio. Without the speech service every synthesis completes at once with no audio
 * (an empty byte array), which callers treat as nothing to play.
 */
public class SpeechSynthesizer {

    private final SpeechConfig mConfig;

    public SpeechSynthesizer(SpeechConfig config) {
        mConfig = config;
    }

    public Future<SpeechSynthesisResult> SpeakTextAsync(String text) {
        return done(new SpeechSynthesisResult(new byte[0]));
    }

    public Future<SpeechSynthesisResult> SpeakSsmlAsync(String ssml) {
        return done(new SpeechSynthesisResult(new byte[0]));
    }

    public Future<Void> StopSpeakingAsync() {
        return done(null);
    }

    /**
     * The task runs on the calling thread before it is returned, so get() never waits, while the
     * SDK's futures complete only when the speech service answers.
     */
    private static <T> Future<T> done(final T value) {
        FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() {
                return value;
            }
        });
        task.run();
        return task;
    }
}
