/*
 * Robolectric tests of the list screen used for staff, the product catalog and the food and drink
 * menus, and of the image carousel that a row opens. Staff rows show working hours when the entry
 * has them. A tap opens the carousel only for an entry that has further images. Two catalog
 * modules whose entries share item IDs must each keep their own images, both online and with the
 * network off. An empty reply shows an error dialog whose OK button finishes the screen.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StaffCatalogTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	static boolean Shown(View row) {
		// True only once a real picture is set: a drawable with a positive intrinsic width.
		Drawable d = ((ImageView) row.findViewById(R.id.ivPerson)).getDrawable();
		return d != null && d.getIntrinsicWidth() > 0;
	}

	/** "name [start〜end]" of each row, once every row shows its picture. */
	static ArrayList<String> Rows(ShopappStaffCatalog list, int nRows) {
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		// Waits until exactly nRows rows are laid out and every one shows its picture. The assert
		// below then fails any row that was still missing its picture when ten seconds ran out.
		AppRun.Pump(() -> {
			if (lv.getChildCount() != nRows) return false;
			for (int i = 0; i < nRows; i++) if (!Shown(lv.getChildAt(i))) return false;
			return true;
		});
		ArrayList<String> ary = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			assertTrue(Shown(row));
			String str = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
			// Hours are appended only when llStaffTime is visible, e.g. "山田 花子 10:00〜18:00".
			if (row.findViewById(R.id.llStaffTime).getVisibility() == View.VISIBLE) {
				str += " " + ((TextView) row.findViewById(R.id.tvHourStart)).getText()
						+ ((TextView) row.findViewById(R.id.tvKara)).getText()
						+ ((TextView) row.findViewById(R.id.tvHourEnd)).getText();
			}
			ary.add(str);
		}
		return ary;
	}

	/** Taps the row; the carousel it opens, or null. */
	static Activity_GalleryScrollView Tap(ShopappStaffCatalog list, int n) {
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		lv.performItemClick(lv.getChildAt(n), n, n);
		// peek leaves the intent in the queue so that AppRun.Next can take it; null means the tap
		// started nothing.
		return shadowOf(list).peekNextStartedActivity() == null ? null : AppRun.Next(list);
	}

	static String Caption(Activity_GalleryScrollView gallery) {
		return ((TextView) gallery.findViewById(R.id.textscrollview)).getText().toString();
	}

	@Test
	public void staffShowsPeopleWithHoursAndOpensTheirImages() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappStaffCatalog list = AppRun.OpenRow(AppRun.StartMainMenu(), "スタッフ紹介");
		assertEquals("[山田 花子 10:00〜18:00, 佐藤 健 12:00〜21:00, 鈴木 美咲]", Rows(list, 3).toString());
		// Row 1 has no images beyond its thumbnail, so the tap opens nothing.
		assertNull(Tap(list, 1));
		Activity_GalleryScrollView gallery = Tap(list, 0);
		assertEquals("店長の山田です", Caption(gallery));
		// The extra holds only the images after the thumbnail, here one.
		assertEquals(1, ((ArrayList<?>) gallery.getIntent().getSerializableExtra(gallery.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO))).size());
	}

	@Test
	public void catalogsListItemsWithoutHoursEachFromItsOwnTableOffline() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		ShopappStaffCatalog list = AppRun.OpenRow(menu, "商品カタログ");
		assertEquals("[オリジナルマグカップ, ドリップコーヒーセット]", Rows(list, 2).toString());
		Activity_GalleryScrollView gallery = Tap(list, 0);
		assertEquals("オリジナルマグカップ（正面）", Caption(gallery));
		assertEquals(2, ((ArrayList<?>) gallery.getIntent().getSerializableExtra(gallery.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO))).size());
		assertEquals("[季節のパスタ, ミックスサンド]", Rows(AppRun.OpenRow(menu, "フードメニュー"), 2).toString());

		m_csServer.stop();
		m_csServer = null;
		// The server was stopped and the network removed, so both lists must come from their own
		// stored entries.
		AppRun.Offline();
		assertEquals("[オリジナルマグカップ, ドリップコーヒーセット]", Rows(AppRun.OpenRow(menu, "商品カタログ"), 2).toString());
		assertEquals("[季節のパスタ, ミックスサンド]", Rows(AppRun.OpenRow(menu, "フードメニュー"), 2).toString());
	}

	static String Image(String strFileID) {
		// One <image> record: file ID, display flag 1 and a path images/<id>.png, as nested
		// children the parser reads into the image map.
		return "<image><img_file_id>" + strFileID + "</img_file_id><img_disp_flag>1</img_disp_flag><img_path>images/"
				+ strFileID + ".png</img_path></image>";
	}

	/** Each row's thumbnail, then the images that a tap on the first row hands the carousel. */
	static String FileIDs(ShopappStaffCatalog list) {
		ListView lv = (ListView) list.findViewById(R.id.lvSyukin);
		// Waits only for two rows, not for their pictures; the file IDs come from the adapter
		// items.
		AppRun.Pump(() -> lv.getChildCount() == 2);
		StringBuilder sb = new StringBuilder();
		// Thumbnails of both rows first, then the extra images that a tap on row 0 hands the
		// carousel. The parser treats each entry's first <image> as its thumbnail, so item 1 gives
		// "c3_1_thumb" and its list holds only "c3_1_a".
		for (int i = 0; i < lv.getCount(); i++) sb.append(((DocStaffCatalogInfo) lv.getItemAtPosition(i)).m_csThmubImg.m_strFileID).append(" ");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		for (Object o : (ArrayList<?>) shadowOf(list).getNextStartedActivity().getSerializableExtra(list.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO))) {
			sb.append(((DocImageInfo) o).m_strFileID).append(" ");
		}
		return sb.toString();
	}

	@Test
	public void catalogsWithTheSameItemIdsShowOnlyTheirOwnImages() throws Exception {
		String strDir = AppRun.Data("catalog3", "<item><catalog_item_id>1</catalog_item_id><catalog_name>ケーキ</catalog_name>"
				+ Image("c3_1_thumb") + Image("c3_1_a") + "</item><item><catalog_item_id>2</catalog_item_id>"
				+ "<catalog_name>パイ</catalog_name>" + Image("c3_2_thumb") + "</item>");
		// catalog4 is a copy of catalog3 with every "c3_" changed to "c4_", so both modules have
		// item IDs 1 and 2 and differ only in file IDs.
		Files.write(Paths.get(strDir, "contents_catalog4.xml"), new String(Files.readAllBytes(Paths.get(strDir, "contents_catalog3.xml")),
				StandardCharsets.UTF_8).replace("c3_", "c4_").getBytes(StandardCharsets.UTF_8));
		m_csServer = AppRun.StartServer(strDir);
		ShopappMainMenu menu = AppRun.StartMainMenu();
		assertEquals("c3_1_thumb c3_2_thumb c3_1_a ", FileIDs(AppRun.OpenRow(menu, "フードメニュー")));
		assertEquals("c4_1_thumb c4_2_thumb c4_1_a ", FileIDs(AppRun.OpenRow(menu, "ドリンクメニュー")));
		// Only the network is removed here, so the lists below must be read from local storage.
		AppRun.Offline();
		assertEquals("c3_1_thumb c3_2_thumb c3_1_a ", FileIDs(AppRun.OpenRow(menu, "フードメニュー")));
		assertEquals("c4_1_thumb c4_2_thumb c4_1_a ", FileIDs(AppRun.OpenRow(menu, "ドリンクメニュー")));
	}

	@Test
	public void noEntriesShowErrorThenClose() throws Exception {
		// An empty reply for the drink menu module.
		m_csServer = AppRun.StartServer(AppRun.Data("catalog4", ""));
		ShopappStaffCatalog list = AppRun.OpenRow(AppRun.StartMainMenu(), "ドリンクメニュー");
		AppRun.ErrorDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(list::isFinishing);
		assertTrue(list.isFinishing());
	}
}
