/*
 * Starts a background thread that reads the channel's stream in blocks of up to 1024 bytes and
 * posts each one as a message to the handler, so the blocks reach the handler's thread in the
 * order read. stop interrupts that thread.
 */
package com.sellarel.mcloud.background.device;

import android.os.Handler;

import com.sellarel.mcloud.background.abHelper.IChannel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the channel's input stream on a thread of its own and hands each block to the service's
 * handler as data (8192), which sends it on to the client.
 */
public class ReadSession {
	private final IChannel channel;
	private final Handler handler;
	private Thread reader;

	ReadSession(IChannel channel, Handler handler) {
		this.channel = channel;
		this.handler = handler;
	}

	// data and type are the client's request; reading needs neither, since the helper turned the
	// device's notifications on when it opened the channel
	public void start(String data, int type) {
		final InputStream in = channel.getInputStream();
		if (in == null) {
			// With no stream, no thread is started and the request has no effect.
			return;
		}
		reader = new Thread("ReadSession") {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					for (int n; (n = in.read(buffer)) >= 0;) {
						// Each block is copied to its exact length n, because the same buffer is
						// overwritten by the next read.
						handler.obtainMessage(8192, Arrays.copyOf(buffer, n)).sendToTarget();
					}
				} catch (IOException e) {
					// interrupted by stop()
				}
			}
		};
		reader.start();
	}

	public void stop() {
		if (reader != null) {
			reader.interrupt();
		}
	}
}
