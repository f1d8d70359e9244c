/*
 * Robolectric tests for the pamphlet tag catalog, the pamphlet list and the pamphlet detail, each
 * against a local ContentServer. The helpers chain: Pick first waits through Tags so the tag rows
 * exist, then clicks one and returns the list it opens. Rows waits until the list has laid out
 * every row, and Tap opens one row's detail. The tests cover the normal flow, a single tag,
 * offline reading from stored data, a pamphlet without an image, empty data and a screen rotation
 * during loading.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PamphletTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/** The tag labels the catalog lists, once it lists them. */
	static String Tags(ShopappPamphletCatalog catalog) {
		ViewGroup ll = (ViewGroup) catalog.findViewById(R.id.llContentList);
		// Waits until at least one tag row has been added.
		AppRun.Pump(() -> ll.getChildCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ll.getChildCount(); i++) {
			sb.append(((TextView) ll.getChildAt(i).findViewById(R.id.tvMenuName)).getText()).append("\n");
		}
		return sb.toString();
	}

	/** Picks the catalog's tag at the index and builds the pamphlet list it opens. */
	static ShopappPamphlet Pick(ShopappPamphletCatalog catalog, int nIndex) {
		// Called only for its wait, so the click below never runs on an empty layout.
		Tags(catalog);
		ViewGroup ll = (ViewGroup) catalog.findViewById(R.id.llContentList);
		ll.getChildAt(nIndex).findViewById(R.id.llMenuItem).performClick();
		return AppRun.Next(catalog);
	}

	/** The titles the pamphlet list shows, once it has laid out its rows. */
	static String Rows(ShopappPamphlet list) {
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		// Holds only once every adapter row exists as a child view, which also requires all rows
		// to fit on screen; the loop below reads children, not the adapter.
		AppRun.Pump(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			sb.append(((TextView) row.findViewById(R.id.tvName)).getText()).append("\n");
			// Every pamphlet row must keep its staff-time block hidden.
			assertEquals(View.GONE, row.findViewById(R.id.llStaffTime).getVisibility());
		}
		return sb.toString();
	}

	static ShopappPamphletImage Tap(ShopappPamphlet list, int nIndex) {
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		// Passes nIndex as position and id and clicks the child at that index, so it only works on
		// rows already laid out.
		lv.performItemClick(lv.getChildAt(nIndex), nIndex, nIndex);
		return AppRun.Next(list);
	}

	@Test
	public void severalTagsListOnlyThePickedTagsPamphlets() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		ShopappPamphletCatalog catalog = AppRun.OpenRow(menu, "パンフレット");
		assertEquals("パンフレット分類", ((TextView) catalog.findViewById(R.id.tvModuleName)).getText().toString());
		// Two tags: picking index 1 lists one pamphlet, and picking index 0 lists two.
		assertEquals("店舗・アクセス\nメニュー紹介\n", Tags(catalog));
		assertEquals("春の新メニュー\n", Rows(Pick(catalog, 1)));
		assertEquals("店舗のご案内\nフロアガイド\n", Rows(Pick(catalog, 0)));
	}

	@Test
	public void tapShowsPamphletWithThumbnailImageLinksAndRouteButton() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappPamphlet list = Pick(AppRun.OpenRow(AppRun.StartMainMenu(), "パンフレット"), 0);
		Rows(list);
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		ImageView ivThumb = (ImageView) lv.getChildAt(0).findViewById(R.id.ivPerson);
		// The thumbnail loads asynchronously, so the test waits for a bitmap before asserting it.
		AppRun.Pump(() -> ivThumb.getDrawable() instanceof BitmapDrawable);
		assertTrue(ivThumb.getDrawable() instanceof BitmapDrawable);

		ShopappPamphletImage detail = Tap(list, 0);
		assertEquals("店舗のご案内", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		TextView tvText = (TextView) detail.findViewById(R.id.tvText);
		assertTrue(tvText.getText().toString().startsWith("駅から徒歩5分です。"));
		assertEquals("http://server.example/access.html", tvText.getUrls()[0].getURL());
		ImageView iv = (ImageView) detail.findViewById(R.id.ivImage);
		AppRun.Pump(() -> iv.getDrawable() != null);
		assertTrue(iv.getDrawable() != null);
		// Once the image is shown, the progress bar must be gone.
		assertEquals(View.GONE, detail.findViewById(R.id.progressBar1).getVisibility());

		assertEquals(View.VISIBLE, detail.findViewById(R.id.llMap).getVisibility());
		detail.findViewById(R.id.btnMap).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
		String strRoute = route.getDataString();
		// The destination coordinates are fixed to four decimals, and the regex accepts any two
		// digits after that.
		assertTrue(strRoute, strRoute.matches("http://maps\\.google\\.com/maps\\?myl=saddr&daddr=35\\.6812\\d\\d,139\\.7671\\d\\d&dirflg=w"));

		// The second pamphlet has no map section.
		assertEquals(View.GONE, Tap(list, 1).findViewById(R.id.llMap).getVisibility());
	}

	@Test
	public void oneTagGoesStraightToItsPamphlets() throws Exception {
		// A data folder whose tag file holds only one tag; the stubbed pamphlet file is copied in
		// so that tag has pamphlets.
		String strDir = AppRun.Data("pamphlettag", "<item><pamphlet_catalog_item_id>tag2</pamphlet_catalog_item_id>"
				+ "<pamphlet_catalog_tag>メニュー紹介</pamphlet_catalog_tag></item>");
		Files.copy(Paths.get("stubs/data/contents_pamphlet.xml"), Paths.get(strDir, "contents_pamphlet.xml"));
		m_csServer = AppRun.StartServer(strDir);
		ShopappPamphletCatalog catalog = AppRun.OpenRow(AppRun.StartMainMenu(), "パンフレット");
		// With a single tag, the catalog finishes itself and opens that tag's list without a pick.
		AppRun.Pump(catalog::isFinishing);
		assertTrue(catalog.isFinishing());
		assertEquals("春の新メニュー\n", Rows(AppRun.Next(catalog)));
	}

	@Test
	public void offlineTagsAndPamphletsComeFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		// These online visits store the tags, pamphlets and events that the offline part reads
		// back.
		assertEquals("春の新メニュー\n", Rows(Pick(AppRun.OpenRow(menu, "パンフレット"), 1)));
		String strEvents = Rows(AppRun.OpenRow(menu, "イベント情報"));
		assertEquals("夏祭りのお知らせ\nワインの試飲会\n", strEvents);
		m_csServer.stop();
		m_csServer = null;
		// After the server stops, the same tags, rows and event list must come back unchanged.
		AppRun.Offline();
		ShopappPamphletCatalog catalog = AppRun.OpenRow(menu, "パンフレット");
		assertEquals("店舗・アクセス\nメニュー紹介\n", Tags(catalog));
		assertEquals("店舗のご案内\nフロアガイド\n", Rows(Pick(catalog, 0)));
		assertEquals(strEvents, Rows(AppRun.OpenRow(menu, "イベント情報")));
	}

	/** Native graphics, where decoding a missing file gives no bitmap, as on a phone. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pamphletWithoutImageShowsTitleAndTextWithoutImage() throws Exception {
		// One pamphlet with a title and text but no image element.
		m_csServer = AppRun.StartServer(AppRun.Data("pamphlet2", "<item><pamphlet_item_id>e9</pamphlet_item_id>"
				+ "<pamphlet_title>閉店のお知らせ</pamphlet_title><pamphlet_text>本日は18時までです。</pamphlet_text></item>"));
		ShopappPamphlet list = AppRun.OpenRow(AppRun.StartMainMenu(), "イベント情報");
		Rows(list);
		AppRun.Offline();
		ShopappPamphletImage detail = Tap(list, 0);
		// Waits until loading has ended before checking that the image view is hidden.
		AppRun.Pump(() -> detail.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("閉店のお知らせ", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("本日は18時までです。", ((TextView) detail.findViewById(R.id.tvText)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.ivImage).getVisibility());
	}

	@Test
	public void noPamphletsShowErrorThenClose() throws Exception {
		// An empty pamphlet file makes the list show an error dialog, and confirming it finishes
		// the screen.
		m_csServer = AppRun.StartServer(AppRun.Data("pamphlet2", ""));
		ShopappPamphlet list = AppRun.OpenRow(AppRun.StartMainMenu(), "イベント情報");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
	}

	@Test
	public void noTagsShowErrorThenClose() throws Exception {
		m_csServer = AppRun.StartServer(AppRun.Data("pamphlettag", ""));
		ShopappPamphletCatalog catalog = AppRun.OpenRow(AppRun.StartMainMenu(), "パンフレット");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(catalog::isFinishing);
		assertTrue(catalog.isFinishing());
	}

	/** Turning the phone while the list loads: the old screen's spinner closes and its load stops. */
	@Test
	public void rotationWhileLoadingClosesTheOldDialogAndStopsItsLoad() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		ArrayList<Runnable> aryTask = new ArrayList<Runnable>();
		// Collects AsyncTask runnables instead of running them, so the list's load stays pending
		// across the rotation.
		ShadowPausedAsyncTask.overrideExecutor(aryTask::add);
		ShopappPamphlet list = AppRun.OpenRow(menu, "イベント情報");
		// The loading dialog of the screen as first created.
		AlertDialog dialog = AppRun.LatestDialog();
		list.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());
		// Runs the held load only after the rotation; the list it belonged to must still have no
		// adapter.
		aryTask.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ((ListView) list.findViewById(R.id.lvSyukin)).getAdapter());
	}
}
