/*
 * Buffers byte blocks handed in by a producer thread and lets a consumer read them in arrival
 * order, blocking while none are queued. Both sides share the block list and pos under this
 * object's monitor, so the notifyAll in injectData wakes any read parked in wait().
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.LinkedList;

/**
 * What the device sends on the reader characteristic: the helper injects each notified or read
 * value, and a read blocks until there is one. A read returns at most one injected block.
 */
public class BluetoothBLEInputStream extends InputStream {
	private final LinkedList<byte[]> blocks = new LinkedList<byte[]>();
	private int pos = 0; // bytes of the first block already read

	public BluetoothBLEInputStream(BluetoothGatt gatt, BluetoothGattCharacteristic reader) {
	}

	public synchronized void injectData(byte[] data) {
		if (data != null && data.length > 0) {
			// Cloning keeps later changes to the caller's array out of bytes still queued; null or
			// empty data is dropped and wakes no reader.
			blocks.add(data.clone());
			notifyAll();
		}
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		read(b, 0, 1);
		return b[0] & 0xff;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		try {
			while (blocks.isEmpty()) {
				wait();
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		byte[] block = blocks.getFirst();
		// A read never crosses into the next block: with a 20-byte block and len 8, reads return
		// 8, 8, then 4, and only the last removes the block and resets pos.
		int n = Math.min(len, block.length - pos);
		System.arraycopy(block, pos, b, off, n);
		pos += n;
		if (pos == block.length) {
			blocks.removeFirst();
			pos = 0;
		}
		return n;
	}
}
