/*
 * Holds a measurement report summary as public mutable fields with no logic of its own. Callers
 * read and write the fields directly, and the per-month counts are kept apart from the overall
 * counts.
 */
package com.sellarel.mcloud.data.bean.java;

public class ReportEntity {

	/**
	 * 测量数据唯一标识
	 */
	public String measureUID;

	/**
	 * 活动类型
	 */
	public String activityValue;

	/**
	 * 开始时间
	 */
	public long startDate;

	/**
	 * 周期
	 */
	public int period;
	/**
	 * 分享时间
	 */
	public long shareDate;

	/**
	 * 分享时间：yyyy-mm-dd格式
	 */
	public String startShareYYYYMMDD;

	/**
	 * 最近天数
	 */
	public int recentDay;

	/**
	 * 当前月份
	 */
	public String curYearMonth;

	/**
	 * 当前月份内异常测量次数
	 */
	public int monthAbnormalCounts;

	/**
	 * 当前月份内测量次数
	 */
	public int monthTotalCounts;

	/**
	 * 测量总次数
	 */
	public int totalCounts;

	/**
	 * 异常次数
	 */
	public int abnormalCounts;
}
