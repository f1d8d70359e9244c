/*
 * Lays out a 9x9 sudoku board of CustomSquareView cells, each a ninth of the display width, and
 * checks the board after each edit. setQuestData splits a comma-separated value list into nine row
 * layouts in reading order and appends each cell to m_aryCustomSquareViewList. setAnswerData,
 * getAnswer and checkAnswer all rely on that list order, so setQuestData must run first. Selection
 * and mode calls fan out to every cell. When a check passes, a dialog stores flags for the quest
 * number in shared preferences and finishes the parent.
 */
package eda.shopapp.app.jone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 数独の問題作成View
 * 解答用
 * コンストラクタで初期化を行う。その後問題データをセットして終了
 */

public class CustomSudokuView extends LinearLayout 
{
	private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Marker for a blank cell in quest data.
	 */
	private static final String ANSWER_BOX = "-1";
	/**
	 * Sum of the digits 1 to 9 for one row, and nine times that for the board.
	 */
	private static final int SUM_ROW = 45;
	private static final int SUM_ALL = 405;
	
	private Context m_Context;
	private String m_strQuestData = "";
	private String m_strAnswerData = "";
	/**
	 * Key prefix for the preference flags written when the board is solved.
	 */
	private int m_questNumber = 0;
	private ShopappSudokuQuest m_parent;

	/**
	 * Set by any touch on a blank cell; nothing here clears it.
	 */
	private boolean m_bIsEdited = false;

	// 各行のレイアウト
	// row1は1～9までシェルが並
	private LinearLayout m_row1;
	private LinearLayout m_row2;
	private LinearLayout m_row3;
	private LinearLayout m_row4;
	private LinearLayout m_row5;
	private LinearLayout m_row6;
	private LinearLayout m_row7;
	private LinearLayout m_row8;
	private LinearLayout m_row9;

	private TextView tv_sample;
	private int m_height;
	
	private int m_cellWidth;
	/**
	 * Cells in reading order: index i is row i / 9, column i % 9.
	 */
	private ArrayList<CustomSquareView> m_aryCustomSquareViewList;

	public CustomSudokuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Context = context;
		setOrientation( LinearLayout.VERTICAL);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // Integer ninth of the display width, also used as the row height so cells are square.
        // Example: 1080 px gives 120.
        m_cellWidth = disp.getWidth()/9;
        
    	m_aryCustomSquareViewList = new ArrayList<CustomSquareView>();
        
		// レイアウトの長さを設定
		LinearLayout.LayoutParams param =
				new LinearLayout.LayoutParams( MP , m_cellWidth);

		m_row1 = new LinearLayout(context);
		m_row2 = new LinearLayout(context);
		m_row3 = new LinearLayout(context);
		m_row4 = new LinearLayout(context);
		m_row5 = new LinearLayout(context);
		m_row6 = new LinearLayout(context);
		m_row7 = new LinearLayout(context);
		m_row8 = new LinearLayout(context);
		m_row9 = new LinearLayout(context);
		m_row1.setLayoutParams(param);
		m_row1.setOrientation( LinearLayout.HORIZONTAL );
		m_row2.setLayoutParams(param);
		m_row2.setOrientation( LinearLayout.HORIZONTAL );
		m_row3.setLayoutParams(param);
		m_row3.setOrientation( LinearLayout.HORIZONTAL );
		m_row4.setLayoutParams(param);
		m_row4.setOrientation( LinearLayout.HORIZONTAL );
		m_row5.setLayoutParams(param);
		m_row5.setOrientation( LinearLayout.HORIZONTAL );
		m_row6.setLayoutParams(param);
		m_row6.setOrientation( LinearLayout.HORIZONTAL );
		m_row7.setLayoutParams(param);
		m_row7.setOrientation( LinearLayout.HORIZONTAL );
		m_row8.setLayoutParams(param);
		m_row8.setOrientation( LinearLayout.HORIZONTAL );
		m_row9.setLayoutParams(param);
		m_row9.setOrientation( LinearLayout.HORIZONTAL );

		m_row1.removeAllViews();
		m_row2.removeAllViews();
		m_row3.removeAllViews();
		m_row4.removeAllViews();
		m_row5.removeAllViews();
		m_row6.removeAllViews();
		m_row7.removeAllViews();
		m_row8.removeAllViews();
		m_row9.removeAllViews();
	}

	protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec)
	{
		// The width spec is passed for both dimensions, so the board is measured as a square
		// matching its width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
	}
	
	public void setQuestData(ShopappSudokuQuest _parent , int _questNumber , String _questData)
	{
		m_questNumber = _questNumber;
		m_parent = _parent;
		LinearLayout.LayoutParams paramcell =
				new LinearLayout.LayoutParams( m_cellWidth,m_cellWidth);
		m_strQuestData = _questData;
		// Expects 81 values. The index picks the row, and every value from index 72 onward lands
		// in row 9.
		String[] questArray =m_strQuestData.split(",");
		for( int i=0; i<questArray.length; i++ )
		{
			String data = questArray[i];
			if( i < 9 )
				m_row1.addView( createCustomSquareView(data) , paramcell );
			else if( i < 18 )
				m_row2.addView( createCustomSquareView(data) , paramcell );
			else if( i < 27 )
				m_row3.addView( createCustomSquareView(data) , paramcell );
			else if( i < 36 )
				m_row4.addView( createCustomSquareView(data) , paramcell );
			else if( i < 45 )
				m_row5.addView( createCustomSquareView(data) , paramcell );
			else if( i < 54 )
				m_row6.addView( createCustomSquareView(data) , paramcell );
			else if( i < 63 )
				m_row7.addView( createCustomSquareView(data) , paramcell );
			else if( i < 72 )
				m_row8.addView( createCustomSquareView(data) , paramcell );
			else
				m_row9.addView( createCustomSquareView(data) , paramcell );
		}
    	
		// Rows are attached only here. A second call would add rows that already have a parent,
		// which Android rejects with IllegalStateException.
		addView(m_row1);
		addView(m_row2);
		addView(m_row3);
		addView(m_row4);
		addView(m_row5);
		addView(m_row6);
		addView(m_row7);
		addView(m_row8);
		addView(m_row9);
	}
	
	public void setAnswerData(String _answerData)
	{
		// Quest data is split again so that only blank cells take saved values. Example: quest
		// "5,-1" with answers "5,3" puts 3 in cell 1.
		String[] questArray = m_strQuestData.split(",");
		m_strAnswerData = _answerData;
		String[] ansArray = m_strAnswerData.split(",");
		for( int i=0; i<questArray.length; i++ )
		{
			String data = questArray[i];
			if( data.equals(ANSWER_BOX) )
			{
				String ansData = "";
				try
				{
					// If the answer list is shorter, ansData stays empty and the trace is printed,
					// so that cell's text is set to empty.
					ansData = ansArray[i];
				}
				catch(ArrayIndexOutOfBoundsException aioobe)
				{
					aioobe.printStackTrace();
				}
				// A saved -1 stands for blank and is skipped.
				if( !data.equals(ansData) )
				{
					CustomSquareView csv = m_aryCustomSquareViewList.get(i);
					csv.setAnswer(ansData);
				}
			}
		}
	}
	
	private CustomSquareView createCustomSquareView( String data )
	{
		CustomSquareView cs = new CustomSquareView( m_Context , data , this );
		// Registering cells in creation order keeps the list aligned with the quest index.
		m_aryCustomSquareViewList.add(cs);
		return cs;
	}
	
	public void setNowSelectAnswer(String _nowAns)
	{
		for (CustomSquareView sqv : m_aryCustomSquareViewList)
		{
			sqv.setNowSelectAnswer(_nowAns);
			// Choosing a digit ends erase mode on all cells.
			sqv.setEraseModeOff();
		}
	}
	
	public void setEraseModeOn()
	{
		for (CustomSquareView sqv : m_aryCustomSquareViewList)
		{
			sqv.setEraseModeOn();
		}
	}
	
	public void setModeChange()
	{
		for (CustomSquareView sqv : m_aryCustomSquareViewList)
		{
			sqv.setModeChange();
		}
	}
	
	public void setIsEdited()
	{
		m_bIsEdited = true;
	}
	
	public boolean getisEdited()
	{
		return m_bIsEdited;
	}
	
	public String getAnswer()
	{
		// Joins each cell's value in list order, givens included and blanks as -1, in the same
		// format setAnswerData reads. An empty list gives an empty string.
		String answer = "";
		boolean isFst = true;
		for (CustomSquareView sqv : m_aryCustomSquareViewList)
		{
			if( isFst )
			{
				answer = String.valueOf(sqv.getAnswer());
				isFst = false;
			}
			else
			{
				answer = answer + "," + String.valueOf(sqv.getAnswer());
			}
		}
		return answer;
	}
	public void checkAnswer() {
		//ユーザが入力した行ごとの数、数独全体の値を保持
		int sum_userAnswer = 0;
		// Each row must total 45 and the whole board 405; a blank cell adds -1.
		int sum_row1 = 0;
		int sum_row2 = 0;
		int sum_row3 = 0;
		int sum_row4 = 0;
		int sum_row5 = 0;
		int sum_row6 = 0;
		int sum_row7 = 0;
		int sum_row8 = 0;
		int sum_row9 = 0;
		//行・列・ブロック(27個)ごとに使われた数字をビットで保持し、重複を調べる(空欄の-1は1<<31)
		int[] used_unit = new int[27];
		boolean no_repeat = true;
		
		//値を格納
		for(int i=0; i<m_aryCustomSquareViewList.size(); i++){
			CustomSquareView csv = m_aryCustomSquareViewList.get(i);
			if(i < 9)
			{
				sum_row1 += csv.getAnswer();
			}
			else if( i < 18 )
			{
				sum_row2 += csv.getAnswer();
			}
			else if( i < 27 )
			{
				sum_row3 += csv.getAnswer();
			}
			else if( i < 36 )
			{
				sum_row4 += csv.getAnswer();
			}
			else if( i < 45 )
			{
				sum_row5 += csv.getAnswer();
			}
			else if( i < 54 )
			{
				sum_row6 += csv.getAnswer();
			}
			else if( i < 63 )
			{
				sum_row7 += csv.getAnswer();
			}
			else if( i < 72 )
			{
				sum_row8 += csv.getAnswer();
			}
			else
			{
				sum_row9 += csv.getAnswer();
			}
			sum_userAnswer += csv.getAnswer();
			// The three units of cell i: row i/9 (0-8), column 9+i%9 (9-17), and block
			// 18+i/27*3+i%9/3 (18-26). Example: i = 40 is row 4, column 4, so its units are 4, 13
			// and 22.
			for(int unit : new int[]{ i / 9, 9 + i % 9, 18 + i / 27 * 3 + i % 9 / 3 }){
				// A bit that is already set means the value repeats in that unit, and the flag
				// then stays false for the rest of the loop. Digit 5 uses bit 1<<5.
				no_repeat &= (used_unit[unit] & (1 << csv.getAnswer())) == 0;
				used_unit[unit] |= 1 << csv.getAnswer();
			}
		}
		
		//一致するか(どの行・列・ブロックにも同じ数字がないこと)
		if (no_repeat &&
			sum_userAnswer == SUM_ALL &&
			sum_row1 == SUM_ROW &&
	 		sum_row2 == SUM_ROW &&
	 		sum_row3 == SUM_ROW &&
	 		sum_row4 == SUM_ROW &&
	 		sum_row5 == SUM_ROW &&
	 		sum_row6 == SUM_ROW &&
	 		sum_row7 == SUM_ROW &&
	 		sum_row8 == SUM_ROW &&
	 		sum_row9 == SUM_ROW
				){
			// The dialog is the only result; a failing check shows nothing.
			new AlertDialog.Builder(m_Context)
			.setMessage("クリア！")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// 共有設定ファイル取得
				    SharedPreferences pref = 
				    		m_Context.getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
					// 共有設定編集
				    SharedPreferences.Editor editor = pref.edit();
						// Marks the quest cleared and no longer in progress in the "QuestInfo"
						// file. commit writes synchronously before finish is called on the parent,
						// which setQuestData must have set.
						editor.putBoolean(String.valueOf( m_questNumber ) + "_clear", true);
						editor.putBoolean(String.valueOf( m_questNumber ) + "_continue", false);
					// 編集後の要素確定    
					editor.commit();
					m_parent.finish();
				}
			})
			.create().show();
		}
	}
}
