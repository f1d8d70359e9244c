/*
 * Tests the bulletin-board screen against a local content server that is started from the stub
 * data before each test and stopped after it. The helpers open the board from the main menu, wait
 * for the list to reach a row count, and turn each row into one string. Tests change the server's
 * post list m_aryPost, or stop the server, and then check the list, the profile dialog, the saved
 * profile and the toasts.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BbsTest {

	/**
	 * Two tests stop the server themselves and set this to null, so tearDown skips it.
	 */
	private ContentServer m_csServer;

	@Before
	public void setUp() {
		m_csServer = AppRun.StartServer("stubs/data");
	}

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}


	static Activity_BBS_Main OpenBbs(int nRows) {
		// Opens the main-menu row with this label and takes the screen it leads to, then waits for
		// its rows.
		Activity_BBS_Main bbs = AppRun.OpenRow(AppRun.StartMainMenu(), "掲示板");
		WaitRows(bbs, nRows);
		return bbs;
	}

	static void WaitRows(Activity_BBS_Main bbs, int nRows) {
		// The adapter check matters when nRows is 0: an empty ListView already counts 0 before any
		// data arrives.
		AppRun.Pump(() -> bbs.m_listView.getAdapter() != null && bbs.m_listView.getCount() == nRows);
		// Pump can return without the condition holding, so this assert is what fails a test that
		// never reaches the count.
		assertEquals(nRows, bbs.m_listView.getCount());
	}

	static String Row(Activity_BBS_Main bbs, int nRow) {
		// A null convertView makes the adapter build a fresh row from its data, not reuse a view
		// shown on screen.
		View row = bbs.m_adapter.getView(nRow, null, bbs.m_listView);
		TextView tvHeader = (TextView) row.findViewById(R.id.settingProfile);
		// The Robolectric shadow gives the resource id the side drawable was made from, which is
		// mapped to F, M or ? below.
		int nSide = shadowOf(((ImageView) row.findViewById(R.id.sideimg)).getDrawable()).getCreatedFromResId();
		// Example: "[2024. Apr. 02] さくら 18:20 F 桜ラテ、…". The bracketed day appears only when the
		// header view is visible.
		return (tvHeader.getVisibility() == View.VISIBLE ? "[" + tvHeader.getText() + "] " : "")
				+ ((TextView) row.findViewById(R.id.textName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textTime)).getText() + " "
				+ (nSide == R.drawable.bbs_female_side ? "F " : nSide == R.drawable.bbs_male_side ? "M " : "? ")
				+ ((TextView) row.findViewById(R.id.textMessage)).getText();
	}

	static void SetProfile() {
		// With a name and sex already in "pref", the send button posts at once instead of opening
		// the profile dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("name", "Ken").putString("sex", "male").commit();
	}

	@Test
	public void boardShowsPostsWithDayHeadersAndUpdateKeepsOneHeaderADay() {
		Activity_BBS_Main bbs = OpenBbs(2);
		assertEquals("[2024. Apr. 02] さくら 18:20 F 桜ラテ、とても美味しかったです！", Row(bbs, 0));
		assertEquals("[2024. Apr. 03] Taro 12:05 M ランチセットのおすすめはありますか？", Row(bbs, 1));

		Map<String, String> mapPost = new HashMap<String, String>();
		// This post is on the same day as the first one and sorts between the two, so after the
		// update it must show without a header of its own.
		mapPost.put("ctime", "2024-04-02 19:00:00");
		mapPost.put("name", "Jiro");
		mapPost.put("sex", "male");
		mapPost.put("message", "同じ日");
		m_csServer.m_aryPost.add(1, mapPost);
		bbs.m_btnUpdate.performClick();
		WaitRows(bbs, 3);
		assertEquals("[2024. Apr. 02] さくら 18:20 F 桜ラテ、とても美味しかったです！", Row(bbs, 0));
		assertEquals("Jiro 19:00 M 同じ日", Row(bbs, 1));
		assertEquals("[2024. Apr. 03] Taro 12:05 M ランチセットのおすすめはありますか？", Row(bbs, 2));
	}

	@Test
	public void sendAsksProfileFirstThenPostsClearsAndReloads() {
		Activity_BBS_Main bbs = OpenBbs(2);
		bbs.m_editText.setText("こんにちは");
		// No profile is stored yet, so this first click opens the profile dialog rather than
		// posting.
		bbs.m_btnTransmit.performClick();
		((EditText) AppRun.LatestDialog().findViewById(R.id.nameData)).setText("Hana");
		((RadioButton) AppRun.LatestDialog().findViewById(R.id.radio1)).setChecked(true);
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(() -> true);
		SharedPreferences pref = bbs.getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertEquals("Hana", pref.getString("name", ""));
		assertEquals("female", pref.getString("sex", ""));
		// Confirming the dialog stores the profile but sends nothing, so the post list still holds
		// the two stub posts.
		assertEquals(2, m_csServer.m_aryPost.size());

		bbs.m_btnTransmit.performClick();
		// The field is cleared before the reload is waited for.
		assertEquals("", bbs.m_editText.getText().toString());
		WaitRows(bbs, 3);
		Map<String, String> mapPost = m_csServer.m_aryPost.get(2);
		assertEquals("1|Hana|female|こんにちは", mapPost.get("appid") + "|" + mapPost.get("name") + "|"
				+ mapPost.get("sex") + "|" + mapPost.get("message"));
		// substring(11, 16) takes "HH:mm" from "yyyy-MM-dd HH:mm:ss", e.g. "2024-04-02 19:00:00"
		// gives "19:00". Any leading day header is stripped, because the new post may or may not
		// start a new day.
		assertEquals("Hana " + mapPost.get("ctime").substring(11, 16) + " F こんにちは", Row(bbs, 2).replaceFirst("^\\[.*?\\] ", ""));
	}

	@Test
	public void emptyMessageIsRefused() {
		SetProfile();
		Activity_BBS_Main bbs = OpenBbs(2);
		bbs.m_btnTransmit.performClick();
		assertEquals("メッセージを入力してください", ShadowToast.getTextOfLatestToast());
		AppRun.Pump(() -> true);
		assertEquals(2, m_csServer.m_aryPost.size());
	}

	@Test
	public void failedPostShowsError() {
		SetProfile();
		Activity_BBS_Main bbs = OpenBbs(2);
		// With the server gone the post fails. The field is nulled so tearDown does not stop it
		// twice.
		m_csServer.stop();
		m_csServer = null;
		bbs.m_editText.setText("届かない");
		bbs.m_btnTransmit.performClick();
		AppRun.Pump(() -> "エラーが発生しました".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("エラーが発生しました", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedPostKeepsTheBoard() {
		SetProfile();
		Activity_BBS_Main bbs = OpenBbs(2);
		m_csServer.stop();
		m_csServer = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		bbs.m_editText.setText("届かない");
		bbs.m_btnTransmit.performClick();
		AppRun.Pump(() -> true);
		assertEquals("エラーが発生しました", ShadowToast.getTextOfLatestToast());
		assertEquals(2, bbs.m_listView.getCount());
	}
}
