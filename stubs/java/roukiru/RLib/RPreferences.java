// Stand-in for the maker's own library roukiru.RLib (not obtainable): SharedPreferences under the names the app calls.
package roukiru.RLib;

import android.content.Context;
import android.content.SharedPreferences;

public class RPreferences {

	private SharedPreferences m_csPref = null;

	public RPreferences(Context csContext, String strName, int nMode)
	{
		m_csPref = csContext.getSharedPreferences(strName, nMode);
	}

	public int GetPreferencesInt(String strKey, int nDefault)
	{
		return m_csPref.getInt(strKey, nDefault);
	}

	public void SetPreferencesInt(String strKey, int nValue)
	{
		m_csPref.edit().putInt(strKey, nValue).commit();
	}

	public String GetPreferencesStr(String strKey, String strDefault)
	{
		return m_csPref.getString(strKey, strDefault);
	}

	public void SetPreferencesStr(String strKey, String strValue)
	{
		m_csPref.edit().putString(strKey, strValue).commit();
	}
}
