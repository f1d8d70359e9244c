/*
 * Shows the text of a push notification, taken from the intent's message extra, as a single
 * TextView filling a full-screen window without a title bar.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Activity_PushNotification extends Activity
{
	private TextView text = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//IntentよりPush通知のメッセージを取得する
		String strMessage = getIntent().getStringExtra("message");
		
		// These window calls come before setContentView; requestWindowFeature in particular must,
		// or the window rejects it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//フルスクリーンにする
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	
		
		//メッセージを出力する
		text = new TextView(this);
		text.setText(strMessage);
	    setContentView(text);		
	}
}
