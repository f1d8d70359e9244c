/*
 * Produces one float per call by blending linearly between neighbouring key poses, where each
 * segment between two poses lasts a set number of calls. The counter's integer part picks the
 * segment and its fraction is the blend weight. A non-looping run parks the counter exactly at the
 * segment count, which IsAnimationEnd detects, while a looping run wraps it back into range.
 */
package eda.shopapp.app.demo04.kb;

import java.util.ArrayList;

public class CAnimation {
	// アニメーションループフラグ
	private boolean m_bAnimationLoop ;
	// フレーム数
	private ArrayList<Integer> m_alKeyFrame = new ArrayList<Integer>() ;
	// 値
	private ArrayList<Float> m_alPose = new ArrayList<Float>() ;
	// アニメーションカウンタ
	private float m_fAnimationCount ;

	//コンストラクタ
	public CAnimation(int nNumKeyPose, boolean bLoop) {
		m_bAnimationLoop = bLoop ;
		m_fAnimationCount = 0.0f ;

		// With fewer than two poses there would be no segment to blend across, so the count is
		// raised to two.
		if(nNumKeyPose < 2) {
			nNumKeyPose = 2 ;
		}

		// キーフレーム数、キー値の配列を参照に設定
		for(int nKeyFrame = 0; nKeyFrame < nNumKeyPose - 1; nKeyFrame++) {
			// There is one frame count per segment, so one fewer than poses, and each defaults to
			// 60 calls.
			m_alKeyFrame.add(60) ;
		}
		for(int nKeyPose = 0; nKeyPose < nNumKeyPose; nKeyPose++) {
			m_alPose.add(0.0f) ;
		}
	}

	public void SetKeyFrame(int nIndex, int nKeyFrame) {
		if(nIndex >= 0 && nIndex < m_alKeyFrame.size()) {
			m_alKeyFrame.set(nIndex, nKeyFrame) ;
		}
	}

	public void SetKeyPose(int nIndex, float fKeyPose) {
		if(nIndex >= 0 && nIndex < m_alPose.size()) {
			m_alPose.set(nIndex, fKeyPose) ;
		}
	}

	//フレームを更新する
	public float UpdateAnimation() {
		//fP0,fP1：
		//アニメーションフレーム数の間隔からキーの増加量(dt=0.0f~1.0f)を計算する。
		//例:アニメーションフレーム(0.0f,30.0f)のとき
		//0 5 10 15 20 25 30 の場合、
		//0.00 0.17 0.33 0.50 0.67 0.83 1.00　まで順にキーが増える
		//そのうちfP0、fP1とは、dtまで変化する2つのフレームのキー
		//例:アニメーションフレーム(20.0f,24.0f)でdt = 0.50fのとき
		//fP0=30,fP1=60より
		//(1-dt)*fP0 + dt*fP1 = (1-0.5f)*30 + 0.5f*60 = 45 
		//の値が計算され、アニメーションの値が計算される
		//ループ指定時はアニメーションの端まで来たらキーは０にして、同じように繰り返す。

		int nKey = (int)m_fAnimationCount;
		float dt = m_fAnimationCount - nKey;
		float fP0, fP1;
		// The counter sits exactly at the segment count only at the end, where pose[nKey + 1]
		// would be past the list, so the last segment is reused with dt 1 to return the final
		// pose.
		if(m_fAnimationCount == m_alKeyFrame.size()) {
			fP0 = m_alPose.get(nKey - 1);
			fP1 = m_alPose.get(nKey);
			dt = 1.0f;
		} else {
			fP0 = m_alPose.get(nKey);
			fP1 = m_alPose.get(nKey + 1);
		}

		float fPose = (1-dt)*fP0 + dt*fP1;
		// 終端位置では最後のキーフレーム数で進める
		m_fAnimationCount += 1 / (float)m_alKeyFrame.get(Math.min(nKey, m_alKeyFrame.size() - 1));
		if(m_fAnimationCount >= m_alKeyFrame.size()) {
			if(m_bAnimationLoop) {
				m_fAnimationCount = WrapFloat(0.0f, m_alKeyFrame.size(), m_fAnimationCount);
			} else {
				m_fAnimationCount = m_alKeyFrame.size();
			}
		}

		return fPose;
	}

	public boolean IsAnimationEnd() {
		return m_fAnimationCount == m_alKeyFrame.size() ;
	}

	/**
	 * Folds val into [min, max] by whole spans, e.g. min 0, max 3 and val 3.2 give 0.2; both ends
	 * are kept as they are, and equal bounds return max.
	 */
	private float WrapFloat(float min, float max, float val){
		if(max < min) {
			float swap ;
			swap = max ;
			max = min ;
			min = swap ;
		} else if(max == min) {
			val = max ;
			return val ;
		}

		float diff = max - min ;

		while (val < min) val += diff ;
		while (val > max) val -= diff ;
		return val ;
	}
}
