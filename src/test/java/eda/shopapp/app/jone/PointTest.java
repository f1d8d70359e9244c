/*
 * Robolectric tests for the point card: the daily point, exchanging points for rewards, points
 * kept in the "shopapp_pref" preferences, and rewards read back from stored data when offline.
 * Open waits until both reward rows and the second reward's image have loaded. Row maps a reward
 * index to its child in the point layout, and Release taps a reward's button and confirms the
 * question dialog. Each test checks the shown point count and, where it matters, the stored
 * "current_point".
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PointTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/** Opens the point card and waits for its reward rows and their images. */
	static ShopappPoint Open(ShopappMainMenu menu) {
		ShopappPoint point = AppRun.OpenRow(menu, "ポイントカード");
		LinearLayout ll = (LinearLayout) point.findViewById(R.id.llPointListMain);
		// Four children are the two leading views plus two reward rows; waiting for reward 1's
		// image means the images have started to arrive.
		AppRun.Pump(() -> ll.getChildCount() == 4 && Image(point, 1) != null);
		return point;
	}

	static View Row(ShopappPoint point, int nIndex) {
		// Reward rows start after the layout's first two children, so reward 0 is child 2.
		return ((LinearLayout) point.findViewById(R.id.llPointListMain)).getChildAt(2 + nIndex);
	}

	static Object Image(ShopappPoint point, int nIndex) {
		View row = Row(point, nIndex);
		// Gives null while the row isn't added yet, so Pump can poll this before the rows exist.
		return row == null ? null : ((ImageView) row.findViewById(R.id.ivPointImage)).getDrawable();
	}

	static String Text(View v, int nID) {
		return ((TextView) v.findViewById(nID)).getText().toString();
	}

	static String Text(ShopappPoint point, int nID) {
		// Searches the whole window, not one row.
		return Text(point.getWindow().getDecorView(), nID);
	}

	static String Message() {
		return shadowOf(AppRun.LatestDialog()).getMessage().toString();
	}

	/** Taps the reward's button and confirms. */
	static void Release(ShopappPoint point, int nIndex) {
		Row(point, nIndex).findViewById(R.id.btnPointRelease).performClick();
		assertTrue(Message(), Message().endsWith("ポイントを交換しますか？"));
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the result dialog appear, so Message reads it and not the question.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences Pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("shopapp_pref", Context.MODE_PRIVATE);
	}

	@Test
	public void dailyPointAndReleases() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappPoint point = Open(AppRun.StartMainMenu());
		// Starts at 0; the first tap adds 1 and a second tap the same day is refused, so the count
		// stays 1.
		assertEquals("0", Text(point, R.id.tvPoint));
		View row = Row(point, 0);
		assertEquals("ドリンク1杯無料\n3ptで交換", ((Button) row.findViewById(R.id.btnPointRelease)).getText().toString());
		assertEquals("※お食事をご注文のお客様に限ります", Text(row, R.id.tvTadashiWrite));
		assertEquals("有効期限：2024年12月31日", Text(row, R.id.tvTerm));
		assertNotNull(Image(point, 0));

		View get = point.findViewById(R.id.llPointGet);
		get.performClick();
		assertEquals("1ポイント獲得しました。", Message());
		get.performClick();
		assertTrue(Message(), Message().startsWith("本日のポイントは獲得済み"));
		assertEquals("1", Text(point, R.id.tvPoint));

		// Reward 0 costs 3 but only 1 point is held, so it is refused and the stored point stays
		// 1; reward 1 costs 1, leaving 1 - 1 = 0.
		Release(point, 0);
		assertEquals("ポイントが足りません。", Message());
		assertEquals(1, Pref().getInt("current_point", -1));
		Release(point, 1);
		assertTrue(Message(), Message().startsWith("「ケーキ1個サービス」と交換しました。"));
		assertEquals("0", Text(point, R.id.tvPoint));
		assertEquals(0, Pref().getInt("current_point", -1));
	}

	@Test
	public void keptPointsAndNextDayAddsAgain() {
		// Five stored points and a last add date in the past, so today's tap adds one: 5 + 1 = 6,
		// then reward 0 costs 3, leaving 6 - 3 = 3.
		Pref().edit().putInt("current_point", 5).putString("pre_point_add_date", "2000-01-01").commit();
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappPoint point = Open(AppRun.StartMainMenu());
		assertEquals("5", Text(point, R.id.tvPoint));
		point.findViewById(R.id.llPointGet).performClick();
		assertEquals("6", Text(point, R.id.tvPoint));
		Release(point, 0);
		assertEquals("3", Text(point, R.id.tvPoint));
	}

	@Test
	public void offlineRewardsComeFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		Open(menu);
		m_csServer.stop();
		m_csServer = null;
		AppRun.Offline();
		// Reopened with the server stopped and offline, so these rewards come from what the first
		// visit stored.
		ShopappPoint point = Open(menu);
		assertEquals("ケーキ1個サービス\n1ptで交換", Text(Row(point, 1), R.id.btnPointRelease));
		assertEquals("有効期限：2024年09月30日", Text(Row(point, 1), R.id.tvTerm));
		assertNotNull(Image(point, 0));
	}

	@Test
	public void noRewardsShowErrorThenClose() throws Exception {
		// An empty point file makes the card show an error dialog, and confirming it finishes the
		// screen.
		m_csServer = AppRun.StartServer(AppRun.Data("point", ""));
		ShopappPoint point = AppRun.OpenRow(AppRun.StartMainMenu(), "ポイントカード");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(point::isFinishing);
		assertTrue(point.isFinishing());
	}
}
