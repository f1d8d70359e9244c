package eda.shopapp.app.jone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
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
}
