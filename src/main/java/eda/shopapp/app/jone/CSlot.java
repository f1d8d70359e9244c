/*
 * Draws a slot machine onto another SurfaceView's holder as a full-size background plus three
 * reels laid out from the surface size. Initialize builds the reels, so it runs again when the
 * surface is created. The owner then calls Update and Draw, which do not schedule themselves.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

//スロットマシンのメインクラス
//スロットの背景,リールの管理
public class CSlot extends SurfaceView implements SurfaceHolder.Callback {

//**********************************************publicメソッド**************************************************
	//コンストラクタ
	public CSlot(Context _context, SurfaceView _SurfaceView)
	{
		super(_context);
		
		//コンテキスト
		this.m_Context = _context;
		//サーフェイスホルダー
		this.m_Holder = _SurfaceView.getHolder();
		// Callbacks come from the passed view's holder rather than this view's, so surface events
		// follow that view.
		m_Holder.addCallback(this);
		//フォーカス
		setFocusable(true);
		requestFocus();
		
		//ビューの幅、高さ
		//onCreateで取得すると幅、高さ共0で返ってくるので外部から受け取る
		m_sWidth = _SurfaceView.getWidth();
		// These are 0 if the passed view has not been laid out; surfaceCreated replaces them with
		// the surface frame size.
		m_sHeight = _SurfaceView.getHeight();

		Initialize();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only the size is updated here, so the background follows the new size while the reels
		// keep the layout from the last Initialize.
		m_sWidth = width;
		m_sHeight = height;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		m_sHeight =  holder.getSurfaceFrame().height();
		m_sWidth =  holder.getSurfaceFrame().width();
		Initialize();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	//更新
	public void Update()
	{
		//全リールの更新
		for(CReel cReel:m_cReelArray)
		{
			cReel.Update();
		}			
	}
	//描画
	public void Draw()
	{
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        Canvas canvas = null;
        try
        {
            // lockCanvas can return null when the surface isn't ready, and then nothing is drawn
            // or unlocked.
            canvas = m_Holder.lockCanvas();
            //キャンバスがnullでない場合
            if (canvas!= null)
            {				
				//背景描画
				DrawBG(canvas);
				
            	//リール描画
                for(CReel cReel:m_cReelArray)
                {
                	cReel.Draw(canvas);
                }
            }// end if(canvas != null)
        } catch (Exception e) {
        	//描画中の例外は無視する
        } finally {
        	if(canvas != null)
        	{
        		//次の描画呼び出しに備える(キャンバスをアンロックする)
        		m_Holder.unlockCanvasAndPost(canvas);
        	}
        }// end try catch finally		
	}
	
//***********************************************privateメソッド******************************************************
	//リール数
	private final int c_sReelNum = 3;
	private void Initialize()
	{
		//背景画像のロード
		BG = BitmapFactory.decodeResource(this.getResources(), R.drawable.slotback);
		//ArrayListに情報を格納
		m_cReelArray = null;
		// Reels from any earlier Initialize are replaced, not added to.
		m_cReelArray = new ArrayList<CReel>();
		
		//全リールを生成
		int sReelWidth = ( (m_sWidth * 3/4) / c_sReelNum);
		// The reels share the left three quarters of the width; with a width of 800, each slot is
		// 600 / 3 = 200 px.
		for(int ii = 0; ii < c_sReelNum; ii++)
		{
			CReel.StData stTmpData = new CReel.StData();
			// Each reel is inset by a tenth of its slot width and a tenth of the height. With
			// width 800 and height 1000, reel 1 starts at (220, 100) and is 180 × 900.
			stTmpData.m_Position.set( (ii * sReelWidth) + sReelWidth/10 , m_sHeight/10);
			stTmpData.m_Size.set( sReelWidth - sReelWidth / 10 ,m_sHeight - m_sHeight/10);
			
			m_cReelArray.add(new CReel(m_Context, stTmpData));
		}
	}
	//背景描画
	private void DrawBG(Canvas _canvas)
	{
		Rect BG_SrcSize = new Rect(0, 0, BG.getWidth(), BG.getHeight());
		// The background is stretched to the whole surface, whatever its bitmap size.
		Rect BG_DstSize = new Rect(0, 0, m_sWidth, m_sHeight);
		
        _canvas.drawBitmap(BG, BG_SrcSize, BG_DstSize, null);		
	}

//******************************************************情報***********************************************************
	//コンテキスト
	private Context m_Context;
	//サーフェイスホルダー
	private SurfaceHolder m_Holder;
	
	//リールArrayList
	ArrayList<CReel> m_cReelArray;
	//背景
	Bitmap BG;
	
	//スロット画面の大きさ
	private int m_sHeight = 0;
	private int m_sWidth = 0;
	

}
