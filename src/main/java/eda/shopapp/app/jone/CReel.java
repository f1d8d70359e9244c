/*
 * Draws one slot reel as a background stretched to the reel's rectangle, with ten symbol bitmaps
 * stacked in 200-pixel bands that Update shifts downward. The owner calls Update to advance the
 * offset and Draw with a canvas to render.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import eda.shopapp.app.demo04.kb.Vector2;

//スロットのリールクラス
public class CReel 
{
//**************************************publicメソッド**********************************************
	//コンストラクタ
	CReel(Context _context, StData _stData)
	{
		//コンテキスト受け取り
		this.m_Context = _context;
		
		//構造体データ受け取り
		this.m_stData = _stData;
		
		//リールの背景画像のロード
		BG = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.reel);
				
		//リールシンボルの画像のロード
		for(int Image_ID:sImageIDArray)
		{
			// Bitmaps are added in array order, which is also the top-to-bottom draw order, and
			// repeated ids load separate bitmaps.
			m_MarkArray.add(BitmapFactory.decodeResource(m_Context.getResources(), Image_ID));
		}		
	}
	
	//リールの更新
	public void Update()
	{
		//リールの更新
		sReelPosition += 10;
		// The offset grows by 10 per call and returns to 0 at 600, so it runs 0, 10, …, 590 over
		// 60 updates.
		if(600 <= sReelPosition)
		{
			sReelPosition = 0;
		}
	}
	
	//描画
	public void Draw(Canvas _canvas)
	{
		//リールの描画サイズ設定
		Rect BG_SrcSize = new Rect(0,0,BG.getWidth(),BG.getHeight());
		Rect BG_DstSize = new Rect((int)m_stData.m_Position.x, (int)m_stData.m_Position.y, (int)(m_stData.m_Position.x + m_stData.m_Size.x), (int)(m_stData.m_Position.y + m_stData.m_Size.y));
		
		//リール背景描画
        _canvas.drawBitmap(BG, BG_SrcSize, BG_DstSize, null);
        
        //各シンボル表示
        int sCount = 0;
        // Each symbol takes the next 200 px band below sReelPosition.
        for(Bitmap Bitmap_Mark : m_MarkArray)
        {
    		sCount += 200;
    		Rect Mark_SrcSize = new Rect(0, 0, Bitmap_Mark.getWidth(), Bitmap_Mark.getHeight());
    		// Vertical bands are measured from the canvas top plus sReelPosition, not from the
    		// reel's y position. At offset 30 the first symbol covers 30–230 and the third covers
    		// 430–630; the width always matches the reel's.
    		Rect Mark_DstSize = new Rect((int)m_stData.m_Position.x, sReelPosition + sCount - 200, (int)(m_stData.m_Position.x + m_stData.m_Size.x), sReelPosition + sCount);
    		
    		//リールシンボルの描画
    		_canvas.drawBitmap(Bitmap_Mark, Mark_SrcSize, Mark_DstSize, null);       	
        }
	}
	
	//StDataの構造体定義
	static public class StData
	{
		//サイズ
		public Vector2 m_Size = new Vector2();
		//位置
		public Vector2 m_Position = new Vector2();
	}
	
//***********************************************情報********************************************	
	//リールのシンボルの画像ID
	//スロットのリール
	private final int sImageIDArray[] = {
												R.drawable.cherry, 
												R.drawable.bar, 
												R.drawable.suika,
												R.drawable.bell, 
												R.drawable.seven,
												R.drawable.cherry, 
												R.drawable.bar,
												R.drawable.suika,
												R.drawable.bell, 
												R.drawable.seven,
												};		
	//リールのシンボル
	private ArrayList<Bitmap> m_MarkArray = new ArrayList<Bitmap>();
	
	//コンテキスト
	private Context m_Context;

	//リールの背景
	private Bitmap BG;
	//リール位置
	private int sReelPosition;
	
	//構造体データ
	private StData m_stData;
}
