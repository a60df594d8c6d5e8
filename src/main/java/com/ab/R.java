package com.ab;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020057;
	}

	public static final class string {
		/**
		 * app名称
		 */
		public static final int app_name = 0x7f050000;
	}
}
