/*
 * A bound background service that a client reaches through a Messenger. onBind and onRebind wrap
 * handler, a ServiceHandler, in serviceMessenger, and sendMessage replies through clientMessenger.
 * The static helpers act on a service instance: they build a DeviceConnection and a ReadSession
 * from deviceSettings through DeviceFactory, open the connection, map the state to a status code
 * and hold a partial wake lock. release stops the session and the wake lock and puts the state
 * back to INITED. clearConnection closes and unregisters the connection, and disconnect runs both,
 * as onDestroy does.
 */
package com.sellarel.mcloud.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.sellarel.mcloud.background.device.DeviceConnection;
import com.sellarel.mcloud.background.device.DeviceFactory;
import com.sellarel.mcloud.background.device.ReadSession;

public class BluetoothClientService extends Service {

	String deviceName;
	String deviceAddress;
	DeviceConnection connection;
	ReadSession session;
	DeviceSettings deviceSettings;
	PowerManager.WakeLock wakeLock;

	private Messenger serviceMessenger = null;
	Messenger clientMessenger = null;
	ServiceState state = ServiceState.NOT_INITED;

	Handler handler = new ServiceHandler(this);

	// send data from service to client
	final int sendMessage(int what, int arg1, int arg2, Object obj) {
		// Returns 0 when the message is sent or when no client is attached, and -1 when the remote
		// send throws.
		int result = 0;

		if (null == clientMessenger) {
			return result;
		}

		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		try {

			clientMessenger.send(msg);
		} catch (RemoteException e) {
			result = -1;
			e.printStackTrace();
		}

		return result;
	}

	static int sendData(BluetoothClientService service, Object obj) {
		return service.sendMessage(ServiceHandler.DATA, 0, 0, obj);
	}

	static void startSession(BluetoothClientService service, String data, int type) {
		// The connection registers this service before the session is created and started with the
		// given data and type.
		service.connection = DeviceFactory.createConnection(service.deviceSettings);
		service.connection.register(service);
		service.session = DeviceFactory.createSession(service.deviceSettings);
		service.session.start(data, type);
	}

	static void disconnect(BluetoothClientService service) {
		service.release();
		service.clearConnection();
		// Pending messages with what 2014 are removed from handler, so none of them runs after
		// teardown.
		service.handler.removeMessages(2014);
	}

	static void openConnection(BluetoothClientService service) {
		service.connection = DeviceFactory.createConnection(service.deviceSettings);
		service.connection.register(service);
		service.connection.open(service.deviceSettings);
	}

	// status code reported for the current state, 0 when there is none
	static int getStateCode(BluetoothClientService service) {
		// Any state other than SEARCHING, OPENING or OPENED, for example INITED, gives 0.
		int code = 0;
		switch (service.state) {
		case SEARCHING:
			code = 4098;
			break;
		case OPENING:
			code = 4113;
			break;
		case OPENED:
			code = 4114;
			break;
		default:
			break;
		}
		return code;
	}

	static void acquireWakeLock(BluetoothClientService service) {
		if (service.wakeLock == null) {
			// A partial wake lock keeps the CPU on; the lock is created
			// once and reused until release drops it.
			service.wakeLock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, service.getClass().getCanonicalName());
		}
		service.wakeLock.acquire();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("BluetoothClientService", "BluetoothClientService onBind");
		serviceMessenger = new Messenger(handler);
		return serviceMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v("BluetoothClientService", "BluetoothClientService onUnbind");
		// Dropping the client makes sendMessage return 0 without sending; returning true makes the
		// system call onRebind when a client binds again.
		clientMessenger = null;
		return true;
	}

	@Override
	public void onCreate() {
		Log.v("BluetoothClientService", "BluetoothClientService create");
		state = ServiceState.INITED;
		// The factory receives the service and its handler here, before any helper creates a
		// connection or session through it.
		DeviceFactory.init(this, handler);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.v("BluetoothClientService", "BluetoothClientService destroy");
		disconnect(this);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v("BluetoothClientService", "BluetoothClientService onRebind");
		serviceMessenger = new Messenger(handler);
		super.onRebind(intent);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("BluetoothClientService", "BluetoothClientService onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("BluetoothClientService", "BluetoothClientService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	// stop current read servuce thread
	final void release() {
		state = ServiceState.INITED;
		if (null != session) {
			session.stop();
			session = null;
		}
		deviceName = null;
		// The lock is released only while held; the field is then cleared, so acquireWakeLock
		// creates a new lock the next time it is called.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}

	}

	final void clearConnection() {
		deviceSettings = null;
		deviceAddress = null;
		if (null != connection) {
			// The connection is closed before the service unregisters from it and the reference is
			// dropped.
			connection.close();
			connection.unregister(this);
			connection = null;
		}
	}

}
