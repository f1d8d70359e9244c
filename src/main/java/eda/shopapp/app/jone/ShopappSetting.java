/*
 * Shows a settings screen whose colours follow the stored template number. It shows the user's
 * name and sex from the "pref" store, and shows or hides that profile block by the "isBBS" value.
 * A toggle writes the notification-dialog flag to the app's named preference store as 1 or 0. Two
 * stores are read: the template number and the notification flag come from RPreferences, and the
 * profile strings come from the SharedPreferences file "pref".
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import roukiru.RLib.RPreferences;

public class ShopappSetting extends Activity
{
	private RPreferences m_csRPre          = null;
	private int          m_nTemplateNo     = 0;
	private Context      m_csContext       = null;
	private SharedPreferences m_pref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		m_csContext      = this.getApplicationContext();
		m_csRPre         = new RPreferences(m_csContext, m_csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// A default of 1 means the toggle starts checked when the flag has never been stored.
		int nNotificationFlag = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
		m_nTemplateNo         = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		m_pref = this.getSharedPreferences("pref", MODE_PRIVATE);

		ScrollView scSetting = (ScrollView)findViewById(R.id.svSettingMain);
		scSetting.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

		TextView tvSetting = (TextView)findViewById(R.id.tvSetting);
		tvSetting.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

		TextView tvText1 = (TextView)findViewById(R.id.settingProfileNameText);
		tvText1.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

		tvText1 = (TextView)findViewById(R.id.settingProfileSexText);
		tvText1.setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

		tvText1 = (TextView)findViewById(R.id.settingProfileNameText);
		// The name is set here regardless of "isBBS", so it stays shown even when the branch below
		// leaves visibility as the layout defines it.
		tvText1.setText(m_pref.getString("name",""));

		// Only the exact strings "true" and "false" change visibility; a missing key reads as ""
		// and matches neither, so the layout's own visibility stays.
		if(m_pref.getString("isBBS", "").equals("true")){
			findViewById(R.id.UserProfile).setVisibility(View.VISIBLE);
			findViewById(R.id.flBorder2).setVisibility(View.VISIBLE);
			// Any sex value other than "male" or "female" leaves the text as the layout defines
			// it.
			if(m_pref.getString("sex", "").equals("male")){
				tvText1 = (TextView)findViewById(R.id.settingProfileSexText);
				tvText1.setText("男性");
			} else if (m_pref.getString("sex", "").equals("female")){
				tvText1 = (TextView)findViewById(R.id.settingProfileSexText);
				tvText1.setText("女性");
			}

			// An empty or missing name is replaced by a fixed placeholder label.
			if(m_pref.getString("name", "").equals("")){
				tvText1 = (TextView)findViewById(R.id.settingProfileNameText);
				tvText1.setText("未設定");
			} else {
				tvText1 = (TextView)findViewById(R.id.settingProfileNameText);
				tvText1.setText(m_pref.getString("name", ""));
			}
		} else if(m_pref.getString("isBBS", "").equals("false")){
			findViewById(R.id.UserProfile).setVisibility(View.GONE);
			findViewById(R.id.flBorder2).setVisibility(View.GONE);
		}

		ToggleButton tbNotification = (ToggleButton)findViewById(R.id.tbNotification);
		tbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					m_csRPre.SetPreferencesInt(m_csContext.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
				}else{
					m_csRPre.SetPreferencesInt(m_csContext.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 0);
				}
			}
		});
		// The listener is attached first, so this setChecked call can fire it; it then stores the
		// flag value that was just read, leaving the preference unchanged.
		if (nNotificationFlag == 1){
			tbNotification.setChecked(true);
		}else{
			tbNotification.setChecked(false);
		}
	}
}
