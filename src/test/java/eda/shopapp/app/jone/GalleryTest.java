/*
 * Tests the photo gallery against a local content server. A menu row opens a loader screen that
 * finishes and hands on to a paged carousel with a caption and a row of page dots. The helpers run
 * AsyncTasks by hand on the test thread, play swipes as touch events followed by scroll frames,
 * and fetch pages, captions and the scroll view. The tests cover swiping, double-tap zoom, the
 * offline database, reusing local copies, hidden or missing entries, the tile grid, closing while
 * a page moves, the image scroll view used alone, and deleting a gallery row.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/**
	 * Opens the gallery row and the carousel it hands on to, with its pages loaded. Tasks run on this thread, the
	 * downloads after the carousel's first layout (the pages take its size then).
	 */
	static Activity_GalleryScrollView Carousel(ShopappMainMenu menu, String strName, int nPages) {
		// Every AsyncTask started from here on is queued in aryTask instead of running, so the
		// test decides when each one runs.
		ArrayList<Runnable> aryTask = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(aryTask::add);
		Activity loader = AppRun.OpenRow(menu, strName);
		while (!aryTask.isEmpty()) aryTask.remove(0).run();
		AppRun.Pump(loader::isFinishing);
		Activity_GalleryScrollView gallery = AppRun.Next(loader);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		while (!aryTask.isEmpty()) aryTask.remove(0).run();
		// Lets the main looper handle what the downloads posted back before the pages are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LinearLayout ll = (LinearLayout) gallery.findViewById(R.id.Layout_ScrollView);
		assertEquals(nPages, ll.getChildCount());
		// Each page must have an image width above 0, i.e. its picture was loaded.
		for (int i = 0; i < nPages; i++) assertTrue(Page(gallery, i).getImageWidth() > 0);
		return gallery;
	}

	static CustomImageView Page(Activity_GalleryScrollView gallery, int n) {
		return (CustomImageView) ((LinearLayout) gallery.findViewById(R.id.Layout_ScrollView)).getChildAt(n);
	}

	static String Caption(Activity_GalleryScrollView gallery) {
		return ((TextView) gallery.findViewById(R.id.textscrollview)).getText().toString();
	}

	static CustomGalleryScrollView Scroll(Activity_GalleryScrollView gallery) {
		return (CustomGalleryScrollView) gallery.findViewById(R.id.CustomGalleryScrollView);
	}

	/** A finger from x fFrom to x fTo, then the frames of the scroll (nothing draws here) and its end. */
	static void Swipe(View v, float fFrom, float fTo) {
		// All four events share this down time and are spaced 20 ms apart.
		long t = SystemClock.uptimeMillis();
		// Example: Swipe(v, 300, 100) sends x = 300, 200, 100, 100 at y = 100. A finger moving
		// left goes to the next page.
		float[] ax = {fFrom, (fFrom + fTo) / 2, fTo, fTo};
		int[] aAction = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, aAction[i], ax[i], 100, 0));
		}
		// 40 frames of 25 ms advance the clock by one second, with computeScroll called each frame
		// in place of drawing.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			v.computeScroll();
		}
	}

	@Test
	public void galleryShowsShownImagesSwipesDotsCaptionAndZoom() {
		m_csServer = AppRun.StartServer("stubs/data");
		Activity_GalleryScrollView gallery = Carousel(AppRun.StartMainMenu(), "フォトギャラリー", 2);
		LinearLayout bochi = (LinearLayout) gallery.findViewById(R.id.Layout_bochi);
		assertEquals("店内の様子", Caption(gallery));
		assertEquals(2, bochi.getChildCount());
		// The white dot marks the current page, first dot for page 1.
		assertEquals(Color.WHITE, ((TextView) bochi.getChildAt(0)).getCurrentTextColor());

		CustomGalleryScrollView scroll = Scroll(gallery);
		Swipe(scroll, 300, 100);
		assertEquals(2, scroll.getCurrentPage());
		assertEquals("季節のケーキ", Caption(gallery));
		assertEquals(Color.WHITE, ((TextView) bochi.getChildAt(1)).getCurrentTextColor());
		// Being on page 2 means the view is scrolled by exactly one view width.
		assertEquals(scroll.getWidth(), scroll.getScrollX());

		CustomImageView page = Page(gallery, 1);
		float fScale = page.getScale();
		long t = SystemClock.uptimeMillis();
		// Two taps 60 ms apart at the same point make a double tap, which must double the page's
		// scale.
		int[] aAction = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t + i * 60, t + i * 60, aAction[i], 100, 100, 0));
		}
		assertEquals(fScale * 2, page.getScale(), 0.01);
	}

	@Test
	public void rightSwipeOnFirstPageStaysOnPageOne() {
		m_csServer = AppRun.StartServer("stubs/data");
		Activity_GalleryScrollView gallery = Carousel(AppRun.StartMainMenu(), "フォトギャラリー", 2);
		CustomGalleryScrollView scroll = Scroll(gallery);
		// Moving right on page 1 has no earlier page to go to.
		Swipe(scroll, 100, 300);
		assertEquals(1, scroll.getCurrentPage());
		Swipe(scroll, 300, 100);
		assertEquals(2, scroll.getCurrentPage());
		assertEquals("季節のケーキ", Caption(gallery));
	}

	@Test
	public void hgalleryOfflineComesFromDatabase() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		assertEquals("カウンター席", Caption(Carousel(menu, "店内ギャラリー", 2)));
		m_csServer.stop();
		m_csServer = null;
		AppRun.Offline();
		// the database gives the newest first
		Activity_GalleryScrollView gallery = Carousel(menu, "店内ギャラリー", 2);
		assertEquals("テラス席", Caption(gallery));
		Swipe(Scroll(gallery), 300, 100);
		assertEquals("カウンター席", Caption(gallery));
	}

	@Test
	public void unchangedGalleryReusesCurrentLocalCopies() throws Exception {
		Path dir = Files.createTempDirectory("data");
		// The server folder holds only images 1 and 3, the two that the carousel shows.
		Files.copy(Paths.get("stubs/data/modules2.xml"), dir.resolve("modules2.xml"));
		Files.copy(Paths.get("stubs/data/contents_gallery.xml"), dir.resolve("contents_gallery.xml"));
		Files.createDirectory(dir.resolve("images"));
		for (String str : new String[] {"gallery_1.png", "gallery_3.png"}) {
			Files.copy(Paths.get("stubs/data/images", str), dir.resolve("images/" + str));
		}
		m_csServer = AppRun.StartServer(dir.toString());
		ShopappMainMenu menu = AppRun.StartMainMenu();
		Carousel(menu, "フォトギャラリー", 2);
		// Once the images are gone from the server, the second opening can still load both pages
		// only from the copies kept by the first.
		for (String str : new String[] {"gallery_1.png", "gallery_3.png"}) {
			Files.delete(dir.resolve("images/" + str));
		}
		Carousel(menu, "フォトギャラリー", 2);
	}

	@Test
	public void allImagesHiddenOpensEmptyCarousel() throws Exception {
		// The only entry has img_disp_flag 0, so the carousel opens with no pages.
		m_csServer = AppRun.StartServer(AppRun.Data("gallery", "<item><gallery_item_id>1</gallery_item_id><image>"
				+ "<img_file_id>g1</img_file_id><img_disp_flag>0</img_disp_flag><img_path>images/gallery_1.png</img_path></image></item>"));
		Activity_GalleryScrollView gallery = Carousel(AppRun.StartMainMenu(), "フォトギャラリー", 0);
		// A swipe over no pages must not fail; the caption stays empty and the dots are hidden.
		Swipe(Scroll(gallery), 100, 300);
		assertEquals("", Caption(gallery));
		assertEquals(View.GONE, gallery.findViewById(R.id.Layout_bochi).getVisibility());
	}

	@Test
	public void noGalleryEntriesShowErrorThenClose() throws Exception {
		m_csServer = AppRun.StartServer(AppRun.Data("gallery", ""));
		// With an empty feed, the row's own screen is the ShopappGallery, not the carousel.
		ShopappGallery gallery = AppRun.OpenRow(AppRun.StartMainMenu(), "フォトギャラリー");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(gallery::isFinishing);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tileGalleryShowsImagesInGrid() throws Exception {
		m_csServer = AppRun.StartServer("stubs/data");
		ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
		// Parses the stub gallery XML and passes each entry's image to the tile screen under the
		// extra key from the string resources.
		for (DocGalleryInfo dGallery : new RXmlParser().GetGalleryXmlData(new FileInputStream("stubs/data/contents_gallery.xml"))) {
			aryImage.add(dGallery.m_csGalleryImg);
		}
		Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
		Activity_GalleryTile tile = Robolectric.buildActivity(Activity_GalleryTile.class, intent).setup().get();
		GridView grid = (GridView) tile.findViewById(R.id.gridView_GalleryMain);
		// Waits for three child cells, each showing a picture.
		AppRun.Pump(() -> grid.getChildCount() == 3 && Cell(grid, 0) && Cell(grid, 1) && Cell(grid, 2));
		assertTrue(Cell(grid, 0) && Cell(grid, 1) && Cell(grid, 2));
	}

	/** The cell shows its picture. */
	static boolean Cell(GridView grid, int n) {
		Drawable d = ((ImageView) grid.getChildAt(n).findViewById(R.id.ivMenuImage)).getDrawable();
		// A drawable with no width counts as no picture.
		return d != null && d.getIntrinsicWidth() > 0;
	}

	/** Backing out while a page still moves: the screen closes as the system closes it, then its window goes. */
	@Test
	public void closingCarouselWhilePageMovesStopsItsScrollWatch() {
		m_csServer = AppRun.StartServer("stubs/data");
		Activity_GalleryScrollView gallery = Carousel(AppRun.StartMainMenu(), "フォトギャラリー", 2);
		// 50 pixels leaves the view between two pages.
		Scroll(gallery).scrollTo(50, 0);
		gallery.onDestroy();
		gallery.getWindowManager().removeViewImmediate(gallery.getWindow().getDecorView());
		// The test passes if nothing throws while the looper runs what was still pending after the
		// view was removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The image carousel's own pages: the first is current and a swipe pages on. */
	@Test
	public void imageCarouselPagesItsImages() {
		CustomImageGalleryScrollView scroll = new CustomImageGalleryScrollView(RuntimeEnvironment.getApplication());
		LinearLayout ll = new LinearLayout(RuntimeEnvironment.getApplication());
		// The child gets the same id the carousel screen uses for its row of pages.
		ll.setId(R.id.Layout_ScrollView);
		scroll.addView(ll);
		ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
		for (int i = 0; i < 2; i++) {
			aryImage.add(new DocImageInfo());
			aryImage.get(i).m_bmpTmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		}
		// The view is laid out at 200x100 both before SetImage and after measuring, the same size
		// as each bitmap.
		scroll.layout(0, 0, 200, 100);
		scroll.SetImage(aryImage);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 200, 100);
		scroll.SetInitialImageView();
		Swipe(scroll, 150, 50);
		// One leftward swipe moves to the second page, one page width (200) along.
		assertEquals(200, scroll.getScrollX());
	}

	@Test
	public void deletingOneGalleryItemKeepsTheOthers() {
		RDBShopapp db = new RDBShopapp();
		db.OpenDB(RuntimeEnvironment.getApplication(), "shopapp2.db", 6);
		DocGalleryInfo d = new DocGalleryInfo();
		d.m_strItemID = "1";
		db.InsertGalleryInfoTable(d);
		d.m_strItemID = "2";
		db.InsertGalleryInfoTable(d);
		// d now carries item id "2", so that row is removed and "1" remains.
		db.DeleteGalleryTable(d);
		ArrayList<DocGalleryInfo> ary = db.GetGalleryInfoTable(null, null);
		db.CloseDB();
		assertEquals(1, ary.size());
		assertEquals("1", ary.get(0).m_strItemID);
	}
}
