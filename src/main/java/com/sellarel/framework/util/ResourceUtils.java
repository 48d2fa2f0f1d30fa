/*
 * Looks up string ids by name at run time, for names only known as text.
 */
package com.sellarel.framework.util;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public class ResourceUtils {

	/**
	 * @return the id of the app's string of that name, or 0 when there is none
	 */
	public static int getStringId(Context context, String name) {
		// 0 is never a valid resource id, so it safely marks "not found".
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
