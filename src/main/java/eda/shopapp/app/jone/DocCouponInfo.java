/*
 * Serializable coupon record with a numeric ID plus item ID, title, term date, m_strNaiyou and
 * image strings, all empty by default.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocCouponInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strItemID = "";
	String	m_strTitle = "";
	String  m_strTermDate = "";
	String	m_strNaiyou = "";
	String  m_strImage = "";
}
