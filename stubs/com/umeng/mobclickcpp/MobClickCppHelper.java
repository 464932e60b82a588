// Stand-in for the analytics service's C++ helper. Analytics is not rebuilt: init does nothing.
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
	public static void init(Context context) {
	}
}
