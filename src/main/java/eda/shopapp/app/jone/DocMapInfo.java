/*
 * Serializable shop location with ID, name and address strings plus latitude and longitude, both 0
 * until set.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocMapInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	String  m_strID = "";	
	String  m_strShopName = "";	
	String  m_strShopAddress = "";	
	double	m_fLatitude = 0;
	double	m_fLongitude = 0;
}
