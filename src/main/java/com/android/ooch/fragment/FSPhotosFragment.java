/*
 * Loads an artist's pictures page by page and shows them in a pull-to-refresh grid. createView
 * sizes the cells, wires the grid and requests page 1, and pulling from the end asks for the next
 * page. Each successful page is merged into mAllStar, which is handed whole to the adapter, and
 * failures roll the page field back. A first-page response or failure sends a "PHOTO_FINISH"
 * broadcast while the fragment is attached.
 */
package com.android.ooch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.adapter.FSPhotoAdapter;
import com.android.ooch.entity.StarPic;
import com.android.ooch.entity.StarPicEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.AttachUtil;
import com.android.ooch.view.pullgird.PullToRefreshBase;
import com.android.ooch.view.pullgird.PullToRefreshGridView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FSPhotosFragment extends BaseFragment{
	int page = 1;
	String artistId;
	private FSPhotoAdapter followAdapter;
	/**
	 * Accumulates every loaded page. It is cleared only when page 1 succeeds with data.
	 */
	private ArrayList<StarPic> mAllStar = new ArrayList<StarPic>();
	private int size;
	private View noDataView;
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	@Override
	public int getLayoutId() {
		return R.layout.activity_followphoto;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		// Cell size in pixels is DensityUtil.getWidth minus 36 dp, divided by three. If the width
		// is 1080 and 36 dp is 108 px, size is 324.
		size = (DensityUtil.getWidth(getActivity())-DensityUtil.dip2px(getActivity(), 36))/3 ;

		noDataView = parentView.findViewById(R.id.nodata_layout);
		mPullRefreshGridView = (PullToRefreshGridView) parentView.findViewById(R.id.fs_photoXlv);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// Only pulling from the end is enabled at first, and that pull loads the next page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
			}
		});
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page = 1;
				getPics(artistId, page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page ++;
				getPics(artistId, page);
			}
		});
		
		// artistId must be set before createView, because the adapter and the first request both
		// read it.
		followAdapter = new FSPhotoAdapter(getActivity(),null, artistId, page, size);
		mGridView.setAdapter(followAdapter);
		getPics(artistId, page);
	}
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}



	/**
	 * 获取明星图册
	 * @param artistId
	 * @param page
	 */
	private void getPics(String artistId, final int page){
		// The callbacks compare the final page parameter with 1, while rollbacks decrement the
		// field itself.
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/"+artistId+"/all/pictures";
		url = CommonUtils.appendUrlForPost(url,getActivity()) + "&page="+page;
		GsonRequest<StarPicEntity> request = new GsonRequest<StarPicEntity>(url, StarPicEntity.class, new Response.Listener<StarPicEntity>() {
			@Override
			public void onResponse(StarPicEntity response) {
				if(page == 1&&getActivity()!=null){
					getActivity().sendBroadcast(new Intent("PHOTO_FINISH"));
				}
				if(response.getReturn_code() == 1){
					String errorcode = response.getError_code();
					String error = OochErrorHelper.getMessage(getActivity(),errorcode);
					ToastUtils.show(error);
					if(page > 1){
						// Decrements the current field value, e.g. from 3 to 2, so the next pull
						// retries the same page.
						FSPhotosFragment.this.page--;
					}
					mPullRefreshGridView.onRefreshComplete();
				}else if(response.getReturn_code() == 0){
					final List<StarPic> allStar = response.getArtist_schedule_pictures();
					if(page==1&&(allStar==null||allStar.size()==0)){
						noDataView.setVisibility(View.VISIBLE);
						((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无"+"图集");
					}else{
						List<StarPic> list = allStar;
						if(allStar == null){
							 list = new ArrayList<StarPic>();
						}
						// A page of fewer than 21 pictures is treated as the last one, so pulling
						// is disabled; 21 or more keeps pull-from-end on.
						if(list.size() < 21){
							mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
						}else{
							mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						// Page 1 replaces the accumulated list and other pages extend it. Either
						// way the adapter receives the whole list.
						if(page == 1){
							mAllStar.clear();
							mAllStar.addAll(list);
							followAdapter.refreshList(mAllStar);
						}else{
							mAllStar.addAll(list);
							followAdapter.refreshList(mAllStar);
						}
						// Reached only on a successful non-empty branch. Error responses complete
						// the pull indicator in their own branches.
						mPullRefreshGridView.onRefreshComplete();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The indicator is completed and the page rolled back before the attach check, so
				// both happen even after detach.
				mPullRefreshGridView.onRefreshComplete();
				if(page > 1){
					FSPhotosFragment.this.page--;
				}
				if(getActivity() == null){
					return;
				}
				// A failed first page shows the empty-state view, and every failure shows a toast.
				if(page == 1){
					getActivity().sendBroadcast(new Intent("PHOTO_FINISH"));
					noDataView.setVisibility(View.VISIBLE);
					((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无"+"图集");
				}
				Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error,getActivity()), Toast.LENGTH_SHORT).show();
			}
		});
		
		mQueue.add(request);
	}
	public String getArtistId() {
		return artistId;
	}
	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}
	
	
}
