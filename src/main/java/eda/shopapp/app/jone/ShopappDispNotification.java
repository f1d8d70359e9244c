/*
 * Shows a push notification message in a dialog. onCreate reads the message from the intent and
 * asks ResourceManager whether the app has already booted. If it has, one OK button closes the
 * screen. If not, a launch button opens the splash screen and a close button just finishes. Both
 * dialogs are non-cancelable, so the activity ends only through a button. isServiceRunning is a
 * separate task check that onCreate does not call.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class ShopappDispNotification extends Activity {
	/** メンバー変数を定義 */
	private Activity m_csActivity = null;		//	親アクティビティ
	
	/**
	 * メソッド名 : onCreate
	 * 機能概要 : アクティビティライフサイクルメソッド(Activity#onCreate)
	 * @param savedInstanceState インスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_csActivity = this;
		// 表示メッセージ取得
		String strMsg = getIntent().getStringExtra(getString(R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG));
		Log.d("Push通知","起動");
		// True means the app is already running, so no launch option is offered.
		boolean isRunning = ResourceManager.GetInstance().IsBoot();
		
		if (isRunning) {
			//表示メッセージをAlertに表示
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setCancelable(false)
				.setMessage(strMsg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OKボタン押下
						m_csActivity.finish();
					}
				})
				.show();
		}else{
			//表示メッセージをAlertに表示
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setCancelable(false)
				.setMessage(strMsg)
				.setPositiveButton("起動", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 起動ボタン押下
						RIntentManager.StartIntentSplash(m_csActivity);
						m_csActivity.finish();
					}
				})
				.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 閉じるボタン押下
						m_csActivity.finish();
					}
				})
				.show();
		}
	}
	
	/**
	 * メソッド名 : isServiceRunning
	 * 機能概要 : アプリのタスクで最前面の画面が起点の画面と同じかどうかのチェック
	 * @param c コンテキスト(未使用)
	 * @return 同じ画面のタスクがある場合：false　それ以外：true
	 */
	public boolean isServiceRunning(Context c) {
		
		   // Starts true and flips to false on the first task whose base activity belongs to this
		   // package and whose top activity is that same class. Tasks missing either component are
		   // skipped. At most 30 running tasks are examined, and a null task list returns true.
		   boolean isRuning = true;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(30);
        if (task != null) {
	        for(ActivityManager.RunningTaskInfo info : task) {
		       ComponentName topActivity = info.topActivity;
		        ComponentName baseActivity = info.baseActivity;
		        if (baseActivity == null || topActivity == null) continue;
		        // アプリのMainTop画面が表示されているかどうかチェック
		        if (getPackageName().compareTo(baseActivity.getPackageName()) == 0) {
		            String strTop = topActivity.getClassName();
		            String strBase = baseActivity.getClassName();
		            if (strTop.compareTo(strBase) == 0) {
		            	isRuning = false;
		        		break;
		            }
		        }
	        }
        }
        return isRuning;
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
