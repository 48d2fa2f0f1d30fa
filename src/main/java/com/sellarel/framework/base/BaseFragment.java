/*
 * Collects a fragment's Rx subscriptions in one CompositeSubscription and ends them all in
 * onDestroyView.
 */
package com.sellarel.framework.base;

import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A fragment whose requests end with its view: the subscriptions it adds are unsubscribed when the
 * view goes.
 */
public class BaseFragment extends Fragment {

	private final CompositeSubscription	subscriptions	= new CompositeSubscription();

	public void addSubscription(Subscription subscription) {
		subscriptions.add(subscription);
	}

	@Override
	public void onDestroyView() {
		// clear() unsubscribes what was added but keeps the composite usable, so subscriptions
		// added for a recreated view still run; unsubscribe() would end later ones at once.
		subscriptions.clear();
		super.onDestroyView();
	}
}
