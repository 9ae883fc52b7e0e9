// Stand-in for the Microsoft Speech SDK (com.microsoft.cognitiveservices.speech, a closed cloud speech SDK with
// native libraries): a plain stand-in with only the members this app calls, so the code runs. It reaches no
// speech service and synthesises no audio.
package com.microsoft.cognitiveservices.speech;

/**
 * How a synthesis ended.
 */
public enum ResultReason {
    SynthesizingAudioCompleted
}
