/*
 * Serializable game record with a numeric ID plus title, item ID, opening and closing strings, all
 * empty by default.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocGameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ID
	 */
	int		m_nID = 0;
	String	m_strGameTitle = "";
	String	m_strGameItemID = "";
	String	m_strGameOpening = "";
	String	m_strGameClosing = "";
}
