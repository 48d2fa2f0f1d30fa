/*
 * Ties one channel to the context given by register. open initialises the channel with that
 * context and starts it on a new thread, close shuts it, and unregister calls the channel's uninit
 * and forgets the context, so register must come before open.
 */
package com.sellarel.mcloud.background.device;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceSettings;
import com.sellarel.mcloud.background.abHelper.IChannel;

/**
 * A connection to one device over a channel, on behalf of the registered service (its context).
 */
public class DeviceConnection {
	private final IChannel channel;
	private Context context;

	DeviceConnection(IChannel channel) {
		this.channel = channel;
	}

	public void register(Context context) {
		this.context = context;
	}

	public void unregister(Context context) {
		channel.uninit(context);
		this.context = null;
	}

	// The channel's open blocks until the device is ready (or times out) and its steps run on the
	// main thread, so it runs on a thread of its own; the outcome comes as messages (1012/1013).
	public void open(final DeviceSettings settings) {
		// init runs on the caller's thread and finishes before the opening thread starts.
		channel.init(context);
		new Thread("DeviceConnection") {
			@Override
			public void run() {
				channel.open(settings.type, settings.address);
			}
		}.start();
	}

	public void close() {
		channel.close();
	}
}
