/*
 * Callback reporting whether a share succeeded, was canceled, or failed with an error.
 */
package com.obvorio.frame;

public interface ShareListener {
	void onResult(boolean success, boolean canceled, String error);
}
