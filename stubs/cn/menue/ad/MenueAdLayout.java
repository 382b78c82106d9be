package cn.menue.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Menue ad layout: an empty view that serves no ad, so its listener is never
 * called. onDestroy() takes it off the screen.
 */
public class MenueAdLayout extends View {

	public MenueAdLayout(Context p_context) {
		super(p_context);
	}

	public void setMenueAdLayoutListener(MenueAdLayoutListener p_listener) {
	}

	public void onDestroy() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
}
