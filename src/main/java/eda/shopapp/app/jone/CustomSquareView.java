/*
 * One cell of the sudoku board, built by the CustomSudokuView that it reports back to. A given
 * digit is shown in white on a box background and cannot be edited. A blank cell ("-1") instead
 * gets a 3x3 grid of hidden memo digits beneath its answer text. A transparent overlay catches
 * touches on a blank cell, applies the current pen, memo or erase setting with the selected digit,
 * then marks the parent edited and asks it to check the board. The parent pushes the selected
 * digit and mode switches into every cell.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomSquareView extends RelativeLayout implements View.OnClickListener
{
	private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private static final String EMPTY = "";
	private static final String ONE = "1";
	private static final String TWO = "2";
	private static final String THREE = "3";
	private static final String FOUR = "4";
	private static final String FIVE = "5";
	private static final String SIX = "6";
	private static final String SEVEN = "7";
	private static final String EIGHT = "8";
	private static final String NINE = "9";

	private Context m_Context;
	private CustomSudokuView m_parent;

	private String m_strInitValue = "";
	/**
	 * True for a given cell; the touch handler ignores such cells.
	 */
	private boolean m_bIsInitValue = true;
	/**
	 * When on, touches write the selected digit as the answer; when off, they reveal memo digits
	 * instead. setModeChange flips it.
	 */
	private boolean m_bIsPenMode = true;
	private boolean m_bIsEraseMode = false;
	/**
	 * Digit placed by the next touch; the parent sets it for every cell.
	 */
	private String nowSelectAnswer = "1";

	private LinearLayout parent_rows;
	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;
	private TextView tv_answer;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private TextView tv_7;
	private TextView tv_8;
	private TextView tv_9;
	
	public CustomSquareView(Context context , String initValue,
			CustomSudokuView csv)
	{
		super(context);
		m_Context = context;
		m_parent = csv;

		parent_rows = new LinearLayout(context);
		parent_rows.setOrientation(LinearLayout.VERTICAL);
		row1 = new LinearLayout(context);
		row2 = new LinearLayout(context);
		row3 = new LinearLayout(context);
		tv_1 = createTextView(ONE);
		tv_2 = createTextView(TWO);
		tv_3 = createTextView(THREE);
		tv_4 = createTextView(FOUR);
		tv_5 = createTextView(FIVE);
		tv_6 = createTextView(SIX);
		tv_7 = createTextView(SEVEN);
		tv_8 = createTextView(EIGHT);
		tv_9 = createTextView(NINE);
		tv_answer = new TextView(context);
		tv_answer.setTextSize(25);
		tv_answer.setGravity(Gravity.CENTER);
		tv_answer.setTextColor( Color.BLACK );
		tv_answer.setText(EMPTY);
		
		// initValue must be non-null. "-1" marks a blank cell, and any other value is shown as a
		// given.
		if(!initValue.equals("-1")) // 問題が入っている場合
		{
			m_strInitValue = initValue;
			m_bIsInitValue = true;
			setBackgroundResource(R.drawable.sudoku_box);
			tv_answer.setText(initValue);
			tv_answer.setTextColor( Color.WHITE );
		}
		else
		{
			m_bIsInitValue = false;
			LinearLayout.LayoutParams param1 =
					new LinearLayout.LayoutParams(WC, WC);
			param1.weight = 1.0f;
			row1.removeAllViews();
			row1.addView( tv_1 , param1);
			row1.addView( tv_2 , param1);
			row1.addView( tv_3 , param1);
			row1.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row1);
			row2.removeAllViews();
			row2.addView( tv_4 , param1);
			row2.addView( tv_5 , param1);
			row2.addView( tv_6 , param1);
			row2.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row2);
			row3.removeAllViews();
			row3.addView( tv_7 , param1);
			row3.addView( tv_8 , param1);
			row3.addView( tv_9 , param1);
			row3.setOrientation(LinearLayout.HORIZONTAL);
			parent_rows.addView(row3);

			// Memo digits start hidden and are revealed one at a time.
			tv_1.setVisibility(View.INVISIBLE);
			tv_2.setVisibility(View.INVISIBLE);
			tv_3.setVisibility(View.INVISIBLE);
			tv_4.setVisibility(View.INVISIBLE);
			tv_5.setVisibility(View.INVISIBLE);
			tv_6.setVisibility(View.INVISIBLE);
			tv_7.setVisibility(View.INVISIBLE);
			tv_8.setVisibility(View.INVISIBLE);
			tv_9.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( MP,
				MP );
		// The answer text and the memo grid both fill the cell and overlap; for a given cell, the
		// memo container stays empty.
		addView(tv_answer, param);
		addView( parent_rows , param);
		
		// Added last, so this plain view sits on top of the cell and receives its touches.
		View view = new View(context);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		    	if(!m_bIsInitValue)
		    	{
		    		setText();
			    	// 編集済みフラグ
			    	m_parent.setIsEdited();
			    	m_parent.checkAnswer(); //答えあわせ
		    	}
				// Returns false, leaving the event unconsumed.
				return false;
			}
		});
		addView(view);
	}
	
	public void setNowSelectAnswer(String _selectAns)
	{
		nowSelectAnswer = _selectAns;
	}

	public void setAnswer(String _ans)
	{
		// Sets the text directly, bypassing the modes and without marking the board edited; the
		// parent uses it to restore saved answers.
		tv_answer.setText(_ans);
	}
	
	public void setAnswerMode(String _ansMode)
	{
		
	}
	
	public void setEraseModeOn()
	{
		m_bIsEraseMode = true;
	}
	public void setEraseModeOff()
	{
		m_bIsEraseMode = false;
	}
	public TextView createTextView(String str)
	{
		TextView result = new TextView(m_Context);
		result.setText(str);
		result.setTextSize(10);
		result.setPadding( 10 , 0 , 0 , 0 );
		result.setTextColor( Color.BLACK );
		return result;
	}
	
	public void setModeChange()
	{
		m_bIsPenMode = !m_bIsPenMode;
	}
	public void setText()
	{
    	// Writing a digit first clears all memos in the cell.
    	if(m_bIsPenMode)
    	{
    		setMemoInvisibel();
			tv_answer.setText(nowSelectAnswer);
    	}
    	else if(tv_answer.getText() == EMPTY)
    	{
			// Reveals the small digit for the selected number; the other memos keep their state.
			if( nowSelectAnswer == ONE )
				tv_1.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == TWO )
				tv_2.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == THREE )
				tv_3.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == FOUR )
				tv_4.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == FIVE )
				tv_5.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == SIX )
				tv_6.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == SEVEN )
				tv_7.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == EIGHT )
				tv_8.setVisibility(View.VISIBLE);
			else if( nowSelectAnswer == NINE )
				tv_9.setVisibility(View.VISIBLE);
    	}
    	// Erase runs after the branches above, so in erase mode any digit just written is wiped
    	// along with the memos. The parent's setNowSelectAnswer turns erase mode off again.
    	if(m_bIsEraseMode)
    	{
    		setMemoInvisibel();
			tv_answer.setText(EMPTY);
    	}
	}
	
	/**
	 * Hides all nine memo digits and leaves the answer text untouched.
	 */
	public void setMemoInvisibel()
	{
		tv_1.setVisibility(View.INVISIBLE);
		tv_2.setVisibility(View.INVISIBLE);
		tv_3.setVisibility(View.INVISIBLE);
		tv_4.setVisibility(View.INVISIBLE);
		tv_5.setVisibility(View.INVISIBLE);
		tv_6.setVisibility(View.INVISIBLE);
		tv_7.setVisibility(View.INVISIBLE);
		tv_8.setVisibility(View.INVISIBLE);
		tv_9.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v)
	{
	}

	// 空欄または数値でない場合は-1を返す
	public int getAnswer()
	{
		// The result feeds the parent's sums and bit masks.
		int answer = -1;
		String strAns = tv_answer.getText().toString();
		try
		{
			if( !strAns.equals(EMPTY) )
				answer = Integer.parseInt(strAns);
		}
		catch(NumberFormatException nfe)
		{
			
		}
		return answer;
	}
}
