/*
 * Main screen with four tabs (home, notice, search, settings) under a bottom bar. setIndexView is
 * the single switch: it swaps the fragment in the container, restyles the bar, shows the title or
 * the logo, and slides the indicator image. Tabs change on bar taps, on horizontal flings, on a
 * com.action broadcast with flag 1, or through the static MyChangeSurface that other classes get
 * from getMyChangeSurface. The screen also prompts to turn on networking, initialises JPush, hides
 * the keyboard on touch-down, exits only on two back presses within two seconds, and resets
 * application flags when destroyed.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvevio.recruitstudentsclient.fragment.FragmentIntercalate;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, GestureDetector.OnGestureListener {

	private static final String ACTION_BROADCAST = "com.action";

	private LinearLayout bottom_index_home, bottom_index_myself,
			bottom_index_search, bottom_index_set;
	private TextView top_title;
	private TextView tv_bottom_index_home, tv_bottom_index_myself,
			tv_bottom_index_search, tv_bottom_index_set;
	private ImageView iv_home, iv_search, iv_myself, iv_intercalate, logo;

	private FragmentManager fm;
	private FragmentHome fragment_home;
	private FragmentMyselfCenter fragment_myself;
	private FragmentSearch fragment_search;
	private FragmentIntercalate fragment_intercalate;
	private GestureDetector detector;

	/**
	 * Indicator geometry in pixels: screen_width is the display width, iv_width the indicator
	 * drawable's width, and offset the left padding that centres it within one quarter.
	 */
	private int screen_width = 0;
	private int offset = 0;
	private int iv_width = 0;
	/**
	 * Currently selected tab, 0 to 3; onFling steps from this value.
	 */
	private int index_flag = 0;

	private String[] str_title = { "首　页", "公　告", "查　询", "设　置" };
	private int[] image_progress = { R.drawable.home_progress,
			R.drawable.myself_progress, R.drawable.search_progress,
			R.drawable.intercalate_progress };
	private int[] image_bg = { R.drawable.home, R.drawable.myself,
			R.drawable.search, R.drawable.intercalate };
	/**
	 * These four lists share one order (home, myself, search, set), matching str_title,
	 * image_progress and image_bg; setIndexView indexes all of them with the same tab number.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<View> imagesList = new ArrayList<View>();
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private ImageView bottom_index_iv;
	private String[] flag = { "flag.home", "flag.notice", "flag.search",
			"flag.set" };
	/**
	 * x position the indicator last slid to; each new animation starts from here.
	 */
	private int position = 0;
	/**
	 * Back presses counted by onKeyDown; exitTime holds when the current two-second window began.
	 */
	private int isExit = 0;
	private long exitTime;

	private MyBroadcastReceiver mMyBroadcastReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views and fragments must exist before addListener and any setIndexView call use them.
		findViewById();
		initViews();
		screen_width = getScreenWidth();
		iv_width = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		// Example: a 1080 px screen gives 270 px per tab; with a 120 px image the padding is (270
		// - 120) / 2 = 75 px.
		offset = (screen_width / 4 - iv_width) / 2;// 居中处理
		bottom_index_iv.setPadding(offset, 0, 0, 0);
		JPushInterface.init(getApplicationContext());
		addListener();
		checkNetWorkInfo();
		// Must be created before onTouchEvent runs, because every touch that reaches the activity
		// is forwarded to it.
		detector = new GestureDetector(this);
		mMyChangeSurface = new MyChangeSurface();
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 注册广播，收到flag为1时切换到查询页
		IntentFilter iFilter = new IntentFilter(ACTION_BROADCAST);
		mMyBroadcastReceiver = new MyBroadcastReceiver();
		// Registered here and unregistered in onDestroy, so each instance holds one registration
		// for its lifetime.
		registerReceiver(mMyBroadcastReceiver, iFilter);
	}

	private void checkNetWorkInfo() {
		if (!Tools.isNetworkAvailable(this))
			new AlertDialog.Builder(this)
					.setTitle("提示!")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("检测到你还没开启网络，请开启")
					.setNegativeButton("取消", null)
					.setPositiveButton("开启",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Both settings screens are started; the Wi-Fi one, started
									// second, ends up on top.
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
								}
							}).show();
	}

	private InputMethodManager manager;

	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method. A down touch hides any open
		// keyboard before the event goes to the detector, which drives onFling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return detector.onTouchEvent(event);
	}

	/**
	 * 重写回退键：两秒内连按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trace: the first press shows the toast, stamps exitTime and leaves isExit at 1. A second
		// press within 2000 ms finishes. A later press restamps, resets to 0, and the increment
		// makes it 1 again, which opens a new window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == 0) {
				Tools.showToast(MainActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else if (isExit == 1 && System.currentTimeMillis() - exitTime <= 2000) {
				this.finish();
			} else if (System.currentTimeMillis() - exitTime > 2000) {
				exitTime = System.currentTimeMillis();
				isExit = 0;
				Tools.showToast(MainActivity.this, "再按一次退出程序");
			}
			isExit++;
		}

		// Back is consumed here; every other key keeps its default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 不保存实例状态
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Lets code outside this activity ask for a tab change by index 0 to 3.
	 */
	interface ChangeSurface {
		public void setChangeSurface(int flag);
	}

	/**
	 * Static so other classes can switch tabs; it holds the instance made by the latest onCreate
	 * and is null before any and after that activity is destroyed.
	 */
	private static MyChangeSurface mMyChangeSurface;

	private void initViews() {
		fm = this.getSupportFragmentManager();
		if (fragment_home == null) {
			fragment_home = new FragmentHome();
		}
		// Only home is attached now; the other three are created but appear only when setIndexView
		// replaces the container's content.
		fm.beginTransaction().add(R.id.home_viewpager, fragment_home).commit();
		// Insertion order must match the bar order, since setIndexView shows fragments.get(index).
		fragments.add(fragment_home);
		if (fragment_myself == null) {
			fragment_myself = new FragmentMyselfCenter();
		}
		fragments.add(fragment_myself);
		if (fragment_search == null) {
			fragment_search = new FragmentSearch();
		}
		fragments.add(fragment_search);
		if (fragment_intercalate == null)
			fragment_intercalate = new FragmentIntercalate();
		fragments.add(fragment_intercalate);
	}

	private void addListener() {
		bottom_index_home.setOnClickListener(this);
		bottom_index_myself.setOnClickListener(this);
		bottom_index_search.setOnClickListener(this);
		bottom_index_set.setOnClickListener(this);
	}

	private void findViewById() {
		bottom_index_iv = (ImageView) findViewById(R.id.main_bottom_index_iv);
		bottom_index_home = (LinearLayout) findViewById(R.id.main_bottom_index_linearlayout_home);
		bottom_index_search = (LinearLayout) findViewById(R.id.main_bottom_index_linearlayout_search);
		bottom_index_set = (LinearLayout) findViewById(R.id.main_bottom_index_linearlayout_set);
		bottom_index_myself = (LinearLayout) findViewById(R.id.main_bottom_index_linearlayout_my);
		top_title = (TextView) findViewById(R.id.main_top_title_tv);
		layouts.add(bottom_index_home);
		layouts.add(bottom_index_myself);
		layouts.add(bottom_index_search);
		layouts.add(bottom_index_set);

		tv_bottom_index_home = (TextView) findViewById(R.id.main_bottom_index_home_tv);
		tv_bottom_index_search = (TextView) findViewById(R.id.main_bottom_index_search_tv);
		tv_bottom_index_myself = (TextView) findViewById(R.id.main_bottom_index_myself_tv);
		tv_bottom_index_set = (TextView) findViewById(R.id.main_bottom_index_set_tv);
		logo = (ImageView) findViewById(R.id.logo);
		tvList.add(tv_bottom_index_home);
		tvList.add(tv_bottom_index_myself);
		tvList.add(tv_bottom_index_search);
		tvList.add(tv_bottom_index_set);

		iv_home = (ImageView) findViewById(R.id.bottom_home_iv);
		iv_search = (ImageView) findViewById(R.id.bottom_search_iv);
		iv_myself = (ImageView) findViewById(R.id.bottom_myself_iv);
		iv_intercalate = (ImageView) findViewById(R.id.bottom_increatale_iv);
		imagesList.add(iv_home);
		imagesList.add(iv_myself);
		imagesList.add(iv_search);
		imagesList.add(iv_intercalate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void setIndexView(int index) {
		index_flag = index;
		top_title.setText(str_title[index]);
		// index must be 0 to 3; anything else throws from the arrays and lists below.
		fm.beginTransaction().replace(R.id.home_viewpager,
				fragments.get(index)).commit();
		Animation animation = null;
		// The selected tab gets its progress drawable, white text and a translucent grey
		// background (alpha 136); the others get their plain drawable, light grey text and a
		// transparent background.
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				imagesList.get(i).setBackgroundResource(image_progress[i]);
				tvList.get(i).setTextColor(Color.WHITE);
				layouts.get(i).setBackgroundColor(Color.argb(136, 136, 136, 136));
			} else {
				imagesList.get(i).setBackgroundResource(image_bg[i]);
				tvList.get(i).setTextColor(Color.rgb(224, 224, 224));
				layouts.get(i).setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
		}
		// Tab 0 slides back to x = 0 and records 0 as its position; other tabs record
		// screen_width / 4 * index (480 px, tab 2 gives 240). The next animation starts from the
		// recorded position.
		if (index <= 0) {
			animation = new TranslateAnimation(position, 0, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			bottom_index_iv.setAnimation(animation);
			position = 0;
			// Tab 0 shows the logo in place of the title; every other tab shows its title.
			top_title.setVisibility(View.GONE);
			logo.setVisibility(View.VISIBLE);
		} else {
			top_title.setVisibility(View.VISIBLE);
			logo.setVisibility(View.GONE);
			animation = new TranslateAnimation(position, screen_width / 4 * index, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			animation.setInterpolator(new OvershootInterpolator(2.0f));
			bottom_index_iv.setAnimation(animation);
			position = screen_width / 4 * index;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bottom_index_linearlayout_home:
			setIndexView(0);
			break;
		case R.id.main_bottom_index_linearlayout_my:
			setIndexView(1);
			break;
		case R.id.main_bottom_index_linearlayout_search:
			setIndexView(2);
			break;
		case R.id.main_bottom_index_linearlayout_set:
			setIndexView(3);
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe counts only past 100 px horizontally. A leftward swipe moves to the next tab,
		// wrapping 3 to 0, and a rightward one moves to the previous tab, wrapping 0 to 3. Shorter
		// moves change nothing, but the fling is still reported as handled.
		if (e1.getX() - e2.getX() > 100) {
			index_flag++;
			if (index_flag >= fragments.size())
				index_flag = 0;
			setIndexView(index_flag);
		} else if (e1.getX() - e2.getX() < -100) {
			index_flag--;
			if (index_flag < 0)
				index_flag = fragments.size() - 1;
			setIndexView(index_flag);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReStApplication application = ReStApplication.getInstance();
		// All three shared application flags are set back to true when this screen is destroyed.
		application.isQuery = true;
		application.isQueryNotice = true;
		application.isShowWelcome = true;
		// Pairs with the registration in onCreate; skipping it would leave this receiver
		// registered after the activity is gone.
		unregisterReceiver(mMyBroadcastReceiver);
		// A newer MainActivity may have set its own holder since; only this one's is dropped.
		if (mMyChangeSurface != null && mMyChangeSurface.getActivity() == this)
			mMyChangeSurface = null;
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// A missing flag reads as 0 and is ignored; only 1 switches, and always to the
				// search tab.
				int flag = intent.getIntExtra("flag", 0);
				if (flag == 1)
					setIndexView(2);
			}
		}

	}

	class MyChangeSurface implements ChangeSurface {
		@Override
		public void setChangeSurface(int flag) {
			// Runs setIndexView on the outer activity this holder belongs to.
			setIndexView(flag);
		}

		MainActivity getActivity() {
			return MainActivity.this;
		}
	}

	/**
	 * Null when no MainActivity is alive, so callers must check before calling setChangeSurface.
	 */
	public static MyChangeSurface getMyChangeSurface() {
		return mMyChangeSurface;
	}
}
