/*
 * Interface for one device connection at a time: init, open by type and address, use the streams,
 * close, uninit; each step answers an int code.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceType;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A data channel to one device at a time: open it, then read and write its streams.
 */
public interface IChannel {
	int init(Context context);

	int uninit(Context context);

	int open(DeviceType type, String address);

	int close();

	InputStream getInputStream();

	OutputStream getOutputStream();
}
