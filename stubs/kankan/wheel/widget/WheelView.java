// Working replacement for kankan wheel's WheelView (kankan.wheel.widget.WheelView), which no registry
// serves: a vertical wheel that shows its visible items around the current one, highlighted in a
// band; a drag up or down picks the next or the previous item, and each change is reported.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/** How far the items are dragged from their place, in pixels. */
	private float offset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index, kept within the items, and reports the change to the listeners. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float itemHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, textPaint.measureText(adapter.getItemText(i).toString()));
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight() + (int) itemHeight(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, bandPaint);
		if (adapter == null) {
			return;
		}
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == currentItem ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0x99, 0x99, 0x99));
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f,
					centerY + (i - currentItem) * h + offset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		float h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the earlier items to the middle, dragging up the later ones.
			while (offset > h / 2 && currentItem > 0) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -h / 2 && currentItem < adapter.getItemsCount() - 1) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			offset = Math.max(-h / 2, Math.min(offset, h / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
