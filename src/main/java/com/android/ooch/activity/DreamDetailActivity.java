package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.DreamAdapter;
import com.android.ooch.adapter.DreamInvestorAdapter;
import com.android.ooch.adapter.VideoAdapter;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.Bidder;
import com.android.ooch.entity.PopStar;
import com.android.ooch.entity.StarDreamDetailEntity;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.entity.Video;
import com.android.ooch.entity.VideoReply;
import com.android.ooch.entity.Wish;
import com.android.ooch.fragment.LiaoTaFragment;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星梦详情: one popstar's star dream (VALUE, a StarDreamItem) with the tabs 视频, 心愿, 投资人 and
 * 聊TA (the popstar's chat room, LiaoTaFragment). A user who has not adopted the popstar can
 * adopt it here. Only the video player passes from_ly, after an adoption (true, and then the chat
 * room opens first) or when the user had already adopted (false); its VALUE is the item as it was.
 * The popstar's own user can publish a wish from the title bar.
 */
public class DreamDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAB_VIDEO = 0;
	private static final int TAB_WISH = 1;
	private static final int TAB_INVESTOR = 2;
	private static final int TAB_CHAT = 3;
	/** The key of each tab's list in its response. */
	private static final String[] LIST_KEYS = {"videos", "wishes", "bidders"};
	private static final int PAGE_SIZE = 20;

	private StarDreamItem mItem;
	private int mTab = -1;
	private int mPage = 1;

	private ImageView mAvatarIv;
	private TextView mNameTv, mDescTv;
	private View mAdoptBtn;
	private TextView[] mTabTvs = new TextView[4];
	private XListView mListView;
	private View mChatContainer, mChatBar;
	private EditText mChatEdit;
	private RelativeLayout mFuncLayout;
	private TextView mFuncTxt;

	private VideoAdapter mVideoAdapter;
	private DreamAdapter mWishAdapter;
	private DreamInvestorAdapter mInvestorAdapter;
	private LiaoTaFragment mChatFragment;
	private AlertDialog mAdoptDialog;

	/** VideoAdapter asks for a comment ("video") or a reply to one of its comments ("reply"). */
	private BroadcastReceiver mReplyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showReplyDialog((Video) intent.getSerializableExtra("video"),
					(VideoReply) intent.getSerializableExtra("reply"));
		}
	};

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("星梦");
		mFuncLayout = func;
		mFuncTxt = fTxt;
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mItem = getIntent().getParcelableExtra("VALUE");
		if (getIntent().hasExtra("from_ly")) {
			mItem.setIs_adoption(true);
		}
		mAvatarIv = (ImageView) parentView.findViewById(R.id.dream_avatar);
		mNameTv = (TextView) parentView.findViewById(R.id.dream_name);
		mDescTv = (TextView) parentView.findViewById(R.id.dream_desc);
		mAdoptBtn = parentView.findViewById(R.id.dream_adopt);
		mAdoptBtn.setOnClickListener(this);
		int[] tabIds = {R.id.dream_tab_video, R.id.dream_tab_wish, R.id.dream_tab_investor, R.id.dream_tab_chat};
		for (int i = 0; i < tabIds.length; i++) {
			mTabTvs[i] = (TextView) parentView.findViewById(tabIds[i]);
			mTabTvs[i].setOnClickListener(this);
		}
		mChatContainer = parentView.findViewById(R.id.dream_chat_container);
		mChatBar = parentView.findViewById(R.id.dream_chat_bar);
		mChatEdit = (EditText) parentView.findViewById(R.id.dream_chat_edit);
		parentView.findViewById(R.id.dream_chat_send).setOnClickListener(this);

		mVideoAdapter = new VideoAdapter(this, new ArrayList<Video>());
		mWishAdapter = new DreamAdapter(this, new ArrayList<Wish>());
		mInvestorAdapter = new DreamInvestorAdapter(this, new ArrayList<Bidder>());
		mListView = (XListView) parentView.findViewById(R.id.dream_lv);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getList(mTab, mPage + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Video) {
					Intent intent = new Intent(DreamDetailActivity.this, VideoDetailActivity.class);
					intent.putExtra("video", (Video) item);
					startActivity(intent);
				} else if (item instanceof Wish) {
					Wish wish = (Wish) item;
					Intent intent = new Intent(DreamDetailActivity.this, WishDetailActivity.class);
					intent.putExtra("VALUE", wish.getWish_id());
					intent.putExtra("enable", wish.getStatus());
					intent.putExtra("TITLE", wish.getTitle());
					startActivity(intent);
				}
			}
		});
		registerReceiver(mReplyReceiver, new IntentFilter("to_reply"));
		getDetail();
		setTab(getIntent().getBooleanExtra("from_ly", false) && !TextUtils.isEmpty(SPUtil.getUserId()) ? TAB_CHAT : TAB_VIDEO);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_dream_detail;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReplyReceiver);
		super.onDestroy();
	}

	/**
	 * The popstar's chat room, which LiaoTaFragment joins.
	 */
	public String getRoom() {
		return mItem.getPopstar_room();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dream_tab_video:
				setTab(TAB_VIDEO);
				break;
			case R.id.dream_tab_wish:
				setTab(TAB_WISH);
				break;
			case R.id.dream_tab_investor:
				setTab(TAB_INVESTOR);
				break;
			case R.id.dream_tab_chat:
				if (isLogin()) {
					setTab(TAB_CHAT);
				}
				break;
			case R.id.dream_chat_send:
				String message = mChatEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(message)) {
					mChatFragment.attemptSend(message, false);
					mChatEdit.setText("");
				}
				break;
			case R.id.dream_adopt:
				if (isLogin()) {
					confirmAdoption();
				}
				break;
		}
	}

	/**
	 * Returns true when a user is signed in. Otherwise it opens sign-in and returns false.
	 */
	private boolean isLogin() {
		if (TextUtils.isEmpty(SPUtil.getUserId())) {
			startActivity(new Intent(this, SignInActivity.class));
			return false;
		}
		return true;
	}

	private void setTab(int tab) {
		if (tab == mTab) {
			return;
		}
		mTab = tab;
		for (int i = 0; i < mTabTvs.length; i++) {
			mTabTvs[i].setTextColor(getResources().getColor(i == tab ? R.color.reply_link : R.color.black));
		}
		boolean chat = tab == TAB_CHAT;
		mListView.setVisibility(chat ? View.GONE : View.VISIBLE);
		mChatContainer.setVisibility(chat ? View.VISIBLE : View.GONE);
		mChatBar.setVisibility(chat ? View.VISIBLE : View.GONE);
		if (chat) {
			showChat();
		} else {
			BaseAdapter[] adapters = {mVideoAdapter, mWishAdapter, mInvestorAdapter};
			mListView.setAdapter(adapters[tab]);
			mPage = 1;
			getList(tab, mPage);
		}
	}

	/**
	 * The chat room is joined only when its tab is first opened.
	 */
	private void showChat() {
		if (mChatFragment == null) {
			mChatFragment = new LiaoTaFragment();
			mChatFragment.setOnItemClickListener(new LiaoTaFragment.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position, String nickname) {
					mChatEdit.setText("@" + nickname + " ");
					mChatEdit.setSelection(mChatEdit.length());
				}
			});
			addFragment(R.id.dream_chat_container, mChatFragment);
		}
	}

	/**
	 * 星梦详情
	 */
	private void getDetail() {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.STARDREAM_DETAIL_START + mItem.getPopstar_id()
				+ HttpUtil.STARDREAM_DETAIL_END + 1;
		url = CommonUtils.appendUrl(this, url);
		GsonRequest<StarDreamDetailEntity> request = new GsonRequest<StarDreamDetailEntity>(url,
				StarDreamDetailEntity.class, new Response.Listener<StarDreamDetailEntity>() {
			@Override
			public void onResponse(StarDreamDetailEntity response) {
				if (response.getReturn_code() == 0 && response.getPopstar() != null) {
					showPopstar(response.getPopstar());
				} else if (response.getReturn_code() == 1) {
					ToastUtils.show(OochErrorHelper.getMessage(DreamDetailActivity.this, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, DreamDetailActivity.this));
			}
		});
		mQueue.add(request);
	}

	private void showPopstar(PopStar popstar) {
		OochImageLoader.getInstance().displayImage(mAvatarIv, popstar.getUser_avatar());
		mNameTv.setText(popstar.getUser_name());
		mDescTv.setText(popstar.getPopstar_description());
		boolean own = SPUtil.getUserId().equals(popstar.getUser_hash_id());
		mAdoptBtn.setVisibility(own || mItem.is_adoption() ? View.GONE : View.VISIBLE);
		if (own) {
			// 发起梦想
			mFuncTxt.setVisibility(View.VISIBLE);
			mFuncTxt.setText("发起梦想");
			mFuncLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DreamDetailActivity.this, PublishWishActivity.class);
					intent.putExtra("VALUE", mItem.getPopstar_id());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * One page of the tab's list: videos and wishes by page, the investors all at once.
	 */
	private void getList(final int tab, final int page) {
		String path;
		if (tab == TAB_VIDEO) {
			path = HttpUtil.VIDEOSLIST_START + mItem.getPopstar_id() + HttpUtil.VIDEOSLIST_END + page;
		} else if (tab == TAB_WISH) {
			path = HttpUtil.WISHSLIST_START + mItem.getPopstar_id() + HttpUtil.WISHSLIST_END + page;
		} else {
			path = HttpUtil.INVESTORS_START + mItem.getPopstar_id() + HttpUtil.INVESTORS_END + SPUtil.getUserId();
		}
		String url = CommonUtils.appendUrl(this, HttpUtil.getHttpsUrl() + path);
		showLoading();
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoading();
				mListView.stopLoadMore();
				try {
					JSONObject jsonobj = new JSONObject(response);
					if (jsonobj.getInt("return_code") == 0) {
						// A late answer for a tab that is no longer shown is dropped.
						if (tab == mTab) {
							mPage = page;
							showList(tab, page, jsonobj.optString(LIST_KEYS[tab], "[]"));
						}
					} else {
						ToastUtils.show(OochErrorHelper.getMessage(getApplicationContext(), jsonobj.getString("error_code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				mListView.stopLoadMore();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, DreamDetailActivity.this));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}
		};
		mQueue.add(request);
	}

	private void showList(int tab, int page, String json) {
		Gson gson = new Gson();
		int size;
		if (tab == TAB_VIDEO) {
			Type type = new TypeToken<List<Video>>() {}.getType();
			List<Video> videos = gson.fromJson(json, type);
			size = videos == null ? 0 : videos.size();
			if (page == 1) {
				mVideoAdapter.refreshList(videos);
			} else {
				mVideoAdapter.addList(videos);
			}
		} else if (tab == TAB_WISH) {
			Type type = new TypeToken<List<Wish>>() {}.getType();
			List<Wish> wishes = gson.fromJson(json, type);
			size = wishes == null ? 0 : wishes.size();
			if (page == 1) {
				mWishAdapter.refreshList(wishes);
			} else if (wishes != null) {
				mWishAdapter.addList(wishes);
			}
		} else {
			Type type = new TypeToken<List<Bidder>>() {}.getType();
			List<Bidder> bidders = gson.fromJson(json, type);
			size = 0;
			mInvestorAdapter.refreshList(bidders);
		}
		// A full page means more may follow.
		mListView.setPullLoadEnable(size >= PAGE_SIZE);
	}

	private void confirmAdoption() {
		// The cast drops any fractional part of the price, as on the profile page.
		mAdoptDialog = DialogUtil.showAlertDialog(this, "领养该星宝", "支付",
				"您需要支付" + (int) mItem.getAdoption_price() + "趣币", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAdoptDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAdoptDialog.dismiss();
						adoption();
					}
				});
	}

	/**
	 * 领养
	 */
	private void adoption() {
		showLoading();
		String url = CommonUtils.appendUrl2(this, HttpUtil.getHttpsUrl() + HttpUtil.ADOPTION);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", SPUtil.getUserId());
		params.put("popstar_id", mItem.getPopstar_id());
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class,
				params, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				hideLoading();
				if (response.getReturn_code() == 0 || "user_already_adoption".equals(response.getError_code())) {
					ToastUtils.show(response.getReturn_code() == 0 ? "领养成功" : "已经领养");
					mItem.setIs_adoption(true);
					mAdoptBtn.setVisibility(View.GONE);
				} else if ("error_not_enough_balance".equals(response.getError_code())) {
					ToastUtils.show("趣币不足");
					Intent intent = new Intent(DreamDetailActivity.this, RechargeActivity.class);
					intent.putExtras(new Bundle());
					startActivity(intent);
				} else {
					ToastUtils.show(OochErrorHelper.getMessage(DreamDetailActivity.this, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, DreamDetailActivity.this));
			}
		});
		mQueue.add(request);
	}

	private void showReplyDialog(final Video video, final VideoReply reply) {
		if (!isLogin()) {
			return;
		}
		final EditText editText = new EditText(this);
		if (reply != null) {
			editText.setHint("回复" + reply.getFrom_user_name());
		}
		new AlertDialog.Builder(this).setTitle("评论").setView(editText)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(content)) {
							replyVideo(video.getPopstar_video_id(), content, reply == null ? null : reply.getFrom_user_id());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 发表评论 on a video; to_user_hash_id is sent only when answering another user's comment.
	 */
	private void replyVideo(String videoId, String content, String toUserId) {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.VIDEOREPLY_START + videoId + HttpUtil.VIDEOREPLY_END;
		url = CommonUtils.appendUrl2(this, url);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("from_user_hash_id", SPUtil.getUserId());
		map.put("content", content);
		if (toUserId != null) {
			map.put("to_user_hash_id", toUserId);
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("return_code", 1) == 0) {
							// The new comment shows once the videos are read again.
							if (mTab == TAB_VIDEO) {
								mPage = 1;
								getList(TAB_VIDEO, mPage);
							}
						} else {
							ToastUtils.show(OochErrorHelper.getMessage(getApplicationContext(), response.optString("error_code")));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, DreamDetailActivity.this));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}
		};
		mQueue.add(request);
	}
}
