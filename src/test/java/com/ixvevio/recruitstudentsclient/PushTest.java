/*
 * Feeds the app's push receiver the broadcasts the JPush SDK would send and checks what each
 * action leads to. The outcome is a posted notification that opens a notice's detail, a started
 * MainActivity, or lines logged under tag MyReceiver. push targets the app's own package so the
 * receiver declared in the manifest gets the intent. It also idles the main looper so the receiver
 * has run before the asserts. The StubServer serves the notice the detail screen fetches.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StubServer server;
	private Application app;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Broadcasts a push as the SDK does, to this app's package, so the manifest's MyReceiver gets it. */
	private Intent push(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		return intent;
	}

	private static String noticeTitle(String id) throws Exception {
		// Reads the stub's notice data relative to the working directory. Lines split on '|',
		// escaped because split takes a regex; the id is field 0 and the title is field 4.
		for (String line : Files.readAllLines(Paths.get("stubs/service/data/notices.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals(id)) {
				return f[4];
			}
		}
		throw new AssertionError("no notice " + id);
	}

	// A custom message posts notification 1000, which opens that notice's detail.
	@Test
	public void customMessageNotificationOpensItsNotice() throws Exception {
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "考试院发布新的公告，请及时查看。公告编号：" + "7")); // 21 chars, then the id
		// The receiver posts under id 1000, and the shadow manager returns that notification so
		// its content intent can be read.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1000);
		// The saved intent is what the PendingIntent would start when the notification is tapped.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7", open.getStringExtra("id"));
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.proclamation_title);
		String expected = noticeTitle("7");
		// The title arrives from the service asynchronously. The expected value comes from the
		// same data file, so editing that file does not break the test.
		Waits.until(() -> expected.equals(title.getText().toString()));
	}

	// An opened notification starts MainActivity in a new task with the push's extras.
	@Test
	public void openedNotificationStartsMainActivity() {
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_TITLE, "新公告").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// A receiver is not an activity, so starting one from it needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("新公告", started.getStringExtra(JPushInterface.EXTRA_TITLE));
		assertEquals(3, started.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
	}

	// Registration, unregistration, a received notification and rich push are logged.
	@Test
	public void otherActionsAreLogged() {
		push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		push(new Intent(JPushInterface.ACTION_UNREGISTER).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 42));
		push(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1}"));
		// All messages under the tag are joined. The text is passed as the failure message, so a
		// failed check prints the whole log.
		String log = ShadowLog.getLogsForTag("MyReceiver").stream().map(l -> l.msg)
				.collect(Collectors.joining("\n"));
		assertTrue(log, log.contains("接收Registration Id : reg-1"));
		assertTrue(log, log.contains("接收UnRegistration Id : reg-1"));
		assertTrue(log, log.contains("接收到推送下来的通知的ID: 42"));
		// For a received notification the extras are also logged as key and value pairs.
		assertTrue(log, log.contains(JPushInterface.EXTRA_NOTIFICATION_ID + ", value:42"));
		assertTrue(log, log.contains("用户收到到RICH PUSH CALLBACK: {\"k\":1}"));
		// None of these four actions may start an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
