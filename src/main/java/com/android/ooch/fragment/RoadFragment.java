/*
 * Shows a paged list of star-dream items in one of two modes, chosen at construction: a public
 * list, or the current user's adoptions, which also resizes the top layout. createView loads page
 * 1, and the pull-to-refresh and load-more callbacks drive the same getStarDream call with
 * mPageIndex. Each response either fills mData and pushes it to StarDreamAdapter, or shows the
 * no-data view. A tap sends the item to the video player or to the detail screen. Off Wi-Fi, a
 * confirmation dialog comes first and repeats the same routing.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.DreamDetailActivity;
import com.android.ooch.activity.StarDreamVideoPlayerActivity;
import com.android.ooch.adapter.StarDreamAdapter;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.entity.StarDreamList;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RoadFragment extends BaseFragment {
	/**
	 * Built once in initViews over the first mData list. Later loads hand it each new list through
	 * refreshList.
	 */
	private StarDreamAdapter mAdapter;
	private XListView listView;
	/**
	 * Next page to request. Load-more raises it, refresh resets it to 1, and a failed load-more
	 * takes it back down.
	 */
	public  int mPageIndex = 1;
	private static final String TAG = RoadFragment.class.getSimpleName();
    /**
     * Replaced by the response list on page 1 and appended to on later pages, so other code should
     * not keep a reference to it.
     */
    private ArrayList<StarDreamItem> mData = new ArrayList<>();
    private View noDataView;
	private ImageView nodataIv;
	private TextView nodataTv;
	/**
	 * True only through the boolean constructor. It selects the adoptions endpoint, the response
	 * field read and the empty-list text.
	 */
	private boolean isMeDream = false;
	/**
	 * Last successful response, exposed through getStarDreamList. It is overwritten only when
	 * return_code is 0.
	 */
	private StarDreamList mSDL;
	/**
	 * Kept in a field because the dialog's confirm listener runs after onItemClick has returned
	 * and needs the clicked index.
	 */
	private int mPosition;
	private AlertDialog alertDialog;

	public RoadFragment() {

	}

	public RoadFragment(boolean type){
		isMeDream = type;
	}

	public StarDreamList getStarDreamList(){
		return mSDL;
	}
	
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View v, Bundle savedInstanceState) {
		mQueue = OochApplication.getRequestQueue(getActivity());
		initViews(v);
		showLoading();
		getStarDream(1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_road;
	}

	private void initViews(View v) {
		if(isMeDream){
			RelativeLayout  r = (RelativeLayout)v.findViewById(R.id.relativeLayout);
			RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			r.setLayoutParams(pa);
		}
		noDataView = parentView.findViewById(R.id.nodata_layout);
		listView = (XListView) v.findViewById(R.id.common_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the list position down by one and clamps it at 0. A tap at list position
				// 3 reads mData index 2, and a tap at position 0 also reads index 0.
				position -= 1;
				if (position < 0) {
					position = 0;
				}
				mPosition = position;
				if (AppHelper.isWifi(getActivity())) {
					// Items owned by someone else and not yet adopted open the video player, which
					// also receives the index. Every other item opens the detail screen.
					if (!mData.get(position).getUser_hash_id().equals(SPUtil.getUserId())
							&& !mData.get(position).is_adoption()) {
						Intent intent_ = new Intent(getActivity(), StarDreamVideoPlayerActivity.class);
						intent_.putExtra("VALUE", (Parcelable) mData.get(position));
						intent_.putExtra("position", position);
						startActivity(intent_);
					} else {
						Intent intent1 = new Intent(getActivity(),DreamDetailActivity.class);
						intent1.putExtra("VALUE",(Parcelable) mData.get(position));
						startActivity(intent1);
					}
				} else {
                	String title = "您现在使用的是运营商网络，继续观看可能产生超额流量费。";
                	// Not on Wi-Fi: nothing opens until the user confirms. The first listener only
                	// dismisses the dialog and closes any progress indicator.
                	alertDialog = DialogUtil.showAlertDialog(getActivity(), "提示", "无所谓", title, new
							View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									CommonHelper.closeProgress();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									// Repeats the Wi-Fi routing, using the stored mPosition
									// instead of the local position.
									if (!mData.get(mPosition).getUser_hash_id().equals(SPUtil.getUserId())
											&& !mData.get(mPosition).is_adoption()) {
										Intent intent_ = new Intent(getActivity(),
												StarDreamVideoPlayerActivity.class);
										intent_.putExtra("position", mPosition);
										intent_.putExtra("VALUE", (Parcelable) mData.get(mPosition));
										startActivity(intent_);
									}else {
                                        Intent intent1 = new Intent(getActivity(),DreamDetailActivity.class);
                                        intent1.putExtra("VALUE",(Parcelable) mData.get(mPosition));
                                        startActivity(intent1);
									}
								}
							},false);
				}
			}
		});
		mAdapter = new StarDreamAdapter(getActivity(),mData);
		listView.setAdapter(mAdapter);
		// Load-more stays off until a response returns a full page of at least 20 items.
		listView.setPullLoadEnable(false);
		((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mPageIndex = 1;
				getStarDream(mPageIndex);
			}
			
			@Override
			public void onLoadMore() {
				// The index is raised before the request, so the error handler can roll it back if
				// this page fails.
				mPageIndex ++;
				getStarDream(mPageIndex);
			}
		});
	}

	public void refreshData(){
		mPageIndex =1;
		getStarDream(mPageIndex);
	}

	public void refreshLyStatus(int postion){
		mAdapter.setLySuc(postion);
	}

	private void getStarDream(final int page) {
        String url;
		if(isMeDream){
			// The adoptions mode also sends the current user id. Both modes append page to the
			// query string with '&'.
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/user/adoptions";
			url = CommonUtils.appendUrlForPost(url,getActivity());
			url+="&page="+page+"&user_hash_id="+SPUtil.getUserId();
		}else {
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/list";
			url = CommonUtils.appendUrlForPost(url,getActivity());
			url+="&page="+page;
		}
		Logger.d(TAG,"url == " + url);
        GsonRequest<StarDreamList> request = new GsonRequest<>(url, StarDreamList.class,
                new Response.Listener<StarDreamList>() {
                    @Override
                    public void onResponse(StarDreamList response) {
                        // Loading indicators are stopped for every return code. Codes other than 0
                        // and 1 then change nothing else.
                        hideLoading();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        if (response.getReturn_code() == 1) {
                            String error = OochErrorHelper.getMessage(getActivity(), response.getError_code());
                            ToastUtils.show(error);
                        } else if (response.getReturn_code() == 0) {
                            mSDL = response;
                            ArrayList<StarDreamItem> allRoad;
							if(isMeDream){
                                allRoad = response.getUser_adpotions();
							}else {
                                allRoad = response.getPopstar_list();
							}
                            // Only an empty first page clears the list and shows the no-data view
                            // with mode-specific text. An empty later page falls through, appends
                            // nothing and turns load-more off.
                            if (page == 1 && (allRoad == null || allRoad.size() == 0)) {
                                noDataView.setVisibility(View.VISIBLE);
                                mData.clear();
                                mAdapter.refreshList(mData);
								nodataIv = (ImageView)noDataView.findViewById(R.id.nodata_iv);
								nodataTv = (TextView)noDataView.findViewById(R.id.nodata_tv);
								nodataIv.setVisibility(View.INVISIBLE);
								if(isMeDream){
									nodataTv.setText("快去领养你的专属星宝吧");
								}else {
									nodataTv.setText("暂无星路");
								}
                            } else {
                                noDataView.setVisibility(View.GONE);
                                // A null list is treated as empty, so the size check and addAll
                                // below are safe.
                                if (allRoad == null) {
                                    allRoad = new ArrayList<>();
                                }
								// A page of 20 or more items is taken to mean more may follow. For
								// example, 20 items enables load-more, while 7 items disables it.
								if(allRoad.size() >=20){
									listView.setPullLoadEnable(true);
								}else {
									listView.setPullLoadEnable(false);
								}
                                // Page 1 replaces mData with the response list. Later pages
                                // append, so page 2 with 5 items after 20 gives 25 rows.
                                if (page <= 1) {
                                    mData = allRoad;
                                }else {
                                    mData.addAll(allRoad);
                                }
                                mAdapter.refreshList(mData);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopLoadMore();
                listView.stopRefresh();
                hideLoading();
                // Rolls back only if the failed page is still the current one. If a load-more of
                // page 3 fails, mPageIndex returns to 2 and the next load-more retries page 3. If
                // a refresh has already reset the index to 1, it is left alone.
                if (page > 1 && page == mPageIndex) {
                    mPageIndex--;
                }
				// The toast needs a context, and getActivity can return null once the fragment is
				// detached.
				if(getActivity()!= null)
                Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(request);
    }

	public void goHead(){
		listView.setSelection(0);
	}

}
