package com.android.ooch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.volley.RequestQueue;

/**
 * Base of the app's list fragments. Its view holds the fragment's own layout (getLayoutId(),
 * handed to createView as parentView) under a loading bar. emptyView is a "no data" view
 * that a fragment adds beside its list.
 */
public abstract class BaseFragment extends Fragment {

	protected View parentView;
	protected RequestQueue mQueue;
	protected View emptyView;
	private View loadingView;

	public abstract int getLayoutId();

	public abstract void createView(LayoutInflater inflater, ViewGroup container, View parentView,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mQueue = OochApplication.getRequestQueue(getActivity());
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_content, container, false);
		parentView = inflater.inflate(getLayoutId(), root, false);
		root.addView(parentView, 0);
		loadingView = root.findViewById(R.id.base_loading);
		emptyView = inflater.inflate(R.layout.base_nodata, root, false);
		createView(inflater, container, parentView, savedInstanceState);
		return root;
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Hides emptyView while the list loads again.
	 */
	public void hideEmptyTip() {
		emptyView.setVisibility(View.GONE);
	}
}
