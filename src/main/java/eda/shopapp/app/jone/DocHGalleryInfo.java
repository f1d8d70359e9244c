/*
 * Has the same fields as DocGalleryInfo: item ID, thumbnail name, URL, and an image record that
 * the constructor creates.
 */
package eda.shopapp.app.jone;

public class DocHGalleryInfo
{
	String	m_strItemID = "";
	String m_strThumbFileName = "";
	String m_strURL = "";
	DocImageInfo m_csGalleryImg = null;
	
	
	public DocHGalleryInfo()
	{
		m_csGalleryImg = new DocImageInfo();
	}
}
