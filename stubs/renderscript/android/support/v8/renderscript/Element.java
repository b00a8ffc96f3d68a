/*
 * Replacement for the support RenderScript's Element (not served): the pixel format of an
 * allocation. This replacement knows one, U8_4, an ARGB_8888 pixel.
 */
package android.support.v8.renderscript;

public class Element {

	private Element() {
	}

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
