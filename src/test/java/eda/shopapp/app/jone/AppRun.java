package eda.shopapp.app.jone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

/** Drives the app as its launcher does: the stand-in server, the splash, then the screen it opens. */
public class AppRun {

	public static ContentServer StartServer(String strDataDir) {
		try {
			return ContentServer.start(strDataDir);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static void Pump(java.util.function.BooleanSupplier until) {
		long lEnd = System.currentTimeMillis() + 10000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < lEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the splash and waits until it opens the next screen or shows its error dialog. */
	public static ShopappSplash StartSplash() {
		ShadowAlertDialog.reset();
		ShopappSplash splash = Robolectric.buildActivity(ShopappSplash.class).setup().get();
		Pump(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return splash;
	}

	/** Starts the activity that the given activity asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T Next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Splash to main menu on the given data. */
	public static ShopappMainMenu StartMainMenu() {
		return Next(StartSplash());
	}

	public static AlertDialog LatestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A data folder with the example menu and contents_<modid>.xml holding the given records. */
	public static String Data(String strModID, String strItems) throws Exception {
		Path dir = Files.createTempDirectory("data");
		Files.copy(Paths.get("stubs/data/modules2.xml"), dir.resolve("modules2.xml"));
		Files.write(dir.resolve("contents_" + strModID + ".xml"),
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?><contents>" + strItems + "</contents>").getBytes(StandardCharsets.UTF_8));
		return dir.toString();
	}

	/** Clicks the main menu row with the given name and builds the screen it starts. */
	public static <T extends Activity> T OpenRow(ShopappMainMenu menu, String strName) {
		ViewGroup llMenu = (ViewGroup) menu.findViewById(R.id.llMenu);
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			ViewGroup category = (ViewGroup) llMenu.getChildAt(i);
			for (int j = 0; j < category.getChildCount(); j++) {
				TextView tv = (TextView) category.getChildAt(j).findViewById(R.id.tvMenuName);
				if (tv != null && tv.getText().toString().equals(strName)) {
					category.getChildAt(j).findViewById(R.id.llMenuItem).performClick();
					return Next(menu);
				}
			}
		}
		throw new AssertionError("no row " + strName);
	}

	/** Takes the network away. */
	public static void Offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The error dialog once it shows (the progress dialog is an AlertDialog too). */
	public static AlertDialog ErrorDialog() {
		Pump(() -> LatestDialog() != null && !(LatestDialog() instanceof ProgressDialog));
		return LatestDialog();
	}
}
