/*
 * Tests the coupon list and detail screens against a local content server that each test starts
 * with its own data. Rows turns the list into text, one "title / term" line per row. Tests cover
 * tapping a row, a single coupon opening straight to its detail, the offline list from the
 * database, an empty feed, and deleting one coupon row from RDBShopapp.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}




	/** "title / term" of each row the list shows, once it has rows. */
	static String Rows(ShopappCouponList list) {
		ListView lv = (ListView) list.findViewById(R.id.lvCouponList);
		// Waits only for an adapter, not for a row count; the rows are read as they are then.
		AppRun.Pump(() -> lv.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView gives a new row built from the adapter's data.
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.tvDetail)).getText()).append(" / ")
					.append(((TextView) row.findViewById(R.id.tvLimit)).getText()).append("\n");
		}
		return sb.toString();
	}

	@Test
	public void severalCouponsShowListAndTapOpensDetail() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappCouponList list = AppRun.OpenRow(AppRun.StartMainMenu(), "クーポン");
		String strRows = Rows(list);
		// The second title holds a line break, so one row covers two text lines here, e.g.
		// "ケーキセット100円引き\nお一人様1回限り / 2024年06月30日".
		assertTrue(strRows, strRows.startsWith("ドリンク1杯無料 / 2024年12月31日\nケーキセット100円引き\nお一人様1回限り / 2024年06月30日\n"));
		// Each row adds one " / ", and text follows every separator, so three rows split into four
		// parts: 4 - 1 = 3.
		assertEquals(3, strRows.split(" / ").length - 1);

		ListView lv = (ListView) list.findViewById(R.id.lvCouponList);
		// Taps the third row (position 2), whose detail is read from the next screen.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		ShopappCoupon coupon = AppRun.Next(list);
		assertEquals("クーポン", ((TextView) coupon.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("お会計10%オフ", ((TextView) coupon.findViewById(R.id.tvCouponContent)).getText().toString());
		assertEquals("2024年09月15日", ((TextView) coupon.findViewById(R.id.tvYukoukigen)).getText().toString());
		assertTrue(((TextView) coupon.findViewById(R.id.tvCouponNaiyou)).getText().toString().startsWith("4名様以上"));
	}

	@Test
	public void oneCouponOpensDetailAtOnceWithItsTitleOnTwoLines() throws Exception {
		m_csServer = AppRun.StartServer(AppRun.Data("coupon", "<item><coupon_item_id>9</coupon_item_id><coupon_title>一件\\nだけ</coupon_title>"
				+ "<coupon_term_date>2025-01-02</coupon_term_date><coupon_naiyou>本文</coupon_naiyou></item>"));
		ShopappCouponList list = AppRun.OpenRow(AppRun.StartMainMenu(), "クーポン");
		// With only one coupon, the list finishes by itself and hands on to the detail screen.
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
		ShopappCoupon coupon = AppRun.Next(list);
		assertEquals("一件\nだけ", ((TextView) coupon.findViewById(R.id.tvCouponContent)).getText().toString());
		// The term date 2025-01-02 is shown as "2025年01月02日".
		assertEquals("2025年01月02日", ((TextView) coupon.findViewById(R.id.tvYukoukigen)).getText().toString());
	}

	@Test
	public void offlineListComesFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		String strOnline = Rows(AppRun.OpenRow(menu, "クーポン"));
		m_csServer.stop();
		m_csServer = null;
		// Stopping the server and calling Offline make the second opening read the coupons saved
		// by the first; the two lists must match.
		AppRun.Offline();
		assertEquals(strOnline, Rows(AppRun.OpenRow(menu, "クーポン")));
	}

	@Test
	public void noCouponsShowErrorThenClose() throws Exception {
		m_csServer = AppRun.StartServer(AppRun.Data("coupon", ""));
		ShopappCouponList list = AppRun.OpenRow(AppRun.StartMainMenu(), "クーポン");
		// An empty coupon feed brings up the error dialog, and its OK button closes the list.
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
	}

	@Test
	public void deletingOneCouponKeepsTheOthers() {
		RDBShopapp db = new RDBShopapp();
		// Name "shopapp2.db" and version 6 are the values both delete tests open with.
		db.OpenDB(RuntimeEnvironment.getApplication(), "shopapp2.db", 6);
		DocCouponInfo d = new DocCouponInfo();
		d.m_strItemID = "1";
		db.InsertCouponInfoTable(d);
		d.m_strItemID = "2";
		// The same object is inserted twice with only its item id changed.
		db.InsertCouponInfoTable(d);
		// get(0) is coupon "1" here, so deleting it must leave only "2".
		db.DeleteCouponTable(db.GetCouponInfoTable(null, null).get(0));
		ArrayList<DocCouponInfo> ary = db.GetCouponInfoTable(null, null);
		db.CloseDB();
		assertEquals(1, ary.size());
		assertEquals("2", ary.get(0).m_strItemID);
	}
}
