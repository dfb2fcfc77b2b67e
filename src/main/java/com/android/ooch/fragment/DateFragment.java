/*
 * Shows a full-width dialog at the bottom of the screen with year, month and day wheels, and
 * passes the picked date to the host activity as eight digits when its view is destroyed.
 * initYearDatas precomputes day labels for each month of each year, so a year or month change only
 * swaps wheel adapters. onChanged and the update methods keep mCurrentYear, mCurrentMonth and
 * mCurrentDay in step with the wheels.
 */
package com.android.ooch.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.ooch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateFragment extends DialogFragment implements OnWheelChangedListener{
	private final String tag = "DateFragment";
	private View view;
	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;
	
	/**
	 * First year offered. initYearDatas adds it to each list index to get the calendar year, so
	 * index 0 is 1960 and index 28 is 1988.
	 */
	private final int yearStart = 1960;
	protected String[] mYearDatas;
	protected Map<String, String[]> mMonthDatasMap = new HashMap<String, String[]>();
	/**
	 * Keyed by year label followed by month label, so each year keeps its own lengths,
	 * e.g. "1988年02月" has 29 days.
	 */
	protected Map<String, String[]> mDayDatasMap = new HashMap<String, String[]>();
	
	protected String mCurrentYear;
	protected String mCurrentMonth;
	protected String mCurrentDay = "";
	
	/**
	 * Labels are zero-padded to two digits so getDateInfo can take the first two characters. Each
	 * month's day wheel uses a prefix of dayData as long as that month.
	 */
	String[] monthData = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
	String[] dayData = {"01日", "02日", "03日", "04日", "05日", "06日", "07日", "08日", "09日", "10日", "11日", "12日", "13日", "14日", "15日", 
						"16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
	
	/**
	 * Must be implemented by the hosting activity, which onDestroyView casts to this type; it
	 * receives the date as yyyyMMdd digits.
	 */
	public interface DateInputListener{
		public void onDateInputComplete(String date);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.activity_district, container);
		
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Bottom gravity, zero decor padding and a layout as wide as the display's width in pixels
		// turn the dialog into a full-width sheet along the bottom edge.
		lp.gravity = Gravity.BOTTOM;
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);  
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
		
		setUpViews();
		setUpListener();
		setUpData();
		return view;
	}
	
	private void setUpViews() {
		mViewYear = (WheelView) view.findViewById(R.id.id_province);
		mViewMonth = (WheelView) view.findViewById(R.id.id_city);
		mViewDay = (WheelView) view.findViewById(R.id.id_district);
		mViewDay.setVisibility(View.VISIBLE);
	}
	
	private void setUpListener() {
		mViewYear.addChangingListener(this);
		mViewMonth.addChangingListener(this);
		mViewDay.addChangingListener(this);
	}
	
	private void setUpData() {
		initYearDatas();
		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(getActivity(), mYearDatas);
		mViewYear.setViewAdapter(yearAdapter);
		mViewYear.setVisibleItems(7);
		mViewMonth.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
		updateMonth();
		updateDay();
	}
	
	/**
	 * Records the year under the year wheel, resets the month wheel to its first entry and
	 * rebuilds the day wheel for that year and month.
	 */
	private void updateMonth() {
		int pCurrent = mViewYear.getCurrentItem();
		mCurrentYear = mYearDatas[pCurrent];
		String[] months = monthData;
		if (months == null) {
			months = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), months);
		mViewMonth.setViewAdapter(adapter);
		mViewMonth.setCurrentItem(0);

		updateDay();

	}

	/**
	 * The day wheel is reset to item 0, so mCurrentDay is reset to match. A year-month key missing
	 * from the map yields a single blank entry instead of null.
	 */
	private void updateDay() {
		int pCurrent = mViewMonth.getCurrentItem();
		mCurrentMonth = monthData[pCurrent];
		mCurrentDay = dayData[0];
		
		String[] days = mDayDatasMap.get(mCurrentYear + mCurrentMonth);
		if (days == null) {
			days = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), days);
		mViewDay.setViewAdapter(adapter);
		mViewDay.setCurrentItem(0);
	}

	@SuppressWarnings("deprecation")
	protected void initYearDatas() {
		List<String> year = new ArrayList<String>();
		List<String> month = new ArrayList<String>();
		
		try {
			int maxYear = 2015;
			for (int i=yearStart; i<maxYear+1; i++) {
				String sYear = Integer.toString(i) + "年";
				year.add(sYear);
			}
			for (int i=0; i<12; i++) {
				month.add(monthData[i]);
			}
			
			if (year != null && !year.isEmpty()) {
				mCurrentYear = year.get(0);
				if (month != null && !month.isEmpty()) {
					mCurrentMonth = month.get(0);
					mCurrentDay = dayData[0];
				}
				
			}
			
			mYearDatas = new String[year.size()];
			for (int i=0; i<year.size(); i++) {
				mYearDatas[i] = year.get(i);
				
				int iYear = i + yearStart;
				for (int j=0; j<month.size(); j++) {
					// The day is set to 1 so that today's day of month cannot overflow a shorter
					// month and skew the result. Example: year 1988 with j of 1 gives 29, so the
					// array runs from "01日" to "29日".
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, iYear);
					calendar.set(Calendar.DATE, 1); 
					calendar.set(Calendar.MONTH, j);
					int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					String[] days = new String[maxDay];
					for (int k=0; k<maxDay; k++) {
						days[k] = dayData[k];
					}
					mDayDatasMap.put(year.get(i) + monthData[j], days);
				}
				mMonthDatasMap.put(year.get(i), monthData);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    if (wheel == mViewYear) {
	        updateMonth();
	    } else if (wheel == mViewMonth) {
	        updateDay();
	    } else if (wheel == mViewDay) {
	        mCurrentDay = (mDayDatasMap.get(mCurrentYear + mCurrentMonth))[newValue];          
	    }
	}
	
	/**
	 * Takes the leading digits of each label: "1988年", "02月" and "29日" give "19880229".
	 */
	private String getDateInfo(){
		String year = mCurrentYear.substring(0, 4);
		String month = mCurrentMonth.substring(0, 2);
		String day = mCurrentDay.substring(0, 2);
		Log.i(tag, "getDateInfo, date: " + year + month + day);
		return year + month + day;
	}
	
	@Override
	public void onDestroyView() {
		Log.i(tag, "onDestroyView");
		DateInputListener mListener = (DateInputListener)getActivity();
		mListener.onDateInputComplete(getDateInfo());
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		Log.i(tag, "onDetach");
		super.onDetach();
	}
}
