/*
 * Describes a straight line segment by two points, a stroke width and a colour, and draws it on
 * whatever Canvas is passed to Draw. The constructors copy the x and y of the given vectors
 * instead of keeping the vectors, so later changes to those vectors leave the line unchanged. The
 * setters change single settings afterward.
 */
package eda.shopapp.app.demo04.kb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CSlotLine {
	// Start座標
	private Vector2 m_posStart = new Vector2() ;
	// End座標
	private Vector2 m_posEnd = new Vector2() ;
	// 線の幅
	private int m_nLineWidth = 3 ;
	// 線の色
	private int m_nColor = Color.BLACK ;

	// コンストラクタ
	public CSlotLine() {}	

	public CSlotLine(Vector2 start, Vector2 end) {
		m_posStart.x = start.x ;
		m_posStart.y = start.y ;
		m_posEnd.x = end.x ;
		m_posEnd.y = end.y ;
	}

	public CSlotLine(Vector2 start, Vector2 end, int nLineWidth) {
		m_posStart.x = start.x ;
		m_posStart.y = start.y ;
		m_posEnd.x = end.x ;
		m_posEnd.y = end.y ;
		m_nLineWidth = nLineWidth ;
	}

	public CSlotLine(Vector2 start, Vector2 end, int nLineWidth, int nColor) {
		m_posStart.x = start.x ;
		m_posStart.y = start.y ;
		m_posEnd.x = end.x ;
		m_posEnd.y = end.y ;
		m_nLineWidth = nLineWidth ;
		m_nColor = nColor ;
	}

	// ＬＩＮＥを描画
	public void Draw(Canvas c) {
		// A fresh Paint is built on every call from the current width and colour, so setter
		// changes show on the next Draw.
		Paint paint = new Paint();
		// 線の幅と線の色
		paint.setStrokeWidth(m_nLineWidth);
		paint.setColor(m_nColor);
		// ＬＩＮＥの描画
		c.drawLine(m_posStart.x, m_posStart.y, m_posEnd.x, m_posEnd.y, paint);
	}

	// setter
	public void SetStartPos(float sx, float sy) {
		m_posStart.x = sx ;
		m_posStart.y = sy ;
	}

	public void SetEndPos(float ex, float ey) {
		m_posEnd.x = ex ;
		m_posEnd.y = ey ;
	}

	// ライン幅の設定
	public void SetLineWidth(int nWidth) {
		m_nLineWidth = nWidth ;
	}

	// ライン色の設定
	public void SetColor(int nColor) {
		m_nColor = nColor ;
	}
}
