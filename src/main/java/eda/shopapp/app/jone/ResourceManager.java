/*
 * Keeps one process-wide ResourceManager that holds the application context, a first-boot flag and
 * time, and an in-memory boot flag. Initialize must be called with a context before
 * LoadPreferenceData or CommitPreferenceData; without a context both return ERROR. Initialize
 * loads from the "Preference" SharedPreferences file and writes the values straight back, so the
 * defaults are saved on the first run. Release drops the instance, and the next GetInstance builds
 * a new one with no context. A static helper turns a date string in one fixed format into epoch
 * milliseconds.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceManager {
	// 処理結果
	public enum	EnResult		{
		SUCCESS,
		ERROR,
	};
	
	//日時フォーマット
	public static final String DATE_FORMAT_PATTERN2 = "yyyy/MM/dd HH:mm:ss";

	// プリファレンスデータ
	public static class StPreferenceData {
		/**
		 * m_sData is neither loaded nor committed, so its value lives only in memory.
		 */
		public int					m_sData;
		public boolean				m_bFirstBoot;
		public long					m_lFirstBootTime;
	};
	
	// インスタンス
	private static ResourceManager m_Instance = null;

	// プリファレンスデータの保持
	private StPreferenceData m_stPreferenceData = null;

	// アプリケーションコンテキスト
	private Context	m_ApplicationContext = null;
	
	// アプリが起動してるか
	private boolean m_bIsBoot;
	
	/*---------------------------------------------------------*/
	/*!
	 * @brief	コンストラクタ(Singleton対応)
	 */
	/*---------------------------------------------------------*/
	private ResourceManager()
	{

	}

	/*---------------------------------------------------------*/
	/*!
	 * @brief	インスタンス取得
	 * @retval	ResourceManager
	 */
	/*---------------------------------------------------------*/
	public static ResourceManager GetInstance()
	{
		// Creation is lazy, and the data object is made together with the instance, so
		// GetPreferenceData is non-null even before Initialize.
		if (m_Instance == null)
		{
			m_Instance = new ResourceManager();
			m_Instance.m_stPreferenceData = new StPreferenceData();
		}
		return m_Instance;
	}

	/*---------------------------------------------------------*/
	/*!
	 * @brief	リソース初期化
	 * @param	_ApplicationContext : アプリケーションコンテキスト
	 * @retval	リソース結果
	 */
	/*---------------------------------------------------------*/
	public EnResult Initialize(Context _ApplicationContext)
	{
		// アプリケーションコンテキスト
		m_ApplicationContext = _ApplicationContext;

		// 変数初期化
		m_stPreferenceData = new StPreferenceData();

		// プリファレンスデータ
		LoadPreferenceData();			// 読み込み
		// Committing right after loading stores the default boot time on the first run, so later
		// loads return that same time instead of a new current time.
		CommitPreferenceData();			// 反映

		return EnResult.SUCCESS;
	}

	/*---------------------------------------------------------*/
	/*!
	 * @brief	リソース解放
	 * @retval	リソース結果
	 */
	/*---------------------------------------------------------*/
	public static EnResult Release()
	{
		// プリファレンス開放
		if (null != m_Instance)
		{
			// Dropping the instance also drops its context, so LoadPreferenceData and
			// CommitPreferenceData return ERROR until Initialize runs again.
			m_Instance.m_stPreferenceData = null;
			
			// リソース開放
			m_Instance = null;
		}
		return EnResult.SUCCESS;
	}
	
	/*---------------------------------------------------------*/
	/*!
	 * @brief	プリファレンスデータ読み込み
	 * @retval	プリファレンス結果
	 */
	/*---------------------------------------------------------*/
	public EnResult LoadPreferenceData()
	{
		// 例外エラー
		if (null == m_ApplicationContext)
		{
			return EnResult.ERROR;
		}

		// プリファレンス読み込み
		SharedPreferences csPref = m_ApplicationContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		
		// A missing key reads as true, so every run counts as a first boot until false is set and
		// committed.
		m_stPreferenceData.m_bFirstBoot = csPref.getBoolean("m_bFirstBoot", true);
		// A missing key reads as the current time in epoch milliseconds.
		m_stPreferenceData.m_lFirstBootTime = csPref.getLong("m_lFirstBootTime", (new Date()).getTime());
		
		return EnResult.SUCCESS;
	}
	
	/*---------------------------------------------------------*/
	/*!
	 * @brief	プリファレンスデータ設定
	 * @param	_stPreferenceData : プリファレンスデータ
	 * @retval	プリファレンス結果
	 */
	/*---------------------------------------------------------*/
	public EnResult SetPreferenceData(StPreferenceData _stPreferenceData)
	{
		// The caller's object is kept by reference, so later edits to it are visible here; nothing
		// is saved until CommitPreferenceData runs.
		m_stPreferenceData = _stPreferenceData;
		return EnResult.SUCCESS;
	}

	/*---------------------------------------------------------*/
	/*!
	 * @brief	プリファレンスデータ取得
	 * @retval	プリファレンスデータ
	 */
	/*---------------------------------------------------------*/
	public StPreferenceData GetPreferenceData()
	{
		return m_stPreferenceData;
	}

	/*---------------------------------------------------------*/
	/*!
	 * @brief	プリファレンスデータ反映
	 * @retval	プリファレンス結果
	 */
	/*---------------------------------------------------------*/
	public EnResult CommitPreferenceData()
	{
		// 例外エラー
		if (null == m_ApplicationContext)
		{
			return EnResult.ERROR;
		}

		// プリファレンス保存
		SharedPreferences csPref = m_ApplicationContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor csPreEditor = csPref.edit();
		
		csPreEditor.putBoolean("m_bFirstBoot", m_stPreferenceData.m_bFirstBoot);
		csPreEditor.putLong("m_lFirstBootTime", m_stPreferenceData.m_lFirstBootTime);
		
		// commit writes synchronously on the calling thread before returning.
		csPreEditor.commit();
		
		return EnResult.SUCCESS;
	}
	
	/**
	 * Returns 0 for a null string, for any pattern other than DATE_FORMAT_PATTERN2, or when
	 * parsing fails; parsing uses the default time zone.
	 */
	public static long getDateStrToMillisec(final String dateStr, final String pattern) {
		long date = 0l;
		
		if(null == dateStr)
	    {
	        return 0;
	    }
	    
	    if(DATE_FORMAT_PATTERN2.equals(pattern))	{
		    // 文字列を日時として解析する
		    SimpleDateFormat sdf=new SimpleDateFormat(DATE_FORMAT_PATTERN2);
		    try {
		        date=sdf.parse(dateStr).getTime();
		        // Integer division drops any sub-second part, for example 1234567 becomes 1234000.
		        date=(date/1000)*1000;
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }
	    }

	    return date;
	}
	
	/**
	 * The boot flag is memory-only; it is not saved and is lost when Release discards the
	 * instance.
	 */
	public void SetBoot(boolean _bIsBoot)	{
		m_bIsBoot = _bIsBoot;
	}
	public boolean IsBoot()	{
		return m_bIsBoot;
	}

}
