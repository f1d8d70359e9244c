/*
 * Keeps a frame image and its centre point; Draw places it through CImage, Release recycles its
 * bitmap, and both need SetResources first.
 */
package eda.shopapp.app.demo04.kb;

public class CSlotForeground {
	// スロット用前景クラス
	CImage				m_imageSlotFrame = null ;
	Vector2				m_pos = new Vector2(0,0) ;

	// スロット用前景クラスを設定する
	public void SetResources(float x, float y, CImage image) {
		m_imageSlotFrame = image ;
		m_pos.x = x ;
		m_pos.y = y;
	}

	public void Release() {
		m_imageSlotFrame.Release() ;
		m_imageSlotFrame = null ;
	}

	// スロット用前景クラスを指定位置へ描画
	public void Draw() {
		m_imageSlotFrame.Draw(m_pos.x, m_pos.y) ;
	}

}
