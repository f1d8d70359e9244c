/*
 * Serializable quest entry with one package-private constructor, which sets its number, its clear
 * and continue flags, its quest and answer text, and m_strClean. Code outside this package cannot
 * create one.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;

public class DocQuestInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	int		m_nNumber = 0;
	
	boolean	m_bIsClear= false;
	
	boolean m_bIsContinue = false;
	
	String m_strQuestData = "";
	
	String m_strAnswerData = "";
	
	String m_strClean;
	
	DocQuestInfo( int _nNumber, boolean _bIsClear, boolean _bIsContinue,
			String _strQuestData, String _strAnswerData,String _strClean )	
	{
		m_nNumber = _nNumber;
		m_bIsClear= _bIsClear;
		m_bIsContinue = _bIsContinue;
		m_strQuestData = _strQuestData;
		m_strAnswerData = _strAnswerData;
		m_strClean = _strClean;
	}
}
