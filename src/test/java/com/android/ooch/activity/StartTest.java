package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.ooch.R;
import com.android.ooch.fragment.FollowStarFragment;
import com.android.ooch.fragment.GossipSubFragment;
import com.android.ooch.fragment.LotteryFragment;
import com.android.ooch.fragment.MeFragment2;
import com.android.ooch.fragment.RoadFragment;
import com.android.ooch.service.UpgradeService;
import com.android.ooch.util.SPUtil;

/** The app starts from its launcher, reaches the tab shell, and each tab opens from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToTheTabShellWhoseSideMenuOpensEachTab() throws Exception {
		FunctionsActivity main = startFromLauncher();
		assertShown(main, RoadFragment.class);

		assertFalse(main.findViewById(R.id.slid_gossip).isShown());
		main.mBack.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.findViewById(R.id.slid_gossip).isShown());

		int[] items = {R.id.slid_gossip, R.id.slid_follow_star, R.id.slid_lottery, R.id.slid_me, R.id.slid_star_road};
		Class<?>[] tabs = {GossipSubFragment.class, FollowStarFragment.class, LotteryFragment.class, MeFragment2.class, RoadFragment.class};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertShown(main, tabs[i]);
		}
	}

	/** Starts WelcomeActivity as Android starts the launcher and follows it to the tab shell. */
	static FunctionsActivity startFromLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpgradeService.class),
				Robolectric.setupService(UpgradeService.class).onBind(null));
		// No request leaves the machine: the server setting points at a port of this machine.
		try (ServerSocket free = new ServerSocket(0)) {
			SPUtil.saveHttpConfigUrl("http://127.0.0.1:" + free.getLocalPort());
		}
		SPUtil.saveHttpConfig(3);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(FunctionsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		FunctionsActivity main = Robolectric.buildActivity(FunctionsActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}

	private static void assertShown(FunctionsActivity main, Class<?> tab) {
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				assertEquals(null, shown);
				shown = f;
			}
		}
		assertNotNull(shown);
		assertEquals(tab, shown.getClass());
	}
}
