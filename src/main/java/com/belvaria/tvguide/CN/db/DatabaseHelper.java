/*
 * Opens the SQLite database "tvguide.db" through OrmLite, creates the MSearch table when the
 * database is first created, and hands out one cached DAO for that table. SQLExceptions from table
 * creation and from the DAO lookup are rethrown as RuntimeExceptions, so callers never handle
 * checked database errors.
 */
package com.belvaria.tvguide.CN.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvaria.tvguide.CN.model.MSearch;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database. Table "search" holds the search history.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "tvguide.db";
	/**
	 * The open helper compares this number with the version stored in the database file. onCreate
	 * runs only when no database exists yet.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<MSearch, Integer> historyDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MSearch.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	/**
	 * The DAO is fetched from OrmLite on the first call and cached in historyDao; every later call
	 * returns that same instance.
	 */
	public Dao<MSearch, Integer> getHistoryDao() {
		if (historyDao == null) {
			try {
				historyDao = getDao(MSearch.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return historyDao;
	}
}
