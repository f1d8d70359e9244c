/*
 * Robolectric tests of the list screen that several main menu rows open. The map list shows name
 * and address and sends a route intent. A GPS-off dialog still leads to the list through either
 * button. The phone list dials and the movie list plays a video. The web list opens the browser
 * and, offline, shows only its own entries. An empty or failed list shows an error dialog whose OK
 * button finishes. One last test checks the database directly: content inserted under a module is
 * removed by deleting that module's content.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

	/**
	 * Server for the current test, stopped in tearDown unless a test has already stopped it and
	 * set it to null.
	 */
	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/** Clicks the main menu row with this name. */
	static void Click(ViewGroup root, String strName) {
		// findViewsWithText matches any view whose text contains the name, ignoring case, so the
		// loop keeps only a tvMenuName with exactly this text. It clicks that view's parent.
		ArrayList<View> ary = new ArrayList<View>();
		root.findViewsWithText(ary, strName, View.FIND_VIEWS_WITH_TEXT);
		for (View v : ary) {
			if (v.getId() == R.id.tvMenuName && ((TextView) v).getText().toString().equals(strName)) {
				((View) v.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + strName);
	}

	/** Waits for the list (or its error dialog) and returns the row texts. */
	static ArrayList<String> Rows(ShopappShopList list) {
		LinearLayout ll = (LinearLayout) list.findViewById(R.id.llContentList);
		// Returns an empty list if neither rows nor an error dialog appear within ten seconds.
		AppRun.Pump(() -> ll.getChildCount() > 0 || Error() != null);
		ArrayList<String> ary = new ArrayList<String>();
		for (int i = 0; i < ll.getChildCount(); i++) {
			ary.add(((TextView) ll.getChildAt(i).findViewById(R.id.tvMenuName)).getText().toString());
		}
		return ary;
	}

	/** The error dialog on show (not the loading spinner). */
	static AlertDialog Error() {
		AlertDialog d = AppRun.LatestDialog();
		// ProgressDialog is an AlertDialog too, so the spinner is excluded, and a dialog that has
		// already closed counts as none.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}


	/** Taps row n and returns the intent it sent out. */
	static Intent Tap(ShopappShopList list, int n) {
		LinearLayout ll = (LinearLayout) list.findViewById(R.id.llContentList);
		ll.getChildAt(n).findViewById(R.id.llMenuItem).performClick();
		// Null if the tap started nothing.
		return shadowOf(list).getNextStartedActivity();
	}

	static void SetGps(boolean bOn) {
		// Sets whether the shadow LocationManager reports the GPS provider as enabled.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, bOn);
	}

	@Test
	public void mapListsShopsAndOpensRoute() {
		m_csServer = AppRun.StartServer("stubs/data");
		SetGps(true);
		ShopappShopList list = AppRun.OpenRow(AppRun.StartMainMenu(), "店舗一覧・地図");
		// Each row shows the shop name and address separated by a newline.
		assertEquals(Arrays.asList("カフェ ジョーン 本店\n東京都千代田区丸の内1-9-1", "カフェ ジョーン 梅田店\n大阪府大阪市北区梅田3-1-1"), Rows(list));
		Intent intent = Tap(list, 1);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// map_info keeps coordinates as float (about six figures)
		assertTrue(intent.getDataString(), intent.getDataString().matches(".*daddr=34\\.7024\\d+,135\\.4959\\d+.*"));
	}

	@Test
	public void gpsOffDialogSettingsOrMapBothEndInList() {
		m_csServer = AppRun.StartServer("stubs/data");
		SetGps(false);
		ShopappMainMenu menu = AppRun.StartMainMenu();
		Click((ViewGroup) menu.findViewById(R.id.llMenu), "店舗一覧・地図");
		// With GPS off, the click shows a dialog instead of opening the list, and its negative
		// button still goes on to the list.
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The condition is already true, so Pump just idles the main looper once.
		AppRun.Pump(() -> true);
		assertEquals(2, Rows(AppRun.Next(menu)).size());

		Click((ViewGroup) menu.findViewById(R.id.llMenu), "店舗一覧・地図");
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(() -> true);
		// The positive button asks for the location settings screen by startActivityForResult.
		Intent settings = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// Popping it here leaves the list intent at the head, so AppRun.Next below starts the list
		// and not the settings screen.
		shadowOf(menu).getNextStartedActivity(); // the settings intent is in this queue too
		// A cancelled return from settings must still open the list.
		shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(2, Rows(AppRun.Next(menu)).size());
	}

	@Test
	public void phoneDialsAndMoviePlays() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		ShopappShopList phone = AppRun.OpenRow(menu, "電話で予約");
		assertEquals(Arrays.asList("本店", "梅田店"), Rows(phone));
		Intent dial = Tap(phone, 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:06-1234-5678", dial.getDataString());

		ShopappShopList movie = AppRun.OpenRow(menu, "動画");
		assertEquals(2, Rows(movie).size());
		Intent play = Tap(movie, 0);
		assertEquals("video/*", play.getType());
		assertEquals("http://video.example/cafe-jone/shop_tour.mp4", play.getDataString());
	}

	@Test
	public void webModuleOpensBrowserAndOfflineReadsOwnEntriesFromDb() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		// Loads a different module's entries first, so the offline check below can expect only the
		// site module's two rows.
		Rows(AppRun.OpenRow(menu, "電話で予約"));
		ShopappShopList site = AppRun.OpenRow(menu, "公式サイト");
		assertEquals(Arrays.asList("公式サイト", "採用情報"), Rows(site));
		Intent web = Tap(site, 1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.cafe-jone.example/recruit/", web.getDataString());

		m_csServer.stop();
		m_csServer = null;
		// No server and no active network, so the menu and the list can only come from what is
		// stored locally.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowAlertDialog.reset(); // the last spinner would end StartSplash's wait at once
		ShopappMainMenu offline = AppRun.StartMainMenu();
		assertEquals(Arrays.asList("公式サイト", "採用情報"), Rows(AppRun.OpenRow(offline, "公式サイト")));
	}

	@Test
	public void emptyListOrFailureShowsErrorThenCloses() throws Exception {
		Path dir = Files.createTempDirectory("shoplist");
		Files.copy(new File("stubs/data/modules2.xml").toPath(), dir.resolve("modules2.xml"));
		// An empty <contents> reply for the site module.
		Files.write(dir.resolve("contents_site.xml"), "<?xml version=\"1.0\"?><contents></contents>".getBytes());
		m_csServer = AppRun.StartServer(dir.toString());
		ShopappMainMenu menu = AppRun.StartMainMenu();
		for (String strName : new String[] { "公式サイト", "スタッフブログ" }) {
			ShopappShopList list = AppRun.OpenRow(menu, strName);
			assertEquals(0, Rows(list).size());
			// Each row is expected to give zero rows and an error dialog, and OK must finish the
			// screen.
			Error().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.Pump(list::isFinishing);
			assertTrue(strName, list.isFinishing());
		}
	}

	@Test
	public void insertedContentGoesWithItsModule() {
		RDBShopapp db = new RDBShopapp();
		// Opens the app database directly, without any screen.
		db.OpenDB(RuntimeEnvironment.getApplication(), "shopapp2.db", 6);
		DocContentInfo d = new DocContentInfo();
		d.m_strID = "1";
		db.InsertContentInfoTable(d, "link");
		db.DeleteAllContentTable("link");
		// Zero rows means the entry inserted under "link" was matched by the delete for "link".
		assertEquals(0, db.GetContentInfoTable(null, null).size());
		db.CloseDB();
	}
}
