package com.android.ooch.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.FaceRelativeLayout;
import com.android.ooch.view.OochIndicator;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of the app's screens: a swipe-back ActionBarActivity whose action bar shows the app's
 * title bar (back, title or tab indicator or search field, follow text, function button).
 * onCreate shows getLayoutId() as parentView, under a loading bar and a "no data" view, then
 * runs createView(parentView, ...) and after it initActionbar(mTitle, mFuncBtn, mFunctionIcon,
 * mFunctionTxt), because screens fill the title bar from what createView has read.
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

	protected View parentView;
	protected RequestQueue mQueue;

	protected TextView mTitle;
	protected RelativeLayout mBack;
	protected ImageView mImgBackIcon;
	protected RelativeLayout mFuncBtn;
	protected TextView mFunctionTxt;
	protected ImageView mFunctionIcon;
	protected TextView mFollowTxt;
	protected OochIndicator mActionbarIndi;
	protected EditText mSearchEdit;
	private View mActionRoot;

	/**
	 * A "no data" view that a screen adds beside its list, for ListView.setEmptyView.
	 */
	protected View emptyView;
	private ViewGroup mContentRoot;
	private View mLoadingView;

	/**
	 * The comment bar. On a screen that also gives its function bar (setFuncView), a touch above
	 * foucusY, the comment bar's top on the screen, closes the comment bar.
	 */
	protected View commentView;
	private View mFuncView;
	private FaceRelativeLayout mFaceLayout;
	protected int screenHeight;
	protected int keyHeight;
	protected int foucusY;

	/**
	 * The picture shared with a share, loaded by getPreImageBitmap.
	 */
	protected Bitmap shareBm;

	/**
	 * what -1: the server does not take the signed-in user (HttpUtil.USER_FORDDIEN), so the user
	 * is signed out and told, as for OochErrorHelper's error_no_authentication.
	 */
	public Handler baseHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				SPUtil.clearUser();
				Toast.makeText(BaseActivity.this, "该用户禁止登录", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public abstract int getLayoutId();

	public abstract void createView(View parentView, Bundle savedInstanceState);

	/**
	 * Fills the title bar; it runs after createView.
	 */
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
	}

	/**
	 * Runs before the content is set, so a screen can ask for window features here.
	 */
	public void actionbarModule() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbarModule();
		mQueue = OochApplication.getRequestQueue(this);
		LayoutInflater inflater = getLayoutInflater();
		mContentRoot = (ViewGroup) inflater.inflate(R.layout.base_content, null);
		parentView = inflater.inflate(getLayoutId(), mContentRoot, false);
		mContentRoot.addView(parentView, 0);
		mLoadingView = mContentRoot.findViewById(R.id.base_loading);
		emptyView = inflater.inflate(R.layout.base_nodata, mContentRoot, false);
		setContentView(mContentRoot);
		initTitleBar();
		createView(parentView, savedInstanceState);
		initActionbar(mTitle, mFuncBtn, mFunctionIcon, mFunctionTxt);
	}

	private void initTitleBar() {
		ActionBar actionBar = getSupportActionBar();
		Context context = actionBar != null ? actionBar.getThemedContext() : this;
		mActionRoot = LayoutInflater.from(context).inflate(R.layout.base_actionbar, null);
		mBack = (RelativeLayout) mActionRoot.findViewById(R.id.base_back);
		mImgBackIcon = (ImageView) mActionRoot.findViewById(R.id.base_back_icon);
		mTitle = (TextView) mActionRoot.findViewById(R.id.base_title);
		mFuncBtn = (RelativeLayout) mActionRoot.findViewById(R.id.base_func);
		mFunctionIcon = (ImageView) mActionRoot.findViewById(R.id.base_func_icon);
		mFunctionTxt = (TextView) mActionRoot.findViewById(R.id.base_func_txt);
		mFollowTxt = (TextView) mActionRoot.findViewById(R.id.base_follow_txt);
		mActionbarIndi = (OochIndicator) mActionRoot.findViewById(R.id.base_indicator);
		mSearchEdit = (EditText) mActionRoot.findViewById(R.id.base_search_edit);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		// A screen whose theme has no action bar keeps these views without showing them.
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(mActionRoot, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mActionRoot.getParent() instanceof Toolbar) {
				((Toolbar) mActionRoot.getParent()).setContentInsetsAbsolute(0, 0);
			}
		}
	}

	public void setActionRootListener(View.OnTouchListener listener) {
		mActionRoot.setOnTouchListener(listener);
	}

	@Override
	public void onClick(View v) {
	}

	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows or hides the screen's "no data" view with the given text: the layout's own
	 * nodata_layout, emptyView when the screen has added it, else the one over the content.
	 */
	public void setNoData(int visibility, String text) {
		View noData = mContentRoot.findViewById(R.id.nodata_layout);
		noData.setVisibility(visibility);
		((TextView) noData.findViewById(R.id.nodata_tv)).setText(text);
	}

	public void setCommentView(View commentView) {
		this.commentView = commentView;
	}

	public void setFuncView(View funcView) {
		mFuncView = funcView;
	}

	public void setFaceLayout(FaceRelativeLayout faceLayout) {
		mFaceLayout = faceLayout;
	}

	public void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftKey() {
		View focus = getCurrentFocus();
		if (focus != null) {
			hideKeyboard(focus.getWindowToken());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && commentView != null && mFuncView != null
				&& commentView.getVisibility() == View.VISIBLE && ev.getRawY() < foucusY) {
			hideKeyboard(commentView.getWindowToken());
			commentView.setVisibility(View.INVISIBLE);
			mFuncView.setVisibility(View.VISIBLE);
			if (mFaceLayout != null) {
				mFaceLayout.getView().setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void addFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment)
				.commitAllowingStateLoss();
	}

	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
	}

	public void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
	}

	/**
	 * Loads the picture to share into shareBm, its sides divided by scale (1 keeps its size).
	 */
	public void getPreImageBitmap(String url, final int scale) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (scale > 1) {
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
							Math.max(1, bitmap.getHeight() / scale), true);
				}
				shareBm = bitmap;
			}
		}, 0, 0, Bitmap.Config.RGB_565, null));
	}
}
