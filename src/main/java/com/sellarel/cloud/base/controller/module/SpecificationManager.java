/*
 * Loads and saves one account's module specifications as a JSON array, in a file named after the
 * account id in the app's files directory. A static map keeps one manager per account id, so every
 * caller for that account shares its in-memory list. The list is read from disk once and replaced
 * whenever it is written. createDefaultFile writes the defaults of the eight modules.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sellarel.cloud.base.controller.module.modules.BloodOxygenLongModule;
import com.sellarel.cloud.base.controller.module.modules.BloodOxygenModule;
import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.base.controller.module.modules.EarTemperatureModule;
import com.sellarel.cloud.base.controller.module.modules.ElectroCardioGramModule;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.base.controller.module.modules.FetalMovementModule;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an account's module specifications in a JSON file in the app's files folder.
 */
public class SpecificationManager {

	/**
	 * Keyed by account id; obtain and release guard it with the class lock.
	 */
	private static final SparseArray<SpecificationManager>	managers	= new SparseArray<SpecificationManager>();

	private final File										file;

	private List<ModuleSpecification>						specifications;

	private SpecificationManager(File file) {
		this.file = file;
	}

	public static synchronized SpecificationManager obtain(Account account, Context context) {
		SpecificationManager manager = managers.get(account.getId());
		if (manager == null) {
			// For example, account id 7 gives the file module_specs_7.json.
			manager = new SpecificationManager(new File(context.getFilesDir(), "module_specs_" + account.getId() + ".json"));
			managers.put(account.getId(), manager);
		}
		return manager;
	}

	public static synchronized void release(Account account) {
		// Only the cached manager is dropped; the file stays and is read again by the next manager
		// obtained for the account.
		managers.remove(account.getId());
	}

	public static ModuleSpecification findById(List<ModuleSpecification> list, String moduleId) {
		for (ModuleSpecification spec : list) {
			// The first match wins; TextUtils.equals lets a null id match a spec whose id is null.
			if (TextUtils.equals(moduleId, spec.getModuleId())) {
				return spec;
			}
		}
		return null;
	}

	/**
	 * @return the stored specifications, empty when the file is not written yet
	 */
	public synchronized List<ModuleSpecification> getSpecifications() {
		// Loaded once; later calls return the same list object, not a copy.
		if (specifications == null) {
			specifications = new ArrayList<ModuleSpecification>();
			if (file.exists()) {
				try {
					JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					for (int i = 0; i < array.length(); i++) {
						specifications.add(ModuleSpecification.fromJSON(array.getJSONObject(i)));
					}
				} catch (IOException | JSONException e) {
					// IO and JSON failures become unchecked exceptions that name the file.
					throw new IllegalStateException("unreadable " + file, e);
				}
			}
		}
		return specifications;
	}

	public synchronized void flushSpecifications(List<ModuleSpecification> list) {
		JSONArray array = new JSONArray();
		try {
			for (ModuleSpecification spec : list) {
				array.put(spec.toJSON());
			}
			// Files.write creates the file or replaces its whole contents.
			Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("can't write " + file, e);
		}
		// The in-memory list changes only after the write succeeds. It is a copy, so later changes
		// to the passed list do not reach it.
		specifications = new ArrayList<ModuleSpecification>(list);
	}

	/**
	 * Writes the default specification of every module.
	 */
	public void createDefaultFile() {
		List<ModuleSpecification> list = new ArrayList<ModuleSpecification>();
		list.add(BloodPressureModule.getDefaultSpecification(true));
		list.add(BloodOxygenModule.getDefaultSpecification(true));
		list.add(BloodOxygenLongModule.getDefaultSpecification(true));
		list.add(EarTemperatureModule.getDefaultSpecification(true));
		list.add(BloodSugarModule.getDefaultSpecification(true));
		list.add(FetalHeartModule.getDefaultSpecification(true));
		list.add(FetalMovementModule.getDefaultSpecification(true));
		list.add(ElectroCardioGramModule.getDefaultSpecification(true));
		flushSpecifications(list);
		// Clearing forces the next getSpecifications to reread the file, so callers get objects
		// parsed from JSON rather than the modules' shared default instances.
		specifications = null;
	}
}
