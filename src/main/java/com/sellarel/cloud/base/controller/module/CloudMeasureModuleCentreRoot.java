/*
 * Singleton that builds one list of measurement modules per account id and keeps it in a
 * SparseArray. Each module is created by reflection from a ModuleType class name and then
 * initialised with the account's stored specification, or with the module's own default when none
 * is stored. obtain(account) returns the cached list, or builds it through create, initSet,
 * applyModules and createAndCacheModules. Specifications live in a per-account
 * SpecificationManager, and ModuleSpecsTask runs pull them from the server or push them to it.
 * Results come back through flushModuleWithNewSpecification, which stores the list, replaces each
 * module's specification and fires a refresh property change when the account is the current one.
 * Both filter strategies put public modules ahead of non-public ones.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.base.controller.module.b.ModuleCentre;
import com.sellarel.cloud.base.e.ModuleSpecsTask;
import com.sellarel.cloud.base.support.PropertyCenter;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;
import com.sellarel.framework.task.TaskCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * <p>
 * 维护了各类设备实例，并且维护了同一用户下各设备的同步关系.
 * </p>
 * 
 */
public final class CloudMeasureModuleCentreRoot implements
		ModuleCentre<MeasureModule<?>, ModuleSpecification> {

	private static final String tag = CloudMeasureModuleCentreRoot.class
			.getSimpleName();
	/**
	 * Written only by the synchronized getInstance, which creates it lazily on first use.
	 */
	private static CloudMeasureModuleCentreRoot instance;
	/**
	 * The application context is taken once, when the singleton is constructed, and is passed to
	 * every module's init and to each SpecificationManager.
	 */
	private final Context mContext = CloudApplication.getInstance()
			.getApplicationContext();

	/**
	 * Filled once by obtainGeguaModules and never reset; it is kept apart from mMap and from the
	 * per-account lists.
	 */
	List<MeasureModule<?>> geguaModules = null;
	/**
	 * 更新 全部规格
	 */
	private ModuleSpecsTask mUpdateAllModuleSpecsTask;

	/**
	 * 各账号的测量模块集合
	 */
	private final SparseArray<List<MeasureModule<?>>> mMap = new SparseArray<List<MeasureModule<?>>>();

	/**
	 * Used only to sort the specification clones returned by getAllModuleSpcification.
	 */
	private static final Comparator<ModuleSpecification> mOrderComparator = new ModuleOrderComparator();

	private CloudMeasureModuleCentreRoot() {
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static synchronized CloudMeasureModuleCentreRoot getInstance() {
		if (instance == null)
			instance = new CloudMeasureModuleCentreRoot();
		return instance;
	}

	/**
	 * 应用当前Module<br/>
	 * 此方法必须在选择完当前的模块信息后调用。
	 */
	private void applyModules(Account account) {

		if (!isAccountValid(account)) {
			return;
		}

		// The account is registered before any module is created for it.
		ModuleRegistry.getInstance().register(account);

		createAndCacheModules(account);
	}

	/**
	 * 模块ID为无效标识时视为不可创建
	 */
	private boolean checkValidity(Account account, String moduleId) {
		// The account argument is not consulted; only the sentinel id produced in create when
		// DEVICE yields nothing is rejected.
		return !TextUtils.equals(moduleId, "INVAILD_MODULE_ID");
	}

	/**
	 * 为账号创建指定模块并缓存
	 * 
	 * @param account
	 */
	private void createAndCacheModules(Account account) {
		// The list is built only when it is missing or empty, so repeated calls keep the module
		// instances that already exist.
		if (getSet(account) == null || getSet(account).size() == 0) {
			List<MeasureModule<?>> mAllModels = new ArrayList<MeasureModule<?>>();

			// Passing sync=true makes create reuse a module with the same id that is already in
			// the account's list. A create that fails returns null, and filterSource drops that
			// entry inside setSet.
			mAllModels.add(create(account, ModuleType.BP.getClassName(), true));

			mAllModels.add(create(account, ModuleType.OXY.getClassName(), true));

			mAllModels
					.add(create(account, ModuleType.OXYL.getClassName(), true));

			mAllModels.add(create(account, ModuleType.ET.getClassName(), true));

			mAllModels.add(create(account, ModuleType.BS.getClassName(), true));

			mAllModels.add(create(account, ModuleType.FH.getClassName(), true));

			mAllModels.add(create(account, ModuleType.FM.getClassName(), true));

			mAllModels.add(create(account, ModuleType.ECG.getClassName(), true));

			setSet(account, mAllModels);
		}
	}

	/**
	 * 判断某个账号是否已经有了。
	 * 
	 * @param account
	 * @return 已存在非空的模块集合返回true，否则返回false。
	 */
	private boolean contains(Account account) {
		if (!isAccountValid(account)) {
			return false;
		}
		// True only if the key exists and its list is non-null and non-empty. After release clears
		// a list, the key remains but this returns false, so the next obtain rebuilds the modules.
		return mMap != null && mMap.indexOfKey(account.getId()) >= 0 ? (mMap
				.get(account.getId()) == null || mMap.get(account.getId())
				.size() == 0) ? false : true : false;
	}

	private void initSet(Account account) {
		if (isAccountValid(account)) {
			List<MeasureModule<?>> outlist = mMap.get(account.getId());
			if (outlist == null) {
				outlist = new ArrayList<MeasureModule<?>>();
			}
			// Puts back the existing list, or a new empty one, so a non-null list is never
			// replaced here.
			mMap.put(account.getId(), outlist);
		}
	}

	/**
	 * 账号有效时返回其缓存的模块集合，否则返回null。
	 * 
	 * @param account
	 * @return
	 */
	private List<MeasureModule<?>> getSet(Account account) {

		List<MeasureModule<?>> outList = null;

		if (isAccountValid(account)) {
			outList = mMap.get(account.getId());

			Logger.debug(tag, "-----------getSet----------+");

			// A valid account with no entry yields null; an invalid account also yields null, from
			// the initial value.
			if (outList == null) {
				Logger.warn(tag, "obtain modules: null.");
				return null;
			} else {
				for (MeasureModule<?> mods : outList) {
					Logger.debug(tag, String.format("%s's module status : %s ",
							mods.getModuleID(), mods.getModuleStatus()));
				}
			}
			Logger.debug(tag, "-----------getSet-----------");
		}

		return outList;
	}

	/**
	 * 用户需检查一下，此Account是否已经进行了Set的初始化，除非你很清楚。
	 * 
	 * @param account
	 * @param list
	 */
	private void setSet(Account account, List<MeasureModule<?>> list) {
		if (isAccountValid(account)) {
			// What is stored is the new list built by filterSource, not the caller's list.
			mMap.put(account.getId(), filterSource(list));
		}
	}

	/**
	 * 过滤并标记模块對數據訪问控制
	 * 
	 * @param list
	 * @return
	 */
	private List<MeasureModule<?>> filterSource(List<MeasureModule<?>> list) {

		List<MeasureModule<?>> included = new ArrayList<MeasureModule<?>>();
		List<MeasureModule<?>> unappended = new ArrayList<MeasureModule<?>>();
		// A null input (no modules for the account) yields null, as in filterVisiableSource.
		if (list == null) {
			return null;
		}

		// Null entries are skipped. Each non-null module must have a cache controller, whose
		// access flag is set from isPublic. For example, [A public, B private, C public] becomes
		// [A, C, B], and only A and C are marked accessible.
		for (MeasureModule<?> mMod : list) {
			if (mMod != null) {
				if (mMod.isPublic()) {
					mMod.getCacheController().setAccessible(true);
					included.add(mMod);
				} else {
					mMod.getCacheController().setAccessible(false);
					unappended.add(mMod);
				}
			}
		}

		included.addAll(unappended);
		
		return included;
	}

	/**
	 * 过滤可显示的模块
	 * 
	 * @param list
	 * @return
	 */
	private List<MeasureModule<?>> filterVisiableSource(
			List<MeasureModule<?>> list) {
		List<MeasureModule<?>> included = new ArrayList<MeasureModule<?>>();
		List<MeasureModule<?>> uninclueded = new ArrayList<MeasureModule<?>>();
		// Unlike filterSource, an empty input also returns null here.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			uninclueded.clear();

			for (int i = 0; i < list.size(); i++) {
				MeasureModule<?> module = list.get(i);
				if (module != null) {

					// Only DISPLAY modules are kept, again with public ones first; every other
					// status falls through the switch and is dropped.
					switch (module.getModuleStatus()) {
					case DISPLAY:
						if (module.isPublic()) {
							included.add(module);
						} else {
							uninclueded.add(module);
						}
						break;
					}

				}
			}

			included.addAll(uninclueded);

			return included;
		}
	}

	@Override
	public List<MeasureModule<?>> create(Account account) {

		if (isAccountValid(account)) {
			initSet(account);

			// initSet ensures a key exists, and applyModules then fills it if the list is empty;
			// applyModules repeats the validity check.
			applyModules(account);

			return getSet(account);
		} else {
			return null;
		}
	}

	/**
	 * 返回当前账户下的模块实例序，如果不存在账户的Module实例则新建一套之，否则返回之。
	 * 
	 * @param account
	 * @return
	 */
	public List<MeasureModule<?>> obtain(Account account) {
		// check means a non-empty cached list; otherwise create builds the list, which may yield
		// null.
		return (check(account) ? getSet(account) : create(account));
	}

	/**
	 * 获取当前登录账号下指定类型{@link ModuleType}的模块实例。
	 * 
	 * @param type
	 *            希望获取到的模块类型。
	 * @return 返回 Module实例，账号已退出登录时返回null。
	 * @see AccountProxy#ensureInit()
	 */
	public MeasureModule<?> obtainCurrent(ModuleType type) {
		return obtain(AccountProxy.getInstance().getCurrentAccount(), type);
	}

	/**
	 * Obtain the {@link ModuleType} instance from the specified Account. If
	 * it is not exist, an IllegalArgumentException is thrown.
	 * 
	 * @param account
	 * @param type
	 * @return 返回 Module实例，当Account已经退出登录时返回null
	 * @see {@link ModuleType}.
	 */
	public MeasureModule<?> obtain(Account account, ModuleType type) {
		// Calling obtain may create the account's modules as a side effect.
		List<MeasureModule<?>> outlist = obtain(account);

		String modulaId = type.getModuleId();

		if (outlist == null) {
			Logger.info(tag, "通常是账号已经退出登录的情况");
			return null;
		}

		for (MeasureModule<?> module : outlist) {
			// Matching uses the specification's module id. If no module matches, the exception
			// below is thrown instead of returning null.
			if (module.getModuleSpecification().getModuleId()
					.equals(modulaId)) {
				return module;
			}
		}

		throw new IllegalArgumentException(String.format(
				"method [%s:%s] application module is not expected.",
				"obtain()", type));
	}

	/**
	 * 根据选择状态设置各模块规格的显示状态
	 * 
	 * @param account
	 * @return 已应用返回true
	 */
	public boolean applySpecificationForSelected(Account account) {
		boolean result = false;
		if (isAccountValid(account)) {
			List<MeasureModule<?>> list = obtain(account);
			if (list != null) {
				for (MeasureModule<?> module : list) {
					// This modifies each module's live specification in place: selected equipment
					// gets DISPLAY and anything else gets HIDDEN.
					module.getModuleSpecification().setModuleStatus(
							module.isEquipmentSelected() ? ModuleStatus.DISPLAY
									: ModuleStatus.HIDDEN);
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean check(Account account) {
		return contains(account);
	}

	@Override
	public void release(Account account) {
		if (isAccountValid(account)) {
			// The specification manager is released first. Each module then loses cache access,
			// and the list is cleared in place while its key stays in mMap.
			SpecificationManager.release(account);
			List<MeasureModule<?>> outList = getSet(account);
			if (outList != null) {
				for (MeasureModule<?> module : outList) {
					if (module.getCacheController() != null) {
						module.getCacheController().setAccessible(false);
					}
				}
				outList.clear();
			}
		}
	}

	/**
	 * 指定Account下的指定Module
	 * 
	 * @param account
	 * @param className
	 *            模块类名
	 * @return
	 */
	public MeasureModule<?> create(Account account, String className,
			boolean sync) {
		try {

			MeasureModule<?> module = null;
			List<MeasureModule<?>> list = null;

			Class<?> classType = Class.forName(className);
			// getField looks up a public DEVICE field and throws NoSuchFieldException when there
			// is none. The catch below then turns that into a null return.
			Field field = classType.getField("DEVICE");

			String moduleId = "INVAILD_MODULE_ID";
			if (field != null)
				moduleId = ((ModuleType) field.get(null)).getModuleId();

			if (sync) {
				list = getSet(account);
				if (list != null && list.size() > 0) {
					for (MeasureModule<?> model : list) {
						if (TextUtils.equals(model.getModuleID(), moduleId)) {
							return model;
						}
					}
				}
			}

			if (checkValidity(account, moduleId)) {
				// Using the declared no-arg constructor with setAccessible lets module classes
				// keep their constructors non-public.
				Constructor<?> constructor = classType.getDeclaredConstructor();
				constructor.setAccessible(true);
				module = (MeasureModule<?>) constructor.newInstance();
				
				// A specification stored for the account takes precedence over the module's
				// default.
				ModuleSpecification specification = findSpecificationById(account, moduleId);
				if(specification == null){
					specification = module.getDefaultSpecification();
					Logger.info("ellis", moduleId + "使用默认配置");
				}else{
					Logger.info("ellis", moduleId + "使用本地配置");
				}
				// init must run before onMCloudInfoInited so that the module has its context,
				// account and specification.
				module.init(mContext, account, specification);
				module.onMCloudInfoInited();
				
				return module;
			}

		} catch (Exception e) {
			// Any reflection or initialisation failure is printed, and the method returns null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据服务器版本更新本地缓存的模块
	 * <p>
	 * 请谨慎调用此方法。
	 * </p>
	 * 
	 */
	@Override
	public void createOrUpdateAllModuleInstancesFromServer(Context context,
			boolean force) {

		Account account = AccountProxy.getInstance().getCurrentAccount();

		if (account != null) {

			Logger.debug(tag,
					"createOrUpdateAllModuleInstancesFromServer#"
							+ account.getId());

			// The fetch task receives the current account's token and id, and
			// ServerModulesCallback is given this centre to apply the result.
			ModuleSpecsTask mTask = new ModuleSpecsTask(account.getAccessToken(), Integer.valueOf(account.getId()));
			mTask.setCallback(new ServerModulesCallback(this, account, context));
			mTask.execute();
		}
	}

	@Override
	public ModuleSpecification findSpecificationById(
			Account account, String moduleId) {

		SpecificationManager specificationManager = getSpecificationManager(account);

		// This is a linear search that returns the first specification whose id matches, or null.
		for (ModuleSpecification mSpec : specificationManager
				.getSpecifications()) {
			if (TextUtils.equals(moduleId, mSpec.getModuleId()))
				return mSpec;
		}
		return null;
	}

	public ModuleSpecification findSpecificationById(
			List<ModuleSpecification> list, String moduleId) {
		return SpecificationManager.findById(list, moduleId);
	}

	/**
	 * 将规格列表写入账号的规格管理器
	 * 
	 * @param account
	 * @param list
	 */
	public void flushSpecificationList(Account account,
			List<ModuleSpecification> list) {
		if (!isAccountValid(account)) {
			Logger.warn(tag, String.format(
					"method: [%s] detect account is empty.",
					"flushSpecifications"));
		} else {
			SpecificationManager specificationManager = getSpecificationManager(account);
			// A null or empty list is ignored, so the specifications already stored are kept.
			if (list != null && list.size() != 0) {
				specificationManager.flushSpecifications(list);
			}
		}
	}

	@Override
	public List<ModuleSpecification> getAllModuleSpcification(
			Account account) {

		List<ModuleSpecification> clones = null;

		List<MeasureModule<?>> modules = obtain(account);

		if (modules != null && 0 != modules.size()) {
			clones = new ArrayList<ModuleSpecification>();

			// 将module的specification输出为缓存。用户可对缓存进行操作而不会对module中的造成影响。
			for (MeasureModule<?> mMod : modules) {
				// Clones are returned so callers can edit or reorder them without touching the
				// modules' specifications.
				clones.add((ModuleSpecification) mMod.getModuleSpecification().clone());
			}

			// 排序
			Collections.sort(clones, mOrderComparator);
			return clones;
		} else {
			Logger.warn(CloudMeasureModuleCentreRoot.class.getSimpleName(),
					"No modules was find by account:" + (account == null ? null : account.getId()));
		}

		return null;
	}

	/**
	 * 
	 * 将Accout下的Measure 
	 * {@link MeasureModule#getModuleSpecification()}的缓存更新。
	 * 
	 * @param account
	 * 
	 */
	final void flushModuleWithNewSpecification(Account account,
			List<ModuleSpecification> publicList) {

		// With a null list nothing is written, but the refresh notification below is still sent.
		if (publicList != null) {
			flushSpecificationList(account, publicList);
			updateCacheSpecifications(account, publicList);
		}

		notifyDataSetChanged(account);
	}

	private void updateCacheSpecifications(Account account,
			List<ModuleSpecification> publicList) {
		ModuleSpecification mSpec;
		List<MeasureModule<?>> list = obtain(account);
		if (list != null) {
			for (MeasureModule<?> module : list) {
				// Every module must find its id in publicList, or the method throws. Modules
				// earlier in the list have already been updated by then; for example, if the
				// second of eight is missing, only the first has its new specification.
				mSpec = findSpecificationById(publicList,
						module.getModuleID());
				if (mSpec == null) {
					throw new IllegalArgumentException("传入的updateSpecs信息不完整，必须要求完整的测量模块；");
				}
				module.setModuleSpecification(mSpec);
			}
		}
	}

	public boolean loadModuleSpecification(boolean async) {

		// Returns false whatever async is.
		return false;
	}

	/**
	 * 按过滤策略返回该用户的模块。
	 * 
	 * @param account
	 * @return
	 */
	@Override
	public List<MeasureModule<?>> filter(Account account, int filterStrategy) {
		switch (filterStrategy) {
		case ModuleCentre.FILTER_ACCESS_SOURCES:
			// Besides filtering, this also resets every module's cache access flag from isPublic.
			return (filterSource(obtain(account)));
		case ModuleCentre.FILTER_VISIABLE_ITEMS:
			return (filterVisiableSource(obtain(account)));
		default:
			throw new IllegalArgumentException(String.format(
					"method [%s] introduced to the wrong type.", "filter"));
		}
	}

	/**
	 * 通知该拥有者，刷新数据。
	 * 
	 * @param account
	 */
	private void notifyDataSetChanged(Account account) {
		Account selectedAccount = AccountProxy.getInstance().getCurrentAccount();
		if (account != null && selectedAccount != null) {
			// The refresh fires only for the current account; changes to other accounts raise no
			// event.
			if (account.equals(selectedAccount)) {
				PropertyCenter.getInstance().firePropertyChange(
						"property_refresh_my_modules", null, null);
			}
		}
	}

	/**
	 * 获取账号对应的规格管理器。
	 * 
	 * @param account
	 */
	final SpecificationManager getSpecificationManager(Account account) {
		// Each call asks SpecificationManager.obtain for the account's manager, using the
		// application context.
		return SpecificationManager.obtain(account, mContext);
	}

	private boolean isAccountValid(Account account) {
		// A null account, or one whose id is -1, is treated as invalid everywhere in this class.
		return account == null || account.getId() == -1 ? false : true;
	}

	/**
	 * 向服务器更新账号的模块规格。
	 * <p>
	 * 已有更新任务在运行时不会重复发起。
	 * </p>
	 * 
	 * @param account
	 * @param publicSpecs
	 * @param callback
	 */
	public void update(final Account account,
			final List<ModuleSpecification> publicSpecs,
			TaskCallback callback) {

		if (isAccountValid(account)) {
			// 存在任务
			if (mUpdateAllModuleSpecsTask != null
					&& mUpdateAllModuleSpecsTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else {
				// This task overload takes the specification list to send rather than an account
				// id.
				mUpdateAllModuleSpecsTask = new ModuleSpecsTask(
						account.getAccessToken(), publicSpecs);
				mUpdateAllModuleSpecsTask
						.setCallback(new SpecsUpdateCallback(this, account,
								publicSpecs, callback));
				mUpdateAllModuleSpecsTask.execute();
			}
		}
	}

	public List<MeasureModule<?>> obtainGeguaModules() {
		// The list is built once, for whichever account is current at the first call. sync=false
		// creates instances apart from mMap, and null results from create are kept in the list.
		if (geguaModules == null) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			geguaModules = new ArrayList<MeasureModule<?>>();
			geguaModules.add(create(account, ModuleType.BP.getClassName(), false));
			geguaModules.add(create(account, ModuleType.OXY.getClassName(), false));
			geguaModules.add(create(account, ModuleType.BS.getClassName(), false));
		}
		return geguaModules;
	}

	public void testCreateDefaultFile(Account account) {
		SpecificationManager specificationManager = getSpecificationManager(account);
		// Asks the account's specification manager to write its default file.
		specificationManager.createDefaultFile();
	}

}
