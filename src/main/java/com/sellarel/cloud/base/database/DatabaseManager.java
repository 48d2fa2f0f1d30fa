/*
 * Gives one ORMLite helper over the app's SQLite database and creates each table when it is first
 * needed. The first getDao call for a class runs create-if-not-exists, so onCreate and onUpgrade
 * do no schema work.
 */
package com.sellarel.cloud.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sellarel.CloudApplication;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's database, reached through ORMLite. A table is made the first time its class is asked
 * for.
 */
public class DatabaseManager {

	private static final String	DATABASE_NAME	= "mcloud.db";

	private static Helper		helper;

	public static synchronized OrmLiteSqliteOpenHelper getHelper() {
		Context context = CloudApplication.getInstance();
		// A new helper is made when none exists or when the application instance differs from the
		// one the helper was built with.
		if (helper == null || helper.context != context) {
			helper = new Helper(context);
		}
		return helper;
	}

	static class Helper extends OrmLiteSqliteOpenHelper {

		final Context context;

		private final Set<Class<?>> tables = new HashSet<Class<?>>();

		Helper(Context context) {
			// A null cursor factory makes SQLite use its default one; the schema version is 1.
			super(context, DATABASE_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		}

		@Override
		public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
			synchronized (tables) {
				// The set remembers which classes this helper has already checked, so the create
				// statement runs once per class per helper. A new helper checks again, which the
				// if-not-exists form tolerates.
				if (!tables.contains(clazz)) {
					TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
					tables.add(clazz);
				}
			}
			return super.getDao(clazz);
		}
	}
}
