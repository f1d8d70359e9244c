/*
 * Shows a message board loaded as JSON from m_url + m_appid and lets the user post to it. onCreate
 * wires the views, reads the app id and stored profile, and starts AsyncBbsInfo. That task (and
 * AsyncUpdate, run by the update button) fetches the "data" array off the UI thread, turns each
 * entry into a ListData with a NEW flag, and builds a fresh m_adapter. Its onPostExecute attaches
 * that adapter and scrolls to the end. Sending needs a name saved in the "pref" SharedPreferences,
 * or the profile dialog opens instead. A successful send's callback clears the list and starts a
 * fresh AsyncBbsInfo.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BBS_Main extends Activity implements View.OnClickListener{
	
	public String m_appid ="";
	/**
	 * The app id is appended to this base as the query value, and the same resulting URL is used
	 * both for loading (GET) and for posting.
	 */
	public String m_url ="http://board.example/api/bbs_contents.php?appid=";
	public String m_jsonData ="";
	
	public ListView m_listView = null;
	/**
	 * Replaced by each load task inside doInBackground, then attached to the ListView in that
	 * task's onPostExecute; ClearAdapter empties it before a reload.
	 */
	public ListDataAdapter m_adapter = null;
	public List<ListData> m_resetList = null;
	
	public AsyncBbsInfo m_asyncBbs = null;
	public Activity m_Activity = null;
	public List<ListData> m_listData = null;
	public EditText m_editText = null;
	
	public Button m_btnUpdate = null;
	public Button m_btnTransmit = null;
	
	public String m_postMessage = null;
	
	/**
	 * Holds the list's item count after each load; it is passed to setSelection to move the list
	 * to its last rows.
	 */
	public int m_uTopList = 0;
	public int m_uResource_name = R.drawable.splash;
	public String m_strPrefName = "";
	public String m_strPrefSex="";
	
	public SharedPreferences m_pref = null;
	
	public View m_inputView = null;
	public LayoutInflater m_inflater = null;
	public RadioButton m_rdioBtnMale = null;
	public RadioButton m_rdioBtnFemale = null;
	public EditText m_editName =null;
	public MotionEvent m_MotionEvent=null;
	
	public boolean m_blCancelable = true;
	public Window m_Window = null;

	// 初回処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 画面の初期設定
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The layout must be set before the findViewById calls below, or they return null and the
		// listener setup fails.
		setContentView(R.layout.activity_activity__bbs__main);
		m_Activity = this;
		
		// SharedPreferenceの準備
		m_pref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);;
		
		// 各Viewの設定
		m_listView = (ListView)findViewById(R.id.listView1);
		m_editText = (EditText)findViewById(R.id.editText1);
		m_btnUpdate = (Button)findViewById(R.id.btnUpdate);
		m_btnUpdate.setOnClickListener(this);
		m_btnTransmit = (Button)findViewById(R.id.btnTransmit);
		m_btnTransmit.setOnClickListener(this);
		
		// アプリIDの取得
		int nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
		m_appid = String.valueOf(nAppID);

		// SharedPreferenceに存在するデータを変数に格納
		m_strPrefName = m_pref.getString("name", "");
		// These cached copies are read once here; onClick and exec_post read the preferences again
		// each time, so they see a profile saved later by the dialog.
		m_strPrefSex = m_pref.getString("sex", "");
			
		/* JSONデータを使ったListViewへの描画 */
		m_asyncBbs = new AsyncBbsInfo();
		// The load runs asynchronously, so the list stays empty until onPostExecute attaches the
		// new adapter.
		m_asyncBbs.execute();
		
		m_listView.setOnItemClickListener(new ClickEvent());
		
		// 画面の高さをログに出力
		fillWindow();
		// Both focus gain and focus loss just log the display height again.
		m_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					fillWindow();
				} else {
					fillWindow();
				}
			}
		});
	}
	class ClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView adapter, View view, int position, long id) {
			Log.d("TouchEvent", "ok");
		}
	}
	
	// リストを空の状態にリセット
	public void resetList(){

		// Installs a new empty adapter, so the ListView shows no rows until a load task attaches
		// its own adapter.
		m_resetList = new ArrayList<ListData>();
		m_adapter = new ListDataAdapter(m_Activity, m_resetList);
		m_listView.setAdapter(m_adapter);
	}
	
	// postする度にAdapterをクリアして、描画し直す
	public void ClearAdapter(ListDataAdapter adapter){

		// Clears the given adapter and then re-attaches m_adapter; exec_post passes m_adapter
		// itself, so the list is shown empty while the reload runs.
		adapter.clear();
	    m_listView.setAdapter(m_adapter);
	    m_adapter.notifyDataSetChanged();

	}
	
	// 画面の高さをログに出力
	public void fillWindow(){
        Rect rect = new Rect();  
        // The Rect is newly created and never filled, so visible is 0 here and only the display
        // height is logged.
        int visible = rect.bottom - rect.top;
        int display = m_Activity.getWindowManager().getDefaultDisplay().getHeight();
        int i = display - visible;
        Log.d("window_status", String.valueOf(display));
	}
	
	// ラジオボタンの押下状態を判別して値を返す(引数:男性=true、女性=false)
	public String SexCheck(boolean sex){
		// true gives "male" and false gives "female"; this string is what gets saved under "sex"
		// and sent with each post.
		return sex ? "male" : "female";
	}
	
	// プロフィール設定ダイアログ
	public void CreateProfile() {
	    Toast.makeText(Activity_BBS_Main.this, "プロフィールを設定してください", Toast.LENGTH_SHORT).show();
	    LayoutInflater layoutInflater =
	    		(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    // xmlファイルから直接Viewオブジェクトを取得
	    final View layout = layoutInflater.inflate(R.layout.activity_dialog_activity_bbs, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("プロフィール設定")
		.setView(layout);
		
		// OKボタン
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ダイアログで入力されたデータの取得
				m_editName = (EditText)layout.findViewById(R.id.nameData);
				m_rdioBtnMale = (RadioButton)layout.findViewById(R.id.radio0);
				m_rdioBtnFemale = (RadioButton)layout.findViewById(R.id.radio1);
				
				// An empty name shows a toast and calls CreateProfile again, opening a new dialog;
				// this repeats until a name is entered or Cancel is pressed.
				if(m_editName.getText().toString().length() == 0){ // 名前の入力がなかった場合
					// エラーメッセージ表示
					Toast.makeText(Activity_BBS_Main.this, "名前が入力されていません", Toast.LENGTH_SHORT).show();
					// 再表示
					CreateProfile();
				}else if(m_editName != null){ // 名前が入力されていた場合
					// 入力されたデータを取得
					String name = m_editName.getText().toString(); // 入力された名前を取り出す
					// Only the male button is read: if the female button is checked, or neither
					// is, the saved value is "female".
					boolean sex = m_rdioBtnMale.isChecked();
					// 選択された性別から文字列を取得する
					String strSex = SexCheck(sex);
					// SharedPreferenceに保存
					SharedPreferences.Editor e = m_pref.edit();
					e.putString("name", name);
					e.putString("sex", strSex);
					// commit writes synchronously, so the next tap on Send already finds the saved
					// name and posts instead of opening the dialog.
					e.commit();
				}
			}
		});

		// キャンセルボタン
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			// Cancel saves nothing, so the next Send tap still finds no name and opens the profile
			// dialog again.
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.show();

	}
	
	// OnClickに関する記述
	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity against the fields set in onCreate.
		if(v == m_btnTransmit){
			// 名前が設定されていなければダイアログを表示
			if(m_pref.getString("name", "").equals(null) || m_pref.getString("name", "").equals("")){
				CreateProfile();
			}else if(m_editText.getText().toString().length() == 0 || m_editText.equals("")) {
	    		Toast.makeText(Activity_BBS_Main.this, "メッセージを入力してください", Toast.LENGTH_SHORT).show();
			}else if(m_editText.getText().toString().length() != 0){
				m_editText.selectAll();
				// The text is read before the field is cleared below, so exec_post gets the full
				// message.
				m_postMessage = m_editText.getText().toString();
				// 投稿処理
				exec_post(m_postMessage);
				m_editText.getEditableText().clear();
				InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		        // Hides the soft keyboard after a send, using the tapped button's window token.
		        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}else if(v == m_btnUpdate){
        	// A new task is created on each tap because an AsyncTask instance can be executed only
        	// once.
        	AsyncUpdate au = new AsyncUpdate(this);
        	au.execute();
        	Log.d("Update", "UpdateOK");
        }

	}
	
    // 更新 //
    public class AsyncUpdate extends AsyncTask<Integer, Integer, Integer> {
    	
    	final String TAG = "AsyncUpdate";
        Context context;
        ProgressDialog dialog;
        
    	/**
    	 * Per-task state: every run starts with an empty list and year 0, so NEW flags are worked
    	 * out again from the whole response.
    	 */
    	List<ListData> m_stBbsList = new ArrayList<ListData>();
    	int m_nLatestYear = 0;
    	int m_nPassageDay = 0;

        //コンストラクタ
        public AsyncUpdate(Context context) {
            super();
            this.context = context;
            
        }

        //Pre処理
        @Override
        protected void onPreExecute() {
        	// プログレスバーダイアログを表示
            dialog = new ProgressDialog(m_Activity);
            
            dialog.setTitle("最新メッセージを取得");
            dialog.setMessage("Loading data...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable lets the user dismiss the spinner with Back; the load itself keeps
            // running and onPostExecute still dismisses the dialog again.
            dialog.setCancelable(true);
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.show(); 
        }

        //データ取得FromWebAPI
        @Override
        protected Integer doInBackground(Integer... params) {

        	AndroidHttpClient client = null;
        	try {
    			client = AndroidHttpClient.newInstance("Android UserAgent");
    			HttpGet get = new HttpGet(m_url + m_appid);
    			// サーバーからの返答(HttpResponse)を受け取る。
                HttpResponse res = client.execute(get);
                
                //InputStreamReader と BufferedReader で受け取ったJSONの文字列を１行ずつ読み込む
                BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                  // Lines are rejoined with "\n" so the full body can be parsed as one JSON
                  // object.
                  builder.append(line + "\n");
                }
                //読み取った各行を連結して、それをJSONObject へ
            	String jsonData = builder.toString();
            	
            	// JSONObjectで表される全てのデータを分解していく (dataのJSONArrayまで)
            	JSONObject json = new JSONObject(jsonData);
            	
            	// dataの配列を取り出す
            	JSONArray array = json.getJSONArray("data");

            	for (int i = 0; i < array.length(); ++i) {
            		JSONObject obj = array.getJSONObject(i);
                    ListData listData = new ListData();
                    listData.setCTime(obj.getString("ctime"));
                    listData.setName(obj.getString("name"));
                    listData.setMessage(obj.getString("message"));
                    listData.setSex(obj.getString("sex"));
            	
                    // 元データを次の処理で使いやすい形に変換してリストに格納
                	listData.convertTime();
                	// Runs before the n_yyyy, n_MM and n_dd fields are read by the NEW logic
                	// below.
                	listData.StringToValue(); // 数値として扱う
                	
                	// passageDay approximates day of year as day + (month - 1) * 31, e.g. 5 March
                	// gives 5 + 2 * 31 = 67. An entry is NEW when its day is later than every
                	// earlier entry of the latest year seen so far, so with 10 January then 3
                	// February both are NEW (10, then 34). An entry from an older year than the
                	// latest enters neither branch, so its isNew is not set here.
                	if(m_nLatestYear == listData.n_yyyy){ // 最新の年と同じ年の投稿の場合
                		if(listData.n_MM != 1){  
                    		
                    		int n_theday = listData.n_dd;
                    		int i_footMonth = listData.n_MM-1;
                    		listData.passageDay = n_theday + i_footMonth * 31;
                        	
                		}else if(listData.n_MM == 1){
                			
                			listData.passageDay = listData.n_dd;
                		}
                		// Strict comparison: an entry on the same day as the current maximum is
                		// not marked NEW.
                		if(m_nPassageDay < listData.passageDay){ // 最新の場合
                			listData.isNew = true; // NEWフラグ
                			m_nPassageDay = listData.passageDay;
                		}else{ // その年の中で最新じゃない場合
                			listData.isNew = false;
                		}
                		
                	}else if(m_nLatestYear < listData.n_yyyy){ // 次の年の投稿になった場合
                		m_nLatestYear = listData.n_yyyy; // その年を代入して
                		m_nPassageDay = listData.n_dd + (listData.n_MM - 1) * 31; // その年の_日数
                		listData.passageDay = m_nPassageDay;
                		listData.isNew = true;
                	}

                	m_stBbsList.add(listData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The client is closed in finally, whether parsing succeeded or threw.
                if (client != null) client.close();
            }

            // Built even after an exception, so a failed load shows an empty or partial list
            // instead of the previous one.
            m_adapter = new ListDataAdapter(m_Activity, this.m_stBbsList);
            
            // The result is not used; onPostExecute reads m_adapter instead.
            return null;
        }
        //キャンセル処理
        @Override
        protected void onCancelled() {
            Log.d(TAG, "onCancelled");
            // Without this, a cancelled task would leave the spinner on screen, because
            // onPostExecute is not called after a cancel.
            dialog.dismiss();
        }

        //画面反映処理
        @Override
        protected void onPostExecute(Integer result) {
        	// 画面反映処理
        	m_listView.setAdapter(m_adapter);
        	// Assigns the adapter on the UI thread, since views may not be touched from
        	// doInBackground.
        	m_uTopList = m_listView.getCount();

	        // リストを最下部に移動する
        	m_listView.setSelection(m_uTopList);

            // プログレスバーダイアログを消す
			dialog.dismiss();
        }
        
    }
    
	// 掲示板データの読込
    public class AsyncBbsInfo extends AsyncTask<Integer, Integer, Integer> {
    	/**
    	 * Same fetch and NEW-flag logic as AsyncUpdate but with no progress dialog; it runs from
    	 * onCreate and after each successful post.
    	 */
    	List<ListData> m_stBbsList = new ArrayList<ListData>();
    	int m_nLatestYear = 0;
    	int m_nPassageDay = 0;

    	@Override
    	protected Integer doInBackground(Integer... params) {
    		AndroidHttpClient client = null;
    		try {
    			client = AndroidHttpClient.newInstance("Android UserAgent");
    			HttpGet get = new HttpGet(m_url + m_appid);
    			// サーバーからの返答(HttpResponse)を受け取る。
                HttpResponse res = client.execute(get);
                
                //InputStreamReader と BufferedReader で受け取ったJSONの文字列を１行ずつ読み込む
                BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                  builder.append(line + "\n");
                }
                //読み取った各行を連結して、それをJSONObject へ
            	String jsonData = builder.toString();
            	
	            	// JSONObjectで表される全てのデータを分解していく (dataのJSONArrayまで)
	            	JSONObject json = new JSONObject(jsonData);
	            	
	            	// dataの配列を取り出す
	            	JSONArray array = json.getJSONArray("data");

	            	for (int i = 0; i < array.length(); ++i) {
	            		JSONObject obj = array.getJSONObject(i);
	                    ListData listData = new ListData();
	                    listData.setCTime(obj.getString("ctime"));
	                    listData.setName(obj.getString("name"));
	                    listData.setMessage(obj.getString("message"));
	                    listData.setSex(obj.getString("sex"));
	            	
	                	listData.convertTime();
	                	listData.StringToValue(); // 数値として扱う
	                	
	                	if(m_nLatestYear == listData.n_yyyy){ // 最新の年と同じ年の投稿の場合
	                		if(listData.n_MM != 1){  
                        		
	                    		int n_theday = listData.n_dd;
	                    		int i_footMonth = listData.n_MM-1;
	                    		listData.passageDay = n_theday + i_footMonth * 31;
	                        	
	                		}else if(listData.n_MM == 1){
	                			
	                			listData.passageDay = listData.n_dd;
	                		}
	                		if(m_nPassageDay < listData.passageDay){ // 最新の場合
	                			listData.isNew = true; // NEWフラグ
	                			m_nPassageDay = listData.passageDay;
	                		}else{ // その年の中で最新じゃない場合
	                			listData.isNew = false;
	                		}
	                		
	                	}else if(m_nLatestYear < listData.n_yyyy){ // 次の年の投稿になった場合
	                		m_nLatestYear = listData.n_yyyy; // その年を代入して
	                		
	                		int n_theday = listData.n_dd;
	                		int i_footMonth = listData.n_MM-1;
	                		m_nPassageDay = n_theday + i_footMonth * 31; // その年の_日数
	                		listData.passageDay = m_nPassageDay;
	                		listData.isNew = true;
	                	}

	                	m_stBbsList.add(listData);
	                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (client != null) client.close();
            }
            // As in AsyncUpdate, this runs even after a parse or network failure, so the list can
            // end up empty.
            m_adapter = new ListDataAdapter(m_Activity, this.m_stBbsList);
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Integer result) {
    		m_listView.setAdapter(m_adapter);
    		m_uTopList = m_listView.getCount();

	        // リストを最下部に移動する
    		m_listView.setSelection(m_uTopList);
    	}
    }
    
    /**
     * Sends the message with the saved name and sex to the board URL through HttpPostTaskBbs; the
     * callback then clears the list and reloads it with a new AsyncBbsInfo.
     */
    private void exec_post(String postMessage){
		HttpPostTaskBbs.callback CallBack = new HttpPostTaskBbs.callback() {
            @Override
            public void onPostExecute() {
        		// Clearing first means old rows are not shown next to the reloaded ones while the
        		// new fetch is in flight.
        		ClearAdapter(m_adapter); // 一度リストをクリアする
        		AsyncBbsInfo abi = new AsyncBbsInfo();
        		abi.execute();
        		Log.d("postcheck", "Adapter更新後描画");
            }
        };
		
		HttpPostTaskBbs postTask = new HttpPostTaskBbs(Activity_BBS_Main.this,
				m_url + m_appid,
				new HttpPostHandlerBbs() {
			@Override
			// post送信成功時
			public void onPostCompleted(String content) {

			}

			// post送信失敗時
			@Override
			public void onPostFailed(String error) {
				// The application context is used, so the toast does not hold a reference to this
				// Activity.
				Toast toast = Toast.makeText(getApplicationContext(),
						"エラーが発生しました",
						Toast.LENGTH_LONG);
				toast.show();
			}
			},
			CallBack
		);
		
		// パラメータセット
		postTask.addPostParam("appid", m_appid,
							  "name", m_pref.getString("name", ""),
							  "message", postMessage,
							  "sex", m_pref.getString("sex", ""));
		Log.d("status", "postTask開始");
		//非同期実行
		postTask.execute();
	}
}
