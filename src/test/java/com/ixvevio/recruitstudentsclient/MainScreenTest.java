/*
 * Drives MainActivity under Robolectric, with a StubServer started before and stopped after each
 * test. Tests switch tabs by taps, flings and a broadcast; assertTab idles the main looper and
 * then checks the title, logo, icons and the single fragment view. Other tests cover the
 * double-Back exit with its 2 s window, the no-network dialog and the settings screens it starts,
 * and the cleanup done in onDestroy. All five arrays share one index order: home, notices, search,
 * settings.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.fragment.FragmentIntercalate;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final int[] TABS = { R.id.main_bottom_index_linearlayout_home,
			R.id.main_bottom_index_linearlayout_my, R.id.main_bottom_index_linearlayout_search,
			R.id.main_bottom_index_linearlayout_set };
	private static final int[] ICONS = { R.id.bottom_home_iv, R.id.bottom_myself_iv,
			R.id.bottom_search_iv, R.id.bottom_increatale_iv };
	private static final int[] SELECTED = { R.drawable.home_progress, R.drawable.myself_progress,
			R.drawable.search_progress, R.drawable.intercalate_progress };
	/**
	 * The titles put a full-width space between the two characters, so comparisons must keep it.
	 */
	private static final String[] TITLES = { "首　页", "公　告", "查　询", "设　置" };
	private static final Class<?>[] FRAGMENTS = { FragmentHome.class, FragmentMyselfCenter.class,
			FragmentSearch.class, FragmentIntercalate.class };

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Title, logo, selected icon and shown fragment all belong to tab i. */
	private static void assertTab(MainActivity a, int i) {
		// Idling first lets posted fragment transactions and view updates finish before the
		// checks.
		ShadowLooper.idleMainLooper();
		TextView title = (TextView) a.findViewById(R.id.main_top_title_tv);
		assertEquals(TITLES[i], title.getText().toString());
		// The home tab shows the logo instead of the title text; every other tab shows the title
		// and hides the logo.
		assertEquals(i == 0 ? View.GONE : View.VISIBLE, title.getVisibility());
		assertEquals(i == 0 ? View.VISIBLE : View.GONE, a.findViewById(R.id.logo).getVisibility());
		for (int k = 0; k < 4; k++) {
			// getCreatedFromResId tells which drawable the icon background came from; only tab i's
			// icon may be the selected one.
			int res = shadowOf(a.findViewById(ICONS[k]).getBackground()).getCreatedFromResId();
			assertEquals("icon " + k, k == i, res == SELECTED[k]);
		}
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.home_viewpager);
		assertEquals(FRAGMENTS[i], f.getClass());
		ViewGroup box = a.findViewById(R.id.home_viewpager);
		// Exactly one child means the old fragment's view was removed rather than left under the
		// new one.
		assertEquals(1, box.getChildCount());
		assertSame(f.getView(), box.getChildAt(0));
	}

	/**
	 * Sends down, move and up at y 300 over 40 ms of event time; fromX below toX gives a rightward
	 * fling.
	 */
	private static void fling(MainActivity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	// A tap on each bottom-bar tab shows its title, selected icon and fragment, and the
	// mark under the bar ends its slide under the tapped tab.
	@Test
	public void tappingTabsSwitchesTab() {
		MainActivity a = launch();
		View mark = a.findViewById(R.id.main_bottom_index_iv);
		View bar = (View) mark.getParent();
		// Starts on tab 1 so the first tap is a real change, and ends on 0 to check the return to
		// home.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			a.findViewById(TABS[i]).performClick();
			assertTab(a, i);
			Animation slide = mark.getAnimation();
			// The slide is initialized with the mark and bar sizes, started at 0 and sampled at
			// 1000, so the animation must last at most a second; its final x translation must
			// equal the tapped tab's left within half a pixel.
			slide.initialize(mark.getWidth(), mark.getHeight(), bar.getWidth(), bar.getHeight());
			slide.setStartTime(0);
			Transformation end = new Transformation();
			slide.getTransformation(1000, end);
			float[] m = new float[9];
			end.getMatrix().getValues(m);
			assertEquals("tab " + i, a.findViewById(TABS[i]).getLeft(), m[Matrix.MTRANS_X], 0.5f);
		}
	}

	// Tapping the tab already shown keeps its screen; leaving and coming back shows it again.
	@Test
	public void tappingShownTabKeepsIt() {
		MainActivity a = launch();
		// The repeated 2 checks a tap on the shown tab; 0 then 2 checks the tab comes back after
		// leaving it.
		for (int i : new int[] { 2, 2, 0, 2 }) {
			a.findViewById(TABS[i]).performClick();
			assertTab(a, i);
		}
	}

	// A leftward fling goes to the next tab, a rightward one back, both wrapping.
	@Test
	public void flingSwitchesTabWithWrapping() {
		MainActivity a = launch();
		// Rightward from tab 0 wraps to tab 3; two leftward flings then go from 3 to 0 and from 0
		// to 1.
		fling(a, 100, 400);
		assertTab(a, 3);
		fling(a, 400, 100);
		assertTab(a, 0);
		fling(a, 400, 100);
		assertTab(a, 1);
	}

	// Back twice within 2 s exits; the first press only warns.
	@Test
	public void backTwiceExits() {
		MainActivity a = launch();
		// A true return shows the first Back is consumed rather than passed on.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	// A second press more than 2 s later warns again and starts a new 2 s window.
	@Test
	@Config(instrumentedPackages = "com.ixvevio.recruitstudentsclient") // app's currentTimeMillis follows the shadow clock
	public void lateSecondBackStartsAgain() {
		MainActivity a = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// 2500 ms is past the 2 s window, so the second press counts as a new first press with a
		// second toast; the third press, with no clock advance, exits.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	// With no network the dialog's 开启 opens wireless, then Wi-Fi settings.
	@Test
	public void noNetworkDialogOpensSettings() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the activity treat the device as offline at launch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity a = launch();
		// The launch may also show a ProgressDialog, so the filter takes the first dialog of
		// another kind.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
		assertTrue(dialog.isShowing());
		assertEquals("提示!", shadowOf(dialog).getTitle().toString());
		assertEquals("检测到你还没开启网络，请开启", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity gives the newest first: Wi-Fi was started last, over wireless.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	// The "com.action" broadcast with flag 1 switches to 查询; flag 0 changes nothing.
	@Test
	public void comActionFlagOneOpensSearchTab() {
		MainActivity a = launch();
		// Moves to tab 1 first so it can be seen that flag 0 leaves it there.
		a.findViewById(TABS[1]).performClick();
		a.sendBroadcast(new Intent("com.action").putExtra("flag", 0));
		assertTab(a, 1);
		a.sendBroadcast(new Intent("com.action").putExtra("flag", 1));
		assertTab(a, 2);
	}

	// onDestroy resets the application flags and unregisters the "com.action" receiver.
	@Test
	public void destroyResetsFlagsAndUnregisters() {
		// setup runs the lifecycle through resume, which registers the receiver counted next.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ReStApplication app = ReStApplication.getInstance();
		assertEquals(1, comActionReceivers(app));
		// All three flags are cleared first, so the assert after destroy proves onDestroy set them
		// back to true.
		app.isQuery = app.isQueryNotice = app.isShowWelcome = false;
		c.destroy();
		assertTrue(app.isQuery && app.isQueryNotice && app.isShowWelcome);
		assertEquals(0, comActionReceivers(app));
	}

	/**
	 * Counts the registered receivers whose filter includes the "com.action" action.
	 */
	private static long comActionReceivers(ReStApplication app) {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.getIntentFilter().hasAction("com.action")).count();
	}
}
