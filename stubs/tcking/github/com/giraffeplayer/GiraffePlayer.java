// Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer.GiraffePlayer), a video player that
// no registry serves. It renders no video: its surface and cover are plain views of its own that
// it places nowhere, and no playback starts, ends or fails. Its controller is one control: 分享,
// placed in the player's view once a share listener is set, which calls that listener.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class GiraffePlayer {
	private final FrameLayout videoView;
	private final ImageView coverView;
	private final View rootView;

	public GiraffePlayer(Activity activity, View rootView) {
		videoView = new FrameLayout(activity);
		coverView = new ImageView(activity);
		this.rootView = rootView;
		videoView.addView(coverView);
	}

	public GiraffePlayer onComplete(Runnable callback) {
		return this;
	}

	public GiraffePlayer onError(OnErrorListener listener) {
		return this;
	}

	public GiraffePlayer onShare(final OnClickShare listener) {
		if (rootView instanceof ViewGroup) {
			TextView share = new TextView(rootView.getContext());
			share.setText("分享");
			share.setTextColor(0xFFFFFFFF);
			share.setPadding(24, 24, 24, 24);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShare();
				}
			});
			((ViewGroup) rootView).addView(share);
		}
		return this;
	}

	public void setFullScreenOnly(boolean fullScreenOnly) {
	}

	public void setOnlyController(boolean onlyController) {
	}

	public void setTitle(String title) {
	}

	public void setUrl(String url) {
	}

	public void play(String url) {
	}

	public View getVideoView() {
		return videoView;
	}

	public ImageView getCoverView() {
		return coverView;
	}

	public void setCoverScale(ImageView.ScaleType scaleType) {
		coverView.setScaleType(scaleType);
	}

	public void setCoverSqureSize(int size) {
		coverView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnClickShare {
		void onShare();

		void onFinish();
	}
}
