/*
 * Registers fetal-heart measurement as a cloud module and gathers static helpers for durations,
 * gestation dates and uploading recorded wave files. The constructor sets the module id,
 * createCacheController binds a new controller to this module, and getDefaultSpecification fills a
 * shared static specification with flag "1". The upload helpers take one record, a list of
 * records, or the record held in DataCache under FetalHeart's class name. Each record's file is
 * handed to UploadManager only once the record has a cloud record id.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.comp.upload.UploadEntity;
import com.sellarel.cloud.comp.upload.UploadManager;
import com.sellarel.cloud.comp.upload.UploadUtils;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class FetalHeartModule extends CloudModule<FetalHeartCacheController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 4;

	public static final String ID = "FetalHeartID";
	public static final ModuleType DEVICE = ModuleType.FH;
	public static final String NAME = CloudApplication.getResourceString(R.string.feture_home);

	public static final String TYPE = "fh";// 胎心仪
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	public static ModuleSpecification defaultSpec;

	public FetalHeartModule() {
		moduleId = ID;
	}

	@Override
	protected FetalHeartCacheController createCacheController() {
		FetalHeartCacheController controller = new FetalHeartCacheController();
		controller.setModule(this);
		return controller;
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		return getDefaultSpecification(true);
	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(FetalHeartModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		// Unlike the blood-sugar and electrocardiogram modules, which set a null flag, this module
		// sets its flag to "1".
		defaultSpec.setFlag("1");
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	/**
	 * Formats seconds as hh:mm:ss and drops whole days: 90061 is one day plus 3661 and gives
	 * 01:01:01, and 3725 gives 01:02:05. A negative count falls to the last branch and prints as
	 * 00:00:-5.
	 */
	public static String getDisplayTextFromSecond(int second) {
		int hour = 0;
		int min = 0;
		int sec = 0;
		if (second >= 24 * 60 * 60) {
			int temp = second % (24 * 60 * 60);
			if (temp >= 60 * 60) {
				hour = temp / (60 * 60);
				temp = temp % (60 * 60);
				if (temp >= 60) {
					min = temp / 60;
					temp = temp % 60;
				}
				sec = temp;
			} else if (temp >= 60) {
				min = temp / 60;
				temp = temp % 60;
				sec = temp;
			} else {
				sec = temp;
			}
		} else if (second >= 60 * 60) {
			hour = second / (60 * 60);
			int temp = second % (60 * 60);
			if (temp >= 60) {
				min = temp / 60;
				temp = temp % 60;
			}
			sec = temp;
		} else if (second >= 60) {
			min = second / 60;
			int temp = second % 60;
			sec = temp;
		} else {
			sec = second;
		}

		return unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(sec);
	}

	/**
	 * Pads 0 to 9 with a leading zero; negatives and values of 10 or more print unpadded, so 7
	 * gives "07" and 125 gives "125".
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	public static int nowGestDay(Calendar preData, Calendar nowCalendar) {
		long diff = nowCalendar.getTimeInMillis() - preData.getTimeInMillis();
		// A start after now returns -1; equal instants count as day 1.
		if (diff < 0) {
			return -1;
		}
		System.out.println(diff);

		// Whole days between the two, counting the start day as day 1: a 10-day gap gives 11. The
		// daylight-saving offsets keep a day that a clock change shortens whole.
		return (int) ((diff + nowCalendar.get(Calendar.DST_OFFSET) - preData.get(Calendar.DST_OFFSET))
				/ (24 * 60 * 60 * 1000L)) + 1;
	}

	/**
	 * 预产期：在传入日期上减去 9 个月和 7 天
	 */
	public static Calendar dateConfinement(Calendar date) {
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		// Calendar normalises out-of-range fields, so month index 2 minus 9 (-7) becomes month 5
		// of the previous year, and a day below 1 rolls into the previous month. The passed
		// Calendar is itself changed and returned.
		date.set(year, month - 9, day - 7);
		return date;
	}

	public static Calendar paseDate(String dateText) {
		Calendar cal = null;
		// If parsing fails, the exception is printed and null is returned, so callers must check
		// for null.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");

		try {
			java.util.Date parsed = sdf.parse(dateText);
			cal = Calendar.getInstance();
			cal.setTimeInMillis(parsed.getTime());
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Sets the time of day to 00:00:00 on the parsed date, in the default time zone.
			cal.set(year, month, day, 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal;
	}

	// 上传附件
	public static void uploadAttachment(FetalHeart mFetalHeart) {
		// A null record is only logged and nothing is uploaded.
		if (null == mFetalHeart) {
			com.sellarel.framework.Logger.error(FetalHeartModule.class.getSimpleName(), "--->uploadAttachment,mFetalHeart is null ");
		} else {
			com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "--->胎心模块，开始胎心附件上传");
			// A missing or empty wave path skips the upload. A record without a cloud record id is
			// also only logged, because the upload key is built from that id.
			if (mFetalHeart.getWavAddress() != null && !"".equals(mFetalHeart.getWavAddress())) {
				File file = new File(mFetalHeart.getWavAddress());
				if (mFetalHeart.getRecordID() == null) {
					com.sellarel.framework.Logger.error(UploadEntity.class.getSimpleName(), "error,the item is not sync to cloud");
				} else {
					com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "--->filePath:" + file.getName() + ",suffix:"
							+ UploadUtils.getSuffix(mFetalHeart.getWavAddress()) + ",size:" + file.length());

					// The key combines the type "fh", the record id, the file length and the path
					// suffix; File.length() gives 0 for a file that does not exist.
					UploadEntity uploadEntity = new UploadEntity(UploadUtils.createUploadKey(TYPE, mFetalHeart.getRecordID(), file.length(),
							UploadUtils.getSuffix(mFetalHeart.getWavAddress())), file);

					uploadEntity.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
					uploadEntity.prepare();
					uploadEntity.setLocalPath(mFetalHeart.getWavAddress());

					UploadManager.upload(uploadEntity);
				}
			} else {
				com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "文件不合法：" + mFetalHeart.getWavAddress());
			}
		}
	}

	public static void uploadAttachment(List<FetalHeart> fhList) {
		// A null or empty list does nothing. Each element goes through the single-record overload,
		// so null elements are logged and skipped.
		if (fhList != null && fhList.size() != 0) {
			for (int i = 0; i < fhList.size(); i++) {
				uploadAttachment(fhList.get(i));
			}
		}
	}

	// 上传缓存中的胎心记录附件
	public static void uploadAttachment() {
		// Only the single record cached under FetalHeart's class name is handled; without that
		// entry the method just logs.
		if (DataCache.contains(FetalHeart.class.getName())) {
			com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "--->胎心模块，开始胎心附件上传");
			// The cached value is cast to FetalHeart, and the checks below follow the
			// single-record overload.
			FetalHeart mData = (FetalHeart) DataCache.get(FetalHeart.class.getName());

			if (mData.getWavAddress() != null && !"".equals(mData.getWavAddress())) {
				File file = new File(mData.getWavAddress());
				if (mData.getRecordID() == null) {
					com.sellarel.framework.Logger.error(UploadEntity.class.getSimpleName(), "error,the item is not sync to cloud");
				} else {
					com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "--->filePath:" + file.getName() + ",suffix:"
							+ UploadUtils.getSuffix(mData.getWavAddress()) + ",size:" + file.length());

					UploadEntity uploadEntity = new UploadEntity(UploadUtils.createUploadKey(TYPE, mData.getRecordID(), file.length(),
							UploadUtils.getSuffix(mData.getWavAddress())), file);

					uploadEntity.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
					uploadEntity.prepare();
					uploadEntity.setLocalPath(mData.getWavAddress());

					UploadManager.upload(uploadEntity);
				}
			} else {
				com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "文件不合法：" + mData.getWavAddress());
			}
		} else {
			com.sellarel.framework.Logger.info(UploadEntity.class.getSimpleName(), "--->胎心模块，未找到上传附件的模块");
		}
	}
}
