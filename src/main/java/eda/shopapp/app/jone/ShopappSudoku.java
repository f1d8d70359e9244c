/*
 * Builds the quest list screen. Each line of the asset question.csv becomes one puzzle entry,
 * joined with its clear, continue and answer values from the "QuestInfo" preferences. The entries
 * are shown in a ListView through QuestAdapter, followed by one extra entry numbered 101 that
 * wipes all stored progress. Tapping a puzzle passes its DocQuestInfo to ShopappSudokuQuest under
 * the "questinfo" extra. Tapping the extra entry asks for confirmation, clears the preferences and
 * rebuilds the list. The list is rebuilt in onCreate and again in every onResume, so progress
 * saved on the game screen shows when the user comes back.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShopappSudoku extends Activity {
	/** クエスト数表示リストビュー */
	private ListView m_listView;
	/**
	 * Kept so the click listener and the dialog callbacks can use the activity as a Context
	 * without qualifying the outer this.
	 */
	private Activity m_csActivity = null;
	private DocQuestInfo m_dQuestInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sudoku_questlist);

		m_listView = (ListView) findViewById(R.id.lv_quest);
		m_csActivity = this;
		
		// クエストリスト作成
		createQuestList();
	}
	
	/**
	 * クエストリスト(課題リスト)作成メソッド
	 */
	private void createQuestList() {
		
		/** アセットマネージャ */
		AssetManager as = getResources().getAssets();
	    // Declared outside the try so the finally block can close it whether reading succeeds or
	    // throws.
	    BufferedReader bufferedReader = null;
		
		// assetsフォルダ内のquestion.csvから読み込み
		try {
			// Only the branch thresholds below use this; with 100 they are 25 and 50, compared as
			// doubles against the loop index.
			final int nQUESTNUMBER = 100;
			InputStream is = as.open("question.csv");
			bufferedReader = new BufferedReader(new InputStreamReader(is));
			
			String strLine;
			List<DocQuestInfo> questList = new ArrayList<DocQuestInfo>();
			
			// 各クエストの問題設定
			int i = 0;
			// Line order sets the quest number, so the first line is quest 1. An empty file leaves
			// only the clear-history entry in the list.
			while ((strLine = bufferedReader.readLine()) != null) {
				
				// 共有プリファランスから情報を取得
				SharedPreferences data = getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
				// Keys are the 1-based quest number plus a suffix, so quest 7 reads "7_clear",
				// "7_continue" and "7_answer". They must match the keys ShopappSudokuQuest writes.
				// Missing keys fall back to false, false and "".
				boolean bIsClear = data.getBoolean(String.valueOf(i+1) + "_clear", false);
				boolean bIsContinue = data.getBoolean(String.valueOf(i+1) + "_continue", false);
				String ans = data.getString(String.valueOf(i+1) + "_answer", "");
				
				// 実験用(テスト)
				if (i < nQUESTNUMBER * 0.25) {
					questList.add(new DocQuestInfo(i+1, bIsClear, bIsContinue, strLine, ans, null));
				} else if (i < nQUESTNUMBER * 0.5) {
					questList.add(new DocQuestInfo(i+1, bIsClear, bIsContinue, strLine, ans, null));
				} else {
					questList.add(new DocQuestInfo(i+1, bIsClear, bIsContinue, strLine, ans, null));
				}
				
				i++;
			}
			// 「クリア履歴クリア」のアイテムを追加
			questList.add(new DocQuestInfo(101, false, false, "", "", "クリア履歴クリア"));
			
			// A new adapter and listener are installed on every call, so a rebuild after onResume
			// or after clearing shows freshly read flags.
			QuestAdapter adapter = new QuestAdapter(this, questList);
			m_listView.setAdapter(adapter);
			
			// リストのクエストを選択した時の処理
			// →ゲームのアクティビティに移動
			m_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped row's DocQuestInfo comes straight from the adapter's list.
						DocQuestInfo item = (DocQuestInfo)parent.getItemAtPosition(position);
						
						// The number 101 marks the clear-history entry, so the CSV must stay under
						// 101 lines for every real quest to open the game screen.
						if (item.m_nNumber != 101) {
							// セルを選択された時の遷移先の指定 → ゲームアクティビティ
			                Intent intent = new Intent(getApplication(), ShopappSudokuQuest.class);
			                // The whole DocQuestInfo travels as a serializable extra, and the game
			                // screen reads it back under the same key.
			                intent.putExtra("questinfo", item);
			                // action : アクションコード
			                intent.setAction(Intent.ACTION_VIEW);
			                // 遷移開始
			                startActivity(intent);
						} else {
							// クリア履歴クリア
							new AlertDialog.Builder(m_csActivity)
								.setTitle("確認")
								.setPositiveButton("クリア",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// メモリー初期化
											SharedPreferences data = m_csActivity.getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = data.edit();
											// clear removes every key in the "QuestInfo" store, so
											// the clear, continue and answer values of all quests
											// are lost.
											editor.clear();
											// commit writes synchronously, so the rebuild that
											// follows already reads the emptied store.
											editor.commit();
											
											// リスト更新
											createQuestList();
										}
							        })
									.setNegativeButton("キャンセル",
										new DialogInterface.OnClickListener() {
											@Override
									        public void onClick(DialogInterface dialog, int whichButton) {     
									        }
									    })
							        .show();
						}
					}
				});
		} catch (IOException e) {
			// On a read failure the stack trace is printed. The list keeps the adapter it had
			// before, or stays empty on first creation.
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				 try {
					 //閉じる
					 bufferedReader.close();
			     } catch (IOException e) {
			    	 e.printStackTrace();
			     }
			}
		}
	}
	
	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so on first launch the list is built twice.
		super.onResume();
		// クエストリスト作成
		createQuestList();
	}

	/** 独自アダプタ */
	private class QuestAdapter extends ArrayAdapter<DocQuestInfo> {
		
		/** レイアウト読み込み用 */
		LayoutInflater m_Inflater = getLayoutInflater();
		
		/**
		 * コンストラクタ
		 * @param context:コンテキスト
		 * @param questList:クエストリスト
		 */
		public QuestAdapter(Context context, List<DocQuestInfo> questList) {
			// The layout id is 0 because getView inflates its own row layout and never uses
			// ArrayAdapter's default view.
			super(context, 0, questList);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			DocQuestInfo quest = this.getItem(position);
			// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
			// only once per inflated row.
			if (convertView == null) {
				convertView = m_Inflater.inflate(R.layout.adapter_sudoku_quest,	null);
				holder = new ViewHolder();
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				// The clear crown is shown in the view with id iv_sudoku_4.
				holder.ivClear = (ImageView) convertView.findViewById(R.id.iv_sudoku_4);
				holder.ivContinue = (ImageView) convertView.findViewById(R.id.iv_continue);
				holder.ivStar1 = (ImageView) convertView.findViewById(R.id.iv_star1);
				holder.ivStar2 = (ImageView) convertView.findViewById(R.id.iv_star2);
				holder.ivStar3 = (ImageView) convertView.findViewById(R.id.iv_star3);
				holder.ivStar4 = (ImageView) convertView.findViewById(R.id.iv_star4);
				holder.ivStar5 = (ImageView) convertView.findViewById(R.id.iv_star5);
				holder.ivYajirushi = (ImageView) convertView.findViewById(R.id.iv_yajirushi);
				holder.tvClean = (TextView) convertView.findViewById(R.id.tv_clean);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Viewに素材をセット
			
			
			// 「001」のようにセットするため
			// 数値を0埋めの3桁固定の数字にフォーマットする
			String strNumber = String.format("%1$03d", quest.m_nNumber);
			// The quest number chooses the star tier below.
			int nNo = quest.m_nNumber;
			// The "%1$03d" format pads to three digits, so 7 becomes "007" and 101 stays "101".
			holder.tvNumber.setText(strNumber);

			
			if (quest.m_bIsClear) {
				holder.ivClear.setImageResource(R.drawable.sudoku_oukan);
			} else {
				// Resource 0 removes the image, so a recycled row that came from a cleared quest
				// does not keep showing the crown.
				holder.ivClear.setImageResource(0);
			}
			
			// 続き有りか
			if (quest.m_bIsContinue) {
				holder.ivContinue.setImageResource(R.drawable.sudoku_continue_on);
			} else {
				holder.ivContinue.setImageResource(0);
			}
			
			/** 表示状態 */
			final int nVISIBLE = View.VISIBLE;
					
			// 表示状態の初期化
			holder.tvNumber.setVisibility(nVISIBLE);
			// Every view is made visible again first, because a recycled row may come from the
			// clear-history entry, which hid them.
			holder.ivClear.setVisibility(nVISIBLE);	
			holder.ivContinue.setVisibility(nVISIBLE);
			holder.ivStar1.setVisibility(nVISIBLE);	
			holder.ivStar2.setVisibility(nVISIBLE);	
			holder.ivStar3.setVisibility(nVISIBLE);	
			holder.ivStar4.setVisibility(nVISIBLE);	
			holder.ivStar5.setVisibility(nVISIBLE);	
			
			// クエスト番号に応じて星の数を設定
			int nStopNo1 = 20;
			int nStopNo2 = 40;
			int nStopNo3 = 60;
			int nStopNo4 = 80;
			int nStopNo5 = 100;
			// Reset here for the same reason: a recycled clear-history row would otherwise keep
			// its label.
			holder.tvClean.setText("");
			// Tiers are inclusive: 1–20 get one star, 21–40 two, 41–60 three, 61–80 four and
			// 81–100 five. For example, 41 fails the first two tests and gets three stars. Any
			// number above 100, such as 101, falls to the last branch.
			if (nNo < nStopNo1 + 1) {
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			} else if (nNo < nStopNo2 + 1) {
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			} else if (nNo < nStopNo3 + 1) {
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_off);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			} else if (nNo < nStopNo4 + 1) {
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_off);
			} else if (nNo < nStopNo5 + 1) {
				holder.ivStar1.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar2.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar3.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar4.setBackgroundResource(R.drawable.sudoku_star_on);
				holder.ivStar5.setBackgroundResource(R.drawable.sudoku_star_on);
			} else {
				// クエスト以外
				holder.tvNumber.setVisibility(View.GONE);
				holder.ivClear.setVisibility(View.GONE);	
				holder.ivContinue.setVisibility(View.GONE);
				holder.ivStar1.setVisibility(View.GONE);	
				holder.ivStar2.setVisibility(View.GONE);	
				holder.ivStar3.setVisibility(View.GONE);	
				holder.ivStar4.setVisibility(View.GONE);	
				holder.ivStar5.setVisibility(View.GONE);
				// クリーンクエスト
				holder.tvClean.setText(quest.m_strClean);
			}
				
			
			
			// The arrow is set on every row, whatever branch ran above.
			holder.ivYajirushi.setImageResource(R.drawable.sudoku_yajirushi);
			
			return convertView;
		}
		
	}
	
	/**
	 * アダプタ用ホルダークラス
	 */
	private class ViewHolder {
		/** 数字 */
		public TextView tvNumber = null;
		/** 合格画像表示 */
		public ImageView ivClear = null;		
		/** 続き画像表示 */
		public ImageView ivContinue = null;
		/** 星１ */
		public ImageView ivStar1 = null;
		/** 星２ */
		public ImageView ivStar2 = null;
		/** 星３ */
		public ImageView ivStar3 = null;
		/** 星４ */
		public ImageView ivStar4 = null;
		/** 星５ */
		public ImageView ivStar5 = null;
		/** 矢印 */
		public ImageView ivYajirushi = null;
		/** クリーンクエスト */
		public TextView tvClean = null;
	}
}
