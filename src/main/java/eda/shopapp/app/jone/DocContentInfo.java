/*
 * Holds one content entry as four string fields, each empty by default.
 */
package eda.shopapp.app.jone;

public class DocContentInfo {
	/**
	 * ID
	 */
	String	m_strID = "";

	String m_strName = "";

	String m_strType = "";

	String m_strContent = "";
}
