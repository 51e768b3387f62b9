// Stand-in for the iFlytek speech SDK's SpeechError: why a recognition ended without text.
package com.iflytek.speech;

public class SpeechError {
	private final String description;

	public SpeechError(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
