/*
 * Fragment on the activity_launch layout; createView hands the inflated view to initView, which
 * sets nothing up. showFunctionActivity starts FunctionsActivity with index 0 and finishes the
 * host, and does so only while the fragment is attached to an activity.
 */
package com.android.ooch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ooch.R;
import com.android.ooch.activity.FunctionsActivity;

public class LauncherFragment extends BaseFragment {

    private View view;
    private static final String TAG = LauncherFragment.class.getSimpleName();



    private View mHiabao;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        initView(parentView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    private void initView(View v) {
    }

    private void showFunctionActivity() {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), FunctionsActivity.class);
            i.putExtra("index", 0);
            startActivity(i);
            getActivity().finish();
        }
    }

}
