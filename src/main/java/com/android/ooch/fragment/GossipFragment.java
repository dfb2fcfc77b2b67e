/*
 * Shows one gossip list page for each entry of OochConfig.GOSSIP_TYPE in a swipe view and routes
 * broadcasts to those pages. initViews makes a GossipSubFragment for each type, sets its type
 * before adding it, and the pager adapter hands back those same objects, so
 * mPagerAdapter.getItem(i) and fragmentsList.get(i) are the same page. RefreshNumReceiver,
 * registered with the host for REPLY_NUM, ADD_PRAISE and CUT_PRAISE, acts on the page now shown,
 * while refreshData, scrollTop and showTips reach pages by index. getInstance keeps a single
 * shared object in the static field.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.util.Logger;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GossipFragment extends Fragment implements View.OnClickListener {

    /**
     * getInstance hands out this same object on every call. onDestroy clears the field when this
     * object is destroyed.
     */
    public static GossipFragment instance;


    private static final String TAG = GossipFragment.class.getSimpleName();

    /**
     * Only set by scrollTop, which stores page 0 here.
     */
    private GossipSubFragment fragment;

    private IntentFilter reply_filter = new IntentFilter("REPLY_NUM");
    private IntentFilter praise_filter1 = new IntentFilter("ADD_PRAISE");
    private IntentFilter praise_filter2 = new IntentFilter("CUT_PRAISE");

    private RefreshReceiver receiver = new RefreshReceiver();

    private RefreshNumReceiver numReceiver = new RefreshNumReceiver();

    public static GossipFragment getInstance() {

        if (instance == null) {
            instance  = new GossipFragment();
        }
        return instance;
    }

    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Index i holds the page for OochConfig.GOSSIP_TYPE[i].
     */
    private ArrayList<Fragment> fragmentsList;

    private ViewPager mViewPager;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gossip, container, false);

        initViews(v);

        getActivity().registerReceiver(numReceiver, reply_filter);
        getActivity().registerReceiver(numReceiver, praise_filter1);
        getActivity().registerReceiver(numReceiver, praise_filter2);


        return v;
    }

    private void initViews(View v) {

        mViewPager = (ViewPager) v.findViewById(R.id.gossip_vp);
        fragmentsList = new ArrayList<>();
        for (int i = 0; i< OochConfig.GOSSIP_TYPE.length;i++) {
            GossipSubFragment fragment = new GossipSubFragment();
            // The type must be set before the page is created, since the page's first request
            // sends it.
            fragment.setType(OochConfig.GOSSIP_TYPE[i]);
            fragmentsList.add(fragment);
        }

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
                // The title array is indexed by page, so it needs at least GOSSIP_TYPE.length
                // entries.
                return getResources().getStringArray(R.array.gossip_title)[position];
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps the views of pages up to two away from the one shown.
        mViewPager.setOffscreenPageLimit(2);
    }



    @Override
    public void onClick(View v) {
    }

    public void refreshData() {

        // Each cast holds because initViews only adds GossipSubFragment pages.
        for (int i = 0; i < fragmentsList.size(); i++) {

            GossipSubFragment gossipSubFragment = (GossipSubFragment) fragmentsList.get(i);

            gossipSubFragment.refreshData();

        }



    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.d(TAG,"action-->" + action);

            // Page 0 is reloaded for every action; a matching action then also switches to page 1
            // to 4 and reloads it, and an unmatched one leaves the pager where it is. For example
            // "qushi" shows and reloads page 3.
            GossipSubFragment mFragment = (GossipSubFragment) mPagerAdapter.getItem(0);
            mFragment.refreshData();

            GossipSubFragment fragment = null;
            if ("baoliao".endsWith(action)) {
                mViewPager.setCurrentItem(1);
                fragment = (GossipSubFragment) mPagerAdapter.getItem(1);
            } else if ("yuping".equals(action)) {

                mViewPager.setCurrentItem(2);
                fragment = (GossipSubFragment) mPagerAdapter.getItem(2);
            } else if ("qushi".equals(action)) {

                mViewPager.setCurrentItem(3);
                fragment = (GossipSubFragment) mPagerAdapter.getItem(3);

            } else if ("zhuixing".equals(action)) {
                mViewPager.setCurrentItem(4);
                fragment = (GossipSubFragment) mPagerAdapter.getItem(4);
            }

            if (fragment != null) {
                fragment.refreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is never registered, so only numReceiver is unregistered
        getActivity().unregisterReceiver(numReceiver);
        // Clears the shared field only if it still points here, so a newer object handed out by
        // getInstance is kept.
        if (instance == this) {
            instance = null;
        }
    }

    public void scrollTop() {
        // Page 0 is the list of the first type; the other pages are not scrolled.
        fragment = (GossipSubFragment) fragmentsList.get(0);
        fragment.scrollTop();
    }

    public void showTips() {
        // Puts the tips row into page 0 only, whichever page is shown.
        GossipSubFragment mFragment = (GossipSubFragment) mPagerAdapter.getItem(0);
        mFragment.addTips();
    }

    /**
     * Praise actions change the counter of row item_position on the page now shown; a missing
     * extra gives -1 and is ignored. Any other action, here REPLY_NUM, reloads that page from page
     * 1. Each GossipSubFragment also registers for these three actions itself.
     */
    class RefreshNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ADD_PRAISE")) {
                int potision = intent.getIntExtra("item_position", -1);
                if (potision >= 0) {
                    GossipSubFragment fragment = (GossipSubFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
                    fragment.refreshPriase(potision,true);
                }
            } else if (intent.getAction().equals("CUT_PRAISE")) {
                int potision = intent.getIntExtra("item_position", -1);
                if (potision >= 0) {
                    GossipSubFragment fragment = (GossipSubFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
                    fragment.refreshPriase(potision,false);
                }
            } else {
                GossipSubFragment fragment = (GossipSubFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
                fragment.refreshData();
            }
        }
    }
}
