/*
 * Shows one pamphlet entry from the intent: its title, its text with links turned clickable, an
 * optional map button and its first image. Colors come from the template number kept in
 * preferences, which defaults to 1. The image is decoded from the local file when that file exists
 * and is not flagged for download. Otherwise an AsyncDonwloadImg task fetches it while the
 * progress bar shows, and the back key cancels that task.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPreferences;

/**
 * パンフレット（画像１枚詳細）表示用画面
 */
public class ShopappPamphletImage extends Activity {

	private DocPamphletInfo m_dPamphlet = null;		// パンフレット情報
	private Activity m_csActivity = null;			// Activity
	private int m_nAppID = 0;						// AppID
	private DocMenuInfo m_dMenu = null;				// メニューデータ（前画面から受取）
	private RPreferences m_csRPre = null;			// プリファレンス
	private int m_nTemplateNo = 0;
	private RFileOperater m_csRFile = null;			// ファイルオペレータ
	private AsyncDonwloadImg m_asyncImage = null;	// 非同期画像ダウンロード
	
	/**
	 * The pamphlet extra must be present, because its fields are read right away without a null
	 * check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pamphlet_img);
		m_csActivity = this;
		m_nAppID = Integer.parseInt( m_csActivity.getString(R.string.app_id) );
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), MODE_PRIVATE);
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_dPamphlet = (DocPamphletInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO));
		
		// テンプレートNo取得
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		m_csRFile = new RFileOperater( getApplicationContext() );
		
		// 背景色変更
		((ScrollView)findViewById(R.id.scMain)).setBackgroundColor( DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo) );
		
		((TextView)findViewById(R.id.tvText)).setTextColor( DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo) );
		((TextView)findViewById(R.id.tvTitle)).setTextColor( DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo) );
		((RelativeLayout)findViewById(R.id.rlImageView)).setBackgroundColor( DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo) );
		
		// テキスト設定
		((TextView)findViewById(R.id.tvText)).setText( m_dPamphlet.m_strText );
		((TextView)findViewById(R.id.tvTitle)).setText( m_dPamphlet.m_strTitle );
		((TextView)findViewById(R.id.tvText)).setText( m_dPamphlet.m_strText );
		
		// テキスト内にリンクを追加
		Linkify.addLinks((TextView)findViewById(R.id.tvText), Linkify.ALL);
		((TextView)findViewById(R.id.tvText)).setLinkTextColor( DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo) );
		
		// The map row shows only when both coordinates are positive. For example, 35.68 and 139.76
		// keep it, while 0 or any negative value hides it.
		if( m_dPamphlet.m_fLatitude <= 0 || m_dPamphlet.m_fLongitude <= 0 ){
			((LinearLayout)findViewById(R.id.llMap)).setVisibility( View.GONE );
		} else {
        	// ボタンリスナー
            ((Button)findViewById(R.id.btnMap)).setOnClickListener(new View.OnClickListener(){
            	@Override
            	public void onClick(View v){
        	    	Intent csIntent = new Intent(Intent.ACTION_VIEW);
        	    	// Naming the Maps component sends the intent straight to that app instead of
        	    	// letting the system pick a handler.
        	    	csIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        	    	// Locale.US keeps a dot as the decimal separator, so 35.5 becomes 35.500000 in
        	    	// the URL even where the device locale writes a comma.
        	    	csIntent.setData(Uri.parse(String.format( Locale.US, "http://maps.google.com/maps?myl=saddr&daddr=%f,%f&dirflg=w", m_dPamphlet.m_fLatitude, m_dPamphlet.m_fLongitude)));
        	    	startActivity( csIntent );
                }
            });
		}
		// 画像のダウンロード
		ImageView iv = (ImageView)findViewById(R.id.ivImage);
		ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar1);
		// 画像のみ表示
		if( iv != null && m_dPamphlet.m_aryImage.size() > 0 ){
			DocImageInfo dDocImage = m_dPamphlet.m_aryImage.get(0);
			iv.setImageDrawable(null);
			File csFile = new File(RShopappFile.GetFilePathImage(m_csActivity, dDocImage.m_strImageFileName));
			// A set m_bIsDownload forces a new download even when a file with that name already
			// exists.
			if(csFile.exists() && dDocImage.m_bIsDownload == false) {
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				FileInputStream is = m_csRFile.GetInputStream(RShopappFile.GetFilePathImage(m_csActivity, dDocImage.m_strImageFileName));
				iv.setImageDrawable( new BitmapDrawable(BitmapFactory.decodeStream(is)));
				// The stream is closed after decoding, and errors while closing are only logged.
				try{
					if(is != null) is.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				pb.setVisibility(View.VISIBLE);
				RelativeLayout rlImageView = (RelativeLayout)findViewById(R.id.rlImageView);
				m_asyncImage = new AsyncDonwloadImg(m_csActivity, dDocImage, iv, new Object(), null, pb, rlImageView);
				m_asyncImage.execute();
			}
		}
	}

	// 戻るキーで戻った時の処理のため
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){

		boolean bRetFlag = false;
		
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:	// 戻るキー
				// cancel(false) does not interrupt a running download; it only marks the task
				// cancelled before the default back handling runs.
				if( m_asyncImage != null){
					m_asyncImage.cancel(false);
				}
				bRetFlag = super.onKeyDown(keyCode, event);
				break;
			default:
				bRetFlag = super.onKeyDown(keyCode, event);
				break;
		}
		return bRetFlag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
