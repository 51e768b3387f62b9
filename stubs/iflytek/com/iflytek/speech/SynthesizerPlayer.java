// Stand-in for the iFlytek speech SDK's SynthesizerPlayer: the app never makes one, so nothing is ever played.
package com.iflytek.speech;

public class SynthesizerPlayer {
	/** Stops playback; there is none to stop. */
	public void cancel() {
	}
}
