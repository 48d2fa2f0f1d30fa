/*
 * Wraps one shared PropertyChangeSupport: listeners register per key, and firePropertyChange calls
 * them synchronously on the thread that fires.
 */
package com.sellarel.cloud.base.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * App-wide property events: a screen listens to a key, a part fires it.
 */
public class PropertyCenter {

	private static final PropertyCenter	instance	= new PropertyCenter();

	private final PropertyChangeSupport	support		= new PropertyChangeSupport(this);

	public static PropertyCenter getInstance() {
		return instance;
	}

	public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
		support.addPropertyChangeListener(key, listener);
	}

	public void removePropertyChangeListener(String key, PropertyChangeListener listener) {
		support.removePropertyChangeListener(key, listener);
	}

	public void firePropertyChange(String key, Object oldValue, Object newValue) {
		// Nothing is fired when the old and new values are equal and both non-null, for example
		// firing "x" from 3 to 3, so repeating the same value reaches no listener.
		support.firePropertyChange(key, oldValue, newValue);
	}
}
