/*
 * Robolectric tests for the settings tab of MainActivity. Before each test, the data folder is
 * copied to a fresh temporary folder and served by StubServer, which also becomes the JVM's HTTP
 * proxy; then the settings tab is opened. Each test clicks one row and checks the started intent,
 * the activity, the dialog or the toast that follows. Update tests rewrite version.txt in the
 * copy, which changes the answer the server builds for the version check. Answers that arrive from
 * background requests are awaited with Waits.until.
 */
package com.ixvevio.recruitstudentsclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * A new folder is made for each test and deleted after it, so version() never alters the
	 * checked-in files under DATA.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static final Path DATA = Paths.get("stubs/service/data");
	private Path data;
	private StubServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Files.walk yields DATA itself first and then each directory before its contents, so the
		// target directories exist before files are copied into them. Copying DATA itself resolves
		// to the new, still empty "data" folder, which REPLACE_EXISTING allows.
		data = tmp.newFolder("data").toPath();
		try (Stream<Path> s = Files.walk(DATA)) {
			for (Path p : (Iterable<Path>) s::iterator)
				Files.copy(p, data.resolve(DATA.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// The server starts before the activity, so the proxy properties are already set when the
		// app makes its first request.
		server = StubServer.start(data.toFile());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_bottom_index_linearlayout_set).performClick();
		// Runs the work the tab click posted to the main looper before any test clicks a settings
		// row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Clears the proxy properties, so the next test's server can set its own port.
		server.stop();
	}

	// 关于 opens AboutUsActivity with its title and text; back finishes it.
	@Test
	public void aboutUs() {
		Activity a = open(R.id.about_us_linearlayout, AboutUsActivity.class);
		assertEquals(a.getString(R.string.about_us_title), ((TextView) a.findViewById(R.id.about_us_title)).getText().toString());
		assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.about_us_content)));
		back(a);
	}

	// 二维码下载 opens DownloadActivity with the QR image and its text; back finishes it.
	@Test
	public void download() {
		Activity a = open(R.id.download_linearlayout, DownloadActivity.class);
		// A null text finds the first view, depth-first, whose class is exactly ImageView.
		ImageView qr = (ImageView) find(a.getWindow().getDecorView(), null);
		assertEquals(R.drawable.ewm, shadowOf(qr.getDrawable()).getCreatedFromResId());
		assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.about_download)));
		back(a);
	}

	// 分享 offers a chooser around a text/plain ACTION_SEND with the share text.
	@Test
	public void share() {
		main.findViewById(R.id.share_linearlayout).performClick();
		// The shadow hands back each started intent once and then removes it from its queue.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/apk/app.apk"));
	}

	// Version "1.0" sent, the data file's newest is 1.0: the up-to-date toast.
	@Test
	public void upToDate() {
		main.findViewById(R.id.inter_hint_linearlayout).performClick();
		Waits.until(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
	}

	// Newer version: dialog with the content, download with progress, installer for the served bytes.
	@Test
	public void update() throws Exception {
		version("1.0.1\n新版说明\nhttp://download.example/apk/app.apk");
		main.findViewById(R.id.inter_hint_linearlayout).performClick();
		// ProgressDialog extends AlertDialog, so this waits past the progress dialog that the
		// check shows.
		Waits.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版说明", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handler's posted work so the download dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(ask, progress);
		ProgressBar bar = progress.findViewById(R.id.update_progress);
		// A one-element array lets the lambda keep the intent it popped, because a second
		// getNextStartedActivity call would return null.
		Intent[] install = new Intent[1];
		Waits.until(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
		File apk = new File(main.getFilesDir(), "app.apk");
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// Checks against the checked-in file, which the copy in the temporary folder matches
		// because no test writes under download/.
		assertArrayEquals(Files.readAllBytes(DATA.resolve("download/app.apk")), Files.readAllBytes(apk.toPath()));
	}

	// A download that the server refuses gives the failure toast and no installer.
	@Test
	public void downloadFails() throws Exception {
		// "2.0" is newer than "1.0", so a dialog is offered. The server answers 404 when download/
		// holds no file with the URL's last segment as its name.
		version("2.0\n新版说明\nhttp://download.example/apk/missing.apk");
		main.findViewById(R.id.inter_hint_linearlayout).performClick();
		Waits.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// The service's "error" answer gives the retry toast.
	@Test
	public void serviceError() throws Exception {
		// A single line leaves version.txt with fewer than three lines, so the server answers
		// upNotice "error".
		version("2.0");
		main.findViewById(R.id.inter_hint_linearlayout).performClick();
		Waits.until(() -> "更新出错，请重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// No network gives the network toast.
	@Test
	public void noNetwork() {
		// No Waits here, because the toast is asserted right after the click.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.inter_hint_linearlayout).performClick();
		assertEquals("网络异常请检查网络!", ShadowToast.getTextOfLatestToast());
	}

	private void version(String text) throws Exception {
		// Writes UTF-8, which matches how the server reads version.txt. upgrade() trims each line
		// it uses.
		Files.writeString(data.resolve("version.txt"), text + "\n");
	}

	private Activity open(int row, Class<? extends Activity> cls) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The activity is built from the same intent, so any extras the click set reach it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void back(Activity a) {
		// Both screens that are opened in these tests use this back button id.
		a.findViewById(R.id.about_us_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** The TextView showing text, or the first ImageView (not a button) when text is null. */
	private static View find(View v, String text) {
		// With text given, any TextView, including subclasses, matches when its text is equal.
		if (text == null ? v.getClass() == ImageView.class
				: v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
