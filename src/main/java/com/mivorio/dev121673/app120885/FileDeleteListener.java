package com.mivorio.dev121673.app120885;

/**
 * Receives the result of a DeleteTask on the main thread.
 */
interface FileDeleteListener {
	void onDeleteResult(boolean success);
}
