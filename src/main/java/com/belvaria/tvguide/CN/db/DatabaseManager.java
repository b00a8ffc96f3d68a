/*
 * Builds a single DatabaseHelper on the first getInstance call and returns the same manager on
 * every later call. The method is synchronized, so two threads making the first call at once
 * cannot build two helpers.
 */
package com.belvaria.tvguide.CN.db;

import android.content.Context;

/**
 * Holds the one database helper of the application.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private DatabaseHelper helper;

	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the helper does not
			// hold on to an activity. The context passed on any later call is ignored.
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	public DatabaseHelper getHelper() {
		return helper;
	}
}
