/*
 * Runs a 3x3 sliding picture puzzle with eight image pieces and one empty cell, timing the player
 * from Start until every piece sits in its home cell. Touch events pick a piece next to the empty
 * cell, the inner surface helper draws it following the finger along one axis, and on release the
 * piece either swaps cells with the empty cell or snaps back. The activity fields are shared by
 * all of this: the piece list, the empty cell's position and rectangle, the dragged piece's index
 * and the move direction. A background task loads game text, either from the network into a local
 * database or from that database. On completion the clear flag and time go to preferences, and a
 * dialog leads to the next screen.
 */
package eda.shopapp.app.jone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

/**
 * Touches are ignored until Start is pressed; the drawing helper only exists once onCreate has
 * run, and the piece list only once the surface has been created.
 */
public class ShopappGameSlidePuzzle extends Activity implements View.OnTouchListener{

	private Activity m_csActivity	= null;
	/**
	 * Preferences store that is read for the template number and written with the clear flag and
	 * clear time.
	 */
	private RPreferences m_csRPre	= null;
	
	private int m_nTemplateNo		= 0;
	
	private SurfaceView m_SvMain		= null;
	private DrawSurfaceView m_MainDrawArea	= null;
	private Paint m_paint = null;
	
	private float m_lastTouchX		= 0;
	private float m_lastTouchY		= 0;
	/**
	 * Set by onPause or by finishing the puzzle; the timer's next tick sees it and cancels the
	 * timer.
	 */
	private boolean m_bThreadStop	= false;
	/**
	 * Gates onTouch: true only between the Start press and completion or pause.
	 */
	private boolean m_bStart		= false;
	
	/**
	 * Counts 10 ms timer ticks, so 100 ticks make one second of the shown time.
	 */
	private int m_nTimeCount	= 0;
	private Timer mTimer		= null;
	/**
	 * Created with the activity on the UI thread, so runnables posted from the timer thread can
	 * update views.
	 */
	private Handler mHandler	= new Handler();
	private TextView m_tvTime	= null;

	private final static int MOVE_ACTION_DOWN	= 0;
	private final static int MOVE_ACTION_UP		= 1;
	private final static int MOVE_ACTION_LEFT	= 2;
	private final static int MOVE_ACTION_RIGHT	= 3;
	/**
	 * -1 means no drag is in progress; otherwise it is one of the four MOVE_ACTION values, chosen
	 * on ACTION_DOWN.
	 */
	private int m_nAction						= -1;
	
	
	/**
	 * Piece currently being dragged, or null when none is.
	 */
	private PuzzlePiece m_dMovePuzzle	= null;
	private Rect m_csMovePossibleRect	= null;
	/**
	 * Pixel rectangle of the empty cell; it is kept in step with m_nTrancePosition after every
	 * shuffle, init and swap.
	 */
	private Rect m_csTranceRect			= null;
	/**
	 * Top-left of the piece as last drawn during the drag; ACTION_UP compares it with the piece's
	 * cell and the empty cell.
	 */
	private Rect m_csMoveRect			= null;
	private int m_nTrancePosition		= 0;				// パズルピースが入り込むことが可能のエリアの位置
	
	private	DocMenuInfo m_dMenu	= null;
	
	private ArrayList<DocGameInfo>	m_aryGameInfo	= null;
	
	private int m_nAppID	= 0;
	private AsnycGetGameInfo m_asyncGet	= null;
	
	/**
	 * Pieces in ID order, so the piece with ID n is at index n-1; swaps and shuffles update
	 * elements in place and never reorder the list.
	 */
	ArrayList<PuzzlePiece> m_aryPuzzle	= null;
	/**
	 * Index in m_aryPuzzle of the piece found by GetMoveItem.
	 */
	private int m_nMoveIndex			= 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_puzzle);
        
        m_csActivity	= this;
        
        // プリファレンスクラス
    	m_csRPre	= new RPreferences(
    								m_csActivity, 
    								m_csActivity.getString(R.string.PRE_NAME),
    								Context.MODE_PRIVATE
    							  );
    	
    	// ゲーム情報データリスト
        m_aryGameInfo	= new ArrayList<DocGameInfo>();
    	
    	// 連携アプリ固有のＩＤ
    	m_nAppID		= Integer.parseInt(getApplicationContext().getString(R.string.app_id));
    	
        // テンプレート番号
    	m_nTemplateNo	= m_csRPre.GetPreferencesInt(
				        								m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 
				        								1
				        							 );
    	
        // 画面部品取得
        m_tvTime	= (TextView) findViewById(R.id.tvTime);
        m_tvTime.setVisibility(View.GONE);
        
        // 前画面から送られてきたメニュー情報を読み出す。
        Intent intent=getIntent();
		m_dMenu	= (DocMenuInfo) intent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		

        // SurfaceView
        m_SvMain	= (SurfaceView)findViewById(R.id.svPuzzle);
        // Gives the surface input focus; piece dragging comes from the touch listener registered
        // next.
        m_SvMain.requestFocus();
        m_SvMain.setOnTouchListener(this);
        
        
        // The helper draws onto m_SvMain through that view's holder; the helper's own view is
        // never added to the layout.
        m_MainDrawArea	= new DrawSurfaceView(this, m_SvMain);
        
        // Startボタン
        ((Button)findViewById(R.id.btnStart)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				m_bStart	= true;
				
				// Startボタンを消す。
				((Button)m_csActivity.findViewById(R.id.btnStart)).setVisibility(View.GONE);

				// Shuffles the pieces, which needs the piece list built in InitPuzzle, so the
				// surface must already be created.
				m_MainDrawArea.ShufflePuzzle();
				m_tvTime.setVisibility(View.VISIBLE);
				
				// A non-daemon Timer firing every 10 ms after a 10 ms delay; its thread only posts
				// work to the UI handler.
				mTimer=new Timer(false);
					
				mTimer.schedule(
								new TimerTask()
								{

									public void run() 
									{
												mHandler.post(
																new Runnable()
																{	
																	public void run()
																	{
					                              						if(!m_bThreadStop)
					                              						{
					                              							// Example: 1234 ticks show as "12.34", meaning 12 s
					                              							// and 34 hundredths.
					                              							m_nTimeCount++;
																        
																        	// 経過時間を表示
																        	m_tvTime.setText(String.format("%02d.%02d",m_nTimeCount /100, m_nTimeCount %100));
					                              						}
					                              						else
					                              							mTimer.cancel();								
																	}
																}
																);

									}
								}, 10, 10);
			}
        });
        
        // デフォルトのメッセージを取得
        m_asyncGet	= new AsnycGetGameInfo();
    	// The task loads game text while the player looks at the unshuffled puzzle.
    	m_asyncGet.execute();
	}
	
	/**
	 * Returns an iterator over the integers nMin..nMax in random order, reshuffling until an even
	 * inversion count is found. With nMin=1 and nMax=9 the caller gives the first eight values to
	 * pieces and the ninth to the empty cell. Each odd result recurses with a fresh shuffle, so
	 * the call depth is random, though each try has an even chance.
	 */
	public static Iterator<Integer> GetDistinctRandamIntelater(int nMax, int nMin) {

        List<Integer> aryInt = new ArrayList<Integer>();
        
        for(int nIndex = nMin; nIndex <= nMax; nIndex++)
        	aryInt.add(nIndex);
        
        if(aryInt != null){
            Collections.shuffle(aryInt);
        }
        // Counts inversions among the first size-1 values only, which are the values handed to
        // pieces; the last value is left out. Example: 2,1,3,...,8 followed by 9 has one inversion
        // and is reshuffled.
        int sParity = 0;
        int sPuzzleNum = aryInt.size()-1;
        
        // 転倒数が奇数の配置は解けないため、並べ直す。
        for(int sCurrent = 0; sCurrent < sPuzzleNum; sCurrent++){
            for(int sIndex = sCurrent+1; sIndex < sPuzzleNum; sIndex++){
                if(aryInt.get(sCurrent) > aryInt.get(sIndex)){
                    sParity = sParity + 1;
                }
            }
        }
        
        if (1 == sParity%2)
        	return GetDistinctRandamIntelater(nMax, nMin);
        else 
        	return aryInt.iterator();
    }
    
    /**
     * Returns true for every event while a game is running, so the view keeps receiving the move
     * and up events of a gesture; returns false otherwise.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	
    	boolean bReturn	= false;
    	
    	if(m_bStart)
    	{
	    	switch (event.getAction()) 
	        {
	            case MotionEvent.ACTION_DOWN:
	                m_lastTouchX = event.getX();
	                m_lastTouchY = event.getY();

	                // Also sets m_nMoveIndex as a side effect; null when the finger lands on the
	                // empty cell.
	                m_dMovePuzzle	= m_MainDrawArea.GetMoveItem(m_lastTouchX, m_lastTouchY);
	                
	                if(m_dMovePuzzle	!= null)
	                {
	                	// Positions run 1..9 row by row on the 3x3 grid, so ±3 is the cell above
	                	// or below and ±1 the cell beside, within the same row. m_nAction records
	                	// which way the piece travels toward the empty cell.
	                	boolean bMove	= false;
	                	// 空きエリアが隣接しているか判断します。
	                	if(m_nTrancePosition == m_dMovePuzzle.m_nPosition - 3)
	                	{
	                		m_nAction	= MOVE_ACTION_UP;
	                		bMove	= true;
	                	}
	                	else if(m_nTrancePosition == m_dMovePuzzle.m_nPosition + 1 && m_dMovePuzzle.m_nPosition % 3 != 0)
		            	{
		            		m_nAction	= MOVE_ACTION_RIGHT;
		            		bMove	= true;
		            	}
	                	else if(m_nTrancePosition == m_dMovePuzzle.m_nPosition - 1 && m_dMovePuzzle.m_nPosition % 3 != 1)
		            	{
		            		m_nAction	= MOVE_ACTION_LEFT;
		            		bMove	= true;
		            	}
	                	else if(m_nTrancePosition == m_dMovePuzzle.m_nPosition + 3)
		            	{
		            		m_nAction	= MOVE_ACTION_DOWN;
		            		bMove	= true;
		            	}
	                	
	                	if(bMove)
	                	{
	                		// SlidePuzzle and ACTION_UP write into these rects, so they must exist
	                		// before the first ACTION_MOVE. A tap without a move leaves the piece
	                		// where it is.
	                		m_csMovePossibleRect	= new Rect(0, 0, 0, 0);
	                		m_csMoveRect	= new Rect(m_dMovePuzzle.m_csCurrentRect);
	                	}
	                	else
	                		m_dMovePuzzle	= null;
	                }
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	if(m_dMovePuzzle	!= null)
	            	{
	            		// Offsets are measured from the touch-down point, not the previous move
	            		// event, so the piece tracks the total drag.
	            		m_MainDrawArea.SlidePuzzle(event.getX() - m_lastTouchX, event.getY() - m_lastTouchY);
	            	}
	                
	                break;
	            case MotionEvent.ACTION_UP:
	            	if(m_dMovePuzzle	!= null)
	                {
	            		// The first of each pair is how far the piece has been dragged; the second
	            		// is how far its drawn position still is from the empty cell.
	            		int nMoveItemTopBetween		= Math.abs(m_csMoveRect.top - m_dMovePuzzle.m_csCurrentRect.top);
	            		int nTranceItemTopBetween	= Math.abs(m_csMoveRect.top - m_csTranceRect.top);
	            		int nMoveItemLeftBetween	= Math.abs(m_csMoveRect.left - m_dMovePuzzle.m_csCurrentRect.left);
	            		int nTranceItemLeftBetween	= Math.abs(m_csMoveRect.left - m_csTranceRect.left);
	            		
	            		// Equal lefts mean a vertical move. It commits when the drag reaches the
	            		// empty cell or when dragged >= remaining - 60. Example: a 100 px cell
	            		// dragged 30 px leaves 70, and 30 >= 10 commits; a 15 px drag leaves 85,
	            		// and 15 >= 25 snaps back. This works out to a threshold of 20 px for a
	            		// 100 px cell.
	            		if(nMoveItemLeftBetween == 0 && nTranceItemLeftBetween == 0)
	            		{
	            			if(nTranceItemTopBetween == 0 || (nMoveItemTopBetween	>= (nTranceItemTopBetween - 60)))
		            		{
		            			// Swap: the empty cell takes the piece's old position and the
		            			// piece takes the empty cell's, with both rectangles recomputed
		            			// from the new positions.
		            			int nPreTrancePosition	= m_nTrancePosition;
		            			// パズルを移動
		                		PuzzlePiece csPuzzle		= m_aryPuzzle.get(m_nMoveIndex);
		                		m_nTrancePosition			= csPuzzle.m_nPosition;
		                		csPuzzle.m_nPosition		= nPreTrancePosition;
		                		csPuzzle.m_csCurrentRect	= m_MainDrawArea.GetPositoinRect(csPuzzle.m_nPosition);
		                		m_aryPuzzle.set(m_nMoveIndex, csPuzzle);
		                		m_csTranceRect				= m_MainDrawArea.GetPositoinRect(m_nTrancePosition);
		            		}
	            		}
	            		else if(nMoveItemTopBetween == 0 && nTranceItemTopBetween == 0 &&
	            				(nTranceItemLeftBetween == 0 || (nMoveItemLeftBetween >= (nTranceItemLeftBetween - 60))))
	                	{
	                		int nPreTrancePosition	= m_nTrancePosition;
	            			// パズルを移動
	                		PuzzlePiece csPuzzle		= m_aryPuzzle.get(m_nMoveIndex);
	                		m_nTrancePosition			= csPuzzle.m_nPosition;
	                		csPuzzle.m_nPosition		= nPreTrancePosition;
	                		csPuzzle.m_csCurrentRect	= m_MainDrawArea.GetPositoinRect(csPuzzle.m_nPosition);
	                		m_aryPuzzle.set(m_nMoveIndex, csPuzzle);
	                		m_csTranceRect				= m_MainDrawArea.GetPositoinRect(m_nTrancePosition);
	                	}
	            		
	            		// Redraws every piece at its stored cell, which both shows a committed
	            		// swap and snaps back a partial drag.
	            		m_MainDrawArea.PuzzleInvalidate();
	            		
	            		// パズルが完成されたかＣｈｅｃｋ
	            		if(m_MainDrawArea.IsPuzzleFinish())
	            		{
	            			// Stops the timer and blocks further touches before the finish dialog
	            			// is shown.
	            			m_bThreadStop	= true;
	            			m_bStart	= false;
	            			
	            			// パズルクリアフラグを立てる。
	            			m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 1);
	            			
	            			Message message=new Message();
	            			// The dialog is shown from the handler's handleMessage, which runs on
	            			// the thread that created the handler.
	            			hPuzzleFinishMsg.sendMessage(message);
	            		}
	            		
	                	// Clearing drag state makes the next ACTION_DOWN start a fresh gesture.
	                	m_nAction						= -1;
	                	m_dMovePuzzle					= null;
	                	m_csMovePossibleRect			= null;
	                	m_csMoveRect					= null;
	                }
	            	
	            	break;
	        }
	    	
	    	bReturn	= true;
    	}
    	
        return bReturn;
    }
    
    @Override
    public void onResume() {
    	
        super.onResume();
        // Resets the game so that returning to the screen needs another Start press; the time
        // count restarts at zero.
        m_bThreadStop	= false;
        m_bStart		= false;
        if(m_MainDrawArea != null)
        {
	        // Only re-lays out when the surface exists, because InitPuzzle locks the holder's
	        // canvas.
	        if(m_MainDrawArea.m_bIsCreated)
	        {
	        	// パズルを初回の状態に戻します。
	        	m_MainDrawArea.InitPuzzle();
	        }
	        
	        ((Button)m_csActivity.findViewById(R.id.btnStart)).setVisibility(View.VISIBLE);
    		m_tvTime.setVisibility(View.GONE);
    		m_nTimeCount	= 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer cancels itself on its next tick because this flag is set.
        m_bThreadStop	= true;
        m_bStart		= false;
    }
    
    /** パズル描画用のSurfaceView */
    class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback 
    {
        /**
         * Holder of m_SvMain, which all drawing locks and posts.
         */
        private SurfaceHolder m_holder;
        private	int m_nSVWitdh			= 0;
        private	int m_nSVHeight			= 0;
        
        /**
         * One third of the surface width and height, set in InitPuzzle; every cell rectangle is
         * derived from these.
         */
        private int m_nItemWitdh		= 0;
        private int m_nItemHeight		= 0;
        
        /**
         * Tracks whether the surface exists: true after surfaceCreated, false after
         * surfaceDestroyed; onResume reads it.
         */
        private boolean m_bIsCreated	= false;

        /** コンストラクタ（指定されたSurfaceViewのホルダーにコールバックを登録する） */
        public DrawSurfaceView(Context context, SurfaceView sv) 
        {
            super(context);
            
            // Registers this object for the surface lifecycle callbacks of the given view, so
            // surfaceCreated triggers the first layout.
            m_holder = sv.getHolder();
            m_holder.addCallback(this);
            
            // The shared paint is created here, so it is null until the helper is constructed.
            m_paint	= new Paint();
            m_paint.setColor(Color.BLACK);
            
            m_paint.setAntiAlias(true);
        }
        
        /**
         * Scales uniformly so the width becomes nResizeWitdh, and the height scales by the same
         * factor rather than to the cell height. Example: a 200x300 source with target 100 scales
         * by 0.5 to 100x150.
         */
        public	Bitmap ResizeBitmap(int nResizeWitdh, Bitmap bmpResize)
        {
        	// 元のbitmapを取得
            int nWidth			= bmpResize.getWidth();
            int nHeithg			= bmpResize.getHeight();
            // 変形処理
            float fScale		= (float) nResizeWitdh / nWidth;
            // 新しい画像を作成
            Matrix matrix		= new Matrix();
            matrix.postScale(fScale, fScale);
            // Bitmap の再作成
            return Bitmap.createBitmap(bmpResize, 0, 0, nWidth, nHeithg, matrix, true);
        }
        
        public void PuzzleInvalidate()
        {
        	// lockCanvas can return null, for example when the surface is not available; drawing
        	// is then skipped.
        	Canvas canvas = m_holder.lockCanvas();

            if(canvas != null)
            {
            	DrawBG(canvas);
            	
            	for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
            	{
            		PuzzlePiece csPuzzle	= m_aryPuzzle.get(nIndex);
            		// Draws each piece at the top-left of its current cell, over the background.
            		canvas.drawBitmap(GetPuzzleBitmap(csPuzzle.m_nID), csPuzzle.m_csCurrentRect.left, csPuzzle.m_csCurrentRect.top, m_paint);
            	}
            	
            	m_holder.unlockCanvasAndPost(canvas);
            }
        }
        
        /**
         * Gives the pieces random cells 1..9 and puts the empty cell on the one value left over,
         * then draws the result. For eight pieces the iterator yields nine values; pieces take the
         * first eight and the empty cell takes the last.
         */
        public void ShufflePuzzle()
        {
        	Canvas canvas = m_holder.lockCanvas();

            if(canvas != null)
            {
            	DrawBG(canvas);
            	
            	// パズルワークの順番をランダムにする。
            	Iterator<Integer> itIndex	= GetDistinctRandamIntelater(m_aryPuzzle.size() + 1, 1);
            	
            	// パズルワークの位置をランダムにする。
            	for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
            	{
            		PuzzlePiece csPuzzle	= m_aryPuzzle.get(nIndex);
            		int nPosition			= 0;
            		// Guards the iterator; a piece would get position 0 and an empty rectangle if
            		// the values ran out.
            		if(itIndex.hasNext())
            			nPosition			= itIndex.next();
            		
            		csPuzzle.m_nPosition		= nPosition;
            		csPuzzle.m_csCurrentRect	= GetPositoinRect(nPosition);
            		m_aryPuzzle.set(nIndex, csPuzzle);
            		canvas.drawBitmap(GetPuzzleBitmap(csPuzzle.m_nID), csPuzzle.m_csCurrentRect.left, csPuzzle.m_csCurrentRect.top, m_paint);
            	}
            	
            	// The ninth value, which the parity check left out, becomes the empty cell.
            	int nPosition				= itIndex.next();
            	m_csTranceRect				= GetPositoinRect(nPosition);
            	m_nTrancePosition			= nPosition;
            	
            	m_holder.unlockCanvasAndPost(canvas);
            }
        }
        
    	
        /**
         * Maps positions 1..9, row by row, to pixel rectangles, with position = row*3 + column +
         * 1. Example: with 100x100 cells, position 5 is (100,100)-(200,200) and position 7 is
         * (0,200)-(100,300). Any other position gives an empty rectangle at the origin.
         */
        public	Rect	GetPositoinRect(int nPosition)
        {
        	Rect csRect	= new Rect();
        	
        	switch(nPosition)
        	{
        		case 1:
        			csRect.set(0, 0, m_nItemWitdh, m_nItemHeight);
        			break;
        		case 2:
        			csRect.set(m_nItemWitdh, 0, m_nItemWitdh*2, m_nItemHeight);
        			break;
        		case 3:
        			csRect.set(m_nItemWitdh*2, 0, m_nItemWitdh*3, m_nItemHeight);
        			break;
        		case 4:
        			csRect.set(0, m_nItemHeight, m_nItemWitdh, m_nItemHeight*2);
        			break;
        		case 5:
        			csRect.set(m_nItemWitdh, m_nItemHeight, m_nItemWitdh*2, m_nItemHeight*2);
        			break;
        		case 6:
        			csRect.set(m_nItemWitdh*2, m_nItemHeight, m_nItemWitdh*3, m_nItemHeight*2);
        			break;
        		case 7:
        			csRect.set(0, m_nItemHeight*2, m_nItemWitdh, m_nItemHeight*3);
        			break;
        		case 8:
        			csRect.set(m_nItemWitdh, m_nItemHeight*2, m_nItemWitdh*2, m_nItemHeight*3);
        			break;
        		case 9:
        			csRect.set(m_nItemWitdh*2, m_nItemHeight*2, m_nItemWitdh*3, m_nItemHeight*3);
        			break;
        	}
        	
        	return csRect;
        }
        
        /**
         * Looks the bitmap up by ID, relying on the piece with ID n sitting at index n-1; it
         * returns null for an ID above the list size.
         */
        public	Bitmap GetPuzzleBitmap(int nPuzzleID)
        {
        	Bitmap bmp	= null;
        	
        	if(nPuzzleID <= m_aryPuzzle.size())
        		bmp	= m_aryPuzzle.get(nPuzzleID - 1).m_bmpPuzzlePiece;
        	
        	return bmp;
        }

        
        /**
         * Draws the dragged piece shifted by the finger offset, limited to the axis and direction
         * set in m_nAction and to one cell, and records where it was drawn in m_csMoveRect. Other
         * pieces are drawn at their cells.
         */
        public void SlidePuzzle(float fMoveX, float fMoveY)
        {
        	// This is the same object as m_dMovePuzzle, because GetMoveItem set m_nMoveIndex to
        	// its index.
        	PuzzlePiece csPuzzle	= m_aryPuzzle.get(m_nMoveIndex);
        	// 移動可能位置の把握
        	if(csPuzzle.m_csCurrentRect.top > m_csTranceRect.top)
        		m_csMovePossibleRect.top	= m_csTranceRect.top;
        	else
        		m_csMovePossibleRect.top	= csPuzzle.m_csCurrentRect.top;
        	
        	if(csPuzzle.m_csCurrentRect.bottom < m_csTranceRect.bottom)
        		m_csMovePossibleRect.bottom	= m_csTranceRect.bottom;
        	else
        		m_csMovePossibleRect.bottom	= csPuzzle.m_csCurrentRect.bottom;
        	
        	if(csPuzzle.m_csCurrentRect.left > m_csTranceRect.left)
        		m_csMovePossibleRect.left	= m_csTranceRect.left;
        	else
        		m_csMovePossibleRect.left	= csPuzzle.m_csCurrentRect.left;
        	
        	if(csPuzzle.m_csCurrentRect.right < m_csTranceRect.right)
        		m_csMovePossibleRect.right	= m_csTranceRect.right;
        	else
        		m_csMovePossibleRect.right	= csPuzzle.m_csCurrentRect.right;
        	
        	if(m_nAction == MOVE_ACTION_DOWN)
		    {
		    	fMoveX						= 0;
		    	
		    	// Example: a downward drag of 130 px with 100 px cells is clamped to 100, and an
		    	// upward finger movement gives 0, so the piece never leaves the path between its
		    	// cell and the empty cell.
		    	if(fMoveY >= m_nItemHeight)
		    		fMoveY	= m_nItemHeight;
		    	else if(fMoveY < 0.0f)
		    		fMoveY	= 0f;
		    }
		    
		    if(m_nAction == MOVE_ACTION_UP)
		    {
		    	fMoveX	= 0;
		    	
		    	// Upward moves use negative offsets, so the clamp range is -m_nItemHeight to 0.
		    	if(fMoveY < -m_nItemHeight)
		    		fMoveY	= -m_nItemHeight;
		    	else if(fMoveY > 0.0f)
		    		fMoveY	= 0f;
		    }
		    
		    if(m_nAction == MOVE_ACTION_RIGHT)
		    {
		    	fMoveY						= 0;
		    	
		    	if(fMoveX > m_nItemWitdh)
		    		fMoveX	= m_nItemWitdh;
		    	else if(fMoveX < 0.0f)
		    		fMoveX	= 0f;
		    }
		    
		    if(m_nAction == MOVE_ACTION_LEFT)
		    {
		    	fMoveY		= 0;
		    	
		    	if(fMoveX < -m_nItemWitdh)
		    		fMoveX	= -m_nItemWitdh;
		    	else if(fMoveX > 0.0f)
		    		fMoveX	= 0f;
		    }
        	
        	Canvas canvas = m_holder.lockCanvas();

            if(canvas != null)
            {
            	DrawBG(canvas);
            	for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
            	{
            		PuzzlePiece puzzle	= m_aryPuzzle.get(nIndex);
            		if(m_nMoveIndex == nIndex)
            		{
            			// Drawn with the float offset for smooth motion, but m_csMoveRect stores
            			// the offset truncated to int.
            			canvas.drawBitmap(GetPuzzleBitmap(puzzle.m_nID), m_dMovePuzzle.m_csCurrentRect.left + fMoveX, m_dMovePuzzle.m_csCurrentRect.top + fMoveY, m_paint);
            			
            			m_csMoveRect.top	= m_dMovePuzzle.m_csCurrentRect.top + (int)fMoveY;
            			m_csMoveRect.left	= m_dMovePuzzle.m_csCurrentRect.left + (int)fMoveX;
            		}
            		else
            			canvas.drawBitmap(GetPuzzleBitmap(puzzle.m_nID), puzzle.m_csCurrentRect.left, puzzle.m_csCurrentRect.top, m_paint);
            	}
            	
            	m_holder.unlockCanvasAndPost(canvas);
            }
            
        }
        
        /** ドラッグ地点からPuzzlePieceクラスの取得 */
        public PuzzlePiece GetMoveItem(float fLastTouchX, float fLastTouchY)
        {
        	// This field is shared with onTouch, which overwrites it with the same return value.
        	m_dMovePuzzle	= null;
        	
        	for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
        	{
        		m_dMovePuzzle	= m_aryPuzzle.get(nIndex);
        		// Edges are inclusive, so a touch exactly on a border shared by two pieces matches
        		// the one that comes first in the list.
        		if(m_dMovePuzzle.m_csCurrentRect.left <= fLastTouchX && fLastTouchX <= m_dMovePuzzle.m_csCurrentRect.right &&
	               m_dMovePuzzle.m_csCurrentRect.top <= fLastTouchY && fLastTouchY <= m_dMovePuzzle.m_csCurrentRect.bottom)
        		{
        			m_nMoveIndex	= nIndex;
        			break;
        		}
        		else
        			m_dMovePuzzle	= null;
        	}
        	
        	// Null when no piece contains the point, which includes touches on the empty cell.
        	return m_dMovePuzzle;
        }
        

        /** SurfaceView変化時の呼び出し */
        public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) 
        {
        	
        }

        /** surfaceView生成時の呼び出し */
        public void surfaceCreated(SurfaceHolder holder) {
        	m_bIsCreated	= true;
        	
        	// The first layout needs the surface size, so it waits for the surface to exist.
        	InitPuzzle();
        }
        
        /**
         * Rebuilds the eight pieces in their solved cells with freshly decoded bitmaps, draws
         * them, and puts the empty cell at 9. It is called from surfaceCreated and from onResume.
         */
        public void InitPuzzle()
        {
        	m_nSVWitdh		= m_SvMain.getWidth();
        	m_nSVHeight		= m_SvMain.getHeight();
        	
        	// 小画像の幅と高さを求める。
        	m_nItemWitdh	= m_nSVWitdh /3;
        	// Integer division; for a 320 px wide surface each cell is 106 px, leaving 2 px unused
        	// on the right.
        	m_nItemHeight	= m_nSVHeight / 3;
        	
            // 画像データを取得
        	m_aryPuzzle				= new ArrayList<PuzzlePiece>();
            // Each piece starts with ID equal to position, so the puzzle begins in its finished
            // state until Start shuffles it.
            PuzzlePiece puzzle1		= new PuzzlePiece(1, 1, GetPositoinRect(1), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_01)));
            m_aryPuzzle.add(puzzle1);
            
            PuzzlePiece puzzle2		= new PuzzlePiece(2, 2, GetPositoinRect(2), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_02)));
            m_aryPuzzle.add(puzzle2);
            
            PuzzlePiece puzzle3		= new PuzzlePiece(3, 3, GetPositoinRect(3), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_03)));
            m_aryPuzzle.add(puzzle3);
            
            PuzzlePiece puzzle4		= new PuzzlePiece(4, 4, GetPositoinRect(4), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_04)));
            m_aryPuzzle.add(puzzle4);
            
            PuzzlePiece puzzle5		= new PuzzlePiece(5, 5, GetPositoinRect(5), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_05)));
            m_aryPuzzle.add(puzzle5);
            
            PuzzlePiece puzzle6		= new PuzzlePiece(6, 6, GetPositoinRect(6), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_06)));
            m_aryPuzzle.add(puzzle6);
            
            PuzzlePiece puzzle7		= new PuzzlePiece(7, 7, GetPositoinRect(7), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_07)));
            m_aryPuzzle.add(puzzle7);
            
            PuzzlePiece puzzle8		= new PuzzlePiece(8, 8, GetPositoinRect(8), ResizeBitmap(m_nItemWitdh, BitmapFactory.decodeResource(getResources(), R.drawable.pic_08)));
            m_aryPuzzle.add(puzzle8);

        	Canvas canvas = m_holder.lockCanvas();

            DrawBG(canvas);
            for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
            	canvas.drawBitmap(GetPuzzleBitmap(m_aryPuzzle.get(nIndex).m_nID), m_aryPuzzle.get(nIndex).m_csCurrentRect.left, m_aryPuzzle.get(nIndex).m_csCurrentRect.top, m_paint);
            
            // 残りが基点になる。
            m_csTranceRect	= GetPositoinRect(9);
            // Position 9 is the bottom-right cell.
            m_nTrancePosition	= 9;
            
            m_holder.unlockCanvasAndPost(canvas);
        }

        /** surfaceView破棄時の呼び出し */
        public void surfaceDestroyed(SurfaceHolder holder) 
        {
        	// onResume then skips re-layout until the surface is created again.
        	m_bIsCreated	= false;
        }
        
        /**
         * Decodes the frame image on every call and stretches it over the whole surface, which
         * erases the previous frame before the pieces are drawn.
         */
        private void DrawBG(Canvas _canvas)
        {
        	// 背景画像
            Bitmap BG			= BitmapFactory.decodeResource(getResources(), R.drawable.puzzle_frame_in);
            Rect BG_SrcSize		= new Rect(0, 0, BG.getWidth(), BG.getHeight());
            Rect BG_DstSize		= new Rect(0, 0, m_nSVWitdh, m_nSVHeight);
            _canvas.drawBitmap(BG, BG_SrcSize, BG_DstSize, m_paint);
        }
        
        /**
         * True when every piece's ID equals its position. With eight pieces holding IDs 1..8 in
         * distinct cells, that also leaves the empty cell at 9.
         */
        public boolean IsPuzzleFinish()
        {
        	boolean bRt	= true;
        	for(int nIndex = 0; nIndex < m_aryPuzzle.size(); nIndex++)
            {
            	PuzzlePiece csPuzzle	= m_aryPuzzle.get(nIndex);
            	// One mismatch is enough to answer false.
            	if(csPuzzle.m_nID != csPuzzle.m_nPosition)
            	{
            		//　一致しないと即座にループを抜ける。
            		bRt		= false;
            		break;
            	}
            }
            return bRt;
        }
    }
    
    /**
     * One tile: m_nID is its home position and also its index plus one in m_aryPuzzle, m_nPosition
     * its current cell (1..9), and m_csCurrentRect that cell's pixel rectangle.
     */
    public class PuzzlePiece
    {
    	int m_nID						= 0;
    	int m_nPosition					= 0;
    	Rect m_csCurrentRect			= null;
    	Bitmap m_bmpPuzzlePiece			= null;
    	
    	public	PuzzlePiece(int nID, int nPositoin, Rect csCurrent, Bitmap bmp)
    	{
    		m_nID			= nID;
    		m_nPosition		= nPositoin;
    		// The rectangle is kept by reference; callers replace it with a new one from
    		// GetPositoinRect rather than changing it.
    		m_csCurrentRect	= csCurrent;
    		m_bmpPuzzlePiece= bmp;
    	}
    }

    /**
	 * 戻るボタンのクリックイベント
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) 
	{
		boolean bReturn	= false;
		switch (KeyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				
				// cancel(false) does not interrupt the work; doInBackground polls isCancelled
				// between steps, and onCancelled then finishes the activity.
				if(m_asyncGet != null)
	    		{
		    		m_asyncGet.cancel(false);
	    		}
				// The back key is still passed on to the default handling after the cancel
				// request.
				bReturn	= super.onKeyDown(KeyCode, event);
				
	    		break;
	    	default:
	    		bReturn	= super.onKeyDown(KeyCode, event);
	    		break;
		}

		return bReturn;
	}
	
	/** 非同期処理、データベースアクセス処理　*/
    public class AsnycGetGameInfo extends AsyncTask<Integer, Integer, Integer>
    {
    	/**
    	 * Only created when an update is due, so dismissal checks for null.
    	 */
    	private	ProgressDialog progressDialog		= null;
    	
    	@Override
    	protected	void onPreExecute() 
    	{
    		// The spinner is shown only when the menu is flagged for update, since only that path
    		// downloads.
    		if(m_dMenu.m_bUpdate)
    		{
	    		// プログレスダイアログを設定します。
	    		progressDialog	= new ProgressDialog(m_csActivity);
	    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
	            
	    		//　プログレスバーを表示します。
	    		progressDialog.show();
    		}
    	}

    	/** 非同期処理本体 */
		@Override
		protected Integer doInBackground(Integer... params)
		{
			InputStream inGameInfo				= null;
			// Result codes: -2 when cancelled, 0 when game text was obtained, -1 otherwise.
			Integer resultValue					= -1;
			
			if(isCancelled())
			{
				resultValue	= -2;
			}
			else
			{
				// Downloads only when an update is due and a network is connected; otherwise it
				// reads the copy stored earlier in the database.
				if(m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity))
				{
					inGameInfo	= HttpRequest.PostGetGameInfo(m_nAppID);
					// Cancellation is checked after each slow step so that a back press stops the
					// work early.
					if(isCancelled())
					{
						resultValue	= -2;
						return resultValue;
					}
					
					if(inGameInfo != null && !isCancelled())
					{
						RXmlParser RXml	= new RXmlParser();
						m_aryGameInfo	= RXml.GetGameXmlData(inGameInfo);
						
						if(isCancelled())
						{
							resultValue	= -2;
							return resultValue;
						}
						
						// In this branch the result is 0 even if the database fails to open, as
						// long as the parsed list is not null.
						if(m_aryGameInfo != null)
						{
							RDBShopapp csDB			= new RDBShopapp();
							if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6))
							{
								// Databaseへのゲームデータの書き込み
								csDB.DeleteAllGameTable();
								for(int nIndex = 0; nIndex < m_aryGameInfo.size(); nIndex++)
								{
									DocGameInfo dGame		= m_aryGameInfo.get(nIndex);
									csDB.UpdateGameInfoTable(dGame);
								}
								
								if(isCancelled())
								{
									// The database is closed before an early return.
									csDB.CloseDB();
									resultValue	= -2;
									return resultValue;
								}
								
								// メニュー情報の最終更新日時を更新
								csDB.UpdateMenuInfoLastModified(m_dMenu);
								
								// Databaseを閉じます。
								csDB.CloseDB();
								
								// 選択中メニューの更新フラグをＯＦＦに変更
								ShopappMainMenu.m_dSelMenu.m_bUpdate	= false;
							}
							
							resultValue	= 0;
						}
					}
				}
				else
				{
					RDBShopapp csDB				= new RDBShopapp();
					if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 6))
					{
						resultValue	= 0;
						
						// Both arguments are passed as null here.
						m_aryGameInfo	= csDB.GetGameInfoTable(null, null);
						
						// Databaseを閉じます。
						csDB.CloseDB();
					}
				}
			}
				
			
			return resultValue;
		}
		
		/** 非同期処理終了後の処理 */
        protected void onPostExecute(Integer result) 
        {
        	//　プログレスバーを閉じます。
        	if(progressDialog != null)
				progressDialog.dismiss();
        	
        	// Shows the first game's opening text, or hides the message view when nothing was
        	// loaded.
        	if(result == 0 && m_aryGameInfo.size() > 0)
        	{
        		((TextView)m_csActivity.findViewById(R.id.tvPreCrearMsg)).setText(m_aryGameInfo.get(0).m_strGameOpening);
        		
        	}
        	else
        		((TextView)m_csActivity.findViewById(R.id.tvPreCrearMsg)).setVisibility(View.GONE);
        	
        }
    
        
        @Override
        protected void onCancelled()
        {
        	//　プログレスバーを閉じます。
        	if(progressDialog != null)
        	{
				progressDialog.dismiss();
        	}
        	
        	// Any cancellation, including the back-key path, closes this screen.
        	m_csActivity.finish();
        }
    }
    

    /**
     * Created with the activity, so handleMessage runs on the UI thread where the dialog can be
     * built.
     */
    private final Handler hPuzzleFinishMsg = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	// クリアタイムを保存する。
        	String strTime	= String.format("%02d.%02d",m_nTimeCount /100, m_nTimeCount %100);
			m_csRPre.SetPreferencesStr(
									   m_csActivity.getString(R.string.PRE_KEY_GAME_CLEAR_TIME), 
									   strTime
									  );
			
        	new AlertDialog.Builder(m_csActivity)
        	.setTitle("パズル完成 ！") 
        	.setCancelable(false)
        	.setMessage(String.format("クリアタイム %s秒", strTime))
            .setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
  		        
      	        public void onClick(DialogInterface dialog,int which) { 
      	        	switch(which)
      		        {
	      		        case DialogInterface.BUTTON_POSITIVE:
		        			
							// Opens the next game screen with the current menu, then closes this
							// one.
							RIntentManager.StartIntentModuleGame(m_csActivity, 1, m_dMenu);
							m_csActivity.finish();
							
		        			break;
		    	    }
  	    		}
  		    }).show();
        }
    };
}
