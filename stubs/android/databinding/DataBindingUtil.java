package android.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil (not served on Maven Central): binds an
 * inflated binding layout, whose root's tag ("layout/NAME_0") names the layout, to the binding
 * class that DataBinderMapper gives for it.
 */
public class DataBindingUtil {

	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T bind(View root) {
		// Always makes a new binding; the library reuses a view's earlier one.
		Object tag = root.getTag();
		ViewDataBinding binding = tag instanceof String ? DataBinderMapper.getDataBinder(root, (String) tag) : null;
		if (binding == null) {
			throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
		}
		return (T) binding;
	}
}
