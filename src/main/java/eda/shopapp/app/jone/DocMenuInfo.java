/*
 * Holds one menu module's IDs, name and icon ID together with two timestamps. Both Calendars start
 * at the construction time. setUpdateTime and setLastModifiedTime overwrite them from text in the
 * form yyyy-MM-dd HH:mm:ss, read in the default time zone. They leave a Calendar as it was when
 * the text is null, empty or fails to parse.
 */
package eda.shopapp.app.jone;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DocMenuInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	String		m_strModuleID  = "";
	String		m_strCategoryID = "";
	String		m_strModuleName = "";
	String		m_strIconID = "";

	Calendar    m_csUpdateCalender = null;
	Calendar    m_csLastModified = null;

	/**
	 * Starts true, and no method in this class changes it.
	 */
	boolean     m_bUpdate = true;

	public DocMenuInfo()
	{
		m_csUpdateCalender = Calendar.getInstance ();
		m_csLastModified = Calendar.getInstance ();
	}

	/**
	 * @param strTime "yyyy-MM-dd HH:mm:ss"; ignored when empty or unparsable
	 */
    public void setUpdateTime(String strTime) {
        if (strTime != null && 0 < strTime.length()) {

            long lTime = 0;

            try {

                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                lTime = date.parse(strTime).getTime();

            } catch (Exception e) {

                // Returning here keeps the earlier time. For example, "12:30" lacks the date part,
                // so parse throws and the Calendar is left untouched.
                return;

            }

            m_csUpdateCalender.clear();

            m_csUpdateCalender.setTimeInMillis(lTime);

        }

    }

	/**
	 * @param strTime "yyyy-MM-dd HH:mm:ss"; ignored when empty or unparsable
	 */
	public  void setLastModifiedTime( String strTime )
	{
		if ( strTime != null && 0 < strTime.length() )
		{
			long lTime = 0;
			try
			{
				SimpleDateFormat date;
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lTime = date.parse(strTime).getTime() ;
			}
			catch (Exception e) 
			{
				return;
			}
			
			m_csLastModified.clear();		
			m_csLastModified.setTimeInMillis( lTime );
		}
	}
}
