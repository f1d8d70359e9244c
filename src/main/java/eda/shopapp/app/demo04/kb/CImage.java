package eda.shopapp.app.demo04.kb;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Draws a bitmap centred on the given point using half-size offsets. SetRenderer must be called
 * before any Draw.
 */
public class CImage {
	Bitmap m_Image ;
	int m_nOffsetX = 0 ;
	int m_nOffsetY = 0 ;

	static CRenderer m_sRenderer ;

	public CImage(Resources res, int nImageID) {
		m_Image = BitmapFactory.decodeResource(res, nImageID);
		m_nOffsetX = m_Image.getWidth() / 2;
		m_nOffsetY = m_Image.getHeight() / 2;
	}

	public CImage(Bitmap image) {
		m_Image = image;
		m_nOffsetX = m_Image.getWidth() / 2;
		m_nOffsetY = m_Image.getHeight() / 2;
	}

	/**
	 * After this, GetWidth and GetHeight return 0 and Resize does nothing.
	 */
	public void Release() {
		m_Image.recycle();
		m_Image = null;
	}

	public void Draw(float x, float y) {
		m_sRenderer.Draw(m_Image, (int) (x - m_nOffsetX), (int) (y - m_nOffsetY));
	}

	public void Resize(int nWidth, int nHeight) {
		if(m_Image != null){
			// The scaled copy is made before the source is recycled, and the offsets are
			// recomputed to keep drawing centred. At the bitmap's own size the call may hand back
			// the source itself, which is then kept and not recycled.
			Bitmap scaled =  Bitmap.createScaledBitmap(m_Image, nWidth, nHeight, true);
			if(scaled != m_Image) {
				m_Image.recycle();
			}
			m_Image = scaled ;

			m_nOffsetX = m_Image.getWidth() / 2 ;
			m_nOffsetY = m_Image.getHeight() / 2 ;
		}
	}

	public int GetWidth() {
		return (m_Image == null) ? 0 : m_Image.getWidth() ;
	}
	
	public int GetHeight() {
		return (m_Image == null) ? 0 : m_Image.getHeight() ;
	}

	public static void SetRenderer(CRenderer renderer) {
		m_sRenderer = renderer;
	}
}
