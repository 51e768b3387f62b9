/*
 * A serializable carrier for one platform flag, fixed at construction and read through getError.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 平台消息: error为true时平台可用
 */
@SuppressWarnings("serial")
public class ExtensionPlatform implements Serializable {
	private boolean error;

	public ExtensionPlatform(boolean error) {
		this.error = error;
	}

	public boolean getError() {
		return error;
	}
}
