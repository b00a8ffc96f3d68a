/*
 * Replacement for the support RenderScript's Allocation (not served): the ARGB pixels of a
 * bitmap, held in memory.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

	public static final int USAGE_SCRIPT = 1;

	public enum MipmapControl {
		MIPMAP_NONE
	}

	private final Type type;
	final int[] pixels;

	private Allocation(Type type) {
		this.type = type;
		this.pixels = new int[type.x * type.y];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
		Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
		bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return allocation;
	}

	public static Allocation createTyped(RenderScript rs, Type type) {
		return new Allocation(type);
	}

	public Type getType() {
		return type;
	}

	/**
	 * A larger bitmap gets only its top-left filled here; RenderScript throws on size mismatch.
	 */
	public void copyTo(Bitmap bitmap) {
		bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
	}
}
