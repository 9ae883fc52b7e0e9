// Stand-in for the Microsoft Speech SDK (com.microsoft.cognitiveservices.speech, a closed cloud speech SDK with
// native libraries): a plain stand-in with only the members this app calls, so the code runs. It reaches no
// speech service and synthesises no audio.
package com.microsoft.cognitiveservices.speech;

import java.io.Closeable;

/**
 * The subscription, region, languages, voice and output format that a synthesizer is built with.
 */
public class SpeechConfig implements Closeable {

    private final String mSubscriptionKey;
    private final String mRegion;
    private String mRecognitionLanguage;
    private String mSynthesisLanguage;
    private String mSynthesisVoiceName;
    private SpeechSynthesisOutputFormat mOutputFormat;
    private boolean mAudioLogging;
    private boolean mDictation;
    private boolean mClosed;

    private SpeechConfig(String subscriptionKey, String region) {
        mSubscriptionKey = subscriptionKey;
        mRegion = region;
    }

    /**
     * Only stores the key and region, checking neither, while the SDK's fromSubscription throws on
     * a null or blank key or region.
     */
    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechConfig(subscriptionKey, region);
    }

    public void setSpeechRecognitionLanguage(String value) {
        mRecognitionLanguage = value;
    }

    public void setSpeechSynthesisLanguage(String value) {
        mSynthesisLanguage = value;
    }

    public void setSpeechSynthesisVoiceName(String value) {
        mSynthesisVoiceName = value;
    }

    public void setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat format) {
        mOutputFormat = format;
    }

    public void enableAudioLogging() {
        mAudioLogging = true;
    }

    public void enableDictation() {
        mDictation = true;
    }

    @Override
    public void close() {
        mClosed = true;
    }
}
