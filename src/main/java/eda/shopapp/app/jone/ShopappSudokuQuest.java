/*
 * Runs the game screen for one puzzle. It takes the DocQuestInfo from the "questinfo" extra and
 * loads the puzzle string into CustomSudokuView. When the quest was saved part-way, it also
 * restores the saved answer string. Nine digit buttons and an eraser each turn all ten images off,
 * highlight themselves and tell the view what input to apply, while a separate mode button
 * switches between pen and memo. If the view reports edits, the back key opens a dialog that
 * either saves the answer with the continue flag set in the "QuestInfo" preferences, clears that
 * flag, or cancels. The quest list reads these same keys.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ShopappSudokuQuest extends Activity {
	private static final String ERASE = "";
	/**
	 * Digits are passed as strings, the form setNowSelectAnswer takes.
	 */
	private static final String ONE = "1";
	private static final String TWO = "2";
	private static final String THREE = "3";
	private static final String FOUR = "4";
	private static final String FIVE = "5";
	private static final String SIX = "6";
	private static final String SEVEN = "7";
	private static final String EIGHT = "8";
	private static final String NINE = "9";
	
	/** 数独用のビュー */
	CustomSudokuView m_CustomSudokuView;
	/** 「1」画像ビュー */
	ImageView m_ImageView_1;
	/** 「2」画像ビュー */
	ImageView m_ImageView_2;
	/** 「3」画像ビュー */
	ImageView m_ImageView_3;
	/** 「4」画像ビュー */
	ImageView m_ImageView_4;
	/** 「5」画像ビュー */
	ImageView m_ImageView_5;
	/** 「6」画像ビュー */
	ImageView m_ImageView_6;
	/** 「7」画像ビュー */
	ImageView m_ImageView_7;
	/** 「8」画像ビュー */
	ImageView m_ImageView_8;
	/** 「9」画像ビュー */
	ImageView m_ImageView_9;
	/** 「消しゴム」画像ビュー */
	ImageView m_ImageView_erase;
	/** 「ペン←→メモ」画像ビュー */
	ImageView m_ImageView_mode;
	/** クエスト情報 */
	DocQuestInfo m_docQuestInfo;
	
	/** ペンモードフラグ */
	boolean m_bIsPenMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//ContentView
		setContentView(R.layout.sudoku_quest);
		
		// ペンモード初期化
		m_bIsPenMode = true;

		//各Viewのセットアップ
		m_CustomSudokuView = (CustomSudokuView)findViewById(R.id.sudokuview);
		//各操作画像Viewのセットアップ
		m_ImageView_1 = (ImageView)findViewById(R.id.iv_sudoku_1);
		m_ImageView_2 = (ImageView)findViewById(R.id.iv_sudoku_2);
		m_ImageView_3 = (ImageView)findViewById(R.id.iv_sudoku_3);
		m_ImageView_4 = (ImageView)findViewById(R.id.iv_sudoku_4);
		m_ImageView_5 = (ImageView)findViewById(R.id.iv_sudoku_5);
		m_ImageView_6 = (ImageView)findViewById(R.id.iv_sudoku_6);
		m_ImageView_7 = (ImageView)findViewById(R.id.iv_sudoku_7);
		m_ImageView_8 = (ImageView)findViewById(R.id.iv_sudoku_8);
		m_ImageView_9 = (ImageView)findViewById(R.id.iv_sudoku_9);
		m_ImageView_erase = (ImageView)findViewById(R.id.iv_sudoku_erase);
		m_ImageView_mode = (ImageView)findViewById(R.id.iv_sudoku_mode);
		
		//各操作画像Viewのリスナー設定
		setAllImageViewOnTouchListener();
		
		//Intentからデータを受け取る
		Intent intent = getIntent();
        // The list screen always puts a DocQuestInfo under this key. Starting the activity without
        // it would make the next line fail on a null reference.
        m_docQuestInfo = (DocQuestInfo)intent.getSerializableExtra("questinfo");
		
		//セットアップした数独Viewに問題番号(情報セット)
		m_CustomSudokuView.setQuestData(this, m_docQuestInfo.m_nNumber, m_docQuestInfo.m_strQuestData);
		// The saved answer is applied only after the puzzle itself has been set, and only when the
		// continue flag was stored as true.
		if (m_docQuestInfo.m_bIsContinue) {
			// 続きから開く場合解答データをセット
			m_CustomSudokuView.setAnswerData(m_docQuestInfo.m_strAnswerData);
		}
	}
	
	//操作画像をOFF状態の画像に変更する
	private void setAllImageOff() {
		// Only the digit and eraser images are reset. The mode button is left alone, so its pen or
		// memo icon survives.
		m_ImageView_1.setImageResource(R.drawable.sudoku_1_off);
		m_ImageView_2.setImageResource(R.drawable.sudoku_2_off);
		m_ImageView_3.setImageResource(R.drawable.sudoku_3_off);
		m_ImageView_4.setImageResource(R.drawable.sudoku_4_off);
		m_ImageView_5.setImageResource(R.drawable.sudoku_5_off);
		m_ImageView_6.setImageResource(R.drawable.sudoku_6_off);
		m_ImageView_7.setImageResource(R.drawable.sudoku_7_off);
		m_ImageView_8.setImageResource(R.drawable.sudoku_8_off);
		m_ImageView_9.setImageResource(R.drawable.sudoku_9_off);
		m_ImageView_erase.setImageResource(R.drawable.sudoku_erase_off);
	}
	//各操作画像Viewのリスナー設定
	private void setAllImageViewOnTouchListener() {
		//「1」画像のリスナー
		m_ImageView_1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	// Turning everything off first keeps at most one input button in its on image.
            	setAllImageOff();
            	m_ImageView_1.setImageResource(R.drawable.sudoku_1_on);
        		m_CustomSudokuView.setNowSelectAnswer(ONE);
                // Returning false leaves the event unconsumed. The listener runs for each
                // MotionEvent of a touch, not only on press.
                return false;
            }
        });
		//「2」画像のリスナー
		m_ImageView_2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_2.setImageResource(R.drawable.sudoku_2_on);
        		m_CustomSudokuView.setNowSelectAnswer(TWO);
                return false;
            }
        });
		//「3」画像のリスナー
		m_ImageView_3.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_3.setImageResource(R.drawable.sudoku_3_on);
        		m_CustomSudokuView.setNowSelectAnswer(THREE);
                return false;
            }
        });
		//「4」画像のリスナー
		m_ImageView_4.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_4.setImageResource(R.drawable.sudoku_4_on);
        		m_CustomSudokuView.setNowSelectAnswer(FOUR);
                return false;
            }
        });
		//「5」画像のリスナー
		m_ImageView_5.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_5.setImageResource(R.drawable.sudoku_5_on);
        		m_CustomSudokuView.setNowSelectAnswer(FIVE);
                return false;
            }
        });
		//「6」画像のリスナー
		m_ImageView_6.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_6.setImageResource(R.drawable.sudoku_6_on);
        		m_CustomSudokuView.setNowSelectAnswer(SIX);
                return false;
            }
        });
		//「7」画像のリスナー
		m_ImageView_7.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_7.setImageResource(R.drawable.sudoku_7_on);
        		m_CustomSudokuView.setNowSelectAnswer(SEVEN);
                return false;
            }
        });
		//「8」画像のリスナー
		m_ImageView_8.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_8.setImageResource(R.drawable.sudoku_8_on);
        		m_CustomSudokuView.setNowSelectAnswer(EIGHT);
                return false;
            }
        });
		//「9」画像のリスナー
		m_ImageView_9.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	setAllImageOff();
            	m_ImageView_9.setImageResource(R.drawable.sudoku_9_on);
        		m_CustomSudokuView.setNowSelectAnswer(NINE);
                return false;
            }
        });
		//消しゴム画像のリスナー
		m_ImageView_erase.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	setAllImageOff();
            	// The eraser replaces any chosen digit as the input the view applies to a touched
            	// cell.
            	m_CustomSudokuView.setEraseModeOn();
            	// 消しゴム選択時の処理
            	m_ImageView_erase.setImageResource(R.drawable.sudoku_erase_on);
                return false;
            }
        });
		//ペン←→メモ画像のリスナー
		m_ImageView_mode.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// The flag starts true in onCreate, so the first toggle shows the memo icon and
            	// the next shows the pen icon again.
            	if (m_bIsPenMode) {
                	m_ImageView_mode.setImageResource(R.drawable.memo_on);
                	m_bIsPenMode = false;
                } else {
                	m_ImageView_mode.setImageResource(R.drawable.pen_on);
                	m_bIsPenMode = true;
                }
            	
            	// 数独のカスタムビューの判別変更
            	m_CustomSudokuView.setModeChange();
                return false;
            }
        });
	}


	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
     
	    boolean ret;
	 
	    // Only the back key is handled here; every other key gets the default handling.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
		    	// Without edits, back finishes at once with no prompt and leaves the stored values
		    	// unchanged.
		    	if (m_CustomSudokuView.getisEdited()) {
		    		new AlertDialog.Builder(this)
					.setTitle("確認")
					.setPositiveButton("保存して終了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// The view's answer string is stored under "<number>_answer", for
								// example "12_answer" for quest 12. The list reads it back when it
								// builds that entry.
								String ans = m_CustomSudokuView.getAnswer();
								SharedPreferences data = m_CustomSudokuView.getContext().getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
				                // 簡単なデータの書き込みを行う場合、Editorを使用する。
								SharedPreferences.Editor editor = data.edit();
				                // 設定を保存
				                editor.putBoolean(String.valueOf(m_docQuestInfo.m_nNumber) + "_continue", true);
				                editor.putString(String.valueOf(m_docQuestInfo.m_nNumber) + "_answer", ans);
				                // commit writes synchronously, so the values are stored before
				                // finish. The list's onResume then shows the continue icon for
				                // this quest.
				                editor.commit();
				                
				                finish();
							}
				        })
				        .setNeutralButton("保存せず終了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								SharedPreferences data = m_CustomSudokuView.getContext().getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = data.edit();
				                // Only the continue flag is reset. An answer saved earlier stays
				                // stored but is not restored, because onCreate applies it only
				                // when this flag is true.
				                editor.putBoolean(String.valueOf(m_docQuestInfo.m_nNumber) + "_continue", false);
				                editor.commit();
				                finish();
							}
				        })
				        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
				        })
				        .show();
		    		// 確認ダイアログの選択を待つため、戻るキーの既定処理は行わない
		    		ret = true;
		    	} else {
		    		// With no edits the default back handling runs, which closes the activity.
		    		ret = super.onKeyDown(keyCode, event);
		    	}
	            break;
	        default:
	        	ret = super.onKeyDown(keyCode, event);
	            break;
	    }
	    return ret;
	}

    /** アクティビティ破棄時 */
    @Override
    public void onDestroy() {
        // Nothing is saved here; progress is stored only through the back-key dialog.
        super.onDestroy();
    }
}
