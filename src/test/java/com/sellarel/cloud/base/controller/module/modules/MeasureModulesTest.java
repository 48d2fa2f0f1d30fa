/*
 * Checks, for each ModuleType, that its module class agrees with the enum and hands out a default
 * specification. It also checks that each measure module's cache reads only its own account's
 * rows. Module classes are reached by reflection from the class name in the enum, so a renamed
 * class or a missing static member fails here. The second test fills six measure tables directly
 * and then asks CloudMeasureModuleCentreRoot for one module per type.
 */
package com.sellarel.cloud.base.controller.module.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.testing.TestModules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureModulesTest {

	@Test
	public void eachModuleHasItsDefaultSpecification() throws Exception {
		for (ModuleType type : ModuleType.values()) {
			Class<?> module = Class.forName(type.getClassName());
			// Each module's static DEVICE field is the enum constant itself.
			assertSame(type, module.getField("DEVICE").get(null));
			ModuleSpecification hidden = (ModuleSpecification) module.getMethod("getDefaultSpecification", boolean.class)
					.invoke(null, false);
			assertEquals(type.getModuleId(), hidden.getModuleId());
			assertEquals(ModuleStatus.HIDDEN, hidden.getModuleStatus());
			assertEquals("true", hidden.getProperty("default_install"));
			assertEquals("true", hidden.getProperty("default_show_in_homepage"));
			// The true call returns the same object as the false call and switches its status to
			// DISPLAY, so the specification is shared and changed in place.
			ModuleSpecification shown = (ModuleSpecification) module.getMethod("getDefaultSpecification", boolean.class)
					.invoke(null, true);
			assertSame(hidden, shown);
			assertEquals(ModuleStatus.DISPLAY, hidden.getModuleStatus());
		}
		// FetalHeartModule's specification carries its order constant.
		assertEquals(Integer.valueOf(FetalHeartModule.ORDER_IN_CATEGORY), FetalHeartModule.getDefaultSpecification(true).getOrder());
	}

	@Test
	public void recordsAreFoundByMeasureUIDThroughTheModulesCache() throws Exception {
		// Resets the centre so the modules below are obtained afresh for this account.
		TestModules.resetCentre();
		Object[][] kinds = { { ModuleType.BP, BloodPressure.class }, { ModuleType.OXY, BloodOxygen.class },
				{ ModuleType.ET, EarTemperature.class }, { ModuleType.BS, BloodSugar.class },
				{ ModuleType.FH, FetalHeart.class }, { ModuleType.FM, FetalMovement.class } };
		for (Object[] kind : kinds) {
			Class<?> bean = (Class<?>) kind[1];
			// Each table gets a row of account 1001 that shares uid-1, and two rows of account
			// 1000 at times 100 and 200.
			TestModules.insert(bean, "master_account_id, measure_uid, record_id, measure_time", 1001, "uid-1", "R-other", 50);
			TestModules.insert(bean, "master_account_id, measure_uid, record_id, measure_time", 1000, "uid-1", "R-1", 100);
			TestModules.insert(bean, "master_account_id, measure_uid, record_id, measure_time", 1000, "uid-2", "R-2", 200);
		}
		Account account = new Account();
		account.setId(1000);
		for (Object[] kind : kinds) {
			MeasureModule<?> module = CloudMeasureModuleCentreRoot.getInstance().obtain(account, (ModuleType) kind[0]);
			MeasureCache<?> cache = (MeasureCache<?>) module.getCacheController().getCache();
			// uid-1 must resolve to account 1000's row R-1, as the table's own bean class, and not
			// to the other account's row with the same UID.
			assertEquals(kind[1], cache.queryForMeasureUID("uid-1").getClass());
			assertEquals("R-1", cache.queryForMeasureUID("uid-1").getRecordID());
			assertEquals(Long.valueOf(100), cache.queryForMeasureUID("uid-1").getMeasureTime());
			// An unknown UID gives null.
			assertNull(cache.queryForMeasureUID("uid-3"));
			// read returns only the account's two rows, newest measure time first: uid-2 at 200
			// comes before uid-1 at 100.
			List<? extends BaseMeasureData> records = cache.read();
			assertEquals(2, records.size());
			assertEquals("uid-2", records.get(0).getMeasureUID());
		}
	}
}
