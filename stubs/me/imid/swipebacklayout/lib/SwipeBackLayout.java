// Stand-in for SwipeBackLayout's layout (me.imid.swipebacklayout.lib.SwipeBackLayout), which no
// registry serves. The stand-in has no swipe gesture, so there is nothing to switch on or off.
package me.imid.swipebacklayout.lib;

public class SwipeBackLayout {
	public void setEnableGesture(boolean enable) {
	}
}
