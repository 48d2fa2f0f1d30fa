package android.databinding;

import android.view.View;

import com.sellarel.subscribe.databinding.FragmentMyMsgBinding;
import com.sellarel.subscribe.databinding.FragmentServiceProjectBinding;

/**
 * Stand-in for the mapper that the data-binding compiler generates into the app: the app's binding
 * layouts by root tag, each with its binding class.
 */
class DataBinderMapper {

	static ViewDataBinding getDataBinder(View root, String tag) {
		if ("layout/fragment_my_msg_0".equals(tag)) {
			return new FragmentMyMsgBinding(root);
		}
		if ("layout/fragment_service_project_0".equals(tag)) {
			return new FragmentServiceProjectBinding(root);
		}
		return null;
	}
}
