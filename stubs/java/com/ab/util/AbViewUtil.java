// Stand-in for AndBase's AbViewUtil: dip to pixels.
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	public static float dip2px(Context context, float dipValue) {
		return dipValue * context.getResources().getDisplayMetrics().density;
	}
}
