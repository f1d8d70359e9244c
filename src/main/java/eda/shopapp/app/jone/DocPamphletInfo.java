/*
 * Serializable pamphlet record with ID, item ID, title, text, coordinates and tag, plus a
 * thumbnail image record and an image list. The constructor creates both, so neither starts null.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;
import java.util.ArrayList;

public class DocPamphletInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strItemID = "";
	String	m_strTitle = "";
	String m_strText = "";
	double	m_fLatitude = 0.0;
	double	m_fLongitude = 0.0;
	DocImageInfo	m_csThmubImg = null;
	ArrayList<DocImageInfo> m_aryImage = null;
	String  m_strTag = "";
	
	public DocPamphletInfo()
	{
		m_csThmubImg = new DocImageInfo();
		m_aryImage = new ArrayList<DocImageInfo>();
	}

}
