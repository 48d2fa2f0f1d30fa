/*
 * Finds and connects to Bluetooth LE devices of a chosen DeviceType, and reports progress and
 * results to the caller's Handler as numbered messages. search scans for advertisements whose name
 * BFactory maps to a child type, reports each match and remembers its address. open connects only
 * to a remembered address. initType picks the service, TX, RX and config characteristic UUIDs for
 * the type. The connection then moves through the GATT callbacks and the internal mHandler:
 * connected, then delayed service discovery, then characteristic collection, which builds the
 * input and output streams and wakes connect(), which has been blocked for up to CONNECT_PERIOD.
 * Notifications on RX feed the input stream, and write completions on TX wake the output stream.
 */
package com.sellarel.mcloud.background.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One instance serves both the discovery role and the channel role, so the state set by search()
 * (device type, characteristic UUIDs, found addresses) is what open() and the GATT callbacks later
 * rely on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBLEHelper implements IChannel, IDiscovery {
	private final static String TAG = "BluetoothBLEHelper";
	public static String BDE_SPP_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
	public static String VIVA_BLE_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131";
	public static final String MD_CLOUD_O = "F431148A-C317-496F-9F72-61AF37F530C8";
	public static String BDE_SPP_SERVICE_TX = "0000ffb2-0000-1000-8000-00805f9b34fb";
	public static String VIVA_BLE_SERVICE_TX = "0003cdd2-0000-1000-8000-00805f9b0131";

	public static String BDE_SPP_SERVICE_TX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
	/**
	 * The TX_NEW and RX_NEW UUIDs are identical, so for the types using them a single
	 * characteristic is both reader and writer; discoverServices handles this by testing RX and TX
	 * separately.
	 */
	public static String BDE_SPP_SERVICE_RX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
	
	/**
	 * BDE_SPP_SERVICE_RX is the same UUID as BDE_SPP_SERVICE_TX, so the same single-characteristic
	 * path applies to the BDE types.
	 */
	public static String BDE_SPP_SERVICE_RX = "0000ffb2-0000-1000-8000-00805f9b34fb";
	public static String VIVA_BLE_SERVICE_RX = "0003cdd1-0000-1000-8000-00805f9b0131";

	public static String SULONG_SPP_SERVICE = "0000fc00-0000-1000-8000-00805f9b34fb";
	public static String SULONG_SPP_SERVICE_CON = "0000fca2-0000-1000-8000-00805f9b34fb";
	public static String SULONG_SPP_SERVICE_RX = "00023165-6e6f-7a64-654d-676e6f6c7553";
	public static String SULONG_SPP_SERVICE_TX = "00013165-6e6f-7a64-654d-676e6f6c7553";
	public static String BED_SPP_SERVICE_CON = "";

	public static String LEFU_SPP_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static String LEFU_SPP_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static String LEFU_SPP_SERVICE_RX = "0000fff4-0000-1000-8000-00805f9b34fb";
	public static String LEFU_SPP_SERVICE_RX2 = "00002a9c-0000-1000-8000-00805f9b34fb";

	/**
	 * Descriptor written in discoverServices to turn on notifications or indications for the RX
	 * characteristic.
	 */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	public static String NORDIC_SPP_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	public static String NORDIC_SPP_SERVICE_TX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	public static String NORDIC_SPP_SERVICE_RX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	
	public static String GLU_BLE_SERVICE_RX = "0000fff1-0000-1000-8000-00805f9b34fb";
	/**
	 * GLU RX and TX are also one UUID, which is shared with LEFU_SPP_SERVICE_TX.
	 */
	public static String GLU_BLE_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";

	/**
	 * Bytes written to the config characteristic by mHandler code 1, for types whose case in
	 * initType sets Service_CONFIG_STR.
	 */
	public static byte[] SULONG_CONFIG_BYTE = new byte[] { (byte) (0x96), (byte) 0xad, 0x7b, 0x4c, 0x0f, 0x01, 0x05, 0x00, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte) (0x68) };

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Counts TX write completions over the whole life of the helper; it is passed to the
		// output stream's isWaiting to decide whether to wake a blocked writer.
		private int mIndex = 0;

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d(TAG, "BLE connected, dev addr= " + address);
				// The characteristics are cleared because discoverServices collects them again.
				// Code 2 starts service discovery on mHandler's thread 500 ms later.
				mConnectionState = STATE_CONNECTED;
				mWriter = null;
				mReader = null;
				mHandler.sendEmptyMessageDelayed(2, 500);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.e(TAG, "BLE disconnected!" + address + "state = " + status + ",new state =" + newState + ", connect state =" + mConnectionState + "mAddr="
						+ mAddr);
				// mAddr is the address passed to the last connect(), so a disconnect from any
				// other device is ignored.
				if (!mAddr.equals(address)) {
					return;
				}
				closeGatt();
				Message msg;
				// A drop while connecting is reported as 1013 and a drop while connected as 1014.
				// STATE_NONE and STATE_FOUND return before the streams are reset.
				switch (mConnectionState) {
				case STATE_NONE:
					return;
				case STATE_FOUND:
					return;
				case STATE_CONNECTING:
					msg = mContextHandler.obtainMessage();
					msg.what = 1013;
					// The shift binds before the OR. For example, device type 5 with parent 2
					// gives (5 << 16) | 2 = 327680 | 2 = 327682.
					msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
					msg.arg2 = 0;
					msg.obj = gatt.getDevice().getAddress();
					mContextHandler.sendMessage(msg);
					break;
				case STATE_CONNECTED:
					msg = mContextHandler.obtainMessage();
					msg.what = 1014;
					msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
					msg.arg2 = 0;
					msg.obj = gatt.getDevice().getAddress();
					mContextHandler.sendMessage(msg);
					break;
				}
				mConnectionState = STATE_NONE;
				mWriter = null;
				mReader = null;
				mInputStream = null;
				mOutputStream = null;
			}

		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			System.out.println("0the characteristic is: onServicesDiscovered" + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				System.out.println("1 the characteristic is: onServicesDiscovered" + status);
				// Characteristic collection (code 4) waits a further 1000 ms and runs on
				// mHandler's thread.
				mHandler.sendEmptyMessageDelayed(4, 1000);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Log.d(TAG, "recv = onCharacteristicRead status = " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// UUID.toString() yields lowercase text, which matches the lowercase Service_RX
				// constants.
				if (Service_RX.equals(characteristic.getUuid().toString())) {
					final byte[] data = characteristic.getValue();
					mInputStream.injectData(data);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.d(TAG, "recv = onCharacteristicRead ");
			// Compared as a UUID object against mReadUUID, which initType parsed from Service_RX.
			if (mReadUUID.compareTo(characteristic.getUuid()) == 0) {
				final byte[] data = characteristic.getValue();
				mInputStream.injectData(data);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOutputStream == null) {
				return;
			}
			if (Service_TX == null) {
				return;
			}
			if (characteristic.getUuid().toString().equals(Service_TX)) { 
				// notify() requires the caller to hold mOutputStream's monitor. The index is
				// pre-incremented, so the first completion passes 1.
				synchronized (mOutputStream) {
					if (mOutputStream.isWaiting(++mIndex)) {
						mOutputStream.notify();
					}
					Log.d("Service", "notify content index =" + mIndex + "; statue=" + status);
				}
			}
		}
	};

	/**
	 * 蓝牙扫描回调
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Set for any advertisement, matching or not. The scan timeout reports it as arg2 of
			// 12289, telling "nothing heard" apart from "nothing matched".
			mbSearched = true;
			if (device != null && device.getName() != null) {
				Log.v(TAG, "dev name =" + device.getName());
				String name = device.getName();
				// A child type above 0 means the advertised name belongs to the searched device
				// family.
				int childType = BFactory.getChildType(BFactory.getDeviceEnum(mDeviceType), name);
				if (childType > 0) {

					Intent intentmsg = new Intent("ACTION_FOUND_DEVICE");
					intentmsg.putExtra("DEVICE", device);
					mContext.sendBroadcast(intentmsg);
					// An address is added again on each advertisement. isFound only tests
					// membership, so duplicates do no harm beyond list length.
					mAddrList.add(device.getAddress());
					Message msg = mContextHandler.obtainMessage();
					msg.what = 12288;
					// For example, child type 3 with device type 1 gives (3 << 16) | 1 = 196609.
					// arg2 carries the RSSI, and obj carries "name|address".
					msg.arg1 = (childType << 16) | mDeviceType;
					msg.arg2 = rssi;
					msg.obj = device.getName() + "|" + device.getAddress();
					mContextHandler.sendMessage(msg);
					Log.v(TAG, "send time in Ble=" + System.currentTimeMillis());
					mFound = true;
					mConnectionState = STATE_FOUND;
					mDevice = device;
				}
			}
		}
	};
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private Context mContext;
	/**
	 * Both streams stay null until discoverServices finds both the reader and the writer.
	 * connect() treats both being non-null as success.
	 */
	private BluetoothBLEInputStream mInputStream = null;
	private BluetoothBLEOutputStream mOutputStream = null;
	private BluetoothDevice mDevice;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * mConfig is filled only when the type has a Service_CON characteristic and the device offers
	 * it.
	 */
	private BluetoothGattCharacteristic mWriter, mReader, mConfig;
	private boolean mFound = false;
	private Handler mContextHandler;
	private int mDeviceType;
	private String mAddr;
	private int mConnectionState = STATE_NONE;
	private UUID mReadUUID;
	/**
	 * Each initType case sets only some of these fields; the rest keep the values left by the
	 * previous type. For example, BLE_FETAL_HEART keeps the earlier Service_Id, Service_CON and
	 * config bytes.
	 */
	private String Service_Id = null;
	private String Service_TX = null;
	private String Service_RX = null;
	private String Service_CON = null;
	private byte[] Service_CONFIG_STR = null;
	private boolean mbIndicating = false;
	/**
	 * mbEnabling is true between enable() and the ENABLE_BLUETOOTH recheck. mbPendingSearch
	 * records a scan that was asked for in that window.
	 */
	private boolean mbEnabling = false, mbPendingSearch = false;
	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_FOUND = 1; // a matching device was found by the scan

	public static final int STATE_CONNECTING = 2; // now initiating an outgoing
													// connection
	public static final int STATE_CONNECTED = 3; // now connected to a remote
													// device

	private static final int RECONNECT_COMMAND = 10;
	private int[] mDeviceTypes;
	/**
	 * Filled only by the BLOOD_PRESSURE_ALL case of initType.
	 */
	private String[] mTypes;
	private String mBluetoothDeviceAddress;
	/**
	 * mbCharactered becomes true once characteristic collection has run. connect() uses it to tell
	 * "never reached discovery" from "discovered but incomplete".
	 */
	private boolean mbSearched = false, mbCharactered = false;
	/**
	 * Length of each scan in ms; mHandler code 0 ends the scan after it.
	 */
	private static final long SCAN_PERIOD = 5000;
	private static final int ENABLE_BLUETOOTH = 1024;

	public static final UUID MD_ECG_BDE = UUID.fromString("922B2219-43AA-44ED-8662-ADD206969907");
	public static final UUID MD_OXGEN_XXX = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID MD_ECG_31 = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	public static final UUID MD_ECG_32 = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
	public static final UUID MD_ECG_33 = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
	public static final UUID MD_ECG_34 = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	/**
	 * Longest time in ms that connect() blocks while waiting for both streams.
	 */
	private static final int CONNECT_PERIOD = 12000;

	/**
	 * Every status message (scan, connect, disconnect results) goes to this handler.
	 */
	public BluetoothBLEHelper(Handler handler) {
		mContextHandler = handler;
	}

	@Override
	public int init(Context context) {
		mContext = context;
		init();
		return 0;
	}

	/**
	 * Static, so the list is shared by all instances, and each search() on any instance clears it.
	 */
	private static ArrayList<String> mAddrList = new ArrayList<String>();

	@Override
	public int search(DeviceType dev, String extra) {
		initType(dev);
		BFactory.setLastSearchType(true);
		mDeviceType = BFactory.getDeviceNum(dev);
		mConnectionState = STATE_NONE;
		mAddrList.clear();
		Log.i(TAG, "search device and mAddrList.clear(), instance=" + this);
		if (mBluetoothAdapter == null) {
			Message msg = mContextHandler.obtainMessage();
			msg.arg1 = mDeviceType | BFactory.getChild(mDeviceType) << 16;
			msg.what = 1008;
			mContextHandler.sendMessage(msg);
			return -1;
		} else {
			scanLeDevice(true);
		}
		return 0;
	}

	@Override
	public int cancel() {
		scanLeDevice(false);
		return 0;
	}

	@Override
	public int close() {
		disconnect();
		return 0;
	}

	@Override
	public int research(DeviceType type, String extra) {
		return 0;
	}

	/**
	 * Returns true only when BLE is supported and the adapter is already on. It returns false for
	 * a null context, no BLE feature, no adapter, or an adapter that has just been asked to turn
	 * on.
	 */
	@SuppressLint("InlinedApi")
	public boolean init() {
		// Gets the adapter through BluetoothManager; if Bluetooth is off it is
		// switched on and a pending check is scheduled.
		if (mContext == null) {
			return false;
		}
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		if (mBluetoothAdapter == null) {
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
			mbEnabling = true;
			// enable() returns before the adapter is on. ENABLE_BLUETOOTH rechecks after 3000 ms, and
			// searches asked for in the meantime are held in mbPendingSearch.
			mHandler.sendEmptyMessageDelayed(ENABLE_BLUETOOTH, 3000);
			return false;
		} else {
			mConnectionState = STATE_NONE;
		}
		return true;
	}

	/**
	 * Linear search by string equality. A null address matches nothing, so it returns false.
	 */
	private boolean isFound(String addr) {
		for (String foundAddr : mAddrList) {
			if (foundAddr.equals(addr)) {
				return true;
			}
			Log.v(TAG, "not found" + addr + ", while found =" + foundAddr);
		}
		Log.v(TAG, "not found" + addr + ", while found =" + mAddrList.size());
		return false;
	}

	public void scanLeDevice(final boolean enable) {
		Log.w(TAG, "scanLeDevice " + enable + " +");
		if (mBluetoothAdapter == null) {
			return;
		}
		if (mbEnabling) {
			// While the adapter is being switched on, the request is remembered and replayed by
			// the ENABLE_BLUETOOTH message once it is enabled.
			mbPendingSearch = true;
			return;
		}
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
			mScanning = true;
			mFound = false;
			mbSearched = false;
			Message msg = mContextHandler.obtainMessage();
			// Reports that the scan has started; obj is the address of the last connection
			// attempt, which may be null.
			msg.what = 1002;
			msg.arg1 = mDeviceType | BFactory.getChild(mDeviceType) << 16;
			msg.obj = mBluetoothDeviceAddress;
			mContextHandler.sendMessage(msg);
			Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice + ");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice - ");
		} else {
			Log.w(TAG, "mBluetoothAdapter xxx33 ");
			// Clearing mScanning and the pending timeout means a manual stop produces no 12289 or
			// 12290 report.
			mScanning = false;
			mHandler.removeMessages(0);
			Log.w(TAG, "mBluetoothAdapter scanLeDevice + ");
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			Log.w(TAG, "mBluetoothAdapter scanLeDevice - ");
		}
		Log.w(TAG, "scanLeDevice " + enable + " -");
	}

	private void initType(DeviceType dev) {
		// Only ELECTRONIC_SCALE turns indications on; every other type uses notifications.
		mbIndicating = false;
		switch (dev) {
		case URINE_ANALYSIS:
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = null;
			Service_CONFIG_STR = null;
			break;
		case HOLTER:
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = null;
			Service_CONFIG_STR = null;
			break;
		case HOLTER2:
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = null;
			Service_CONFIG_STR = null;
			break;
		case BLOOD_PRESSURE: // SULONG_SPP_SERVICE
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case ELECTRONIC_SCALE:
			Service_Id = LEFU_SPP_SERVICE;
			Service_TX = LEFU_SPP_SERVICE_TX;
			Service_RX = LEFU_SPP_SERVICE_RX2;
			mbIndicating = true;
			break;
		case BASE_TEMPERATURE:
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = SULONG_SPP_SERVICE_TX;
			Service_RX = SULONG_SPP_SERVICE_RX;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case BLOOD_PRESSURE_TWO:
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX_NEW;
			Service_RX = BDE_SPP_SERVICE_RX_NEW;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case BLE_FETAL_HEART:
			Service_TX = NORDIC_SPP_SERVICE_TX;
			Service_RX = NORDIC_SPP_SERVICE_RX;
			break;
		case BODAY_FAT:
			Service_Id = LEFU_SPP_SERVICE;
			Service_TX = LEFU_SPP_SERVICE_TX;
			Service_RX = LEFU_SPP_SERVICE_RX;
			break;
		case BLOOD_PRESSURE_ALL:
			// No UUIDs are set for this type, so the characteristic fields keep the previous
			// type's values.
			mTypes = new String[2];
			mTypes[0] = "mCloud-P";
			mTypes[1] = "mCloud-P4";
			mDeviceTypes = new int[2];
			mDeviceTypes[0] = 1;
			mDeviceTypes[1] = 12;
			break;
		case BLOOD_PRESSURE_ARM:
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX_NEW;
			Service_RX = BDE_SPP_SERVICE_RX_NEW;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case BLOOD_OXYGEN_TWO: // SULONG_SPP_SERVICE
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX_NEW;
			Service_RX = BDE_SPP_SERVICE_RX_NEW;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case BLE_GLU: // VIVA_BLE_SERVICE
			Service_Id = VIVA_BLE_SERVICE;
			Service_TX = VIVA_BLE_SERVICE_TX;
			Service_RX = VIVA_BLE_SERVICE_RX;
			break;
		case OTC_GLU:  //SULONG_SPP_SERVICE
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = GLU_BLE_SERVICE_TX;
			Service_RX = GLU_BLE_SERVICE_RX;
			break;
		case OXYGEN_RING:
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		case SJM:
			Service_Id = SULONG_SPP_SERVICE;
			Service_TX = BDE_SPP_SERVICE_TX;
			Service_RX = BDE_SPP_SERVICE_RX;
			Service_CON = SULONG_SPP_SERVICE_CON;
			Service_CONFIG_STR = SULONG_CONFIG_BYTE;
			break;
		default:
			break;
		}
		// When RX is null, mReadUUID keeps the UUID of an earlier type.
		if (Service_RX != null) {
			mReadUUID = UUID.fromString(Service_RX);
		}
	}

	@Override
	public int open(DeviceType dev, String addr) {
		// initType runs before the address check, so the UUIDs change even when the open is
		// refused.
		initType(dev);
		// Only addresses seen since the last search() are accepted. A refusal reports 1013 after
		// 100 ms and returns -1.
		if (!isFound(addr)) {
			Message msg = mContextHandler.obtainMessage();
			msg.what = 1013;
			// mDeviceType is assigned only after this check, so this message uses the type of the
			// last search.
			msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
			msg.obj = addr;
			mContextHandler.sendMessageDelayed(msg, 100);
			return -1;
		}
		mDeviceType = BFactory.getDeviceNum(dev);
		// connect() returns false only for a missing adapter, a null address or a malformed
		// address. A timeout is reported inside connect() itself, and open() still returns 0.
		if (!connect(addr)) {
			Message msg = mContextHandler.obtainMessage();
			msg.what = 1013;
			msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
			msg.obj = mBluetoothDeviceAddress;
			mContextHandler.sendMessageDelayed(msg, 100);
		}
		return 0;
	}

	/**
	 * Blocks the caller for up to CONNECT_PERIOD. The wake-up comes from characteristic collection
	 * on mHandler's looper, so this must not run on that looper's thread, or codes 2 and 4 cannot
	 * run before the timeout.
	 */
	public boolean connect(final String address) {
		Log.w(TAG, "connect to" + address + " +");
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (!BluetoothUtils.isMacAddr(address)) {
			return false;
		}
		// mAddr is kept for filtering disconnect callbacks and for RECONNECT_COMMAND.
		mAddr = address;
		scanLeDevice(false);
		Message msg = mContextHandler.obtainMessage();
		msg.what = 1011;
		msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
		// mBluetoothDeviceAddress is updated only after connectGatt, so this 1011 message still
		// carries the previous attempt's address.
		msg.obj = mBluetoothDeviceAddress;
		mContextHandler.sendMessage(msg);
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
		}
		// Any previous GATT is closed first, so only one connection object is open at a time. Its
		// streams go with it, so that only this attempt's streams report success.
		closeGatt();
		mInputStream = null;
		mOutputStream = null;
		// autoConnect is true, so the platform keeps trying to reach the device rather than
		// failing quickly.
		mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);

		Log.d(TAG, "Trying to create a new connection.");
		mBluetoothDeviceAddress = address;
		// Set before the wait, so a disconnect during the wait is reported as 1013 by the
		// callback.
		mConnectionState = STATE_CONNECTING;
		mbCharactered = false;
		// Wait until discoverServices() has built both streams, or time out.
		synchronized (this) {
			try {
				wait(CONNECT_PERIOD);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		msg = mContextHandler.obtainMessage();
		Log.d(TAG, "new connection mInputStream=" + mInputStream);
		// 1012 means both streams exist, and 1013 means the wait ended without them.
		msg.what = (mInputStream != null && mOutputStream != null ? 1012 : 1013);
		msg.arg1 = mDeviceType << 16 | BFactory.getParentType(mDeviceType);
		// arg2 is 0 if collection never ran, 1 if it ran but built no streams, and 2 otherwise.
		// For example, a device missing the TX characteristic gives 1013 with arg2 1.
		msg.arg2 = (!mbCharactered ? 0 : (mInputStream == null && mOutputStream == null) ? 1
				: 2);
		msg.obj = mBluetoothDeviceAddress;
		mContextHandler.sendMessageDelayed(msg, 100);
		Log.w(TAG, "connect to" + address + " -true");
		// Returns true even when the connection timed out; the outcome is only in the 1012 or 1013
		// message.
		return true;
	}

	public void disconnect() {
		Log.w(TAG, "disconnect to" + mAddr + " +");
		// With no GATT open, nothing is queued and the call does nothing.
		if (mBluetoothGatt != null) {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(3, 100);
			}
		}
		Log.w(TAG, "disconnect to" + mAddr + " -");
	}

	/**
	 * Synchronized on the same monitor connect() waits on. wait() releases that monitor, so this
	 * can run during a pending connect.
	 */
	private synchronized void closeGatt() {
		Log.w(TAG, "closeGatt called *_*");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		if (mHandler != null) {
			// Dropping any queued code 3 keeps an earlier close request from closing a connection
			// opened afterwards.
			mHandler.removeMessages(3);
		}
	}

	@Override
	public InputStream getInputStream() {
		// Null until a connection has found both characteristics, and null again after a
		// disconnect.
		return mInputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public int getState() {
		return mConnectionState;
	}

	/**
	 * Sleeps the calling thread. In code 3 this holds mHandler's looper for 200 ms after a close.
	 */
	private void delay(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isProbable(String address) {
		return false;
	}

	/**
	 * The default constructor binds this handler to the looper of the thread that builds the
	 * helper, and every delayed step runs there. Codes: 0 scan timeout, 1 config write, 2 start
	 * discovery, 3 close, 4 collect characteristics, ENABLE_BLUETOOTH adapter recheck,
	 * RECONNECT_COMMAND reconnect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A timeout fires only while a scan is still running. It reports 12289 (with arg2
				// 1 if any advertisement was seen) when nothing matched, or 12290 when something
				// did.
				if (mScanning) {
					scanLeDevice(false);
					Message msgbr;
					if (!mFound) {
						msgbr = mContextHandler.obtainMessage();
						msgbr.arg1 = (BFactory.getChild(mDeviceType) << 16) | mDeviceType;
						msgbr.arg2 = mbSearched ? 1 : 0;
						msgbr.what = 12289;
						mContextHandler.sendMessage(msgbr);
					} else {
						msgbr = mContextHandler.obtainMessage();
						msgbr.arg1 = (BFactory.getChild(mDeviceType) << 16) | mDeviceType;
						msgbr.what = 12290;
						mContextHandler.sendMessage(msgbr);
					}
				}
				break;
			case 3:
				closeGatt();
				delay(200);
				break;
			case RECONNECT_COMMAND:
				// Reconnects to the last address given to connect(); this blocks mHandler's own
				// thread in connect()'s wait.
				connect(mAddr);
				break;
			case ENABLE_BLUETOOTH:
				mbEnabling = false;
				// If the adapter is still off, this asks the user through ACTION_REQUEST_ENABLE, an
				// activity action, and rechecks every 5000 ms until it is on.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(enableIntent);
					mHandler.sendEmptyMessageDelayed(ENABLE_BLUETOOTH, 5000);
				} else if (mbPendingSearch) {
					mbPendingSearch = false;
					scanLeDevice(true);
				}
				break;
			case 1:
				// Written only for types that supply both a config characteristic and config
				// bytes, and only while the GATT is still open.
				if (mConfig != null && Service_CONFIG_STR != null && mBluetoothGatt != null) {
					mConfig.setValue(Service_CONFIG_STR);
					mBluetoothGatt.writeCharacteristic(mConfig);
					Log.v(TAG, "configure 9600");
				}
				break;
			case 4:
				discoverServices();
				break;
			case 2:
				if (mBluetoothGatt != null) {
					// Results arrive in onServicesDiscovered, which schedules code 4.
					mBluetoothGatt.discoverServices();
				}
				break;
			default :
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void discoverServices() {
		// Synchronized on this because notify() needs this monitor, which is the one connect()
		// waits on.
		synchronized (this) {
			if (mBluetoothGatt == null) {
				return;
			}
			// Set before any match is found, so connect() reports arg2 1 when the services lack
			// the type's characteristics.
			mbCharactered = true;
			List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
			Log.d(TAG, "2 the characteristic is: onServicesDiscovered" + gattServices.size());
			for (BluetoothGattService gattService : gattServices) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				Log.d(TAG, "3 the characteristic is: onServicesDiscovered" + gattCharacteristics.size());
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String uuid = gattCharacteristic.getUuid().toString();
					Log.d(TAG, "the characteristic is:" + uuid);
					/**
					 * 注意 这里不能以else相连，因为考虑到两个UUID一样的情况
					 */
					if (uuid.equals(Service_RX)) {
						mReader = gattCharacteristic;
						// setCharacteristicNotification only enables local delivery; the
						// descriptor write asks the device itself to send notifications or
						// indications.
						BluetoothGattDescriptor mDescriptor = mReader.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
						if (mDescriptor != null) {
							mBluetoothGatt.setCharacteristicNotification(mReader, true);
							mDescriptor.setValue(mbIndicating ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							mBluetoothGatt.writeDescriptor(mDescriptor);
						}
						Log.d(TAG, "1 the help rd-wd is" + mReader + mWriter);
						// When RX and TX share one UUID, this check fails because mWriter was
						// cleared on connect. The TX branch below then sets the writer to the same
						// characteristic and builds the streams.
						if (mWriter != null && mReader != null) {
							Log.d(TAG, "1 the help rd-wd is" + mReader + mWriter);
							if (mWriter != null && mReader != null) {
								Log.d(TAG, "found all characteristic ");
								mInputStream = new BluetoothBLEInputStream(mBluetoothGatt, mReader);
								Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
								mOutputStream = new BluetoothBLEOutputStream(mBluetoothGatt, mWriter);
								Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
								// Wakes connect(), which then reads the streams to pick 1012.
								notify();
							}
						}
					}
					if (uuid.equals(Service_TX)) {
						mWriter = gattCharacteristic;
						Log.d(TAG, "2 the help rd-wd is" + mReader + mWriter);
						if (mWriter != null && mReader != null) {
							Log.d(TAG, "found all characteristic ");
							mInputStream = new BluetoothBLEInputStream(mBluetoothGatt, mReader);
							Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
							mOutputStream = new BluetoothBLEOutputStream(mBluetoothGatt, mWriter);
							Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
							notify();
						}
					}
					if (uuid.equals(Service_CON)) {
						Log.v(TAG, "configure found ");
						mConfig = gattCharacteristic;
						// The config write waits 600 ms and runs as code 1, which skips it if the
						// GATT has since closed.
						mHandler.sendEmptyMessageDelayed(1, 600);
						Log.v(TAG, "configure write ");
					}
				}
			}
		}
	}

	@Override
	public int uninit(Context context) {
		return 0;
	}
}
