/*
 * Holds one background image and a point, drawing the image centred on that point through CImage;
 * SetResources must run before Draw or Release.
 */
package eda.shopapp.app.demo04.kb;

public class CSlotBackground {
	// スロットの背景クラス
	CImage				m_imageSlotReelBack = null ;
	Vector2				m_pos = new Vector2(0,0) ;

	// スロットの背景クラスを設定する
	public void SetResources(float x, float y, CImage image) {
		m_imageSlotReelBack = image ;
		m_pos.x = x ;
		m_pos.y = y ;
	}

	public void Release() {
		m_imageSlotReelBack.Release() ;
		m_imageSlotReelBack = null ;
	}

	// スロットの背景クラスを指定位置へ描画
	public void Draw() {
		m_imageSlotReelBack.Draw(m_pos.x, m_pos.y) ;
	}
}
