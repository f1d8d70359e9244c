/*
 * Double-buffers drawing onto a SurfaceHolder: Draw calls paint bitmaps into an offscreen
 * ARGB_8888 bitmap, and End copies that bitmap onto the locked surface canvas and posts it. Each
 * frame must run Begin, then any Draws, then End. CImage draws go through this class once
 * SetRenderer has been given an instance.
 */
package eda.shopapp.app.demo04.kb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

public class CRenderer {
	Canvas m_FrontDrawer ;
	Canvas m_BackDrawer ;			// バックバッファ描画

	Paint  m_Paint ;				// 描画設定

	Bitmap m_BackBuffer ;			// オフスクリーンバッファ

	// コンストラクタ
	public CRenderer(int nBackBufferWidth, int nBackBufferHeight) {
		m_BackBuffer = Bitmap.createBitmap(nBackBufferWidth, nBackBufferHeight, Bitmap.Config.ARGB_8888);

		m_BackDrawer = new Canvas(m_BackBuffer);
		m_Paint = new Paint() ;
	}

	// レンダラー解放
	public void Release() {
		// After this, the buffer and canvases are gone, so Draw, Begin and End can no longer be
		// called.
		m_FrontDrawer = null ;

		m_BackBuffer.recycle() ;
		m_BackBuffer = null ;

		m_BackDrawer = null ;
		m_Paint = null ;
	}

	// 描画
	public void Draw(Bitmap image, int x, int y) {
		m_BackDrawer.drawBitmap(image, x, y, m_Paint);
	}

	// 描画開始
	public void Begin(SurfaceHolder holder) {
		m_FrontDrawer = holder.lockCanvas();

		// 表画面と裏バッファをクリア
		m_FrontDrawer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Both canvases are cleared to transparent so nothing from the last frame shows through.
		m_BackDrawer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	// 描画終了
	public void End(SurfaceHolder holder) {
		// 裏描画のバッファを表画面用のキャンバスに描画
		m_FrontDrawer.drawBitmap(m_BackBuffer, 0, 0, m_Paint);

		// 表画面解放
		holder.unlockCanvasAndPost(m_FrontDrawer);
	}

}
