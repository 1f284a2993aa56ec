package me.zhouzhuo.zzletterssidebar;

public final class R {
	public static final class attr {
        public static final int layoutManager = 2130772395;
        public static final int reverseLayout = 2130772397;
        public static final int spanCount = 2130772396;
        public static final int stackFromEnd = 2130772398;
    }
    public static final class color {
        public static final int colorDialogBg = 2131492947;
        public static final int colorMsgText = 2131492948;
        public static final int colorSideBarBg = 2131492952;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131231865;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131231866;
        public static final int item_touch_helper_swipe_escape_velocity = 2131231867;
        public static final int letter_gap = 2131231870;
        public static final int letter_size = 2131231871;
    }
    public static final class drawable {
        public static final int side_bar_bg = 2130837968;
        public static final int tv_dialog_bg = 2130837996;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131623944;
        public static final int tv_letter = 2131623957;
    }
    public static final class string {
		public static final int app_name = 2131165473;
	}
    public static final class styleable {
        public static final int[] RecyclerView = {
            android.R.attr.orientation, 2130772395, 2130772396,
            2130772397, 2130772398
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
