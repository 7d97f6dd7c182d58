/*
 * Starts StubServer, launches MainActivity under Robolectric and waits until the home list adapter
 * holds at least one notice. It then prints the four bottom tab labels, the home query title, and
 * each notice's title and date. The server is stopped in finally, so a failed wait still shuts it
 * down.
 */
package com.ixvevio.recruitstudentsclient;

import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.entity.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubservice.StubServer;

/**
 * The start: launches the app against the stub service and prints what the main screen shows.
 * Run with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView lv = (ListView) activity.findViewById(R.id.fragment_index_home_lv);
			// Notices arrive asynchronously, so reading the adapter before this wait could find it
			// null or empty.
			Waits.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			StringBuilder sb = new StringBuilder("\n==== 掌上招考 ====\n");
			int[] tabs = { R.id.main_bottom_index_home_tv, R.id.main_bottom_index_myself_tv,
					R.id.main_bottom_index_search_tv, R.id.main_bottom_index_set_tv };
			sb.append("tabs:");
			for (int id : tabs) {
				sb.append("  ").append(((TextView) activity.findViewById(id)).getText());
			}
			sb.append("\nquery: ").append(((TextView) activity.findViewById(R.id.fragment_index_home_query_title)).getText());
			sb.append("\nnotices:\n");
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Notice notice = (Notice) lv.getAdapter().getItem(i);
				sb.append("  ").append(notice.getTitleString()).append("  ").append(notice.getDateString()).append('\n');
			}
			System.out.println(sb);
		} finally {
			server.stop();
		}
	}
}
