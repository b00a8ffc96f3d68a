/*
 * Replacement for the support RenderScript's ScriptIntrinsicBlur (not served): blurs the input
 * allocation into the output with a box of the set radius, first along the rows, then along the
 * columns, each ARGB channel on its own; pixels past an edge take the edge's value.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private float radius = 5f;
	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		int width = input.getType().x;
		int height = input.getType().y;
		int r = Math.round(radius);
		int[] rows = new int[input.pixels.length];
		for (int y = 0; y < height; y++) {
			blurLine(input.pixels, rows, y * width, 1, width, r);
		}
		for (int x = 0; x < width; x++) {
			blurLine(rows, output.pixels, x, width, height, r);
		}
	}

	/** Averages each of the length pixels from start, stride apart, over its 2r + 1 neighbours. */
	private static void blurLine(int[] from, int[] to, int start, int stride, int length, int r) {
		for (int i = 0; i < length; i++) {
			int a = 0, red = 0, green = 0, blue = 0;
			for (int k = i - r; k <= i + r; k++) {
				int pixel = from[start + Math.min(length - 1, Math.max(0, k)) * stride];
				a += pixel >>> 24;
				red += (pixel >> 16) & 0xff;
				green += (pixel >> 8) & 0xff;
				blue += pixel & 0xff;
			}
			int n = 2 * r + 1;
			to[start + i * stride] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
		}
	}
}
