/*
 * Fragment for another user's detail screen that inflates the empty layout; in createView it only
 * keeps its host activity, and it stores a user id and an OtherUser that callers pass in.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ooch.R;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.entity.OtherUser;

@SuppressLint("ValidFragment")
public class OtherDreamFragment extends BaseFragment {
    private static final String TAG=OtherDreamFragment.class.getSimpleName();
    /**
     * Set by a cast in createView, so the host must be an OtherDetailActivity or a
     * ClassCastException is thrown.
     */
    private OtherDetailActivity activity;
    private String userId;
    private OtherUser data;

    public void setData(OtherUser data) {
        this.data = data;
    }

    public OtherDreamFragment() {
    }

    /**
     * Supplies the user id; the no-argument constructor is used when the framework recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public OtherDreamFragment(String userId) {
        // Kept only in the field, not in the arguments, so a rebuilt fragment has a null userId.
        this.userId = userId;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        activity=(OtherDetailActivity)getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }

}
