package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ContentServer m_csServer;

	@After
	public void tearDown() {
		if (m_csServer != null) m_csServer.stop();
	}

	/** "category: row row NEW ..." for each category the main menu shows. */
	static ArrayList<String> Shown(ShopappMainMenu menu) {
		ArrayList<String> ary = new ArrayList<String>();
		LinearLayout llMenu = (LinearLayout) menu.findViewById(R.id.llMenu);
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			ViewGroup category = (ViewGroup) llMenu.getChildAt(i);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < category.getChildCount(); j++) {
				View row = category.getChildAt(j);
				if (row instanceof TextView) {
					sb.append(((TextView) row).getText()).append(":");
				} else {
					sb.append(" ").append(((TextView) row.findViewById(R.id.tvMenuName)).getText());
					if (row.findViewById(R.id.newImage).getVisibility() == View.VISIBLE) sb.append(" NEW");
				}
			}
			ary.add(sb.toString());
		}
		return ary;
	}

	@Test
	public void splashOpensMainMenuFromServer() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappMainMenu menu = AppRun.StartMainMenu();
		ArrayList<String> ary = Shown(menu);
		assertTrue(ary.size() >= 3);
		String strAll = String.join("\n", ary);
		assertTrue(strAll, strAll.contains(" NEW"));
	}

	@Test
	public void offlineStartUsesCachedMenu() {
		m_csServer = AppRun.StartServer("stubs/data");
		ArrayList<String> aryOnline = Shown(AppRun.StartMainMenu());
		m_csServer.stop();
		m_csServer = null;
		AppRun.Offline();
		ArrayList<String> aryOffline = Shown(AppRun.StartMainMenu());
		assertEquals(aryOnline.size(), aryOffline.size());
		assertEquals(aryOnline.get(0).replace(" NEW", ""), aryOffline.get(0).replace(" NEW", ""));
	}

	@Test
	public void noMenuAndNoCacheShowsErrorThatClosesApp() throws Exception {
		m_csServer = AppRun.StartServer(Files.createTempDirectory("empty").toString());
		ShopappSplash splash = AppRun.StartSplash();
		assertNotNull(AppRun.LatestDialog());
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.Pump(splash::isFinishing);
		assertTrue(splash.isFinishing());
	}

	/** An app built for Android 7 or later may not open world-readable preferences. */
	@Test
	public void menuOpensWhenBuiltForNewerAndroid() {
		m_csServer = AppRun.StartServer("stubs/data");
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		assertTrue(Shown(AppRun.StartMainMenu()).size() >= 3);
	}

	@Test
	public void rowBackgroundCorners() {
		assertEquals(R.drawable.selector_menu_updown_corner, ShopappMainMenu.GetModuleBackgroundResorceID(1, 1));
		assertEquals(R.drawable.selector_menu_up_corner, ShopappMainMenu.GetModuleBackgroundResorceID(2, 1));
		assertEquals(R.drawable.selector_menu_down_corner, ShopappMainMenu.GetModuleBackgroundResorceID(2, 2));
		assertEquals(0, ShopappMainMenu.GetModuleBackgroundResorceID(2, 3));
		assertEquals(R.drawable.selector_menu_up_corner, ShopappMainMenu.GetModuleBackgroundResorceID(4, 1));
		assertEquals(R.drawable.selector_menu_no_corner, ShopappMainMenu.GetModuleBackgroundResorceID(4, 3));
		assertEquals(R.drawable.selector_menu_down_corner, ShopappMainMenu.GetModuleBackgroundResorceID(4, 4));
		assertEquals(0, ShopappMainMenu.GetModuleBackgroundResorceID(0, 1));
	}
}
