/*
 * Registers blood-sugar measurement as a cloud module and supplies the static helpers the app uses
 * to classify and picture a reading. The constructor sets the module id, and createCacheController
 * returns a cache controller bound back to this module. getDefaultSpecification fills one static
 * specification that every call reuses and overwrites. requireDiabeteState turns a reading into a
 * level from 1 to 7. Its thresholds depend on the reading's measure state and on a diabetes flag
 * read from shared preferences. The two drawable helpers map that level to an image.
 */
package com.sellarel.cloud.base.controller.module.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 血糖模块管理类
 */
public class BloodSugarModule extends CloudModule<BloodSugarCacheController> {

	/**
	 * Copied into the default specification as its category (0) and its order within that category
	 * (3).
	 */
	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 3;

	public static final String ID = "BloodSugarID";
	public static final ModuleType DEVICE = ModuleType.BS;
	public static final String NAME = CloudApplication.getResourceString(R.string.blood_sugar);

	public static final String TYPE = "bs";// 血糖
	public static final String DOWNLOAD_LINK = "www.mcloudlife.com";

	/**
	 * Measure-time codes stored as a reading's measure state; requireDiabeteState picks the normal
	 * upper limit from this code.
	 */
	public static final int BEFORE_DAWN = 0;// 空腹
	public static final int BEFORE_EAT = 1;// 餐前
	public static final int AFTER_EAT = 2;// 餐后

	/**
	 * Levels returned by requireDiabeteState, ordered from lowest to highest sugar; only the
	 * diabetes branch can return SUGAR_POLAR_LOW.
	 */
	public static final int SUGAR_POLAR_LOW = 1;// 低血糖
	public static final int SUGAR_LOW = 2;// 低血糖
	public static final int SUGAR_LIGHT_LOW = 3;// 稍低
	public static final int SUGAR_NORMAL = 4;// 正常
	public static final int SUGAR_LIGHT_HIGH = 5;// 稍高
	public static final int SUGAR_OVER_HIGH = 6;// 高血糖
	public static final int SUGAR_POLAR_HIGH = 7;// 高血糖

	/**
	 * Shared by every call to getDefaultSpecification(boolean), so each call overwrites the fields
	 * of the object that earlier callers were given.
	 */
	public static ModuleSpecification defaultSpec;

	public BloodSugarModule() {
		moduleId = ID;
	}

	@Override
	protected BloodSugarCacheController createCacheController() {
		BloodSugarCacheController mBloodSugarCacheController = new BloodSugarCacheController();
		// Binds the new controller to this module before it is returned.
		mBloodSugarCacheController.setModule(this);
		return mBloodSugarCacheController;
	}

	@Override
	public ModuleSpecification getDefaultSpecification() {
		// The no-argument form always asks for a displayed module.
		return getDefaultSpecification(true);
	}

	public static ModuleSpecification getDefaultSpecification(boolean mIsDisplay) {
		// Created on the first call only; later calls reset the same instance instead of building
		// a new one.
		if (null == defaultSpec) {
			defaultSpec = new ModuleSpecification();
		}
		defaultSpec.setOrder(Integer.valueOf(ORDER_IN_CATEGORY));
		defaultSpec.setId(ID);
		defaultSpec.setCategory(Integer.valueOf(CATEGORY));
		defaultSpec.setDownloadLink(DOWNLOAD_LINK);
		defaultSpec.setClassName(BloodSugarModule.class.getSimpleName());
		defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
		// The flag only chooses DISPLAY or HIDDEN; the three properties set below are the same
		// either way.
		defaultSpec.setModuleStatus(mIsDisplay ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
		defaultSpec.setFlag(null);
		defaultSpec.setProperty("default_install", "true");
		defaultSpec.setProperty("default_show_in_homepage", "true");
		defaultSpec.setProperty("is_uninstallable", "true");
		return defaultSpec;
	}

	/**
	 * 注意这个状态和血糖状态并不冲突
	 */
	@Deprecated
	public static int getMeasureStateDisplay(Integer mState) {
		// Measure-time codes and level codes share one number range here: 1 reads as BEFORE_EAT
		// and 2 as SUGAR_LOW. Only null or a value outside 0 to 7 keeps the no-record string.
		int mID = R.string.no_recorde;
		if (mState != null) {
			switch (mState.intValue()) {
			case BloodSugarModule.BEFORE_DAWN:
				mID = R.string.state_before_dawn;
				break;
			case BloodSugarModule.BEFORE_EAT:
				mID = R.string.state_before_eat;
				break;
			case BloodSugarModule.SUGAR_LOW:
				mID = R.string.state_low_sugar;
				break;
			case BloodSugarModule.SUGAR_LIGHT_LOW:
				mID = R.string.state_light_low_sugar;
				break;
			case BloodSugarModule.SUGAR_NORMAL:
				mID = R.string.state_normal_sugar;
				break;
			case BloodSugarModule.SUGAR_LIGHT_HIGH:
				mID = R.string.state_light_high_sugar;
				break;
			case BloodSugarModule.SUGAR_OVER_HIGH:
				mID = R.string.state_over_high_sugar;
				break;
			case BloodSugarModule.SUGAR_POLAR_HIGH:
				mID = R.string.state_polar_high_sugar;
				break;
			}
		}
		return mID;
	}

	/**
	 * 测量时间状态转换成图片
	 */
	public static int resourcesMatch(int mState) {
		// Any state other than 0, 1 or 2 keeps this default and shows the same image as
		// BEFORE_DAWN.
		int mResId = R.drawable.morning_normal;
		switch (mState) {
		case BloodSugarModule.BEFORE_DAWN:
			mResId = R.drawable.morning_normal;
			break;
		case BloodSugarModule.BEFORE_EAT:
			mResId = R.drawable.before_eat;
			break;
		case BloodSugarModule.AFTER_EAT:
			mResId = R.drawable.after_eat;
			break;
		}
		return mResId;
	}

	public static int resourcesMatch2Share(int mState) {
		return 0;
	}

	/**
	 * 根据血糖值、测量状态以及是否为糖尿病用户计算血糖等级（1-7）
	 */
	public static int requireDiabeteState(BloodSugar mBloodSugar) {
		// mBloodSugar must not be null; both the sugar value and the measure state are read from
		// it.
		float mSugarValue = mBloodSugar.getSugar();
		int mState = mBloodSugar.getMeasureState();
		double sugar = mSugarValue;
		int limitLevel = 0;
		// 当前用户是否是糖尿病用户
		boolean mIsDiabetes = getIsDiabetes();
		// 1 使用较低的正常上限，2 使用较高的正常上限
		switch (mState) {
		// State codes 0, 1, 3 and 5, and any unlisted value, use the lower normal limit; codes 2,
		// 4, 6 and 7 use the higher one.
		case BEFORE_DAWN:
		case BEFORE_EAT:
		case SUGAR_LIGHT_LOW:
		case SUGAR_LIGHT_HIGH:
			limitLevel = 1;
			break;
		case AFTER_EAT:
		case SUGAR_NORMAL:
		case SUGAR_OVER_HIGH:
		case SUGAR_POLAR_HIGH:
			limitLevel = 2;
			break;
		default:
			limitLevel = 1;
			break;
		}
		Map<String, Integer> map;
		if (mIsDiabetes) {
			map = new HashMap<String, Integer>();
			// For diabetes: below 2.8 is level 1, up to 3.9 is level 2 and below 4.4 is level 3.
			// Normal runs up to 7.0 with the lower limit or 10.0 with the higher one. For example,
			// 8.5 after eating is normal, but 8.5 fasting becomes level 5.
			if (sugar < 2.8) {
				map.put("state", SUGAR_POLAR_LOW);
				map.put("suggestion", R.string.bsgd_suggestion);
			} else if (sugar <= 3.9) {
				map.put("state", SUGAR_LOW);
				map.put("suggestion", R.string.bsd_suggestion);
			} else if (sugar < 4.4) {
				map.put("state", SUGAR_LIGHT_LOW);
				map.put("suggestion", R.string.bsld_suggestion);
			} else if ((limitLevel == 1 && sugar <= 7.0)
					|| (limitLevel == 2 && sugar <= 10.0)) {
				map.put("state", SUGAR_NORMAL);
				map.put("suggestion", R.string.bss_suggestion);
			} else if (sugar < 16.7) {
				map.put("state", SUGAR_LIGHT_HIGH);
				map.put("suggestion", R.string.bsqg_suggestion);
			} else if (sugar < 33.3) {
				map.put("state", SUGAR_OVER_HIGH);
				map.put("suggestion", R.string.bszg_suggestion);
			} else {
				map.put("state", SUGAR_POLAR_HIGH);
				map.put("suggestion", R.string.bsjg_suggestion);
			}
		} else {
			map = new HashMap<String, Integer>();
			// Without diabetes, level 1 is never produced: 2.8 or less is level 2 and below 3.9 is
			// level 3. Normal runs up to 6.1 or 7.7, so 7.0 before a meal is level 5 but 7.0 after
			// a meal is level 4.
			if (sugar <= 2.8) {// 低血糖
				map.put("state", SUGAR_LOW);
				map.put("suggestion", R.string.lower_suggestion);
			} else if (sugar < 3.9) {// 稍低
				map.put("state", SUGAR_LIGHT_LOW);
				map.put("suggestion", R.string.slightly_lower_suggestion);
			} else if ((limitLevel == 1 && sugar <= 6.1)
					|| (limitLevel == 2 && sugar <= 7.7)) {// 正常
				map.put("state", SUGAR_NORMAL);
				map.put("suggestion", R.string.normal_suggestion);
			} else if (sugar < 16.7) {
				map.put("state", SUGAR_LIGHT_HIGH);
				map.put("suggestion", R.string.slightly_over_suggestion);
			} else if (sugar < 33.3) {
				map.put("state", SUGAR_OVER_HIGH);
				map.put("suggestion", R.string.over_suggestion);
			} else {
				map.put("state", SUGAR_POLAR_HIGH);
				map.put("suggestion", R.string.polar_over_suggestion);
			}
		}
		return map.get("state");
	}

	public static int requireStateMatchDrawable(BloodSugar mBloodSugar) {
		// Level 4 (normal) has no case and keeps this default image; each other level from 1 to 7
		// has its own image.
		int mDrawID = R.drawable.diabetes_sugar_normal;

		// The level is recomputed here, so the diabetes preference is read again on every call.
		switch (requireDiabeteState(mBloodSugar)) {
		case SUGAR_LIGHT_HIGH:
			// 稍高
			mDrawID = R.drawable.diabetes_sugar_slihgt_high;
			break;
		case SUGAR_OVER_HIGH:
			// 高血糖
			mDrawID = R.drawable.diabetes_sugar_very_high;
			break;
		case SUGAR_POLAR_HIGH:
			// 高血糖
			mDrawID = R.drawable.diabetes_sugar_polar_high;
			break;
		case SUGAR_POLAR_LOW:
			// 低血糖
			mDrawID = R.drawable.diabetes_sugar_low;
			break;

		case SUGAR_LIGHT_LOW:
			// 稍低
			mDrawID = R.drawable.diabetes_sugar_light_low;
			break;
		case SUGAR_LOW:
			// 低血糖
			mDrawID = R.drawable.diabetes_sugar_lower;
			break;
		}
		return mDrawID;
	}

	
	public static int requireShareStateMatchDrawable(BloodSugar mBloodSugar) {
		// Same mapping as requireStateMatchDrawable, but with the share variant of each image;
		// normal keeps the plain normal image.
		int mDrawID = R.drawable.diabetes_sugar_normal;

		switch (requireDiabeteState(mBloodSugar)) {
		case SUGAR_LIGHT_HIGH:
			// 稍高
			mDrawID = R.drawable.diabetes_sugar_share_light_high;
			break;
		case SUGAR_OVER_HIGH:
			// 高血糖
			mDrawID = R.drawable.diabetes_sugar_share_high;
			break;
		case SUGAR_POLAR_HIGH:
			// 高血糖
			mDrawID = R.drawable.diabetes_sugar_share_polar_high;
			break;
		case SUGAR_POLAR_LOW:
			// 低血糖
			mDrawID = R.drawable.diabetes_sugar_share_low;
			break;
		case SUGAR_LIGHT_LOW:
			// 稍低
			mDrawID = R.drawable.diabetes_sugar_share_light_low;
			break;
		case SUGAR_LOW:
			// 低血糖
			mDrawID = R.drawable.diabetes_sugar_share_lower;
			break;
		}
		return mDrawID;
	}

	public static boolean getIsDiabetes() {
		// Returns false while "sick_diabetes" has never been written to the "health_sick"
		// preferences, so readings use the non-diabetes thresholds until it is set.
		SharedPreferences pre = CloudApplication.getInstance().getSharedPreferences(
				"health_sick", Context.MODE_PRIVATE);
		return pre.getBoolean("sick_diabetes", false);
	}

	@Deprecated
	public static boolean isNumString(String s) {
		// matches() needs the whole string to fit, so "12.5", "12." and ".5" pass, while "1a" and
		// "1.2.3" fail.
		return Pattern.compile("^[0-9]*\\.?[0-9]*").matcher(s).matches();
	}
}
