/*
 * Checks how CloudMeasureModuleCentreRoot builds, caches, orders, filters and releases the eight
 * measure modules of an account, and how it stores, pulls and pushes their specifications. Each
 * test resets the centre and starts a fresh server. Most tests use an account with id 1000 that is
 * not logged in, while those that touch the server log in first.
 */
package com.sellarel.cloud.base.controller.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.base.controller.module.b.ModuleCentre;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.base.support.PropertyCenter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.testing.TestCloud;
import com.sellarel.testing.TestModules;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudMeasureModuleCentreRootTest {

	/**
	 * The order in which obtain returns the modules when every specification keeps its defaults.
	 */
	private static final String[]		BUILD_ORDER	= { "BloodPressureID", "BloodOxygenID", "BloodOxygenLongID",
			"EarTemperatureID", "BloodSugarID", "FetalHeartID", "FetalMovementID", "ElectroCardioGramID" };

	private CloudServer					server;

	private CloudMeasureModuleCentreRoot	centre;

	/**
	 * Only the id is set, which the centre treats as enough to build modules, as the first test
	 * shows.
	 */
	private Account						account;

	@Before
	public void setUp() throws Exception {
		// The centre is a shared instance, so its modules and cached state are cleared before each
		// test.
		TestModules.resetCentre();
		server = TestCloud.startServer();
		server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
		centre = CloudMeasureModuleCentreRoot.getInstance();
		account = new Account();
		account.setId(1000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Module ids in list order, for comparing against expected sequences.
	 */
	private static List<String> ids(List<MeasureModule<?>> modules) {
		List<String> ids = new ArrayList<String>();
		for (MeasureModule<?> module : modules) {
			ids.add(module.getModuleID());
		}
		return ids;
	}

	/**
	 * The account's stored specifications, with one module's property or status changed.
	 */
	private void storeSpec(String moduleId, String property, String value, ModuleStatus status) {
		List<ModuleSpecification> specs = new ArrayList<ModuleSpecification>();
		for (ModuleSpecification spec : centre.getAllModuleSpcification(account)) {
			if (spec.getModuleId().equals(moduleId)) {
				if (property != null) {
					spec.setProperty(property, value);
				}
				if (status != null) {
					spec.setModuleStatus(status);
				}
			}
			specs.add(spec);
		}
		// The specifications returned above are copies, so changing them does nothing until the
		// whole list is flushed back. The release then drops modules already built, so the next
		// obtain rebuilds from the stored list.
		centre.flushSpecificationList(account, specs);
		centre.release(account);
	}

	@Test
	public void obtainBuildsAllEightModulesOnce() {
		List<MeasureModule<?>> modules = centre.obtain(account);
		// A second obtain returns the same list instance, not a rebuilt one.
		assertEquals(java.util.Arrays.asList(BUILD_ORDER), ids(modules));
		assertSame(modules, centre.obtain(account));
		assertTrue(centre.obtain(account, ModuleType.BS) instanceof BloodSugarModule);
		// A module built for a valid account has a loaded cache.
		assertNotNull(centre.obtain(account, ModuleType.FH).getCacheController().getCache());
		for (ModuleType type : ModuleType.values()) {
			// Every module type maps to the module whose specification carries that type's id.
			assertEquals(type.getModuleId(), centre.obtain(account, type).getModuleSpecification().getModuleId());
		}
	}

	@Test
	public void privateModulesComeLastWithoutRecords() {
		// Turning off default_install for the first module moves it to the end with no cached
		// records, while the rest move up by one.
		storeSpec("BloodPressureID", "default_install", "false", null);
		List<MeasureModule<?>> modules = centre.obtain(account);
		assertEquals(8, modules.size());
		MeasureModule<?> last = modules.get(7);
		assertEquals("BloodPressureID", last.getModuleID());
		assertNull(last.getCacheController().getCache());
		assertEquals("BloodOxygenID", modules.get(0).getModuleID());
	}

	@Test
	public void invalidAccountGetsNothing() {
		// An account with no id set counts as invalid, and every entry point answers null or false
		// rather than throwing.
		Account loggedOut = new Account();
		assertNull(centre.obtain(null));
		assertNull(centre.obtain(loggedOut));
		assertNull(centre.obtain(loggedOut, ModuleType.BS));
		assertFalse(centre.applySpecificationForSelected(loggedOut));
		// With nobody logged in, there is no current account to look modules up for.
		assertNull(centre.obtainCurrent(ModuleType.BS));
		assertNull(centre.getAllModuleSpcification(null));
		assertNull(centre.filter(loggedOut, ModuleCentre.FILTER_ACCESS_SOURCES));
	}

	@Test
	public void obtainCurrentUsesTheLoggedInAccount() throws Exception {
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		MeasureModule<?> module = centre.obtainCurrent(ModuleType.FH);
		assertTrue(module instanceof FetalHeartModule);
		// obtainCurrent resolves the logged-in account and returns the same instance that obtain
		// gives for it.
		assertSame(module, centre.obtain(AccountProxy.getInstance().getCurrentAccount(), ModuleType.FH));
	}

	@Test
	public void filterByStrategy() {
		storeSpec("EarTemperatureID", null, null, ModuleStatus.HIDDEN);
		// FILTER_ACCESS_SOURCES keeps hidden modules, while FILTER_VISIABLE_ITEMS drops them, so
		// hiding one leaves 7.
		assertEquals(8, centre.filter(account, ModuleCentre.FILTER_ACCESS_SOURCES).size());
		List<String> visible = ids(centre.filter(account, ModuleCentre.FILTER_VISIABLE_ITEMS));
		assertEquals(7, visible.size());
		assertFalse(visible.contains("EarTemperatureID"));
		try {
			// An unrecognised strategy value must raise IllegalArgumentException. fail() is
			// reached only if nothing is thrown.
			centre.filter(account, 7);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void applySpecificationForSelectedShowsChosenDevices() {
		// Only the module marked not to show on the homepage turns HIDDEN; the others, such as
		// fetal heart, are displayed.
		storeSpec("FetalMovementID", "default_show_in_homepage", "false", null);
		// Returns true for a valid account.
		assertTrue(centre.applySpecificationForSelected(account));
		assertEquals(ModuleStatus.HIDDEN, centre.obtain(account, ModuleType.FM).getModuleStatus());
		assertEquals(ModuleStatus.DISPLAY, centre.obtain(account, ModuleType.FH).getModuleStatus());
	}

	@Test
	public void allSpecificationsAreSortedClones() {
		// Sorted by ascending order, from blood pressure first to electrocardiogram last.
		List<ModuleSpecification> specs = centre.getAllModuleSpcification(account);
		assertEquals(8, specs.size());
		for (int i = 1; i < specs.size(); i++) {
			assertTrue(specs.get(i - 1).getOrder() <= specs.get(i).getOrder());
		}
		assertEquals("BloodPressureID", specs.get(0).getModuleId());
		assertEquals("ElectroCardioGramID", specs.get(7).getModuleId());
		ModuleSpecification bs = SpecificationManager.findById(specs, "BloodSugarID");
		bs.setModuleStatus(ModuleStatus.HIDDEN);
		// The list holds clones, so hiding the copy leaves the module's own specification
		// displayed.
		assertNotSame(bs, centre.obtain(account, ModuleType.BS).getModuleSpecification());
		assertEquals(ModuleStatus.DISPLAY, centre.obtain(account, ModuleType.BS).getModuleStatus());
	}

	@Test
	public void releaseThenObtainBuildsAFreshSet() {
		MeasureModule<?> before = centre.obtain(account, ModuleType.BS);
		// Releasing clears the cache of modules already handed out, and check then reports nothing
		// held for the account.
		centre.release(account);
		assertNull(before.getCacheController().getCache());
		assertFalse(centre.check(account));
		MeasureModule<?> after = centre.obtain(account, ModuleType.BS);
		// The next obtain builds new instances with fresh caches.
		assertNotSame(before, after);
		assertNotNull(after.getCacheController().getCache());
	}

	@Test
	public void defaultSpecificationsAreWrittenToTheAccountsFile() throws Exception {
		// The first obtain writes all eight default specifications to a JSON file named after the
		// account id, in the app's files directory.
		centre.obtain(account);
		File file = new File(CloudApplication.getInstance().getFilesDir(), "module_specs_1000.json");
		JSONArray stored = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals(8, stored.length());
		// Properties are kept as strings, so the flag reads "true". An unknown id gives null.
		assertEquals("true", centre.findSpecificationById(account, "FetalHeartID").getProperty("default_install"));
		assertNull(centre.findSpecificationById(account, "NoSuchID"));
	}

	@Test
	public void specificationsArePulledFromTheServer() throws Exception {
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		Account current = AccountProxy.getInstance().getCurrentAccount();
		// The server's specifications are built from the client's own copies with blood sugar
		// hidden, so after the pull that status is the only difference.
		JSONArray specs = new JSONArray();
		for (ModuleSpecification spec : centre.getAllModuleSpcification(current)) {
			if (spec.getModuleId().equals("BloodSugarID")) {
				spec.setModuleStatus(ModuleStatus.HIDDEN);
			}
			specs.put(spec.toJSON());
		}
		server.measure.setSpecs(current.getId(), specs);
		// Counts refresh notifications. The wait ends after exactly one, which the test takes as
		// the sign that the pull has been applied.
		final int[] events = { 0 };
		PropertyChangeListener listener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				events[0]++;
			}
		};
		PropertyCenter.getInstance().addPropertyChangeListener("property_refresh_my_modules", listener);
		try {
			centre.createOrUpdateAllModuleInstancesFromServer(CloudApplication.getInstance(), true);
			TestCloud.await(new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return events[0] == 1;
				}
			});
		} finally {
			// Removed in finally because PropertyCenter is shared, and a leftover listener would
			// keep counting in later tests.
			PropertyCenter.getInstance().removePropertyChangeListener("property_refresh_my_modules", listener);
		}
		// Both the live module and the stored specification carry the status from the server.
		assertEquals(ModuleStatus.HIDDEN, centre.obtain(current, ModuleType.BS).getModuleStatus());
		assertEquals(ModuleStatus.HIDDEN, centre.findSpecificationById(current, "BloodSugarID").getModuleStatus());
	}

	@Test
	public void editedSpecificationsArePushedOnce() throws Exception {
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		Account current = AccountProxy.getInstance().getCurrentAccount();
		List<ModuleSpecification> specs = centre.getAllModuleSpcification(current);
		SpecificationManager.findById(specs, "FetalHeartID").setModuleStatus(ModuleStatus.HIDDEN);
		final int[] codes = { -1 };
		TaskCallback callback = new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				codes[0] = errorCode;
			}
		};
		// Two updates with the same list, the second without a callback. The server must record
		// just one update holding all eight specifications, and the local module takes the new
		// status.
		centre.update(current, specs, callback);
		centre.update(current, specs, null);
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return codes[0] != -1;
			}
		});
		// Zero reports that the push succeeded.
		assertEquals(0, codes[0]);
		assertEquals(1, server.measure.getSpecUpdates());
		assertEquals(8, server.measure.getSpecs(current.getId()).length());
		assertEquals(ModuleStatus.HIDDEN, centre.obtain(current, ModuleType.FH).getModuleStatus());
	}
}
