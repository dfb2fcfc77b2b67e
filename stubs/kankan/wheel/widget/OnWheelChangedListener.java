// Working replacement for kankan wheel's change listener (kankan.wheel.widget.OnWheelChangedListener), which no registry serves.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** Called each time the wheel's current item changes, from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
