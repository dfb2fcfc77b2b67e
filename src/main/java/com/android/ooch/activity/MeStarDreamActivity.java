/*
 * Hosts two swipeable tabs, a RoadFragment built with true and a MeWishFragment, under a styled
 * OochIndicator tab strip. createView first fills the fragment list, then builds a pager adapter
 * that reads sizes, items and titles from that list and from a string array. The indicator is
 * bound last, once the pager already has its adapter.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.fragment.MeWishFragment;
import com.android.ooch.fragment.RoadFragment;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.view.OochIndicator;

import java.util.ArrayList;

/**
 * The action bar title is fixed text, and the content is two fragments paged by a ViewPager.
 */
public class MeStarDreamActivity extends BaseActivity {

    private OochIndicator mIndicator;
    private ViewPager mViewPager;

    private FragmentStatePagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    protected void initActionbar(TextView tv, RelativeLayout rl, ImageView fIcon, TextView fTxt) {
        tv.setText("我的星梦");
    }

    @Override
    public void createView(View v,Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        fragments.add(new RoadFragment(true));
        fragments.add(new MeWishFragment());
        // These lookups go through the activity, not the passed view v.
        mIndicator = (OochIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Count and items come straight from the fragments list, so tab order follows insertion
        // order.
        mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
                // Titles come from the my_star_dream array by position, so it needs at least two
                // entries for the two fragments.
                return getResources().getStringArray(R.array.my_star_dream)[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        mViewPager.setOffscreenPageLimit(2);

        mIndicator.setTextNormalColor(getResources().getColor(R.color.black));
        mIndicator.setTextFocusColor(getResources().getColor(R.color.red_sd));
        // Sizes are given in dp and sp and converted to pixels for this device's density.
        mIndicator.setIndicatorHeight(DensityUtil.dip2px(this, 2));
        mIndicator.setIndicatorColor(getResources().getColor(R.color.red_sd));
        mIndicator.setTabPaddingLeftRight(DensityUtil.dip2px(this,15));
        mIndicator.setTextSize(DensityUtil.sp2px(this, 17));
        // Bound after styling and after the pager has its adapter, so the tabs can take their
        // titles from getPageTitle.
        mIndicator.setViewPager(mViewPager, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_star_dream;
    }

}
