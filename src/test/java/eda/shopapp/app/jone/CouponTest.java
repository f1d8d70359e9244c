package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

	/** A data folder with the example menu and contents_<modid>.xml holding the given records. */
	static String Data(String strModID, String strItems) throws Exception {
		Path dir = Files.createTempDirectory("data");
		Files.copy(Paths.get("stubs/data/modules2.xml"), dir.resolve("modules2.xml"));
		Files.write(dir.resolve("contents_" + strModID + ".xml"),
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?><contents>" + strItems + "</contents>").getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	/** Clicks the main menu row with the given name and builds the screen it starts. */
	static <T extends Activity> T Open(ShopappMainMenu menu, String strName) {
		ViewGroup llMenu = (ViewGroup) menu.findViewById(R.id.llMenu);
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			ViewGroup category = (ViewGroup) llMenu.getChildAt(i);
			for (int j = 0; j < category.getChildCount(); j++) {
				TextView tv = (TextView) category.getChildAt(j).findViewById(R.id.tvMenuName);
				if (tv != null && tv.getText().toString().equals(strName)) {
					category.getChildAt(j).findViewById(R.id.llMenuItem).performClick();
					return AppRun.Next(menu);
				}
			}
		}
		throw new AssertionError("no row " + strName);
	}

	static void Offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** "title / term" of each row the list shows, once it has rows. */
	static String Rows(ShopappCouponList list) {
		ListView lv = (ListView) list.findViewById(R.id.lvCouponList);
		AppRun.Pump(() -> lv.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.tvDetail)).getText()).append(" / ")
					.append(((TextView) row.findViewById(R.id.tvLimit)).getText()).append("\n");
		}
		return sb.toString();
	}

	@Test
	public void severalCouponsShowListAndTapOpensDetail() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappCouponList list = Open(AppRun.StartMainMenu(), "クーポン");
		String strRows = Rows(list);
		assertTrue(strRows, strRows.startsWith("ドリンク1杯無料 / 2024年12月31日\nケーキセット100円引き\nお一人様1回限り / 2024年06月30日\n"));
		assertEquals(3, strRows.split(" / ").length - 1);

		ListView lv = (ListView) list.findViewById(R.id.lvCouponList);
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		ShopappCoupon coupon = AppRun.Next(list);
		assertEquals("クーポン", ((TextView) coupon.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("お会計10%オフ", ((TextView) coupon.findViewById(R.id.tvCouponContent)).getText().toString());
		assertEquals("2024年09月15日", ((TextView) coupon.findViewById(R.id.tvYukoukigen)).getText().toString());
		assertTrue(((TextView) coupon.findViewById(R.id.tvCouponNaiyou)).getText().toString().startsWith("4名様以上"));
	}

	@Test
	public void oneCouponOpensDetailAtOnce() throws Exception {
		m_csServer = AppRun.StartServer(Data("coupon", "<item><coupon_item_id>9</coupon_item_id><coupon_title>一件だけ</coupon_title>"
				+ "<coupon_term_date>2025-01-02</coupon_term_date><coupon_naiyou>本文</coupon_naiyou></item>"));
		ShopappCouponList list = Open(AppRun.StartMainMenu(), "クーポン");
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
		ShopappCoupon coupon = AppRun.Next(list);
		assertEquals("一件だけ", ((TextView) coupon.findViewById(R.id.tvCouponContent)).getText().toString());
		assertEquals("2025年01月02日", ((TextView) coupon.findViewById(R.id.tvYukoukigen)).getText().toString());
	}

	@Test
	public void offlineListComesFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		String strOnline = Rows(Open(menu, "クーポン"));
		m_csServer.stop();
		m_csServer = null;
		Offline();
		assertEquals(strOnline, Rows(Open(menu, "クーポン")));
	}

	@Test
	public void noCouponsShowErrorThenClose() throws Exception {
		m_csServer = AppRun.StartServer(Data("coupon", ""));
		ShopappCouponList list = Open(AppRun.StartMainMenu(), "クーポン");
		ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
	}

	/** The error dialog once it shows (the progress dialog is an AlertDialog too). */
	static AlertDialog ErrorDialog() {
		AppRun.Pump(() -> AppRun.LatestDialog() != null && !(AppRun.LatestDialog() instanceof ProgressDialog));
		return AppRun.LatestDialog();
	}
}
