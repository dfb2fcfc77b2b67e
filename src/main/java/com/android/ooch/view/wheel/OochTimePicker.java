package com.android.ooch.view.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.android.ooch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Dialog with a day, an hour and a minute wheel. On 确定 it gives the listener the date as
 * "yyyy-MM-dd" and the time as "HH:mm:00". Mode 0 picks a betting deadline, any other mode a
 * draw time; the mode sets the title.
 */
public class OochTimePicker extends AlertDialog implements DialogInterface.OnClickListener {

	private static final int DAYS = 60;

	private final WheelView mDayWheel;
	private final WheelView mHourWheel;
	private final WheelView mMinuteWheel;
	private final String[] mDates = new String[DAYS];
	private OnTimeSetListener mListener;

	public interface OnTimeSetListener {
		void onTimeSet(String date, String time);
	}

	public OochTimePicker(Context context, int mode) {
		super(context);
		setTitle(mode == 0 ? "投注截止时间" : "预计开奖时间");
		View view = LayoutInflater.from(context).inflate(R.layout.ooch_time_picker, null);
		mDayWheel = (WheelView) view.findViewById(R.id.ooch_time_picker_day);
		mHourWheel = (WheelView) view.findViewById(R.id.ooch_time_picker_hour);
		mMinuteWheel = (WheelView) view.findViewById(R.id.ooch_time_picker_minute);

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		for (int i = 0; i < DAYS; i++) {
			mDates[i] = format.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		setWheel(context, mDayWheel, mDates, 0);
		setWheel(context, mHourWheel, numbers(24), hour);
		setWheel(context, mMinuteWheel, numbers(60), minute);

		setView(view);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	private static String[] numbers(int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format(Locale.US, "%02d", i);
		}
		return items;
	}

	private static void setWheel(Context context, WheelView wheel, String[] items, int current) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mListener != null) {
			mListener.onTimeSet(mDates[mDayWheel.getCurrentItem()], String.format(Locale.US,
					"%02d:%02d:00", mHourWheel.getCurrentItem(), mMinuteWheel.getCurrentItem()));
		}
	}
}
