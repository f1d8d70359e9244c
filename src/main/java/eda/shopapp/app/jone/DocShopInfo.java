package eda.shopapp.app.jone;

public class DocShopInfo 
{
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strItemID = "";
	String  m_strDispType = "";
	String  m_strURL = "";
	DocImageInfo	m_csShopInfoImg = null;
	
	/**
	 * Image holder starts non-null; other fields keep their declared defaults.
	 */
	public DocShopInfo()
	{
		m_csShopInfoImg = new DocImageInfo();
	}
}
