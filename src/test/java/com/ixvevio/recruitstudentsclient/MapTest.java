/*
 * Checks the exam-site map links on the room query screens under Robolectric, with a StubServer
 * started before and stopped after each test. roomScreen fills LoginActivity with a fixed
 * candidate and captcha, submits, waits for the activity LoginActivity starts, checks its class
 * and builds it. The tests then click map buttons on that screen and read the PoiSearchActivity
 * intent they start.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.tools.BPCodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the room query (type 0) for exam item through LoginActivity; returns the room screen. */
	private static Activity roomScreen(String item, Class<? extends Activity> screen) {
		Intent login = new Intent().putExtra("item", item).putExtra("type", "0");
		// The captcha typed below is read back from the shared BPCodeUtil instance, which holds
		// the code the form checks against.
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) form.findViewById(R.id.login_admission_card_et)).setText("2026001");
		((EditText) form.findViewById(R.id.login_name_et)).setText("张三");
		((EditText) form.findViewById(R.id.login_code_et)).setText(BPCodeUtil.getInstance().getCode());
		form.findViewById(R.id.login_enter_btn).performClick();
		Intent[] next = new Intent[1];
		// The answer arrives asynchronously, so this polls. getNextStartedActivity removes the
		// intent it returns, so the array keeps it for the assert and the build below.
		Waits.until(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	// The YJS room screen's location button opens the map of its exam site; back closes it.
	@Test
	public void roomScreenLocationOpensMap() {
		Activity room = roomScreen("4", ExSpaceReseActivity.class);
		room.findViewById(R.id.query_kc_yjs_location_btn).performClick();
		// No wait is needed here: the test reads the started intent straight after the click.
		Intent map = shadowOf(room).getNextStartedActivity();
		assertEquals(PoiSearchActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("示例大学考点", map.getStringExtra("location"));

		Activity poi = Robolectric.buildActivity(PoiSearchActivity.class, map).setup().get();
		assertEquals("示例大学考点", ((TextView) poi.findViewById(R.id.poisearch_title)).getText().toString());
		assertEquals("示例大学考点", ((TextView) poi.findViewById(R.id.bmapView)).getText().toString());
		poi.findViewById(R.id.poisearch_btn_back).performClick();
		assertTrue(poi.isFinishing());
	}

	// The ZK room screen has one 查看地图 button per exam site in row order, each opening its site.
	@Test
	public void zkRoomScreenHasMapButtonPerSite() {
		Activity room = roomScreen("3", ExSpaceZKActivity.class);
		List<Button> buttons = new ArrayList<>();
		collectButtons(room.findViewById(R.id.query_kc_zk_address_linearlayout), buttons);
		// The stub answer has two sites, so there are two buttons. Index 1 is the second site,
		// 实验中学考点, so button order must follow row order.
		assertEquals(2, buttons.size());
		assertEquals("查看地图", buttons.get(1).getText().toString());
		buttons.get(1).performClick();
		assertEquals("实验中学考点", shadowOf(room).getNextStartedActivity().getStringExtra("location"));
	}

	/**
	 * Walks the tree depth-first in child order, so buttons land in the list in row order. The
	 * descent stops at a Button.
	 */
	private static void collectButtons(View v, List<Button> into) {
		if (v instanceof Button) {
			into.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectButtons(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
