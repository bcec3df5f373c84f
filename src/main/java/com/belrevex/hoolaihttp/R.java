package com.belrevex.hoolaihttp;

public final class R {
	public static final class layout {
		public static final int custom_my_progress_dialog = 0x7f040020;
	}

	public static final class drawable {
		public static final int hl_custom_progressdialog_bg = 0x7f020092;
	}

	public static final class string {
		public static final int hl_progress_dialog = 0x7f07009e;
	}
}
