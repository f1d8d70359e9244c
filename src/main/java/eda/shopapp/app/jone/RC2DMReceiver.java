/*
 * Handles the two C2DM broadcast actions this receiver gets: registration results and pushed
 * messages. A registration with no error either asks RC2DMProcess to register again, when the
 * device was unregistered, or hands the new ID to AsyncRegDeviceID. That task posts the ID through
 * HttpRequest off the main thread and, on success, stores a registered flag in RPreferences. A
 * pushed message is shown as a delayed ShopappDispNotification screen or as a status-bar
 * notification, chosen by a stored preference flag. GetStrDate formats a Calendar as a Japanese
 * date-time string.
 */
package eda.shopapp.app.jone;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Calendar;

import roukiru.RLib.RPreferences;

public class RC2DMReceiver extends BroadcastReceiver {
	
	/***************************************************************/
	/* オーバーライドメソッド                                      */
	/***************************************************************/
	/* 
	 * 機能
	 * Broadcast Intentを受ける
	 * 
	 * 引数
	 * Context csContext   ：コンテキスト
	 * Intent csItent	   ：Intent
	 * 
	 */
	/* *************************************************************/
	@Override
	public void onReceive(Context csContext, Intent csItent) {
		// 機　能：C2DM IntentReceiverにより、intentの受信
		/* *************************************************************/
		
		if (csItent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			//成功時、idが返りerrorはnull
			String strDevRegID = csItent.getStringExtra("registration_id");
			
			// A null error extra is what marks the registration as successful; any error value
			// skips the whole registration branch.
			String strErrorID = csItent.getStringExtra("error");
			
			if(strErrorID == null)	{
				
	        	//登録解除された場合、再度devid取り直し
	        	String strUnregisterID = csItent.getStringExtra("unregistered");
	        	// When the unregistered extra is present, registration is requested again and no
	        	// ID is posted, even if one came with the intent.
	        	if(strUnregisterID != null)	{
					RC2DMProcess csC2dm = new RC2DMProcess();
					csC2dm.RegDevice(csContext);
	        	}
	        	else	{
	        		// If neither unregistered nor registration_id is present, nothing happens.
	        		if(strDevRegID != null)	{
					
	        			// The HTTP post runs in an AsyncTask so the network call stays off the
	        			// receiver's main thread; the receiver's context is kept for the task's
	        			// later callbacks.
	        			AsyncRegDeviceID asyncRegDev	= new AsyncRegDeviceID(csContext);
	        			asyncRegDev.execute(strDevRegID);
					
	        		}
				}
			}
		}
        
        // This is a separate if rather than else-if, but an action string can match only one of
        // the two constants.
        if (csItent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
        	String strRecvMsg    = csItent.getStringExtra("message");
        	String strAppID		 = csItent.getStringExtra("appid");
		 
		 	int    nMyAppID;
		 
        	int    nSendAppID = 0;
		 
        	// A missing, empty or non-numeric appid leaves nSendAppID at 0 instead of throwing.
        	if(strAppID != null && strAppID.length() > 0)	{
        		try	{
        			nSendAppID = Integer.parseInt(strAppID);
        		} catch (NumberFormatException e) {
        			// no operation
        		}
        	}
		 
        	// The app_id string resource must hold a decimal integer; otherwise
        	// NumberFormatException propagates out of onReceive.
        	nMyAppID = Integer.parseInt(csContext.getString(R.string.app_id));

        	AlarmManager 		amAlarm;
        	amAlarm 	= 	(AlarmManager)	csContext.getSystemService(Context.ALARM_SERVICE);
        	Calendar csCalendar = Calendar.getInstance();
        	csCalendar.setTimeInMillis(System.currentTimeMillis());//現在時刻をセット

        	{
	        	RPreferences	csRPre			= new RPreferences(csContext, csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
	        	int				nNotificationFlag;
			 	// The default of 1 means the dialog path is taken when the key has never been
			 	// saved.
			 	nNotificationFlag		=	csRPre.GetPreferencesInt(csContext.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
	        	if(nNotificationFlag == 1)	{
		 			// The C2DM display flag is set to 1 before the dialog screen is scheduled, so
		 			// it is already stored when that screen starts.
		 			csRPre.SetPreferencesInt(csContext.getString(R.string.PRE_KEY_C2DM_DISP_FLAG),1);
		 			//Nフラグが１（ダイアログ表示）の場合
	        	
			 		Intent	csIntent	= new Intent(csContext, ShopappDispNotification.class);
			 		// The message text goes to the screen under the NOTIFICATION_MSG key; a null
			 		// message is passed through as null.
			 		csIntent.putExtra(csContext.getString(R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG), strRecvMsg);
			 
			 		PendingIntent	pendingIntent	= PendingIntent.getActivity(csContext,
			 									1,
			 									csIntent, 
			 									Intent.FLAG_ACTIVITY_NEW_TASK);
			 				 
			 		Calendar calendar = Calendar.getInstance();
			 		calendar.setTimeInMillis(System.currentTimeMillis());// 現在時間のミリ秒を取得
			 		// The alarm fires 2000 ms after the current time, for example 10:00:00.000
			 		// becomes 10:00:02.000.
			 		calendar.add(Calendar.MILLISECOND, 2000);
			 
			 		// Cancelling a matching PendingIntent first means repeated messages keep a
			 		// single scheduled alarm instead of stacking several.
			 		amAlarm.cancel(pendingIntent);
				
			 		// RTC uses wall-clock time and does not wake the device, so the screen may
			 		// appear only once the device is awake.
			 		amAlarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
			 
		        }
		        else	{
	        		//通常フラグが０（TASKBAR表示）の場合

		        	String strMessage = "お知らせがあります";
		        	Intent 				NotificationIntent;
		        	PendingIntent		pend;
   		        	Notification 		csNotification;
   		        	NotificationManager	mManager;
		        	// 通知の作成
		        	csNotification				= new Notification();
		        	csNotification.icon			= R.drawable.icon;		// アイコン
		        	csNotification.tickerText	= strMessage;
		        	csNotification.when			= System.currentTimeMillis();

		        	// ステータスバーから開くアプリの詳細情報を設定
		        	NotificationIntent	= new Intent(csContext, ShopappSplash.class);
		        	// Request code 0 keeps this PendingIntent distinct from the request code 1
		        	// used on the dialog path.
		        	pend				= PendingIntent.getActivity(csContext, 0, NotificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		        	csNotification.setLatestEventInfo(csContext, csContext.getString(R.string.app_name), strMessage, pend);
		        	mManager = (NotificationManager) csContext.getSystemService(Context.NOTIFICATION_SERVICE);
		        	// The notification ID is the constant R.string.app_name, so each new message
		        	// replaces the previous notification rather than adding another.
		        	mManager.notify(R.string.app_name, csNotification);
		        }
        	}
        }
	}
	
	/***************************************************************/
	/* 内部メソッド                                                */
	/***************************************************************/
	/* 
	 * 機能
	 * Calender情報をstringへパース
	 * 
	 * 引数
	 * Calendar csCalendar   ：Calendar
	 * 
	 */
	/* *************************************************************/
	public String GetStrDate(Calendar csCalendar)	{
		// Calendar.MONTH is zero-based, hence the +1; widths pad with spaces, so 9 minutes prints
		// as " 9".
		return String.format("%4d年%2d月%2d日 %2d時%2d分", 
				csCalendar.get(Calendar.YEAR),
				csCalendar.get(Calendar.MONTH) +1,
				csCalendar.get(Calendar.DAY_OF_MONTH),
				csCalendar.get(Calendar.HOUR_OF_DAY),
				csCalendar.get(Calendar.MINUTE));
	}
	
	/***************************************************************/
	/* AsyncTask	     						    				   */
	/***************************************************************/
	public class	AsyncRegDeviceID	extends	AsyncTask<String, Void, Integer>	{
				/***************************************************************/
				/* メンバ変数													   */
				/***************************************************************/
				Context	m_csContext				= null;	// コンテキスト
				
				/***************************************************************/
				/* コンストラクタ												   */
				/***************************************************************/
				
				public AsyncRegDeviceID(Context csContext)	{
					// The context is stored because doInBackground and onPostExecute both need it
					// after the constructor returns.
					m_csContext		= csContext;
					
				}
				
				@Override
				protected void onPreExecute()	{
					
				}
				
				@Override
				protected Integer doInBackground(String... urls) {
					// -1 is the failure value; it is returned unchanged if the task was cancelled
					// before running.
					int				nRet			= -1;
					
					if (!this.isCancelled()) {
						
						HttpRequest		csHpRequest		= new HttpRequest();
						
						// Only the first argument is used as the registration ID.
						nRet = csHpRequest.PostRegDeviceID(m_csContext,
														   Integer.parseInt(m_csContext.getString(R.string.app_id)),						    	
														   urls[0]);
					}
					return new Integer(nRet);
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					// Any result other than -1 counts as success; failure leaves the stored flag
					// as it was.
					if(result.intValue() != -1)	{	
						RPreferences	csRPre			= new RPreferences(m_csContext, m_csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
						csRPre.SetPreferencesInt(m_csContext.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 1);
						
					}
				}
	}
}
