/*
 * Shows two pages of lottery lists under a tab indicator, titled by whose lotteries they are.
 * createView builds the pager first, then copies user_type and user_id from the launching intent
 * into fields. The public getters return those fields, and initActionbar reads the same user type
 * to choose the title.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.fragment.MyLotteryPartakeFragment;
import com.android.ooch.view.OochIndicator;

import java.util.ArrayList;

public class MyLotteryActivity extends BaseActivity {
	private final static String TAG = MyLotteryActivity.class.getSimpleName();

	private OochIndicator mIndicator;

	private ViewPager mViewPager;

	private ArrayList<Fragment> fragments;

	private FragmentStatePagerAdapter mPagerAdapter;

	private String userType;
	
	private String userId;


	/**
	 * Compares userType ignoring case, so it must be non-null by now; any value other than "me" or
	 * "other" leaves the title untouched.
	 */
	@Override
	protected void initActionbar(TextView tvTitle, RelativeLayout flFuncView,
			ImageView ivFuncIcon, TextView tvFuncText) {

		if(userType.equalsIgnoreCase("me")){
			tvTitle.setText(R.string.my_lottery);
		}else if(userType.equalsIgnoreCase("other")){
			tvTitle.setText(R.string.other_he_lottery);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void createView(View contentView, Bundle savedInstanceState) {

		initViews();
		getUserInfo();

	}

	private void initViews() {

		mIndicator = (OochIndicator) findViewById(R.id.my_lottery_indicator);
		mViewPager = (ViewPager) findViewById(R.id.my_lottery_vp);

		// Both fragments are built up front and kept in this list, so the adapter always hands
		// back the same two instances; the false/true constructor argument is the only difference
		// between page 0 and page 1.
		fragments = new ArrayList<Fragment>();
		MyLotteryPartakeFragment myLotteryPartake = new MyLotteryPartakeFragment(
				false);
		fragments.add(myLotteryPartake);
		MyLotteryPartakeFragment myLotteryPublish = new MyLotteryPartakeFragment(
				true);
		fragments.add(myLotteryPublish);

		mPagerAdapter = new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {

				// Titles are read from the my_lottery string array by position, so the array needs
				// an entry for each fragment in the list, at least two.
				String[] titles = getResources().getStringArray(
						R.array.my_lottery);
				return titles[position];
			}

		};

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive whichever page is shown.
		mViewPager.setOffscreenPageLimit(2);
		mIndicator.setViewPager(mViewPager, null);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mylottery;
	}

	private void getUserInfo(){
		
		Intent receiveIntent =this.getIntent();
		Bundle bundle = receiveIntent.getExtras();
	
		// With no extras both fields stay null.
		if (bundle != null) {
			 userType=bundle.getString("user_type");
			 userId=bundle.getString("user_id");
		}
	}
	
	public String getUserType(){
		return userType;
	}
	
	public String getUserId_2(){
		return userId;
	}

}
