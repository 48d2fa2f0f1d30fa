package android.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime's ViewDataBinding (not served on Maven Central): the base
 * of a layout's binding class, which holds the layout's root.
 */
public abstract class ViewDataBinding {

	private final View	root;

	protected ViewDataBinding(View root) {
		this.root = root;
	}

	public View getRoot() {
		return root;
	}
}
