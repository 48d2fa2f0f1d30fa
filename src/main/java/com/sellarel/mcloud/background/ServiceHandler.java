/*
 * Runs on the main looper as BluetoothClientService's single dispatcher: client commands 1 to 7,
 * data blocks and device events arrive here one after another. Commands set the service's fields
 * and call its static helpers. Every other code falls to the default branch, which updates
 * service.state for a few events and passes the message to the client with what, arg1, arg2 and
 * obj unchanged.
 */
package com.sellarel.mcloud.background;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.device.DeviceFactory;

/**
 * The handler of BluetoothClientService. The client's commands arrive here through the service's
 * messenger, and so do the device events, since DeviceFactory hands this handler to the helpers.
 * Device events change the state and go on to the client unchanged.
 */
class ServiceHandler extends Handler {
	// client commands
	static final int REGISTER = 1; // replyTo: the client's messenger
	static final int SEARCH = 2; // arg1: device number (BFactory.getDeviceNum)
	static final int OPEN = 3; // arg1: device number, obj: "name|address" as found (12288)
	static final int START = 4; // obj: data, arg1: type
	static final int STOP = 5;
	static final int DISCONNECT = 6;
	static final int QUERY_STATE = 7; // answered with the state code, obj: device address

	// data block from the read session
	static final int DATA = 8192;

	private final BluetoothClientService service;

	ServiceHandler(BluetoothClientService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case REGISTER:
			// Later replies and forwarded events go to this messenger; a new REGISTER replaces the
			// old one.
			service.clientMessenger = msg.replyTo;
			break;
		case SEARCH:
			service.state = ServiceState.SEARCHING;
			// An unknown number gives a null type, which is passed on as is; the extra is always
			// null here.
			DeviceFactory.getDiscovery().search(BFactory.getDeviceEnum(msg.arg1), null);
			break;
		case OPEN:
			// obj must hold a "|" between name and address, or found[1] throws.
			String[] found = ((String) msg.obj).split("\\|");
			service.deviceName = found[0];
			service.deviceAddress = found[1];
			service.deviceSettings = new DeviceSettings(BFactory.getDeviceEnum(msg.arg1), service.deviceAddress);
			service.state = ServiceState.OPENING;
			// Name, address, settings and state are all set first, so openConnection sees them.
			BluetoothClientService.openConnection(service);
			break;
		case START:
			BluetoothClientService.startSession(service, (String) msg.obj, msg.arg1);
			BluetoothClientService.acquireWakeLock(service);
			break;
		case STOP:
			service.release();
			break;
		case DISCONNECT:
			BluetoothClientService.disconnect(service);
			break;
		case QUERY_STATE:
			// The client gets the state code as what, with the stored address in obj.
			service.sendMessage(BluetoothClientService.getStateCode(service), 0, 0, service.deviceAddress);
			break;
		case DATA:
			BluetoothClientService.sendData(service, msg.obj);
			break;
		default:
			switch (msg.what) {
			case 1012: // opened: both streams are there
				service.state = ServiceState.OPENED;
				break;
			case 1008: // no adapter to search with
			case 1013: // open failed
			case 1014: // device gone
			case 12289: // search ended, nothing found
			case 12290: // search ended
				service.state = ServiceState.INITED;
				break;
			// Events not listed leave the state as is but are still forwarded.
			default:
				break;
			}
			service.sendMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
			break;
		}
	}
}
