/*
 * Draws a three-reel slot machine on a translucent SurfaceView and runs its spin, stop and win
 * checks. Initialize must come first: it creates the reels, shadow slots, background and
 * foreground holders and the hit manager, and starts a Handler loop that calls Draw every
 * DRAW_SPAN milliseconds. Reel images must be handed in through SetReelImages before the surface
 * appears, because surfaceCreated scales them and every other bitmap to the surface size once. The
 * caller then runs each phase by calling InitializeAnimation with a type and calling Update with
 * the same type until it returns true. In the ending phase, CHitManager picks the symbols the
 * reels stop on, and HitJudge then checks up to three lines for three matching symbols.
 */
package eda.shopapp.app.demo04.kb;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import eda.shopapp.app.jone.R;

import java.util.ArrayList;

/*******************************************************************************
*
* スロットのサーフェースビュークラス
* 
 ******************************************************************************/
public class SlotGameSurfaceView extends SurfaceView
									implements SurfaceHolder.Callback
{
	/**
	 * Replaced by the holder passed to surfaceCreated and set to null in surfaceDestroyed; Draw
	 * hands it to the renderer to lock and post each frame.
	 */
	private SurfaceHolder m_Holder;
	
	/**
	 * Posts the draw loop; it stays non-null while the loop runs, and Release sets it to null so
	 * the loop stops rescheduling itself.
	 */
	private Handler m_DrawThread = null;
	/**
	 * When true, Draw does nothing. It is true after Initialize, false from surfaceCreated on, and
	 * true again after surfaceDestroyed, so frames are drawn only while the surface exists.
	 */
	private boolean m_bDrawThreadTerminated = false;
	
	/**
	 * Delay between posts of the draw loop, in milliseconds.
	 */
	private static final int	DRAW_SPAN = 8;  		// 描画更新間隔[ms]
	/**
	 * Counts calls to UpdateRollingAnimation, not milliseconds: the full-speed phase ends on the
	 * 301st call.
	 */
	private static final int	TIME_REEL_ROLLING = 300;// 回転時間(更新回数)
	private static final int	MAX_REEL_NUM = 3;		// 最大リール数
	
	/**
	 * Surface size divided by the design size. For example, a surface twice the design width gives
	 * 2.0, and every horizontal design coordinate is multiplied by it.
	 */
	private float m_fWindowHorizontalRatio;				// 画面の横幅の開発画面に対する倍率
	private float m_fWindowVerticalRatio;				// 画面の縦幅の開発画面に対する倍率
	private int m_nSurfaceWidth;						// サーフェスの横幅
	private int m_nSurfaceHeight;						// サーフェスの縦幅
	
	CRenderer m_Renderer;
	
	/**
	 * Shadow draw positions in surface pixels, indexed in step with m_alScaledShadowImages.
	 */
	private Vector2[] m_posShadow;						// 影の座標
	
	/**
	 * Ordered left to right; index 0 is the first reel to stop, and index n is drawn n reel
	 * offsets to the right.
	 */
	private ArrayList<CReel> m_alReel = new ArrayList<CReel>();			// リールのインスタンス
	
	private int m_nNumBetLine = 1;						// 掛け金に対するライン数
	
	private ArrayList<CSlotLine> m_alSlotLine = new ArrayList<CSlotLine>();	// スロットのラインのインスタンス	
	
	private int m_nReelAnimationTimeCount = 0;			// アニメーションの時間
	
	CSlotBackground m_SlotBackground;					// スロットの背景
	CSlotForeground m_SlotForeground;					// スロットの前景
	
	private ArrayList<CSlotImage> m_alScaledSlotImages = null;	// リサイズ済みのスロットの絵柄ビットマップ
	private ArrayList<CImage> m_alScaledShadowImages = null;	// リサイズ済みの影のビットマップ
	
	boolean m_bResourceInitialized = false;				// リソースが初期化済みかどうかのフラグ
	
	CHitManager m_HitMgr = null;						// 当選を管理
	
	/**
	 * Per reel, an index into SlotGameDef.REEL_IMAGE_ID that selects the symbol the reel stops on.
	 */
	int[] m_aSettingImageIndex = new int[MAX_REEL_NUM];	// 回転終了後のサムネイルのID
	
	/***************************************************************************
	*
	* コンストラクタ
	*
	 **************************************************************************/	
	public SlotGameSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// ホルダーの設定
		m_Holder = getHolder();
		// A translucent format lets anything behind the view show through where the frame has
		// alpha.
		m_Holder.setFormat(PixelFormat.TRANSLUCENT);
		m_Holder.addCallback(this);
		m_Holder.setFixedSize( getWidth(), getHeight() );
		
		setFocusable(true);
    }
	
	/***************************************************************************
	*
	* サーフェスが生成された時の処理
	*
	 **************************************************************************/	
	public void surfaceCreated(SurfaceHolder holder)
	{
		// ホルダーの設定
		m_Holder = holder;
		
		// Width and height are read here, not in the constructor, because the view has its real
		// size only once the surface exists.
		m_nSurfaceWidth = getWidth();
		m_nSurfaceHeight = getHeight();
		
		m_fWindowHorizontalRatio = (float)m_nSurfaceWidth / SlotGameSurfaceDef.WIDTH;
		m_fWindowVerticalRatio = (float)m_nSurfaceHeight / SlotGameSurfaceDef.HEIGHT;
		
		// A new renderer is built for every surface size, and the static setter shares it with all
		// CImage drawing.
		m_Renderer = new CRenderer(m_nSurfaceWidth, m_nSurfaceHeight);
		CImage.SetRenderer(m_Renderer);
		
		// Runs only for the first surface, because of the m_bResourceInitialized guard; later
		// surfaces reuse the bitmaps already scaled.
		InitializeResources();
		
		m_bDrawThreadTerminated = false;
	}
	
	/***************************************************************************
	*
	* サーフェスが変化したときの処理
	*
	 **************************************************************************/	
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{ 
	}
	
	/***************************************************************************
	*
	* サーフェスが破棄された時の処理
	*
	 **************************************************************************/	
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Set before the renderer is released, so any later Draw call skips rendering instead of
		// using the released renderer.
		m_bDrawThreadTerminated = true;
		
		m_Renderer.Release();
		
		m_Holder = null;
	}
	
	/***************************************************************************
	*
	* 初期化処理
	*
	 **************************************************************************/	
	public void Initialize()
	{
		// Each step only creates empty objects, so this can run before a surface exists; their
		// bitmaps are loaded later in surfaceCreated through InitializeResources.
		InitializeReel();
		InitializeReelShadow();
		InitializeSlotBackground();
		InitializeSlotForeground();
		
		m_HitMgr = new CHitManager(SlotGameReelDef.HIT_RATIO, SlotGameReelDef.HIT_ONE_TWO_RATIO, SlotGameReelDef.IMAGE_HIT_RATIO_0, SlotGameReelDef.IMAGE_HIT_RATIO_1, SlotGameReelDef.IMAGE_HIT_RATIO_2);
		
		// The Handler is bound to the looper of the thread that calls Initialize, so Draw runs on
		// that thread.
		InitializeDrawThread();
		
		// Keeps Draw from touching the renderer and bitmaps until surfaceCreated has built them.
		m_bDrawThreadTerminated = true;
	}
	
	/***************************************************************************
	*
	* 終了処理
	*
	 **************************************************************************/	
	public void Release()
	{
		// Clearing the reference ends the draw loop: the run already posted executes once more,
		// sees null and does not post itself again.
		m_DrawThread = null;
		
		m_alReel.clear();
		
		// Before the first surface no shadow, background or foreground image has been built.
		if( !m_bResourceInitialized )
		{
			return;
		}
		
		for( CImage image : m_alScaledShadowImages )
		{
			image.Release();
		}
		m_alScaledShadowImages.clear();
		m_alScaledShadowImages = null;
		
		m_SlotBackground.Release();
		m_SlotForeground.Release();
	}
	
	/***************************************************************************
	*
	* アニメーション更新
	*
	 **************************************************************************/	
	public boolean Update( SlotGameAnimationDef.Type nAnimationType )
	{
		// Types other than START, ROLLING and ENDING report the phase as finished at once.
		boolean bAnimationEnd = true;
		switch( nAnimationType )
		{
		case START:
			bAnimationEnd = UpdateStartAnimation();
			break;
		case ROLLING:
			bAnimationEnd = UpdateRollingAnimation();	
			break;
		case ENDING:
			bAnimationEnd = UpdateEndingAnimation();
			break;
		default:
			break;
		}
		
		return bAnimationEnd;
	}
	
	/***************************************************************************
	*
	* 描画処理
	*
	 **************************************************************************/	
	public void Draw()
	{
		if( !m_bDrawThreadTerminated )
		{
			// Layers are drawn back to front: background, reels, shadows over the reels, then the
			// foreground frame on top.
			m_Renderer.Begin(m_Holder);
			
			// 背景
			m_SlotBackground.Draw();
			
			// リール
			for( CReel reel : m_alReel )
			{
				reel.Draw();
			}
			
			// リールの影
			int nShadow = 0;	
			// The list and m_posShadow both have NUM_SHADOW_IMAGE entries, so the counter stays in
			// range.
			for( CImage image : m_alScaledShadowImages )
			{
				image.Draw( m_posShadow[nShadow].x, m_posShadow[nShadow].y );
				nShadow++;
			}
			
			// 前景
			m_SlotForeground.Draw();
			
			m_Renderer.End(m_Holder);
		}
	}
	
	/***************************************************************************
	*
	* リソースの初期化
	*
	 **************************************************************************/
	private void InitializeResources()
	{
		if( !m_bResourceInitialized )
		{
			// Needs m_alScaledSlotImages from SetReelImages and the reels from Initialize; if
			// either is missing it fails on null or an empty list.
			SetReelResources();
			// The lines need the window ratios, which exist only from surfaceCreated on.
			InitializeSlotLine();
			SetReelShadowResources();
			SetSlotBackgroundResrouces();
			SetSlotForegroundResrouces();
			
			m_bResourceInitialized = true;
		}
	}
	
	/***************************************************************************
	*
	* アニメーションの初期化
	*
	 **************************************************************************/
	public void InitializeAnimation( SlotGameAnimationDef.Type nAnimationType )
	{
		switch( nAnimationType )
		{
		case START:
			InitializeStartAnimation();
			break;
		case ROLLING:
			InitializeRollingAnimation();
			break;
		case ENDING:
			// The stop symbols are chosen before the first reel is told to stop, so every reel
			// already has its target.
			InitializeHitJudge();
			InitializeEndingAnimation();
			break;
		default:
			break;
		}
	}
	
	/**************************************************************************
	*
	* スロットの絵柄のセット
	* @param alImages スロットの絵柄
	*
	 *************************************************************************/
	public void SetReelImages( ArrayList<CSlotImage> alImages )
	{
		// Only the first list is kept, and later calls are ignored; the stored list is then
		// resized in place by ResizeBitmap.
		if( m_alScaledSlotImages == null )
		{
			m_alScaledSlotImages = alImages;
		}
	}

	/***************************************************************************
	*
	* ライン数に応じた当選判定
	* @param nNumLine 当選判定をするライン数
	* @return 当選判定
	*
	 **************************************************************************/
	public int HitJudge( int nNumLine )
	{
		// -1 means no line matched. Lines are tried in a fixed order, centre first, and the first
		// match wins, so a centre win hides any diagonal win. A line count outside 1 to 3 returns
		// -1.
		int nHitID = -1;
		
		switch( nNumLine )
		{
		case 1:
			nHitID = HitJudgeCenterLine();
			break;
		case 2:
			nHitID = HitJudgeCenterLine();
			if( nHitID == -1 )
			{
				nHitID = HitJudgeLeftTopToRightBottom();
			}
			break;
		case 3:
			nHitID = HitJudgeCenterLine();
			if( nHitID == -1 )
			{
				nHitID = HitJudgeLeftTopToRightBottom();
				if( nHitID == -1 )
				{
					nHitID = HitJudgeLeftBottomToRightTop();
				}
			}
			break;
		default:
			break;
		}
		
		return nHitID;
	}
	
	/***************************************************************************
	*
	* センターラインでの当選判定
	*
	* @return 当選判定
	 **************************************************************************/
	public int HitJudgeCenterLine()
	{
		int nHitID = -1;
		
		// GetHitJudge takes a row from 0 to 2, where 1 is the middle row; all three reels must
		// give the same ID for a win.
		int nID0 = m_alReel.get(0).GetHitJudge(1);
		int nID1 = m_alReel.get(1).GetHitJudge(1);
		int nID2 = m_alReel.get(2).GetHitJudge(1);
		if( (nID0 == nID1)&&(nID0 == nID2) )
		{
			nHitID = nID0;
		}
		
		return nHitID;
	}
	
	/***************************************************************************
	*
	* 左上-右下ラインでの当選判定
	*
	* @return 当選判定
	 **************************************************************************/
	public int HitJudgeLeftTopToRightBottom()
	{
		int nHitID = -1;
		
		// The top row of the left reel, the middle of the centre reel and the bottom of the right
		// reel make the falling diagonal.
		int nID0 = m_alReel.get(0).GetHitJudge(0);
		int nID1 = m_alReel.get(1).GetHitJudge(1);
		int nID2 = m_alReel.get(2).GetHitJudge(2);
		if( (nID0 == nID1)&&(nID0 == nID2) )
		{
			nHitID = nID0;
		}
		
		return nHitID;
	}
	
	/***************************************************************************
	*
	* 左下-右上ラインでの当選判定
	*
	* @return 当選判定
	 ***************************************************************************/
	public int HitJudgeLeftBottomToRightTop()
	{
		int nHitID = -1;
		
		// The rising diagonal reverses the rows: bottom of reel 0, middle of reel 1, top of reel
		// 2.
		int nID0 = m_alReel.get(0).GetHitJudge(2);
		int nID1 = m_alReel.get(1).GetHitJudge(1);
		int nID2 = m_alReel.get(2).GetHitJudge(0);
		if( (nID0 == nID1)&&(nID0 == nID2) )
		{
			nHitID = nID0;
		}
		
		return nHitID;
	}
	
	/***************************************************************************
	*
	* リールの生成
	*
	***************************************************************************/
	private void InitializeReel()
	{
		// リールの生成
		for( int nCountReel = 0; nCountReel < MAX_REEL_NUM; nCountReel++ )
		{
			m_alReel.add(new CReel());
		}
	}
	
	/***************************************************************************
	*
	* リールの初期化
	*
	***************************************************************************/
	private void SetReelResources()
	{	
		float fScaleFactor;
		// The smaller ratio keeps symbols undistorted and lets them fit on both axes. For example,
		// ratios 1.5 across and 2.0 down give 1.5, while reel positions below still use each axis
		// ratio separately.
		if( m_fWindowHorizontalRatio < m_fWindowVerticalRatio )
		{
			fScaleFactor = m_fWindowHorizontalRatio;
		}
		else
		{
			fScaleFactor = m_fWindowVerticalRatio;
		}
		
		// ビットマップのリサイズ
		ResizeBitmap(fScaleFactor);
		
		float fDrawStartPosX = SlotGameSurfaceDef.REEL_DRAW_POS_X * m_fWindowHorizontalRatio;
		float fDrawStartPosY = SlotGameSurfaceDef.REEL_DRAW_POS_Y * m_fWindowVerticalRatio;
		float fOffsetX = SlotGameSurfaceDef.REEL_OFFSET_X * m_fWindowHorizontalRatio;
		float fOffsetY = SlotGameSurfaceDef.REEL_OFFSET_Y * m_fWindowVerticalRatio;
		float fBorderTopY = SlotGameSurfaceDef.REEL_DRAW_TOP_BORDER * m_fWindowVerticalRatio;
		float fBorderBottomY = SlotGameSurfaceDef.REEL_DRAW_BOTTOM_BORDER * m_fWindowVerticalRatio;
		float fRollingSpeed = SlotGameReelDef.REEL_ROLLING_SPEED * m_fWindowVerticalRatio;
		
		for( int nCountReel = 0; nCountReel < MAX_REEL_NUM; nCountReel++ )
		{
			ArrayList<CSlotImage> alReelImage = new ArrayList<CSlotImage>();
			for( int nCountImage = 0; nCountImage < SlotGameReelDef.REEL_IMAGE_NUM; nCountImage++ )
			{
				// REEL_IMAGE maps each reel slot to an index into the shared list, so reels that
				// use the same index get the same CSlotImage object.
				alReelImage.add( m_alScaledSlotImages.get(SlotGameReelDef.REEL_IMAGE[nCountReel][nCountImage]) );
			}
			
			// Reel n starts n × fOffsetX to the right of the first reel; the top and bottom
			// borders give the vertical band in which the reel is drawn.
			m_alReel.get(nCountReel).SetResources( alReelImage, fDrawStartPosX, fDrawStartPosY, nCountReel * fOffsetX, fOffsetY, fBorderTopY, fBorderBottomY, fRollingSpeed );
		}
	}
	
	/***************************************************************************
	*
	* リサイズ
	*
	***************************************************************************/
	private void ResizeBitmap(float fScaleFactor)
	{
		for(CSlotImage image : m_alScaledSlotImages)
		{
			int nImageWidth = image.GetWidth();
			int nImageHeight = image.GetHeight();
			float nScaledImageWidth;
			float nScaledImageHeight;
			float fScaling;
			// The longer side of every symbol is first brought to this fixed length before the
			// surface scale and IMAGE_SCALE_RATIO are applied.
			float fFixedImageWidthHeight = 269.66666f;

			// A square image takes the else branch, which gives the same factor. For a 400×200
			// image, fScaling = 269.66666 / 400 ≈ 0.674, so it becomes about 269.7×134.8 before
			// the other factors.
			if( nImageWidth > nImageHeight )
			{
				fScaling = fFixedImageWidthHeight / nImageWidth;
			}
			else
			{
				fScaling = fFixedImageWidthHeight / nImageHeight;
			}
			nScaledImageWidth = nImageWidth * fScaling;
			nScaledImageHeight = nImageHeight * fScaling;
			
			// 長辺を一定値にし、短辺は長辺と同じ拡大率にする。
			image.Resize((int)(nScaledImageWidth * fScaleFactor * SlotGameSurfaceDef.IMAGE_SCALE_RATIO), (int)(nScaledImageHeight * fScaleFactor * SlotGameSurfaceDef.IMAGE_SCALE_RATIO));
		}
	}
	
	/***************************************************************************
	*
	* 開始時のアニメーションの初期化
	*
	***************************************************************************/
	private void InitializeStartAnimation()
	{
		for( CReel reel : m_alReel )
		{
			// Every reel is started in the same frame; UpdateStartAnimation then advances them.
			reel.StartAnimation();
		}
	}
	
	/***************************************************************************
	*
	* 回転時のアニメーションの初期化
	*
	***************************************************************************/
	private void InitializeRollingAnimation()
	{
		// Resets the counter so each spin gets the full TIME_REEL_ROLLING updates.
		m_nReelAnimationTimeCount = 0;
	}
	
	/***************************************************************************
	*
	* 終了時のアニメーションの初期化
	*
	***************************************************************************/
	private void InitializeEndingAnimation()
	{
		// Only the left reel is stopped here; UpdateEndingAnimation stops each later reel after
		// the one before it has finished.
		m_alReel.get(0).EndAnimation();
	}
	
	/***************************************************************************
	*
	* 開始時のアニメーションの更新処理
	*
	 **************************************************************************/	
	private boolean UpdateStartAnimation()
	{
		boolean bAnimationEnd = true;
		
		for( CReel reel : m_alReel )
		{
			SlotGameAnimationDef.Type nType = reel.GetAnimationType();
			
			switch( nType )
			{
			case START:
				// If a reel is still starting, the method returns false at once, so reels after it
				// in the list are not advanced this frame.
				bAnimationEnd = reel.Update();
				if( !bAnimationEnd )
				{
					bAnimationEnd = false;
					return bAnimationEnd;
				}
				break;
			case ROLLING:
				reel.Update();
				break;
			default:
				break;
			}
		}
		
		// Reaching here means no reel in START reported unfinished, so the result is true; a
		// ROLLING reel never sets it to false.
		return bAnimationEnd;
	}
	
	/***************************************************************************
	*
	* 回転時のアニメーションの更新処理
	*
	 **************************************************************************/	
	private boolean UpdateRollingAnimation()
	{
		boolean bAnimationEnd = false;
		
		// The counter reaches 300 after 300 calls, each of which advanced every reel; the next
		// call returns true without moving them.
		if( m_nReelAnimationTimeCount >= TIME_REEL_ROLLING)
		{
			bAnimationEnd = true;
		}
		else
		{
			m_nReelAnimationTimeCount++;
			for( CReel reel : m_alReel )
			{
				reel.Update();
			}
		}
		
		return bAnimationEnd;
	}
	
	/***************************************************************************
	*
	* 終了時のアニメーションの更新処理
	*
	 **************************************************************************/	
	private boolean UpdateEndingAnimation()
	{
		boolean bAnimationEnd = true;
		// Stays true only while every reel before the current one has finished ending; the first
		// still-rolling reel after such a run is told to stop.
		boolean bStopNext = true;
		
		for( CReel reel : m_alReel )
		{
			SlotGameAnimationDef.Type nType = reel.GetAnimationType();
			switch( nType )
			{
			case ROLLING:
				// Trace with reel 0 still ending: it sets bStopNext false, so reels 1 and 2 keep
				// rolling. Once reel 0 reports done, reel 1 receives EndAnimation in that same
				// pass, and so on, stopping the reels left to right.
				if( bStopNext )
				{
					reel.EndAnimation();
					bAnimationEnd = false;
					bStopNext = false;
					break;
				}
				reel.Update();
				break;
			case ENDING:
				// When all reels are ending and each Update returns true, the pass returns true. A
				// reel that was just told to stop forces false for that pass.
				bAnimationEnd = reel.Update();
				if( !bAnimationEnd )
				{
					bStopNext = false;
				}
				break;
			default:
				break;
			}
		}
		
		return bAnimationEnd;
	}
	
	/***************************************************************************
	*
	* 描画スレッド
	*
	 **************************************************************************/	
	private void InitializeDrawThread()
	{
		if(m_DrawThread == null)
		{
			Runnable run = new Runnable()
			{
				public void run()
				{
					Draw();
                                        // Rescheduling only while the handler is still set gives
                                        // Release a way to end the loop.
                                        if(m_DrawThread != null)
                                        {
                                            m_DrawThread.postDelayed(this, DRAW_SPAN);
                                        }
				}
			};

			m_DrawThread = new Handler();
                        m_DrawThread.postDelayed(run, DRAW_SPAN);
		}
	}
	
	/***************************************************************************
	*
	* 影の生成
	*
	 **************************************************************************/	
	private void InitializeReelShadow()
	{
	    // Only the slots are made here; SetReelShadowResources fills them once the window ratios
	    // are known.
	    m_posShadow = new Vector2[SlotGameSurfaceDef.NUM_SHADOW_IMAGE];
	}
	
	/***************************************************************************
	*
	* 影の初期化
	*
	 **************************************************************************/	
	private void SetReelShadowResources()
	{
		m_alScaledShadowImages = new ArrayList<CImage>();
		
		for( int nShadow = 0; nShadow < SlotGameSurfaceDef.NUM_SHADOW_IMAGE; nShadow++ )
		{
			CImage image = new CImage( getResources(), SlotGameDef.SLOT_SHADOW_IMAGE_ID[nShadow] );
			// Shadows are scaled on each axis separately, so unlike the symbols they stretch with
			// the surface's aspect ratio.
			image.Resize( (int)(SlotGameSurfaceDef.SHADOW_IMAGE_WIDTH * m_fWindowHorizontalRatio), (int)(SlotGameSurfaceDef.SHADOW_IMAGE_HEIGHT * m_fWindowVerticalRatio) );
			m_alScaledShadowImages.add(image);
		
			m_posShadow[nShadow] = new Vector2( SlotGameSurfaceDef.SHADOW_DRAW_POS[nShadow].x * m_fWindowHorizontalRatio, SlotGameSurfaceDef.SHADOW_DRAW_POS[nShadow].y * m_fWindowVerticalRatio );
		}
	}
	
	/**************************************************************************
	*
	* スロットのラインの生成
	*
	 *************************************************************************/
	private void InitializeSlotLine()
	{
		// Uses the same geometry as the reels, so the lines pass through the symbol rows the
		// HitJudge methods compare.
		float fDrawStartPosX = SlotGameSurfaceDef.REEL_DRAW_POS_X * m_fWindowHorizontalRatio;
		float fDrawStartPosY = SlotGameSurfaceDef.REEL_DRAW_POS_Y * m_fWindowVerticalRatio;
		float fOffsetX = SlotGameSurfaceDef.REEL_OFFSET_X * m_fWindowHorizontalRatio;
		float fOffsetY = SlotGameSurfaceDef.REEL_OFFSET_Y * m_fWindowVerticalRatio;
		int	nLineWidth = SlotGameDef.BET_LINE_WIDTH;
		int nColor = SlotGameDef.BET_LINE_COLOR;
		
		Vector2 st = new Vector2();
		Vector2 ed = new Vector2();
		st.x = fDrawStartPosX;
		st.y = fDrawStartPosY + fOffsetY;
		// Each line ends two reel offsets to the right, at the third reel's start position.
		ed.x = fDrawStartPosX + (fOffsetX * 2);
		ed.y = fDrawStartPosY + fOffsetY;
		// Lines are added in the order HitJudge tests them: the centre row, then top-left to
		// bottom-right, then bottom-left to top-right.
		CSlotLine line = new CSlotLine( st, ed, nLineWidth, nColor );
		m_alSlotLine.add(line);
		
		st.x = fDrawStartPosX;
		st.y = fDrawStartPosY;
		ed.x = fDrawStartPosX + (fOffsetX * 2);
		ed.y = fDrawStartPosY + (fOffsetY * 2);
		CSlotLine line1 = new CSlotLine( st, ed, nLineWidth, nColor );
		m_alSlotLine.add(line1);
		
		st.x = fDrawStartPosX;
		st.y = fDrawStartPosY + (fOffsetY * 2);
		ed.x = fDrawStartPosX + (fOffsetX * 2);
		ed.y = fDrawStartPosY;
		CSlotLine line2 = new CSlotLine( st, ed, nLineWidth, nColor );
		m_alSlotLine.add(line2);
	}
	
	/***************************************************************************
	*
	* 背景の生成
	*
	***************************************************************************/
	private void InitializeSlotBackground()
	{
		m_SlotBackground = new CSlotBackground();
	}
	
	/***************************************************************************
	*
	* 背景の初期化
	*
	***************************************************************************/
	private void SetSlotBackgroundResrouces()
	{
		CImage back = new CImage( getResources(), R.drawable.slot_hit_back );
		// Stretched to the exact surface size, ignoring the image's own aspect ratio.
		back.Resize( m_nSurfaceWidth, m_nSurfaceHeight );
		// The surface centre is passed as the position; for a 1080×1920 surface that is (540,
		// 960).
		m_SlotBackground.SetResources( m_nSurfaceWidth * 0.5f, m_nSurfaceHeight * 0.5f, back );
	}
	
	/**************************************************************************
	*
	* 前景の生成
	*
	 *************************************************************************/
	private void InitializeSlotForeground()
	{
		m_SlotForeground = new CSlotForeground();
	}
	
	/**************************************************************************
	*
	* 前景の初期化
	*
	 *************************************************************************/
	private void SetSlotForegroundResrouces()
	{
		CImage fore = new CImage( getResources(), R.drawable.slot_back_middle );
		fore.Resize( m_nSurfaceWidth, m_nSurfaceHeight );
		// Built like the background but drawn last, so it overlays the reels and shadows.
		m_SlotForeground.SetResources( m_nSurfaceWidth * 0.5f, m_nSurfaceHeight * 0.5f, fore );
	}
	
	/***************************************************************************
	*
	* 当選判定処理
	*
	 **************************************************************************/	
	private void InitializeHitJudge()
	{
		// Reel 0 always takes GetHitID(0). On a hit the other two copy it, so all three show the
		// same symbol.
		m_aSettingImageIndex[0] = m_HitMgr.GetHitID(0);
		if(m_HitMgr.IsHit())
		{
			Log.d("ABS_HIT", String.valueOf(m_aSettingImageIndex[0]));
			m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
			m_aSettingImageIndex[2] = m_aSettingImageIndex[0];
		}
		else
		{
			Log.d("RAND_HIT", String.valueOf(m_aSettingImageIndex[0]));
			// On a miss, reels 0 and 1 may still match through IsHitOneTwo, while reel 2 always
			// takes its own GetHitID(2).
			if(m_HitMgr.IsHitOneTwo())
			{
				m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
			}
			else
			{
				m_aSettingImageIndex[1] = m_HitMgr.GetHitID(1);
			}
			m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);
		}

		Log.d("HIT0", String.valueOf(m_aSettingImageIndex[0]));
		Log.d("HIT1", String.valueOf(m_aSettingImageIndex[1]));
		Log.d("HIT2", String.valueOf(m_aSettingImageIndex[2]));
		
		int nLoop = 0;
		for( CReel reel : m_alReel )
		{
			// Turns each chosen index into an image ID from SlotGameDef.REEL_IMAGE_ID and gives
			// reel n the nth ID as its stop target.
			reel.SetDestImageID(SlotGameDef.REEL_IMAGE_ID[m_aSettingImageIndex[nLoop]]);
			nLoop++;
		}
	}
	
	/***************************************************************************
	*
	* 掛け金に対してのライン数のセット
	* @param nNumLine ライン数
	*
	 **************************************************************************/
	public void SetLine( int nNumLine )
	{
		m_nNumBetLine = nNumLine;
	}
}

/* End Of File **************************************************************/
