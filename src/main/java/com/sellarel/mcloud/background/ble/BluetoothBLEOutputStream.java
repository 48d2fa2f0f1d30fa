/*
 * Sends each write as one characteristic value and holds the caller until it is notified or
 * WRITE_TIMEOUT, 3000 ms, runs out. index and waiting are guarded by this object's monitor, which
 * the confirming side must hold to call notify.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes to the device's writer characteristic, one GATT write at a time: each write waits on this
 * stream until the helper's onCharacteristicWrite confirms it (isWaiting, then notify()).
 */
public class BluetoothBLEOutputStream extends OutputStream {
	private static final long WRITE_TIMEOUT = 3000;
	private final BluetoothGatt gatt;
	private final BluetoothGattCharacteristic writer;
	private int index = 0; // number of the write in progress
	private boolean waiting = false;

	public BluetoothBLEOutputStream(BluetoothGatt gatt, BluetoothGattCharacteristic writer) {
		this.gatt = gatt;
		this.writer = writer;
	}

	// whether the write numbered index is still waiting for its confirmation
	public synchronized boolean isWaiting(int index) {
		return waiting && index == this.index;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		writer.setValue(Arrays.copyOfRange(b, off, off + len));
		// Each write gets a new number, so a confirmation checked through isWaiting with an
		// earlier write's number no longer matches.
		index++;
		waiting = true;
		try {
			if (!gatt.writeCharacteristic(writer)) {
				throw new IOException("write not started");
			}
			// the monitor is released only here, so the confirmation cannot come before the wait
			wait(WRITE_TIMEOUT);
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		} finally {
			// Reset on every exit, whether a failed start, an interrupt or a timeout, so isWaiting
			// is false once write returns or throws.
			waiting = false;
		}
	}
}
