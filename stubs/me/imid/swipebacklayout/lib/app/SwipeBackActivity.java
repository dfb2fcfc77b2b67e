// Stand-in for SwipeBackLayout's activity (me.imid.swipebacklayout.lib.app.SwipeBackActivity), which
// no registry serves: an ActionBarActivity without the swipe gesture, whose scrollToFinishActivity
// finishes it at once.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.ActionBarActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends ActionBarActivity {
	private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void scrollToFinishActivity() {
		finish();
	}
}
