/*
 * Hosts a three-page swipe view of star-following lists and keeps the pages in step. initView
 * builds StarTrackFragment, StarFragment and TrackedFragment in that order and serves them through
 * a pager adapter. It lets the host's drag menu be dragged only while page 0 is shown. Broadcasts
 * REFRESH_ALL and REFRESH_FOLLOW, registered with the host activity in onCreateView, reload pages
 * through RefreshDate, and refreshData, scrollTop and goHead pass a call on to the pages. The host
 * must be a FunctionsActivity, and setOnInit must be called before the view is created for its
 * callback to run.
 */
package com.android.ooch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ooch.R;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.view.dragmenu.DragLayout;

import java.util.ArrayList;

public class FollowStarFragment extends Fragment {


    private Bitmap bitmap;

    private View containerView;


    /**
     * Same object as pager page 2; refreshData, scrollTop, goHead and RefreshDate call it directly
     * rather than through the adapter.
     */
    private TrackedFragment mTrachedFrag;
    private StarFragment mStarFrag;

    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Page order is index 0 StarTrackFragment, 1 StarFragment, 2 TrackedFragment; onPageSelected
     * and the title array both rely on it.
     */
    private ArrayList<Fragment> fragmentsList;


    private IntentFilter filter1 = new IntentFilter("REFRESH_ALL");
    private IntentFilter filter2 = new IntentFilter("REFRESH_FOLLOW");
    private RefreshDate receiver = new RefreshDate();
    /**
     * Callback run on every onCreateView, after initView, so the pager already exists when it
     * runs.
     */
    private OnInit l;

    private StarTrackFragment mStarTrack;

    private DragLayout mDragLayout;
    private ViewPager mViewPager;

    private static final String TAG = FollowStarFragment.class.getSimpleName();

    public void setOnInit(OnInit l) {
        this.l = l;
    }

    public interface OnInit {
        void init();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_follow_star, container, false);
        initView(containerView);

        if (l != null) {
            l.init();
        }
        getActivity().registerReceiver(receiver, filter1);
        getActivity().registerReceiver(receiver, filter2);


        return containerView;
    }


    private void initView(View view) {

        fragmentsList = new ArrayList<>();

        // The cast fails unless the host activity is a FunctionsActivity.
        mDragLayout = ((FunctionsActivity) getActivity()).getDragMenu();

        mViewPager = (ViewPager) view.findViewById(R.id.fs_vp);

        // 添加Tab 页
        mStarTrack = new StarTrackFragment();
        mTrachedFrag = new TrackedFragment();
        mStarFrag = new StarFragment();
        fragmentsList.add(mStarTrack);
        fragmentsList.add(mStarFrag);
        fragmentsList.add(mTrachedFrag);

        mPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentsList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from a string array indexed by page, so the array needs at least as
                // many entries as fragmentsList.
                return getResources().getStringArray(R.array.follow_star_title)[position];
            }


        };

        mViewPager.setAdapter(mPagerAdapter);
        // With three pages, a limit of 3 keeps every page's view, so swiping between them never
        // tears one down.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 (StarTrackFragment) turns dragging on; pages 1 and 2 turn it off.
                switch (position) {
                    case 0:
                        mDragLayout.setDrag(true);
                        break;
                    case 1:
                        mDragLayout.setDrag(false);
                        break;
                    case 2:
                        mDragLayout.setDrag(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

    }


    public void refreshData() {
        mStarTrack.refreshData();
        mTrachedFrag.refreshData();
        mStarFrag.refreshData();
    }

    public void scrollTop() {

        mStarTrack.scrollTop();
        mTrachedFrag.scrollTop();
        mStarFrag.scrollTop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the one receiver that both filters were registered to in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void goHead() {

        // Only visible pages are moved, so a page whose view is not shown keeps its position.
        if (mStarTrack != null && mStarTrack.isVisible()) {
            mStarTrack.goHead();
        }
        if (mTrachedFrag != null && mTrachedFrag.isVisible()) {
            mTrachedFrag.goHead();
        }
        if (mStarFrag != null && mStarFrag.isVisible()) {
            mStarFrag.goHead();
        }
    }

    /**
     * REFRESH_ALL reloads all three pages; REFRESH_FOLLOW reloads only StarTrackFragment and
     * TrackedFragment and leaves StarFragment as it is.
     */
    class RefreshDate extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("REFRESH_ALL".equals(intent.getAction())) {
                mStarTrack.refreshData();
                mTrachedFrag.refreshData();
                mStarFrag.refreshData();
            } else if ("REFRESH_FOLLOW".equals(intent.getAction())) {
                mStarTrack.refreshData();
                mTrachedFrag.refreshData();

            }
        }
    }


}
