/*
 * Shows the text read from a QR code, passed in the intent's Text extra, with links made tappable
 * and the background colored by the stored template number (default 1). Its button reopens the
 * scanner screen and closes this result.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import roukiru.RLib.RPreferences;

public class Activity_QRCode_Result extends Activity {

	Activity m_Activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_result);

		m_Activity = this;

		// IntentからQRCodeより読み取った文字列を取得
		String strText = getIntent().getStringExtra("Text");

		TextView TextView_QRCode_Result = (TextView) findViewById(R.id.textView);
		TextView_QRCode_Result.setText(strText);
		// Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
		// text tappable.
		Linkify.addLinks(TextView_QRCode_Result, Linkify.ALL);

		/**
		 * プリファレンスより現在設定されているテンプレートNoを取得
		 */
		RPreferences cPreference = new RPreferences(this,
				getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		int sTemplateNo = cPreference.GetPreferencesInt(
				getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		findViewById(R.id.Layout_BG).setBackgroundColor(
				DefShopapp.GetStringColorThinBackground(this, sTemplateNo));

		// Buttonの取得
		findViewById(R.id.Button_QRCode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(m_Activity, Shopapp_QRCode.class);
						m_Activity.startActivity(intent);
						// Finishing here means backing out of the scanner skips this stale result.
						m_Activity.finish();
					}
				});

	}
}
