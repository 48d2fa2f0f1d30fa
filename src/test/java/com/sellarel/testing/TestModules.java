/*
 * Resets the measurement module centre's static state between Robolectric tests and writes rows
 * straight into ORMLite tables. insert goes through the DAO of the given class with a raw
 * parameterized INSERT, so a test can seed records without building the entity objects.
 */
package com.sellarel.testing;

import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.SpecificationManager;
import com.sellarel.cloud.base.database.DatabaseManager;

import java.lang.reflect.Field;

/**
 * Test support for the measurement modules: a fresh module centre and records put in their tables.
 */
public final class TestModules {

	/**
	 * Drops the module centre and the specification managers that an earlier test's application
	 * left behind.
	 */
	public static void resetCentre() throws Exception {
		Field instance = CloudMeasureModuleCentreRoot.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The managers array is static; it is cleared rather than replaced, so any code holding it
		// sees it empty.
		Field managers = SpecificationManager.class.getDeclaredField("managers");
		managers.setAccessible(true);
		((SparseArray<?>) managers.get(null)).clear();
	}

	/**
	 * Puts a record in its table: columns "a, b", one value each.
	 */
	public static void insert(Class<?> type, String columns, Object... values) throws Exception {
		Dao<?, ?> dao = DatabaseManager.getHelper().getDao(type);
		String[] args = new String[values.length];
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Every value is sent as its string; null stays null and so becomes SQL NULL.
			args[i] = values[i] == null ? null : String.valueOf(values[i]);
			// One placeholder per value. insert(T, "a, b", 1, null), for example, runs "INSERT
			// INTO <table> (a, b) VALUES (?, ?)" with args {"1", null}, so the column count must
			// match the value count.
			marks.append(i == 0 ? "?" : ", ?");
		}
		dao.updateRaw("INSERT INTO " + dao.getTableName() + " (" + columns + ") VALUES (" + marks + ")", args);
	}
}
