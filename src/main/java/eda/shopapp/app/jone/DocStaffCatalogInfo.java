/*
 * Serializable staff record holding ID, item ID, name, start and end hours with a display flag, a
 * thumbnail and an image list. GetDispImageCount counts the list entries that can be shown.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;
import java.util.ArrayList;

public class DocStaffCatalogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strItemID = "";
	String m_strName = "";
	String m_strHourStart = "";
	String m_strHourEnd = "";
	boolean m_bHourDispFlag = false;
	DocImageInfo	m_csThmubImg = null;
	ArrayList<DocImageInfo> m_aryImage = null;


	
	public DocStaffCatalogInfo()
	{
		m_csThmubImg = new DocImageInfo();
		m_aryImage = new ArrayList<DocImageInfo> ();
	}
	
	/**
	 * Counts the images that have a URL and a non-zero image flag.
	 */
	public int GetDispImageCount()
	{
		int nCount = 0;
		
		for( int nIndex=0; nIndex < m_aryImage.size(); nIndex++ )
		{
			DocImageInfo dImage = m_aryImage.get(nIndex);
			// Example: with three images, one with an empty URL path, one with flag 0, and one
			// with both a path and a non-zero flag, the count is 1. An empty list gives 0.
			if( dImage.m_strImageURLPath.length()>0 && dImage.m_nImageFlag!= 0 )
			{
				nCount++;
			}
		}

		return nCount;
	}
}
