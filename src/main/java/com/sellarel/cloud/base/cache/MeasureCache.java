/*
 * Reads one account's measurement rows for a given table class through ORMLite. Each query is
 * limited to the account's id, and SQL errors come out as IllegalStateException.
 */
package com.sellarel.cloud.base.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.sql.SQLException;
import java.util.List;

/**
 * An account's measurements of one kind, read from their table.
 */
public class MeasureCache<T extends BaseMeasureData> extends BaseCache<T> {

	private final Class<T>	type;

	private final Account	account;

	public MeasureCache(Class<T> type, Account account) {
		this.type = type;
		this.account = account;
	}

	/**
	 * @return the account's records, latest first
	 */
	@Override
	public List<T> read() {
		try {
			QueryBuilder<T, Integer> query = dao().queryBuilder();
			// SelectArg binds the id as a query parameter instead of putting it into the SQL text.
			query.where().eq(BaseMeasureData.COLUMN_ACCOUNT, new SelectArg(account.getId()));
			// false makes the order descending, so the newest measure_time comes first.
			query.orderBy("measure_time", false);
			return query.query();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the account's record with this measure UID, or null
	 */
	public T queryForMeasureUID(String measureUID) {
		try {
			QueryBuilder<T, Integer> query = dao().queryBuilder();
			query.where().eq(BaseMeasureData.COLUMN_ACCOUNT, new SelectArg(account.getId())).and()
					.eq(BaseMeasureData.COLUMN_MEASURE_UID, new SelectArg(measureUID));
			// queryForFirst yields null when no row matches, and only the first row when several
			// share the UID.
			return query.queryForFirst();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private Dao<T, Integer> dao() throws SQLException {
		// Asking the helper for the DAO also creates the table on first use.
		return DatabaseManager.getHelper().getDao(type);
	}
}
