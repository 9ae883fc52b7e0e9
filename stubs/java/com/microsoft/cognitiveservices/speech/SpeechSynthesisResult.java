// Stand-in for the Microsoft Speech SDK (com.microsoft.cognitiveservices.speech, a closed cloud speech SDK with
// native libraries): a plain stand-in with only the members this app calls, so the code runs. It reaches no
// speech service and synthesises no audio.
package com.microsoft.cognitiveservices.speech;

/**
 * The outcome of one synthesis: the audio bytes in the configured format.
 */
public class SpeechSynthesisResult {

    private final byte[] mAudioData;

    SpeechSynthesisResult(byte[] audioData) {
        mAudioData = audioData;
    }

    public byte[] getAudioData() {
        return mAudioData;
    }

    public long getAudioLength() {
        return mAudioData.length;
    }

    /**
     * Always reports a completed synthesis in this stub, even with an empty array, while the SDK's
     * result can also report a cancelled synthesis.
     */
    public ResultReason getReason() {
        return ResultReason.SynthesizingAudioCompleted;
    }
}
