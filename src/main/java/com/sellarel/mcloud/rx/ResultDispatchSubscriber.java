/*
 * Leaves onNext to subclasses, does nothing on completion, and turns any error into a short toast
 * whose text embeds the error's message.
 */
package com.sellarel.mcloud.rx;

import android.content.Context;
import android.widget.Toast;

import com.sellarel.mcloud.R;

import rx.Subscriber;

/**
 * Gets a request's result in onNext; a failure is shown to the user.
 */
public abstract class ResultDispatchSubscriber extends Subscriber<Object> {

	private final Context	context;

	public ResultDispatchSubscriber(Context context) {
		this.context = context;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		// Uses the context kept from the constructor, so the toast needs no view of its own.
		Toast.makeText(context, context.getString(R.string.request_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
	}
}
