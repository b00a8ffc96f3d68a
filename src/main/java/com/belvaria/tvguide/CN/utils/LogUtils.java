package com.belvaria.tvguide.CN.utils;

public class LogUtils {

	/**
	 * The tag under which a class logs: its simple name.
	 */
	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
