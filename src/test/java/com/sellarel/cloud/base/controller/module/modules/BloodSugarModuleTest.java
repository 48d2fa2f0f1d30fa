/*
 * Checks how BloodSugarModule grades a blood sugar reading from 1 to 7, and how it picks texts and
 * images for grades and for measuring periods. Each reading is written to the table and read back
 * through a BloodSugarCache for account 1000. The grade is therefore taken from the stored float,
 * not from the double passed in. A shared preference chooses between the diabetic thresholds and
 * the other thresholds, and it must be set before grading.
 */
package com.sellarel.cloud.base.controller.module.modules;

import static org.junit.Assert.assertEquals;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.testing.TestModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BloodSugarModuleTest {

	private static final int	BEFORE	= BloodSugarModule.BEFORE_EAT;

	private static final int	AFTER	= BloodSugarModule.AFTER_EAT;

	private BloodSugarCache		cache;

	/**
	 * Counter that gives each inserted row its own measure UID, so queryForMeasureUID finds only
	 * that row.
	 */
	private int					uid;

	@Before
	public void setUp() {
		Account account = new Account();
		account.setId(1000);
		cache = new BloodSugarCache(account);
	}

	private BloodSugar reading(double sugar, int state) throws Exception {
		String measureUID = "bs-" + uid++;
		TestModules.insert(BloodSugar.class, "master_account_id, measure_uid, sugar, measure_state", 1000, measureUID,
				sugar, state);
		return cache.queryForMeasureUID(measureUID);
	}

	/**
	 * Grade of a fresh reading taken in the given period.
	 */
	private int state(double sugar, int measureState) throws Exception {
		return BloodSugarModule.requireDiabeteState(reading(sugar, measureState));
	}

	/**
	 * Writes the flag that selects the diabetic thresholds; commit makes it stored before the next
	 * grading reads it.
	 */
	private static void setDiabetic(boolean diabetic) {
		CloudApplication.getInstance().getSharedPreferences("health_sick", 0).edit()
				.putBoolean("sick_diabetes", diabetic).commit();
	}

	@Test
	public void diabeticReadingsAreGraded() throws Exception {
		setDiabetic(true);
		// the reading is a float: 2.8 is just below 2.8, 3.9 just above 3.9, 16.7 just above, 33.3 just below
		assertEquals(1, state(2.7, BEFORE));
		// For a diabetic before a meal, grade 1 reaches up to a stored 2.8, and 3.0 is already
		// grade 2.
		assertEquals(1, state(2.8, BEFORE));
		assertEquals(2, state(3.0, BEFORE));
		// 3.9 is stored just above 3.9 yet still grades 3, and 7.0 is the top of grade 4.
		assertEquals(3, state(3.9, BEFORE));
		assertEquals(4, state(7.0, BEFORE));
		assertEquals(5, state(7.1, BEFORE));
		// After a meal, grade 4 reaches 10.0 and grade 5 starts at 10.1, whereas before a meal 7.1
		// is already grade 5.
		assertEquals(4, state(10.0, AFTER));
		assertEquals(5, state(10.1, AFTER));
		assertEquals(5, state(16.6, AFTER));
		assertEquals(6, state(16.7, AFTER));
		assertEquals(6, state(33.3, AFTER));
		assertEquals(7, state(33.4, AFTER));
	}

	@Test
	public void otherReadingsAreGraded() throws Exception {
		setDiabetic(false);
		// Without diabetes no reading grades 1: both 1.0 and 2.8 give grade 2, and before a meal
		// grade 4 ends at 6.1.
		assertEquals(2, state(1.0, BEFORE));
		assertEquals(2, state(2.8, BEFORE));
		assertEquals(3, state(3.0, BEFORE));
		assertEquals(4, state(6.1, BEFORE));
		assertEquals(5, state(6.2, BEFORE));
		// After a meal grade 5 starts at 7.8, while 16.7 and 33.4 give the same 6 and 7 as for
		// diabetics.
		assertEquals(4, state(7.7, AFTER));
		assertEquals(5, state(7.8, AFTER));
		assertEquals(6, state(16.7, AFTER));
		assertEquals(7, state(33.4, AFTER));
	}

	@Test
	public void gradesPickTheirImages() throws Exception {
		setDiabetic(true);
		BloodSugar low = reading(2.0, BEFORE);
		assertEquals(R.drawable.diabetes_sugar_low, BloodSugarModule.requireStateMatchDrawable(low));
		// For 20.0 after a meal the share image is the plain high one, while the display image is
		// the very high one.
		assertEquals(R.drawable.diabetes_sugar_share_low, BloodSugarModule.requireShareStateMatchDrawable(low));
		BloodSugar high = reading(20.0, AFTER);
		assertEquals(R.drawable.diabetes_sugar_very_high, BloodSugarModule.requireStateMatchDrawable(high));
		assertEquals(R.drawable.diabetes_sugar_share_high, BloodSugarModule.requireShareStateMatchDrawable(high));
		BloodSugar normal = reading(5.0, BEFORE);
		assertEquals(R.drawable.diabetes_sugar_normal, BloodSugarModule.requireStateMatchDrawable(normal));
		assertEquals(R.drawable.diabetes_sugar_normal, BloodSugarModule.requireShareStateMatchDrawable(normal));
	}

	@Test
	public void periodsHaveTextsAndImages() {
		// Periods are ints, and null gets its own no-record text.
		assertEquals(R.string.no_recorde, BloodSugarModule.getMeasureStateDisplay(null));
		assertEquals(R.string.state_before_dawn, BloodSugarModule.getMeasureStateDisplay(BloodSugarModule.BEFORE_DAWN));
		assertEquals(R.string.state_before_eat, BloodSugarModule.getMeasureStateDisplay(BEFORE));
		assertEquals(R.string.state_low_sugar, BloodSugarModule.getMeasureStateDisplay(AFTER));
		assertEquals(R.string.state_polar_high_sugar, BloodSugarModule.getMeasureStateDisplay(7));
		assertEquals(R.drawable.after_eat, BloodSugarModule.resourcesMatch(AFTER));
		assertEquals(R.drawable.morning_normal, BloodSugarModule.resourcesMatch(9));
	}
}
