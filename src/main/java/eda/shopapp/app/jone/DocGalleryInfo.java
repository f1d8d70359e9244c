/*
 * Gallery entry with item ID, thumbnail name and URL strings, plus an image record that the
 * constructor creates.
 */
package eda.shopapp.app.jone;

public class DocGalleryInfo 
{
	String	m_strItemID = "";
	String m_strThumbFileName = "";
	String m_strURL = "";
	DocImageInfo m_csGalleryImg = null;
	
	public DocGalleryInfo()
	{
		m_csGalleryImg = new DocImageInfo();
	}
}
