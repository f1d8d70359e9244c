/*
 * Serializable point record with title, proviso, point count, term, a map record and an image
 * record.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocPointInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strItemID = "";
	String	m_strTitle = "";
	String  m_strProviso = "";
	int		m_nPoint = 0;
	String  m_strTerm = "";
	/**
	 * Left null by the constructor, unlike m_csPointImg.
	 */
	DocMapInfo	m_dMap = null;
	DocImageInfo	m_csPointImg = null;
	
	public DocPointInfo()
	{
		m_csPointImg = new DocImageInfo();
	}
}
