/*
 * Shows zoomable CustomImageViews as a horizontal paged gallery, one image per page. onTouch
 * routes each touch: double taps go to a GestureDetector, drags on a zoomed image go to that
 * image, and otherwise finger-up picks a page that setPage snaps to. A Handler polls every 100 ms
 * and turns scroll movement into onScrollEnd once scrolling stops with the finger up. SetImage
 * must fill the lists before SetInitialImageView or SetImageView read them.
 */
package eda.shopapp.app.jone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class CustomGalleryScrollView extends HorizontalScrollView implements View.OnTouchListener, Runnable {
	
	private Context m_Context;
	// ページ数カウンタ
	private int m_sMaxPage = 0;
	// スクロール状態
	private enum EnScrollState {
		NONE,
		IDLING,
		STOP,
	};
	/**
	 * onScrollChanged sets IDLING, and each poll turns any state other than NONE into STOP. A poll
	 * that still finds STOP with the finger up reports the end and resets to NONE, so the end
	 * fires 100–200 ms after the last scroll change.
	 */
	private EnScrollState m_enState = EnScrollState.NONE;
	
	private static final int EVENT_WATCHTIME = 100;		// イベント監視時間
	private float m_PrevX;								// 移動開始位置
	private float m_NowX;								// 現在位置
	private int m_sCurrentPage = 1;						// カレントページ
	private OnScrollEvent m_OnScrollEvent = null;		// コールバック用
	private Handler m_Timer;							// イベント監視用タイマー
	private boolean bIsFirstMove = false;				// 移動開始判定用
	/**
	 * Starts as true, so a scroll started by setPage without a touch still gets its end reported.
	 */
	private boolean bIsTouchUp = true;// タッチアップ判定
	protected boolean isEdit = false;//編集モード判定
	protected ArrayList<CustomImageView> m_CustomImageViewList;
	protected ArrayList<DocImageInfo> m_ImageList;
	
	//ダブルタップ用
	private boolean isEditing;
	private CustomImageView m_CurrentImageView;
	private GestureDetector m_Detector;
	private boolean isfirst = true;
	/**
	 * Scale recorded for the current image; any scale within 0.1 of it counts as not zoomed.
	 */
	private float m_initScale;
	/**
	 * Set while a zoomed image receives drags; it blocks built-in scrolling and page switching
	 * until the finger is lifted.
	 */
	private boolean isScaling = false;
	
	// タッチアップ（タッチ終了時）のイベント
	public interface OnScrollEvent {
		void onScrollStart();
		void onChangePage(int currentPage);
		void onScrollEnd();
	}

	// コンストラクタ
	public CustomGalleryScrollView(Context context) {
		super(context);
		m_Context = context;
		Initialize();
	}
	public CustomGalleryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		Initialize();
	}
	
	//タッチアップ時のイベント
	public void SetOnScrollEvent(OnScrollEvent onScrollEvent){
		m_OnScrollEvent = onScrollEvent;
	}
	// スクロールが発生した場合、スクロール状態を変更
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		m_enState = EnScrollState.IDLING;
	}
	// 初期化
	private void Initialize() {
		// タッチイベントを取得
		setOnTouchListener(this);
		// イベント監視用スレッドを設定
		m_Timer = new Handler();
		// run() re-posts itself first, so this polling repeats every 100 ms until the view leaves
		// its window; it starts again when the view is attached.
		m_Timer.post(this);
		//ダブルタップ
    	isEditing = false;
    	m_Detector = new GestureDetector(m_Context, new GestureDetector.SimpleOnGestureListener() {
    		@Override
    		public boolean onDoubleTap(MotionEvent e){
    			if( m_CurrentImageView != null){
	    			switch(e.getAction()){
	    			case MotionEvent.ACTION_DOWN:// 通常モード
	    				// Flips isEditing, then calls maxZoomTo at the tap coordinates and cutting
	    				// on the current image.
	    				isEditing = isEditing?false:true;       		        			
	    				m_CurrentImageView.maxZoomTo((int) e.getX(),(int) e.getY());
	    				m_CurrentImageView.cutting();	
	    				return super.onDoubleTap(e);			 
	    			default:// その他
	    				Log.i("Test", "Action Other.");
	    				break;
	    			}
	    			return true;
    			}

    			return false;
    		}
    	});
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps only one poll pending when the view is attached after Initialize
		// already posted one.
		m_Timer.removeCallbacks(this);
		m_Timer.post(this);
	}
	@Override
	protected void onDetachedFromWindow() {
		m_Timer.removeCallbacks(this);
		super.onDetachedFromWindow();
	}
	// 呼び出されるメソッド
	@Override
	public void run() {
		// イベントの監視
		m_Timer.postDelayed(this, EVENT_WATCHTIME);
		if(m_enState == EnScrollState.STOP && bIsTouchUp){
			// タッチアップとみなしてコールバック
			if(m_OnScrollEvent!=null)
				m_OnScrollEvent.onScrollEnd();
			// 何もしてない状態にする
			m_enState = EnScrollState.NONE;
		}
		// 何かしている状態の場合は一旦止まりかけの状態にする
		// （もう一回通ったときに何もしてない場合はタッチアップとみなす）
		if(m_enState != EnScrollState.NONE) {
			m_enState = EnScrollState.STOP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// While isScaling, the HorizontalScrollView's own handling is skipped, so dragging a
		// zoomed image does not scroll the gallery; the event is consumed either way.
		if(!isScaling	){
			super.onTouchEvent(event);
		}
		return true;		
	}
	// 呼び出されるイベント
	// スクロール開始時、開始位置を記録し、
	// スクロール終了時、現在位置と記録地点を比較し、
	// ページを切り替える
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bResult = true;
		int touchCount = 1;

		isFirstOnTouch();
		//ダブルタップ

			if(m_Detector.onTouchEvent(event)){
				return bResult;
			}

		touchCount = event.getPointerCount();
		if(m_CurrentImageView != null){
			
			float currentImageViewScale = m_CurrentImageView.getScale();
			// Example: with m_initScale 1.0, a scale of 1.5 sends the event to the image, while
			// 1.05 counts as unzoomed. Two-finger events are not forwarded here and fall through
			// to the paging logic.
			if(!(m_initScale - 0.1 < currentImageViewScale && currentImageViewScale < m_initScale + 0.1  ) && 2 != touchCount){
				m_CurrentImageView.onCustomTouchEvent( event);
				isScaling = true;
				return bResult;
			}
		}
		
		// スクロール開始
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			m_NowX = event.getX();
			m_PrevX = m_NowX;
			bIsTouchUp = false;
		}
		// 移動開始
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			bIsTouchUp = false;
			if(bIsFirstMove == false) {
				// スクロール開始イベントを発生
				if(m_OnScrollEvent != null){
					m_OnScrollEvent.onScrollStart();
				}
				bIsFirstMove = true;
			}
			// m_PrevX keeps the sample before the latest move. Down at 320, moves to 300 and 280,
			// then up at 265 gives 265 − 300 = −35, which turns the page forward.
			m_PrevX = m_NowX;
			m_NowX = event.getX();
		}
		
		// スクロール終了
		if(event.getAction() == MotionEvent.ACTION_UP) {
			bIsTouchUp = true;
			// 移動距離
			float fMovement = (event.getX() - m_PrevX);
			// すこし移動した場合にはページを切り替えない
			if(!isScaling){	
				// A move of more than 10 px left goes to the next page, capped at m_sMaxPage. A
				// move of more than 10 px right goes back one page, down to page 1.
				if(-10 > fMovement) {
					// 左に移動
					m_sCurrentPage = Math.min(m_sCurrentPage + 1, m_sMaxPage);
				}
				else if(10 < fMovement) {
					// 右に移動
					m_sCurrentPage = Math.max(m_sCurrentPage - 1, 1);
				}
				else {//ちょっとした移動の場合でも中央より移動していれば移動させる
					// Example: width 1000 and scroll offset 2600 give page 2600 / 1000 + 1 = 3.
					// The 600 px remainder is past half the width, so the page becomes 4.
					int sDisplayWidth = getWidth();
					m_sCurrentPage = (getScrollX() / sDisplayWidth) + 1;
					if((getScrollX() % sDisplayWidth) > (sDisplayWidth / 2)){
						m_sCurrentPage++;
					}
				}
			}			
			// Without a current image or list, the page number changes but no snap scroll happens.
			if(m_CurrentImageView !=null && m_CustomImageViewList != null){
				this.setPage(m_sCurrentPage,true);				
			}
			bIsFirstMove = false;
			isScaling = false;
		}
		else {
			// Returning false for down and move lets the view's own onTouchEvent scroll normally.
			// Returning true on finger-up skips the built-in fling, so setPage decides where the
			// scroll stops.
			bResult = false;
		}
		// イベント消費
		return bResult;
	}
	private void isFirstOnTouch(){
		// Acts only while the recorded scale is exactly 1.0, re-reading it on each touch until the
		// image reports another scale; after that it stops checking.
		if(isfirst && m_CurrentImageView != null && 1.0 == m_initScale ){	
				m_initScale = m_CurrentImageView.getScale();
				System.out.println("ontouch isfirst: "+m_CurrentImageView.getScale());
				if(1.0 != m_initScale ){					
					isfirst = false;
				}			
		}		
	}
	/**
	* ページ数設定
	* @param _sMaxPage ページ数
	*/
	public void SetMaxPage(int _sMaxPage) {
		m_sMaxPage = _sMaxPage;
	}
	/**
	* ページを変更
	* @param sPageIndex ページ指定（１）から
	* @param bAnimation アニメーション処理を行うか？
	*/
	public void setPage(int sPageIndex, boolean bAnimation) {
		// 移動する位置
		int x = (sPageIndex - 1) * getWidth();
		int y = (sPageIndex - 1) * getHeight();
		
		//	アニメーションありで移動
		if(bAnimation) {			
			smoothScrollTo(x, y);
		}
		else {
			//	アニメーションなしで移動
			scrollTo(x, y);
		}
		
		//	ページ切り替えイベントを送る
		if(m_OnScrollEvent != null){
			// Listeners get onChangePage before m_sCurrentPage is updated, so getCurrentPage still
			// returns the old page inside this callback.
			m_OnScrollEvent.onChangePage(sPageIndex);
		}
		m_sCurrentPage = sPageIndex;
		
		//	ページ移動を開始
		if(m_enState == EnScrollState.NONE){
			// onScrollStart fires only when no scroll is being tracked, so a page change during an
			// ongoing scroll does not report a second start.
			if(m_OnScrollEvent != null){
				m_OnScrollEvent.onScrollStart();
			}
		}
		//ImageView再設定
		this.SetImageView();
	}
	/**
	* 現在のページを取得
	* @return 現在のページ
	*/
	public int getCurrentPage() {
		return m_sCurrentPage;
	}
	
	/**
	 * カスタムイメージビュー作成
	 */
	private CustomImageView CreateCustomImageView( Bitmap _bitmap){	
		CustomImageView imgResult = new CustomImageView(m_Context);
		imgResult.setImageBitmap(_bitmap);
		imgResult.setHeight( getHeight());
		imgResult.setLayoutParams( new FrameLayout.LayoutParams(getWidth(),getHeight()));
		System.out.println("CGSV getwidht():"+getWidth()+"  getheight():"+getHeight());
		return imgResult;
		
	}

	/**
	 * 画像を表示(カスタムイメージビューをHorizontalScrollViewに入れる)
	 * @param _m_aryImage
	 */
	public void SetImage(ArrayList<DocImageInfo> _m_aryImage){
		

		m_CustomImageViewList = new ArrayList<CustomImageView>();
		
		//LLayout_ScrollView内の全ImageViewを破棄
		LinearLayout layout = (LinearLayout)findViewById(R.id.Layout_ScrollView);
		// The container with id Layout_ScrollView is looked up among this view's descendants and
		// emptied before the new views go in.
		layout.removeAllViews();
		
		m_ImageList = _m_aryImage;
		
		int sCount = 0;
		if( null != m_ImageList) 
			sCount = m_ImageList.size();
		
		//画像ID分繰り返してImageViewインスタンス生成
		CustomImageView imageview = null;
		for(DocImageInfo dii : m_ImageList) {
			//ImageView生成
			imageview = CreateCustomImageView(dii.m_bmpTmp);
			//ArrayListに追加
			m_CustomImageViewList.add(imageview);
			
			//layoutにImageViewを表示
			layout.addView(imageview);
		}//for
		
		//ページ数セット
		SetMaxPage(m_ImageList.size());		
	}

	/**
	 * currentPageIndex == initPageIndexのカスタムイメージビューを
	 * 現在のイメージビュー( m_CurrentImageView);してセット
	 */
	public void SetInitialImageView(){
			// Takes the first image as current and its scale as the unzoomed reference.
			m_CurrentImageView = m_CustomImageViewList.get(0);
			m_initScale = m_CurrentImageView.getScale();
			System.out.println("m_initScale : "+m_initScale);
	}
	/**
	 * スクロール終了時とダブルタップの時に現在のイメージビューをセットする
	 */
	public void SetImageView(){
		//現在のImageViewを取得
			try{
				// Pages count from 1, so page n uses list index n − 1. An index out of range falls
				// back to the first image, and an empty list leaves the previous current image in
				// place.
				m_CurrentImageView = m_CustomImageViewList.get( getCurrentPage()-1);
			}catch(IndexOutOfBoundsException e){
				// No image to show: no current image view.
				if (m_CustomImageViewList.isEmpty()) return;
				m_CurrentImageView = m_CustomImageViewList.get(0);
				e.printStackTrace();
			}
			// The scale is read again so the zoom threshold in onTouch is relative to the newly
			// shown image.
			m_initScale = m_CurrentImageView.getScale();
			System.out.println("CGSV m_initScale X:Y = "+m_CurrentImageView.getTranslateX()+":"+m_CurrentImageView.getTranslateY());
	}
	/**
	 * 画像リストをクリア
	 */
	public void ImageViewListClear(){
		m_ImageList = null;
		m_CurrentImageView = null;
		m_CustomImageViewList = null;
	}
	
}
