/*
 * Turns vertical drags on a wrapped scrolling view into pull-to-refresh gestures. Every touch
 * event passes through track, both while it is being intercepted and once this view owns the
 * gesture. Track picks the pulled edge once per gesture, from the mode and from the subclass
 * reporting that the view sits at that edge, and updates that edge's label as the pull grows. A
 * release past the threshold sets refreshing and calls the listener. It then blocks further pulls
 * until onRefreshComplete hides the labels again.
 */
package com.sellarel.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * Wraps a scrolling view (T) and reports a pull past its top or bottom edge, as the mode allows:
 * the listener gets onPullDownToRefresh or onPullUpToRefresh, and the view stays refreshing until
 * onRefreshComplete(). A label above and one below the scrolling view show while pulling or
 * refreshing, with the last-updated text. Children declared in a layout go into the scrolling view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which edges may be pulled. DISABLED makes track ignore every event and stops this view from
	 * claiming the down event.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {

		void setLastUpdatedLabel(CharSequence label);
	}

	/**
	 * The finger moves this many times the distance that the pull counts.
	 */
	private static final float		FRICTION	= 2.0f;

	protected final T				refreshableView;

	private final LoadingLayout		header;

	private final LoadingLayout		footer;

	/**
	 * Distance in pixels the finger must travel before a pull direction is chosen.
	 */
	private final int				touchSlop;

	/**
	 * How far a pull must go to start a refresh.
	 */
	private final int				threshold;

	/**
	 * Pull-down only unless setMode changes it.
	 */
	private Mode					mode		= Mode.PULL_FROM_START;

	private OnRefreshListener<T>	listener;

	/**
	 * Set when a released pull starts a refresh and cleared only by onRefreshComplete. While it is
	 * set, no gesture is tracked.
	 */
	private boolean					refreshing;

	/**
	 * Y of the last down event, in this view's coordinates, from which every move is measured.
	 */
	private float					initialY;

	/**
	 * The label of the edge being pulled, or null.
	 */
	private LoadingLayout			pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, compared with the counted pull rather than the finger's travel: at
		// density 2.0 the threshold is 96, so the finger must move 192 pixels.
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		// Called from this constructor, before any subclass field is assigned, so implementations
		// must not depend on their own fields.
		refreshableView = createRefreshableView(context, attrs);
		// super.addView is needed because this class's addView forwards children into the
		// scrolling view. Index -1 appends, giving the order header, scrolling view, footer.
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the scrolling view all the height the two labels leave.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Must be called once a refresh ends, or track refuses every later gesture. Hides both labels,
	 * whichever one was showing.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/**
	 * @return what sets the last-updated text of both labels
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Returns a new object on each call, which writes through to both labels. A null or empty
		// text hides their last-updated line.
		return new ILoadingLayout() {

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setLastUpdatedLabel(label);
				footer.setLastUpdatedLabel(label);
			}
		};
	}

	/**
	 * Children inflated from the layout land here and go into the scrolling view. This requires T
	 * to be a ViewGroup, or the cast throws.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	/**
	 * Once track returns true here, the framework stops passing the gesture to the children and
	 * sends the rest of it to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Since && binds tighter than ||, a down event is claimed whenever pulling is enabled.
		// Without that, a touch no child consumed would send no later moves here.
		return track(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
	}

	/**
	 * Follows a gesture; true while it pulls an edge.
	 */
	private boolean track(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		// Computed before the switch. On a down event initialY is reset and this value goes
		// unused. Dividing by FRICTION means half the finger's travel counts.
		float pulled = (event.getY() - initialY) / FRICTION;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				pulling = null;
				return false;
			case MotionEvent.ACTION_MOVE:
				// The direction is fixed by the first move past the slop, measured on the raw
				// finger distance; moving back past the start later doesn't switch edges. A pull
				// starts only when the mode allows that edge and the view already sits at it, so
				// ordinary scrolling is left alone.
				if (pulling == null && pulled * FRICTION > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
					pulling = header;
				} else if (pulling == null && pulled * FRICTION < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
					pulling = footer;
				}
				if (pulling != null) {
					pulling.setVisibility(VISIBLE);
					// With a threshold of 96, a finger 150 pixels down counts as 75 and shows the
					// pull text. At 200 pixels it counts as 100 and shows the release text.
					pulling.setState(Math.abs(pulled) < threshold ? R.string.pull_to_refresh_pull : R.string.pull_to_refresh_release);
				}
				// Returning true claims the gesture, so the scrolling view stops scrolling under
				// the pull.
				return pulling != null;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling == null) {
					return false;
				}
				// pulling is cleared before anything else, so the next gesture starts undecided
				// whatever happens below.
				LoadingLayout edge = pulling;
				pulling = null;
				// A cancelled gesture never refreshes, even past the threshold.
				if (Math.abs(pulled) < threshold || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					edge.setVisibility(GONE);
				} else {
					refreshing = true;
					edge.setState(R.string.pull_to_refresh_refreshing);
					// The header means a pull down from the top and the footer a pull up from the
					// bottom. With no listener, refreshing still becomes true and stays so until
					// onRefreshComplete.
					if (listener != null && edge == header) {
						listener.onPullDownToRefresh(this);
					} else if (listener != null) {
						listener.onPullUpToRefresh(this);
					}
				}
				// The release is consumed because it ended a pull this view owned.
				return true;
			default:
				// Other actions, such as extra pointers, are consumed while a pull is under way.
				return pulling != null;
		}
	}

	/**
	 * The label at one edge: its state and the last-updated text.
	 */
	private static class LoadingLayout extends LinearLayout {

		private final TextView	state;

		private final TextView	lastUpdated;

		/**
		 * Starts hidden. Its last-updated line stays hidden until a non-empty label is set.
		 */
		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			setVisibility(GONE);
			addView(state = new TextView(context));
			addView(lastUpdated = new TextView(context));
			lastUpdated.setVisibility(GONE);
		}

		/**
		 * Takes a string resource id, not text.
		 */
		void setState(int text) {
			state.setText(text);
		}

		void setLastUpdatedLabel(CharSequence label) {
			lastUpdated.setText(label);
			lastUpdated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}
	}
}
