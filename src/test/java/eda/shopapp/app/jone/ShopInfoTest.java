/*
 * Robolectric tests of the shop-info screen opened from the main menu row "店舗紹介", each run against
 * a content server started from a data folder. They check that the image fills the window width
 * with a 320:480 height, that taps during the download throw nothing, that an image still shows
 * with the server stopped and no network, that an unreadable stored image is fetched again, that a
 * url entry opens the browser and finishes, and that an empty reply shows an error dialog whose OK
 * button finishes. Native graphics make a file that is not an image really fail to decode.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import contentserver.ContentServer;

/** Native graphics, so that a file that is no image really fails to decode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopInfoTest {

	/**
	 * Server for the current test; tests that stop it early set it to null so tearDown does not
	 * stop it a second time.
	 */
	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/** The image the screen added, once it has its bitmap; else null. */
	static CustomImageView Image(ShopappShopInfo shop) {
		// Null until the screen has added its first child to llShopInfo and that child holds a
		// drawable, so a Pump condition waits for the bitmap, not only for the view.
		LinearLayout ll = (LinearLayout) shop.findViewById(R.id.llShopInfo);
		if (ll.getChildCount() == 0) return null;
		CustomImageView iv = (CustomImageView) ll.getChildAt(0);
		return iv.getDrawable() == null ? null : iv;
	}

	/**
	 * Returns null if no image shows within Pump's ten seconds; callers assert on that.
	 */
	static CustomImageView Visit(ShopappMainMenu menu) {
		ShopappShopInfo shop = AppRun.OpenRow(menu, "店舗紹介");
		AppRun.Pump(() -> Image(shop) != null);
		return Image(shop);
	}

	static void Tap(ShopappShopInfo shop) {
		long lNow = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, sent through the activity as a tap.
		shop.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 100, 100, 0));
		shop.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void imageShowsAtWindowWidthAndTapsWhileItDownloadsAreSafe() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		// tasks run one by one on this thread, so the taps fall between the entry and the image
		ArrayList<Runnable> aryTask = new ArrayList<Runnable>();
		// From here on, AsyncTasks are queued in aryTask instead of being run, and each
		// remove(0).run() runs exactly one task on this thread. The splash and menu tasks have
		// already run normally.
		ShadowPausedAsyncTask.overrideExecutor(aryTask::add);
		ShopappShopInfo shop = AppRun.OpenRow(menu, "店舗紹介");
		aryTask.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// After the first task the spinner is still visible because the image has not been fetched
		// yet, so the two taps land in that gap.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.pbShopInfo).getVisibility());
		Tap(shop);
		Tap(shop);
		aryTask.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		CustomImageView iv = Image(shop);
		assertNotNull(iv);
		assertEquals(View.GONE, shop.findViewById(R.id.pbShopInfo).getVisibility());
		int nWidth = shop.getWindow().getDecorView().getWidth();
		assertEquals(nWidth, iv.getImageWidth());
		// Integer arithmetic, e.g. a width of 320 gives 320 * 320 / 480 = 213.
		assertEquals(nWidth * 320 / 480, iv.getImageHeight());
		Tap(shop);
		Tap(shop);
	}

	@Test
	public void offlineShowsLocalCopyFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		// This first visit stores the local copy that the offline visit must show.
		assertNotNull(Visit(menu));
		m_csServer.stop();
		m_csServer = null;
		AppRun.Offline();
		assertNotNull(Visit(menu));
	}

	@Test
	public void undecodableLocalCopyIsDownloadedAgainAndShown() throws Exception {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		assertNotNull(Visit(menu));
		// Overwrites the stored shopinfo_1.png with bytes that cannot decode; the next visit
		// passes only if the screen downloads the image again.
		Files.write(Paths.get(RShopappFile.GetFilePathImage(RuntimeEnvironment.getApplication(), "shopinfo_1.png")), "broken".getBytes());
		assertNotNull(Visit(menu));
	}

	@Test
	public void urlEntryOpensBrowserAndCloses() throws Exception {
		m_csServer = AppRun.StartServer(AppRun.Data("shopinfo", "<item><shop_item_id>2</shop_item_id>"
				+ "<shop_disp_type>url</shop_disp_type><shop_url>http://server.example/shop.html</shop_url></item>"));
		ShopappShopInfo shop = AppRun.OpenRow(AppRun.StartMainMenu(), "店舗紹介");
		// An entry of type url opens no screen of its own, so the test waits for the activity to
		// finish.
		AppRun.Pump(shop::isFinishing);
		assertTrue(shop.isFinishing());
		Intent intent = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://server.example/shop.html", intent.getDataString());
	}

	@Test
	public void noEntryShowsErrorThenCloses() throws Exception {
		// The contents file holds no <item>, so the screen has nothing to show.
		m_csServer = AppRun.StartServer(AppRun.Data("shopinfo", ""));
		ShopappShopInfo shop = AppRun.OpenRow(AppRun.StartMainMenu(), "店舗紹介");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(shop::isFinishing);
		assertTrue(shop.isFinishing());
	}
}
