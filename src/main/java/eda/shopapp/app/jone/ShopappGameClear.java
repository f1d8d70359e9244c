/*
 * Shows the game-clear screen. On creation it starts a background task that reloads game info from
 * the server into the local database when the selected menu is flagged for update and the network
 * is up, and otherwise reads game info from that database. The task's result callback writes the
 * stored clear time and the first game entry into the layout. The enter button asks for
 * confirmation, zeroes the stored clear flag, opens the game screen and closes this one. Back
 * cancels the task, and cancellation finishes the activity.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

public class ShopappGameClear extends Activity implements View.OnClickListener {
	
	/* ******************************************************************* /
	 * メンバ変数
	/* ******************************************************************* */
	
	private Activity	m_csActivity	= null;
	private RPreferences m_csRPre		= null;
	private int			m_nAppID		= 0;
	/**
	 * Written on the worker thread and read in onPostExecute, which reads it only when the status
	 * is 0, so the short-circuit check skips it on failure paths where it may still be null.
	 */
	private ArrayList<DocGameInfo>	m_aryGameInfo	= null;
	
	/**
	 * Kept so the back key can cancel the running load.
	 */
	private AsnycGetGameInfo	m_asyncGet	= null;		// 非同期
	
	/* ******************************************************************* /
	 * 継承メソッド
	/* ******************************************************************* */
	
	/**
	 * 生成
	 * @param savedInstanceState 前回保存リスト
	 */
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.game_clear );
		m_csActivity = this;
		
		m_csRPre = new RPreferences( 
				m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), MODE_PRIVATE );
		
		// Parsed from a string resource, so a non-numeric value throws NumberFormatException here;
		// the value is sent with the server request.
		m_nAppID = Integer.parseInt( 
				getApplicationContext().getString( R.string.app_id ) );
		
		findViewById( R.id.Button_Enter ).setOnClickListener( this );
		
		m_asyncGet = new AsnycGetGameInfo();
		// Started last so the preferences, the app id and the click listener are already set; no
		// parameters are passed and doInBackground ignores them.
		m_asyncGet.execute();
	}

	/**
	 * キーが押された
	 * @param nKeyCode キーコード
	 * @param csKeyEvent キーイベント
	 * @return boolean onKeyDown
	 */
	public boolean onKeyDown( int nKeyCode, KeyEvent csKeyEvent ) {
		boolean bRet;
		
		switch ( nKeyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// 非同期処理キャンセル
			if( m_asyncGet != null ){
				// cancel(false) does not interrupt the worker; doInBackground polls isCancelled
				// between steps and returns -2, after which onCancelled runs instead of
				// onPostExecute and closes the screen.
				m_asyncGet.cancel( false );
			}
			bRet = super.onKeyDown( nKeyCode, csKeyEvent );
			break;
		default:
			bRet = super.onKeyDown( nKeyCode, csKeyEvent );
			break;
		}
		return bRet;
	}

	/**
	 * ビューOnClick
	 * @param csView ビュー
	 */
	public void onClick( View csView ){
		
		// 確認ダイアログ表示.
		new AlertDialog.Builder( m_csActivity )
				.setTitle( "確認" )
				.setCancelable( false )
				.setMessage("クリアがリセットされます。\nよろしいでしょうか？")
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface csDialog, int nWhich) {
						// ゲームクリアフラグをリセット.
						m_csRPre.SetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_GAME_CLEAR_FLAG ), 0 );
						
						// インテントでゲーム画面に飛ぶ
						RIntentManager.StartIntentModuleGame(
								m_csActivity, m_csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_GAME_CLEAR_FLAG ), 0 ), ShopappMainMenu.m_dSelMenu );
						
						// Closing here keeps this screen off the back stack once the game
						// restarts.
						finish();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface csDialog, int nWhich) {
						csDialog.cancel();
					}
				})
				.show();
		return;
	}
	
	/* ******************************************************************* /
	 * 非同期処理クラス
	/* ******************************************************************* */
	/**
	 * XMLローダー非同期処理クラス
	 *
	 */
	public class AsnycGetGameInfo extends AsyncTask<Integer, Integer, Integer> {
		
		/* ******************************************************************* /
		 * メンバ変数
		/* ******************************************************************* */
		private ProgressDialog	progressDialog	= null;	// プログレスダイアログ
		
		/* ******************************************************************* /
		 * 継承メソッド
		/* ******************************************************************* */
		/**
		 * 前処理 プログレスダイアログを表示
		 */
		protected void onPreExecute() {
			
			// データ更新あり？
			if( ShopappMainMenu.m_dSelMenu.m_bUpdate == true ){
				// The dialog exists only when an update is pending; otherwise progressDialog stays
				// null and both dismiss calls skip it.
				progressDialog = new ProgressDialog( m_csActivity );
				progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				progressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ) );
				progressDialog.show();
			}
		}

		/**
		 * 非同期処理
		 * @param nParam1 処理
		 */
		protected Integer doInBackground( Integer... nParam1 ) {
			// Result codes: 0 success, -1 load or database failure, -2 cancelled.
			int nRet = -1;
			
			if( isCancelled() == true ){
				return new Integer( -2 );
			}else{

				// データ更新あり？
				if( ShopappMainMenu.m_dSelMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected( m_csActivity ) == true ){
					
					// サーバーからロード
					InputStream isGameInfo = HttpRequest.PostGetGameInfo( m_nAppID );
					
					if( isCancelled() == true ){
						return -2;
					}
					
					// XML解析
					if( isGameInfo != null && isCancelled() == false ){
						
						RXmlParser RXml = new RXmlParser();
						m_aryGameInfo = RXml.GetGameXmlData( isGameInfo );
						
						if( isCancelled() == true ){
							return -2;
						}
						
						// ロード成功？
						if( m_aryGameInfo != null ){
							
							// DB更新.
							RDBShopapp csDB = new RDBShopapp();
							
							// ＤＢオープン.
							if( csDB.OpenDB( 
									m_csActivity.getApplicationContext(), "shopapp2.db", 6 ) == true ){
							
								// Existing rows are cleared first, then each parsed entry is
								// written in list order.
								csDB.DeleteAllGameTable();
								
								for ( int nIndex = 0; nIndex < m_aryGameInfo.size(); nIndex ++ ){
									
									DocGameInfo dGame = m_aryGameInfo.get( nIndex );
									
									csDB.UpdateGameInfoTable( dGame );
								}
								
								// A cancel here leaves the table rewritten but skips the
								// last-modified update and leaves m_bUpdate true, so the next
								// visit reloads.
								if( isCancelled() == true ){
									// ＤＢクローズ.
									csDB.CloseDB();
									return -2;
								}
								
								csDB.UpdateMenuInfoLastModified( ShopappMainMenu.m_dSelMenu );
								
								// ＤＢクローズ.
								csDB.CloseDB();
								// Cleared only after a complete write, so a failed database open
								// leaves it true and a later visit retries the download.
								ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
							}
							
							// Set even when the database could not be opened, because the parsed
							// list can still be displayed.
							nRet = 0;
						}
					}
				}else{
					// ＤＢオープン.
					RDBShopapp csDB = new RDBShopapp();
					if( csDB.OpenDB( 
							m_csActivity.getApplicationContext(), "shopapp2.db", 6 ) == true ){
						
						// This branch also runs when an update is pending but there is no network,
						// so cached data is shown instead.
						nRet = 0;
						m_aryGameInfo = csDB.GetGameInfoTable( null ,null );
						
						csDB.CloseDB();
					}
				}
				return new Integer( nRet );
			}
		}

		/**
		 * 終了処理
		 * @param nStatus 結果
		 */
		protected void onPostExecute( Integer nStatus ){
			// プログレスダイアログクローズ
			if( progressDialog != null ){
				// After dismissing, the clear time is shown, or an empty string if none was
				// stored.
				progressDialog.dismiss();
			}
			
			// クリア時間設定
			RPreferences csRPre = new RPreferences( 
					m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), MODE_PRIVATE );
			
			((TextView)m_csActivity.findViewById( R.id.tvClearTime ) )
				.setText( csRPre.GetPreferencesStr( m_csActivity.getString( R.string.PRE_KEY_GAME_CLEAR_TIME ), "" ) );
			
			// 正常に取得できた？
			if( nStatus.intValue() == 0 && 
					m_aryGameInfo.size() > 0 ){
				// クーポン情報描画
				((TextView)m_csActivity.findViewById( R.id.tvCoupon ) ).setText( 
						m_aryGameInfo.get( 0 ).m_strGameClosing );
			}
		}
		
		/*
		 * 中断された
		 */
		protected void onCancelled() {
			// プログレスダイアログクローズ
			if( progressDialog != null ){
				progressDialog.dismiss();
			}
			// Finishing on cancel means back always leaves the screen, even mid-load.
			m_csActivity.finish();
		}
	}
}
