/*
 * Shows one coupon's detail. onCreate takes the coupon and menu documents from the launching
 * intent and reads the saved template number. It colours the header and text with that template,
 * then fills the title, expiry and body views. Only the menu document and template number are kept
 * in fields.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

public class ShopappCoupon extends Activity {
	/** メンバー変数を定義 */
	private Activity m_csActivity = null;// 親アクティビティ
	private DocMenuInfo m_dMenu = null;// メニュードキュメント

	/**
	 * Colour template chosen in preferences. onCreate falls back to 1 when no value is saved, and
	 * every colour lookup below passes it.
	 */
	private int m_nTemplateNo = 0;

	/**
	 * メソッド名 : onCreate 機能概要 : アクティビティライフサイクルメソッド(Activity#onCreate)
	 * 
	 * @param savedInstanceState
	 *            インスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_main);
		
		m_csActivity = this;
		
		// 前画面のインテント情報取得
		Intent csIntent = getIntent();
		// 値はクーポン情報
		DocCouponInfo dCoupon = (DocCouponInfo) csIntent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO));
		m_dMenu = (DocMenuInfo) csIntent.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
		// プリファレンス情報読み込み
		RPreferences csRPre = new RPreferences(m_csActivity,
				m_csActivity.getString(R.string.PRE_NAME),
				Context.MODE_PRIVATE);
		m_nTemplateNo = csRPre.GetPreferencesInt(
				m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// 見出しバー設定
		LinearLayout llCouponList = (LinearLayout) findViewById(R.id.llCouponList);
		llCouponList.setBackgroundColor(DefShopapp.GetStringColorThinBackground(
				m_csActivity, m_nTemplateNo));

		// Title
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(m_dMenu.m_strModuleName);

		// クーポンタイトル
		TextView tvContent = (TextView) findViewById(R.id.tvCouponContent);
		// The title goes through the same escaped line-break replacement as the list rows, so a
		// literal backslash-n in the data becomes a real line break.
		tvContent.setText(ShopappCouponList.ReplaceKaigyou(dCoupon.m_strTitle));
		tvContent.setTextColor(DefShopapp.GetStringColorDarkBackground(
				m_csActivity, m_nTemplateNo));

		// クーポン有効期限
		TextView tvYoukouKigen = (TextView) findViewById(R.id.tvYukoukigen);
		tvYoukouKigen.setTextColor(DefShopapp.GetStringColorDarkBackground(
				m_csActivity, m_nTemplateNo));
		// The expiry is parsed as year-month-day with hyphens and shown in the 年月日 form. An empty
		// string or any parse failure leaves the view blank instead of failing the screen.
		if (dCoupon.m_strTermDate.length() > 0) {
			try {
				tvYoukouKigen
						.setText(RTime.GetStrDate(
								RTime.GetMillisecond(dCoupon.m_strTermDate,
										"yyyy-MM-dd"), "yyyy年MM月dd日"));
			} catch (Exception e) {
				tvYoukouKigen.setText("");
			}
		} else {
			tvYoukouKigen.setText("");
		}

		// クーポン内容
		TextView tvNaiyou = (TextView) findViewById(R.id.tvCouponNaiyou);
		tvNaiyou.setText(dCoupon.m_strNaiyou);
		tvNaiyou.setTextColor(DefShopapp.GetStringColorDarkBackground(
				m_csActivity, m_nTemplateNo));
	}
}
