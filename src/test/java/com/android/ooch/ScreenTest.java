package com.android.ooch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.activity.SignInActivity;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.service.LoginService;
import com.android.ooch.service.UpgradeService;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.SPUtil;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import server.Backend;

/**
 * A screen test: the backend stand-in runs on a free port and the app's server setting points at
 * it (config 3, as HttpConfigActivity saves it); the app starts signed out. The helpers click and
 * type as a user and let Android's main looper run until Volley's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	public static final String PASSWORD = "secret1";

	protected Backend backend;
	protected Application app;
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// SPUtil, AppInfo and NewsDaoUtils keep the first Application's context; each test has a new one.
		setStatic(SPUtil.class, "context", app);
		setStatic(AppInfo.class, "appInfo", null);
		setStatic(NewsDaoUtils.class, "mDaoUtils", null);
		// Each test is a new process: the IM stand-in starts empty.
		setStatic(RongIM.class, "instance", new RongIM());
		backend = Backend.start();
		SPUtil.saveHttpConfigUrl(backend.url());
		SPUtil.saveHttpConfig(3);
		bindable(UpgradeService.class);
		bindable(LoginService.class);
	}

	@After
	public void stopBackend() {
		OochApplication.getRequestQueue(app).stop();
		backend.stop();
	}

	/**
	 * The app binds this service (by its action and the app's package, as the app's intents name
	 * it): Android creates it and hands its binder on, as a device would.
	 */
	protected <T extends Service> T bindable(Class<T> type) {
		T service = Robolectric.setupService(type);
		services.put(type, service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(type.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, type), service.onBind(null));
		return service;
	}

	/**
	 * Delivers the app's startService calls to the bound services, as Android does. Robolectric
	 * lists each bindService's intent there too; the app starts its services always with extras
	 * and binds them without, so an intent without extras was a bind, which starts nothing.
	 */
	protected void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getExtras() == null) {
				continue;
			}
			for (Service service : services.values()) {
				String action = intent.getAction();
				if (intent.getComponent() != null ? intent.getComponent().getClassName().equals(service.getClass().getName())
						: action != null && action.equals(service.getClass().getName())) {
					service.onStartCommand(intent, 0, 1);
				}
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The screen that the activity (or the app) started last, started as Android starts it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Runs the main looper until no request of the app's queue is waiting for its answer. */
	protected void settle() {
		long end = System.currentTimeMillis() + 10000;
		do {
			runStartedServices();
			ShadowLooper.idleMainLooper();
			if (pendingRequests() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			sleep();
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("requests still waiting: " + pendingRequests());
	}

	/** Runs the main looper, and the app's clock, until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			runStartedServices();
			ShadowLooper.idleMainLooper();
			sleep();
		}
	}

	/** Lets the given time pass on the app's clock (timers, delayed posts). */
	protected void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		settle();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	protected void click(View view) {
		assertTrue("can click " + view, view.performClick());
		settle();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new account in the stand-in, signed in through the app's sign-in screen. */
	protected JsonObject signIn(String name) {
		JsonObject user = backend.addUser(name, PASSWORD);
		signInAs(user);
		return user;
	}

	private int pendingRequests() {
		try {
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			Collection<?> requests = (Collection<?>) current.get(OochApplication.getRequestQueue(app));
			synchronized (requests) {
				return requests.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The fragment of the given class among the fragments. */
	protected static Fragment fragment(List<Fragment> fragments, Class<?> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The screen that the activity (or the app) started last, without starting it. */
	protected Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Signs the stand-in's user in through the app's sign-in screen, in place of the one signed in. */
	protected void signInAs(JsonObject user) {
		SignInActivity signIn = start(SignInActivity.class);
		type(signIn, R.id.edit_id, user.get("user_name").getAsString());
		type(signIn, R.id.edit_password, PASSWORD);
		click(signIn, R.id.button_login);
		waitFor("sign-in", () -> signIn.isFinishing());
		assertEquals(user.get("user_id").getAsString(), SPUtil.getUserId());
	}

	/** The given texts of each row that the list shows. */
	protected static List<String> rows(View list, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < ((ListView) list).getChildCount(); i++) {
			View row = ((ListView) list).getChildAt(i);
			for (int id : ids) {
				View text = row.findViewById(id);
				if (text != null) {
					texts.add(((TextView) text).getText().toString());
				}
			}
		}
		return texts;
	}

	/** The texts that the visible TextViews under the view show, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		} else if (view instanceof TextView) {
			// An empty field shows its hint.
			TextView text = (TextView) view;
			texts.add(String.valueOf(text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	protected static List<String> texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts of every row of the list, as its adapter makes them, headers included. */
	protected static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** The row of a list after its header rows, made as the list makes it. */
	protected static View row(ListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the row of a list after its header rows. */
	protected void clickRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Taps the view of the given id in the dialog shown last. */
	protected void clickInDialog(int id) {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The screen started for a result has finished: Android hands its result to the screen that started it. */
	protected void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** The screen that from started again with FLAG_ACTIVITY_SINGLE_TOP: Android hands the intent to its onNewIntent. */
	protected void backTo(Activity from, Activity to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getClass().getName(), intent.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(to, intent);
		settle();
	}

	/** Pictures in the device's gallery: PNG files that the media store lists (in its album "Pictures"). */
	protected void galleryPhotos(int count) throws IOException {
		for (int i = 0; i < count; i++) {
			ContentValues photo = new ContentValues();
			photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
			photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
			try (Cursor listed = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
				listed.moveToFirst();
				File file = new File(listed.getString(0));
				file.getParentFile().mkdirs();
				ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", file);
			}
		}
	}

	/** The view under root that shows the given text, or null. */
	protected static View labelled(View root, String label) {
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = labelled(((ViewGroup) root).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
