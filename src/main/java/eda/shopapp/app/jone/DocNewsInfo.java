/*
 * Serializable news item with ID, detail and date strings, plus a link-image visibility flag.
 * Unlike the other fields, the flag is private and is reached only through its getter and setter.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocNewsInfo implements Serializable
{
	private static  final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	 int		m_nID = 0;
	String  m_strDetail = "";
	String	m_strDate = "";
	private	boolean		m_bVisiblityLinkImage = false;

	public void setVisiblityLinkImage( boolean bVisible )
	{
		m_bVisiblityLinkImage = bVisible;
	}
	
	public boolean getVisiblityLinkImage()
	{
		return m_bVisiblityLinkImage;
	}
}
