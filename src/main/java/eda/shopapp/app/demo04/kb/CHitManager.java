/*
 * Draws random slot outcomes from configured probabilities: IsHit and IsHitOneTwo compare one
 * uniform draw with a threshold, and GetHitID picks a position from one of three threshold tables
 * chosen by the caller's index. All three share one Random, seeded in each constructor from the
 * current time plus free heap memory. The constructors differ only in which settings they take;
 * any not passed keep the field defaults, so m_fHitOneTwoRatio stays 0.45 unless the first
 * constructor is used.
 */
package eda.shopapp.app.demo04.kb;

import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class CHitManager {
	Random m_Rand = new Random() ;

	/**
	 * Chance in [0, 1] that IsHit returns true.
	 */
	float m_fHitRatio = 0.5f ;
	float m_fHitOneTwoRatio = 0.45f ;
	/**
	 * Threshold tables for GetHitID, picked by index 0, 1 or 2; each is stored by reference as
	 * passed.
	 */
	float[] m_aIndexHitRatio_0 = null ;
	float[] m_aIndexHitRatio_1 = null ;
	float[] m_aIndexHitRatio_2 = null ;

	public CHitManager(float fHitRatio, float fHitOneTwoRatio,
			float[] aIndexHitRatio_0, float[] aIndexHitRatio_1, float[] aIndexHitRatio_2) {
		// 時間とメモリから乱数シード作成
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        // Adding the epoch milliseconds to the free heap byte count gives a seed that varies
        // between runs; the time zone has no effect on getTimeInMillis.
        long lMilliSecSeed = c.getTimeInMillis() ;
        long lFreeMemSeed = Runtime.getRuntime().freeMemory() ;
        // Randomクラスにシード設定
        m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);
        // ヒット確率ごとの設定
        m_fHitRatio = fHitRatio ;
        m_fHitOneTwoRatio = fHitOneTwoRatio ;
        // それぞれの回転状況での、それぞれのヒットIDにおける確率
        m_aIndexHitRatio_0 = aIndexHitRatio_0 ;
        m_aIndexHitRatio_1 = aIndexHitRatio_1 ;
        m_aIndexHitRatio_2 = aIndexHitRatio_2 ;
	}

	public CHitManager(float fHitRatio, float[] aIndexHitRatio) {
		// 時間とメモリから乱数シード作成
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        long lMilliSecSeed = c.getTimeInMillis() ;
        long lFreeMemSeed = Runtime.getRuntime().freeMemory() ;
        // Randomクラスにシード設定
        m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);
        // ヒット確率ごとの設定
        m_fHitRatio = fHitRatio ;
        // それぞれの回転状況での、それぞれのヒットIDにおける確率
        m_aIndexHitRatio_0 = aIndexHitRatio ;
        // One array backs all three indices, so GetHitID draws from the same table whichever index
        // is passed.
        m_aIndexHitRatio_1 = aIndexHitRatio ;
        m_aIndexHitRatio_2 = aIndexHitRatio ;
	}

	public CHitManager(float fHitRatio,
	float[] aIndexHitRatio_0, float[] aIndexHitRatio_1, float[] aIndexHitRatio_2) {
		// 時間とメモリから乱数シード作成
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        long lMilliSecSeed = c.getTimeInMillis() ;
        long lFreeMemSeed = Runtime.getRuntime().freeMemory() ;
        // Randomクラスにシード設定
        m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);
        // ヒット確率ごとの設定
        m_fHitRatio = fHitRatio ;
        // それぞれの回転状況での、それぞれのヒットIDにおける確率
        m_aIndexHitRatio_0 = aIndexHitRatio_0 ;
        m_aIndexHitRatio_1 = aIndexHitRatio_1 ;
        m_aIndexHitRatio_2 = aIndexHitRatio_2 ;
	}

	// 当たっているかどうかを返す
	public boolean IsHit() {
		boolean bHit = false ;
		// 0.0〜1.0までの乱数を生成する
		float fTempHitRatio = m_Rand.nextFloat() ;
		// 設定されたヒット確率以下だったらヒットを返す
		if(fTempHitRatio <= m_fHitRatio) {
			bHit = true ;
		}
		return bHit ;
	}

	public boolean IsHitOneTwo() {
		boolean bHit = false ;
		// 0.0〜1.0までの乱数を生成する
		float fTempHitRatio = m_Rand.nextFloat() ;
		// 設定されたヒット確率以下だったらヒットを返す
		if(fTempHitRatio <= m_fHitOneTwoRatio) {
			bHit = true ;
		}
		return bHit ;
	}

	// もらえる物のＩＤを返す
	public int GetHitID(int nIndex) {
		int nLoop = 0 ;
		int nID = -1 ;
		// 0.0〜1.0までの乱数を生成する
		double fTempHitRatio = m_Rand.nextFloat() ;
		Log.d("TEMP_HIT_RATIO", String.valueOf(fTempHitRatio));

		float[] rTempHitRatio = null;
		// An index outside 0 to 2 returns -1 before any table is read.
		switch (nIndex) {
			case 0 :
				rTempHitRatio = m_aIndexHitRatio_0 ;
				break ;
			case 1 :
				rTempHitRatio = m_aIndexHitRatio_1 ;
				break ;
			case 2 :
				rTempHitRatio = m_aIndexHitRatio_2 ;
				break ;
			default :
				return -1 ;
		}

		// ループしている順に0からＩＤ値を取得する
		for(float fIndexHitRatio : rTempHitRatio) {
			// fTempHitRatio ≧ fIndexHitRatio を満たしたときに、そのインデックスの位置を返す
			if(fTempHitRatio >= fIndexHitRatio) {
				nID = nLoop ;
				break ;
			} else {
				nLoop = nLoop + 1 ;
			}
		}
		return nID ;
	}

}
