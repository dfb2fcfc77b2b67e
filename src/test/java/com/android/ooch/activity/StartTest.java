package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.fragment.FollowStarFragment;
import com.android.ooch.fragment.GossipSubFragment;
import com.android.ooch.fragment.LotteryFragment;
import com.android.ooch.fragment.MeFragment2;
import com.android.ooch.fragment.RoadFragment;

/** The app starts from its launcher, reaches the tab shell, and each tab opens from the side menu. */
public class StartTest extends ScreenTest {

	@Test
	public void launcherLeadsToTheTabShellWhoseSideMenuOpensEachTab() {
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

	@Test
	public void leavingTheLauncherHoldsTheTabShellUntilItIsBack() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.pause().stop();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
		welcome.restart().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(FunctionsActivity.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Starts WelcomeActivity as Android starts the launcher and follows it to the tab shell; the
	 * server setting already points at the backend stand-in (ScreenTest).
	 */
	static FunctionsActivity startFromLauncher() {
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
