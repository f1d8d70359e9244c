/*
 * Pairs a decoded resource image with its resource ID, which CReel compares to find and judge
 * symbols.
 */
package eda.shopapp.app.demo04.kb;

import android.content.res.Resources;

public class CSlotImage extends CImage {
	private int m_nImageID ;

	public CSlotImage(Resources res, int nImageID) {
		super(res, nImageID) ;
		m_nImageID = nImageID ;
	}

	public int GetImageID() {
		return m_nImageID ;
	}

}
