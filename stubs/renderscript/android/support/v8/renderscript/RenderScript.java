/*
 * Replacement for the support RenderScript of the Android build tools (not served): the context
 * that the Allocation, Element and ScriptIntrinsicBlur of this replacement are made with. The
 * work runs on the CPU, in Java.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	/**
	 * Ends this context. This replacement holds no native memory or threads for it, so there is
	 * nothing to release.
	 */
	public void destroy() {
	}
}
