/*
 * Splash screen that waits 2 seconds on the root view, then deletes the fans records through
 * NewsDaoUtils, opens FunctionsActivity with index extra 0 and finishes. The delayed runnable is
 * removed in onPause and reposted in onResume, so the 2 seconds restart each time the screen
 * returns. The switch never fires while the screen is paused.
 */
package com.android.ooch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.ooch.R;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.fragment.GuideFragment;
import com.android.ooch.fragment.LauncherFragment;

public class WelcomeActivity extends Activity{
	private GuideFragment guideFragment;
	private LauncherFragment launcherFragment;
	private final Runnable showMainRunnable = new Runnable() {
		
		@Override
		public void run() {
			showFunctionActivity();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		findViewById(R.id.root).postDelayed(showMainRunnable,2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already queued one post before the first onResume, so removing first leaves
		// a single pending switch.
		findViewById(R.id.root).removeCallbacks(showMainRunnable);
		findViewById(R.id.root).postDelayed(showMainRunnable,2000);
	}
	
	@Override
	protected void onPause() {
		findViewById(R.id.root).removeCallbacks(showMainRunnable);
		super.onPause();
	}
	
	private boolean checkFirstUse(){
		SharedPreferences first = getSharedPreferences("first_use", Activity.MODE_PRIVATE);
		// Defaults to true when the flag has never been stored.
		boolean login = first.getBoolean("first_use", true);
		return login;
	}
	
	private void showFunctionActivity(){
		NewsDaoUtils.getInstance(this).deleteFans();
		Intent i = new Intent(this, FunctionsActivity.class);
		i.putExtra("index", 0);
		startActivity(i);
		finish();
	}

}
