/*
 * Robolectric tests for the news list, push messages, push-service registration and the
 * notification settings, each run against a local ContentServer that tearDown stops. DataDir
 * writes a temporary data folder: the stubbed menu with chosen rows cut out, plus a news file
 * built from Item strings. NewsList waits until the news list can be read, and RowText builds
 * single rows from its adapter. Push builds the broadcast a push message arrives as. Registrations
 * counts what the app sent to the push service, and Posted checks what the server recorded.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {

	/**
	 * Action of the registration broadcast; Registrations counts every broadcast with it,
	 * including one a test sends itself.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Stays null in pushNotificationScreenShowsMessage, which starts no server, so tearDown checks
	 * it before stopping.
	 */
	private ContentServer m_csServer;
	private final Application m_app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Stopping here means no server outlives its test, even when an assertion fails.
		if (m_csServer != null) m_csServer.stop();
	}



	/** A data folder with the example menu (optionally without some rows) and the given news. */
	static String DataDir(String strNews, String... aryDropModule) throws Exception {
		// A new temp folder per call keeps each test's data apart; the stub path that follows is
		// relative to the working directory.
		File dir = Files.createTempDirectory("news").toFile();
		String strMenu = new String(Files.readAllBytes(Paths.get("stubs/data/modules2.xml")), "UTF-8");
		for (String strModule : aryDropModule) {
			// (?s) lets .*? cross line breaks, and the lazy match ends at the first closing menu
			// tag, so dropping "bbs" removes just the one menu block whose module_id is bbs. The
			// module name goes into the regex unescaped, so it must hold no regex metacharacters.
			strMenu = strMenu.replaceAll("(?s)<menu>\\s*<module_id>" + strModule + "</module_id>.*?</menu>", "");
		}
		Files.write(new File(dir, "modules2.xml").toPath(), strMenu.getBytes("UTF-8"));
		// An empty strNews still gives a valid "<contents></contents>" file, which the no-news
		// test relies on.
		Files.write(new File(dir, "contents_message.xml").toPath(), ("<contents>" + strNews + "</contents>").getBytes("UTF-8"));
		return dir.getPath();
	}

	static String Item(String strTime, String strBody) {
		// Time and body are pasted in unescaped, so they must already be valid XML text.
		return "<item ctime=\"" + strTime + "\"><body>" + strBody + "</body></item>";
	}

	static TextView RowText(ShopappNews news, int nRow, int nId) {
		ListView lv = (ListView) news.findViewById(R.id.lvNews);
		// A null convertView makes the adapter inflate a fresh row, so this works even before the
		// ListView has laid out any children.
		return (TextView) lv.getAdapter().getView(nRow, null, lv).findViewById(nId);
	}

	static ListView NewsList(ShopappNews news) {
		ListView lv = (ListView) news.findViewById(R.id.lvNews);
		// Stops waiting either when the adapter is set or when the latest dialog is no longer the
		// loading spinner, which also covers the empty case where a message dialog replaces it.
		AppRun.Pump(() -> lv.getAdapter() != null || !(AppRun.LatestDialog() instanceof android.app.ProgressDialog));
		return lv;
	}

	@Test
	public void newsListFromServerWithLinks() {
		m_csServer = AppRun.StartServer("stubs/data");
		ShopappNews news = AppRun.OpenRow(AppRun.StartMainMenu(), "お知らせ");
		assertEquals(3, NewsList(news).getAdapter().getCount());
		assertEquals("2024/04/10 09:00:00", RowText(news, 0, R.id.tvDate).getText().toString());
		assertTrue(RowText(news, 0, R.id.tvTitle).getText().toString().startsWith("春の新メニュー"));
		// the text is drawn in the template's text colour, not in the list's background colour
		assertEquals(DefShopapp.GetStringColorThinMainText(news, 1), RowText(news, 0, R.id.tvTitle).getCurrentTextColor());
		// Row 1's body holds a link, so its text must be clickable, with exactly one URL span; the
		// 0..1000 range spans the whole body.
		assertTrue(RowText(news, 1, R.id.tvTitle).getMovementMethod() instanceof android.text.method.LinkMovementMethod);
		URLSpan[] aryLink = ((Spanned) RowText(news, 1, R.id.tvTitle).getText()).getSpans(0, 1000, URLSpan.class);
		assertEquals(1, aryLink.length);
		assertEquals("http://server.example/index.html", aryLink[0].getURL());
	}

	@Test
	public void readNewsComeFromDbAndLoseBadgeOnNextStart() throws Exception {
		// Two items on different days, so the first start stores two rows.
		String strDir = DataDir(Item("2024-04-10 09:00:00", "一つ目") + Item("2024-04-11 09:00:00", "二つ目"));
		m_csServer = AppRun.StartServer(strDir);
		assertEquals(2, NewsList(AppRun.OpenRow(AppRun.StartMainMenu(), "お知らせ")).getAdapter().getCount());
		// the server's news change, the menu does not: the next start reads the stored news
		Files.write(Paths.get(strDir, "contents_message.xml"), ("<contents>" + Item("2024-04-12 09:00:00", "新着") + "</contents>").getBytes("UTF-8"));
		// Clears the dialogs recorded by the first start, so the second start's checks see only
		// its own.
		ShadowAlertDialog.reset();
		ShopappMainMenu menu = AppRun.StartMainMenu();
		String strShown = String.join("\n", StartTest.Shown(menu));
		assertTrue(strShown, strShown.contains("お知らせ クーポン NEW"));
		ShopappNews news = AppRun.OpenRow(menu, "お知らせ");
		// Still two rows with the first old body, not the one new item, so the list came from what
		// the first start stored.
		assertEquals(2, NewsList(news).getAdapter().getCount());
		assertEquals("一つ目", RowText(news, 0, R.id.tvTitle).getText().toString());
	}

	@Test
	public void noNewsShowsDialogThenCloses() throws Exception {
		m_csServer = AppRun.StartServer(DataDir(""));
		ShopappNews news = AppRun.OpenRow(AppRun.StartMainMenu(), "お知らせ");
		NewsList(news);
		assertEquals("まだお知らせはありません", shadowOf(AppRun.LatestDialog()).getMessage().toString());
		// Confirming the empty-news dialog and idling the main looper must finish the news screen.
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(news.isFinishing());
	}

	@Test
	public void settingsToggleAndBbsProfile() {
		m_csServer = AppRun.StartServer("stubs/data");
		// Stored before the menu starts, so the settings screen can show this profile.
		m_app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("name", "花子").putString("sex", "female").commit();
		ShopappMainMenu menu = AppRun.StartMainMenu();
		RoboMenu options = new RoboMenu(menu);
		// Builds the options menu into a RoboMenu and selects item id 1, which opens the settings
		// screen that AppRun.Next returns.
		menu.onCreateOptionsMenu(options);
		menu.onOptionsItemSelected(options.findItem(1));
		ShopappSetting setting = AppRun.Next(menu);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.UserProfile).getVisibility());
		assertEquals("花子", ((TextView) setting.findViewById(R.id.settingProfileNameText)).getText().toString());
		assertEquals("女性", ((TextView) setting.findViewById(R.id.settingProfileSexText)).getText().toString());
		ToggleButton tb = (ToggleButton) setting.findViewById(R.id.tbNotification);
		assertTrue(tb.isChecked());
		// Notifications start on; this click turns them off before the push below.
		tb.performClick();
		// toggle off: a push message becomes a status-bar notice that opens the splash
		m_app.sendBroadcast(Push("お知らせが届きました"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
		assertEquals(ShopappSplash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		// A fresh settings screen reads the toggle back as off, so the click was stored and not
		// only shown.
		ShopappSetting again = Robolectric.buildActivity(ShopappSetting.class).setup().get();
		assertTrue(!((ToggleButton) again.findViewById(R.id.tbNotification)).isChecked());
	}

	@Test
	public void noMessageOrBbsRowHidesSettingsItemAndProfile() throws Exception {
		// Drops the message and bbs rows from the menu and keeps one news item.
		m_csServer = AppRun.StartServer(DataDir(Item("2024-04-10 09:00:00", "x"), "message", "bbs"));
		ShopappMainMenu menu = AppRun.StartMainMenu();
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		// With both rows gone, the options menu gets no item at all, and the settings screen hides
		// the profile.
		assertEquals(0, options.size());
		ShopappSetting setting = AppRun.OpenRow(menu, "設定");
		assertEquals(View.GONE, setting.findViewById(R.id.UserProfile).getVisibility());
	}

	static Intent Push(String strMessage) {
		// The package is set so the broadcast reaches this app's receiver; the appid extra matches
		// the one Posted checks.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("eda.shopapp.app.jone")
				.putExtra("message", strMessage).putExtra("appid", "1");
	}

	long Registrations() {
		// Reads every broadcast the shadow application recorded, not only the app's own.
		return shadowOf(m_app).getBroadcastIntents().stream().filter(i -> REGISTRATION.equals(i.getAction())).count();
	}

	/** The server holds this app's id with the registration id the push service gave. */
	boolean Posted() {
		String strRegID = GCMRegistrar.getRegistrationId(m_app);
		// Scans the server's list while holding that list's monitor.
		synchronized (m_csServer.m_aryRegistration) {
			return m_csServer.m_aryRegistration.stream().anyMatch(m -> "1".equals(m.get("appid")) && strRegID.equals(m.get("regid")));
		}
	}

	@Test
	public void firstStartRegistersOnceAndPostsTheId() {
		m_csServer = AppRun.StartServer("stubs/data");
		AppRun.StartMainMenu();
		// Waits until the stored device-registration flag reads 1 before checking what the server
		// holds.
		AppRun.Pump(() -> new roukiru.RLib.RPreferences(m_app, m_app.getString(R.string.PRE_NAME), 0)
				.GetPreferencesInt(m_app.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0) == 1);
		assertTrue(Posted());
		// A second start must not register again, so the count stays at 1.
		AppRun.StartMainMenu();
		assertEquals(1, Registrations());
	}

	@Test
	public void unregisteredRequestsRegistrationAgain() {
		m_csServer = AppRun.StartServer("stubs/data");
		// This intent has the registration action itself, so it counts once; the app's renewed
		// request makes the expected total 2.
		m_app.sendBroadcast(new Intent(REGISTRATION).setPackage("eda.shopapp.app.jone").putExtra("unregistered", "eda.shopapp.app.jone"));
		AppRun.Pump(this::Posted);
		assertEquals(2, Registrations());
		assertTrue(Posted());
	}

	@Test
	public void pushShowsDialogTwoSecondsLaterWithTheLatestMessage() {
		m_csServer = AppRun.StartServer("stubs/data");
		AppRun.StartMainMenu();
		// Taken before sending, so the alarm's trigger time can be checked as at least 2000 ms
		// later.
		long lSent = System.currentTimeMillis();
		m_app.sendBroadcast(Push("一通目"));
		m_app.sendBroadcast(Push("二通目"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowAlarmManager am = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE));
		// Two pushes must leave a single alarm, not one per message.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= lSent + 2000);
		am.fireAlarm(alarm);
		// Firing the alarm starts the notification screen, whose dialog shows the second message,
		// the later of the two.
		Intent intent = shadowOf(m_app).getNextStartedActivity();
		assertEquals(ShopappDispNotification.class.getName(), intent.getComponent().getClassName());
		ShopappDispNotification disp = Robolectric.buildActivity(ShopappDispNotification.class, intent).setup().get();
		assertEquals("二通目", shadowOf(AppRun.LatestDialog()).getMessage().toString());
		AppRun.LatestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(disp.isFinishing());
	}

	@Test
	public void pushNotificationScreenShowsMessage() {
		// Builds the screen directly from an intent with a message extra, with no server and no
		// menu.
		Activity_PushNotification act = Robolectric.buildActivity(Activity_PushNotification.class,
				new Intent(m_app, Activity_PushNotification.class).putExtra("message", "本日限定セール")).setup().get();
		assertNotNull(act.findViewById(android.R.id.content));
		// The message is the text of the first child of the content view.
		assertEquals("本日限定セール", ((TextView) ((android.view.ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}
}
