package eda.shopapp.app.jone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The start (host's part only, not a test: surefire's default run leaves it out).
 * Serves stubs/data, launches the splash, prints the main menu and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		ContentServer server = AppRun.StartServer(System.getProperty("data", "stubs/data"));
		try {
			ShopappMainMenu menu = AppRun.StartMainMenu();
			LinearLayout llMenu = (LinearLayout) menu.findViewById(R.id.llMenu);
			for (int i = 0; i < llMenu.getChildCount(); i++) {
				ViewGroup category = (ViewGroup) llMenu.getChildAt(i);
				for (int j = 0; j < category.getChildCount(); j++) {
					View row = category.getChildAt(j);
					if (row instanceof TextView) {
						System.out.println(((TextView) row).getText() + ":");
					} else {
						boolean bNew = row.findViewById(R.id.newImage).getVisibility() == View.VISIBLE;
						System.out.println("  " + ((TextView) row.findViewById(R.id.tvMenuName)).getText() + (bNew ? "  NEW" : ""));
					}
				}
			}
			View root = menu.getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream os = new FileOutputStream("target/start.png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("screen saved: target/start.png");
		} finally {
			server.stop();
		}
	}
}
