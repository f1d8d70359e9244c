/*
 * Models one vertical slot reel as a list of symbol images whose scroll position m_fPositionY is
 * counted in image heights. Update steps a small state machine: START plays a short dip and moves
 * to ROLLING, ROLLING adds a fixed speed each call and wraps, and ENDING plays an eased stop
 * prepared by EndAnimation, then records three stopped symbol IDs for GetHitJudge and returns to
 * STOP. Callers set resources, call StartAnimation, later SetDestImageID and then EndAnimation,
 * and call Update and Draw each frame.
 */
package eda.shopapp.app.demo04.kb;

import java.util.ArrayList;

import eda.shopapp.app.demo04.kb.SlotGameAnimationDef.Type;

public class CReel {
	// 表示時にImageを表示するＸ座標
	private float m_fPositionX ;
	// 表示されているＹ座標
	private float m_fPositionY = 0.0f ;
	// 当りを判定する個数
	private static final int MAX_HIT_JUDGE = 3;

	// リールの画像リスト
	ArrayList<CSlotImage> m_Images = new ArrayList<CSlotImage>() ;

	// 最初の画像の描画X座標
	private float m_fDrawStartPosX = 0.0f ;
	// 最初の画像の描画Y座標
	private float m_fDrawStartPosY = 0.0f ;
	// 画像のサイズ
	private float m_fOffsetX = 0.0f ;
	private float m_fOffsetY = 0.0f ;

	// 表示部分の上端
	private float m_fBorderTopY = 0.0f ;
	// 表示部分の下端
	private float m_fBorderBottomY = 0.0f ;
	
	// スロットの回転値
	private float m_fRollingSpeed = 0.083333336f ;

	// 当り判定用に止まっている時のそれぞれのＩＤを持たせておく
	private int[] m_aHitJudgeID = new int[MAX_HIT_JUDGE];


	// スロットの回転を演出するためのクラス
	private CAnimation m_Animation = null ;
	// 現在のアニメーションタイプ。初期値は停止状態からなので設定しておく
	private Type m_nAnimationType = Type.STOP ;

	/**
	 * Resource ID of the symbol EndAnimation brings to rest; it must be set before EndAnimation
	 * reads it.
	 */
	private int m_nDestImageID = 0 ;


	// アニメーションから変化する値を一時取得するもの
	private float m_fAnimationOffsetPosY = 0.0f ;

	// コンストラクタ
	public CReel() {
		m_nAnimationType = Type.STOP ;
	}

	// スロットのリール解放
	public void Release() {
		// Only empties the list; no Release is called on the images.
		m_Images.clear();
	}
	
	// アンドロイドのリソースから画像を読み込み、描画位置を設定する
	public void SetResources(ArrayList<CSlotImage> images, float fStartX, float fStartY,
			float fOffsetX, float fOffsetY, float fBorderTopY, float fBorderBottomY, float fRollingSpeed) {
		m_fDrawStartPosX = fStartX ;
		m_fDrawStartPosY = fStartY ;
		m_fOffsetX = fOffsetX ;
		m_fOffsetY = fOffsetY ;

		m_fBorderTopY = fBorderTopY ;
		m_fBorderBottomY = fBorderBottomY ;

		m_fRollingSpeed = fRollingSpeed ;

		// Images are appended, so a second call adds to the existing list instead of replacing it.
		for(CSlotImage reelImage : images) {
			m_Images.add(reelImage) ;
		}
	}


	// 現在のアニメーションを更新する
	public boolean Update() {
		// True only on the call where the START or ENDING animation finishes; ROLLING and STOP
		// return false.
		boolean bAnimationEnd = false ;

		// プレイ中状態でアニメーションに変化があるか
		switch(m_nAnimationType) {
			case START :
				bAnimationEnd = UpdateStartAnimation() ;
				break ;
			case ROLLING :
				bAnimationEnd = UpdateRollingAnimation() ;
				break ;
			case ENDING :
				bAnimationEnd = UpdateEndingAnimation() ;
				break ;
			default :
				break ;
		}

		return bAnimationEnd ;
	}

	// スタートアニメーションを最初に設定
	public void StartAnimation() {
		m_nAnimationType = Type.START ;
		// The first two segments move the drawn offset 0, -0.33, 0 image heights over 30 and then
		// 10 calls; m_fPositionY itself is not touched.
		m_Animation = new CAnimation(SlotGameAnimationDef.NUM_REEL_START_KEYFRAME_ANIMATION, false);
		m_Animation.SetKeyFrame(0, 30);
		m_Animation.SetKeyFrame(1, 10);
		m_Animation.SetKeyPose(0, 0.0f);
		m_Animation.SetKeyPose(1, -0.33f);
		m_Animation.SetKeyPose(2, 0.0f);
	}

	// エンディングアニメーションを最初に設定
	public void EndAnimation() {
		m_nAnimationType = Type.ENDING ;
		int		nNumAnimation = SlotGameAnimationDef.NUM_REEL_ENDING_KEYFRAME_ANIMATION ;
		float	fEndingPosWeight = 0.2f ;

		m_Animation = new CAnimation(nNumAnimation, false);
		m_Animation.SetKeyFrame(0, 20);
		m_Animation.SetKeyFrame(1, 20);

		// 最大幅を計算しているのは、２つ隣の時に+3として計算されるのを
		// 最短描画として一周分足して修正
		// -0 は ６、-1 は ７ とか（６枚の時）

		// 画像ＩＤを元に戻す差分を設定する
		int nSelectedIndex = m_Images.size() - GetIndexByResourceID(m_nDestImageID) + 1 ;
		// 正しい位置に探す
		nSelectedIndex = WrapInt(0, m_Images.size() - 1, nSelectedIndex) ;

		// 現在停止前の位置が4つ目に来るように設定
		int nPosInt = (int)m_fPositionY ;
		// リール画像一枚分の回転移動量を計算
		int nImageOffset = nSelectedIndex - nPosInt ;
		// 画像＿Ｉｄ２番から３番に回したいとき、＋２ → マイナス２ としたいので
		// プラス４つ動かしてあげるという表現をする
		// よって以下の計算をさせる
		if(nImageOffset < 0) {
			nImageOffset += m_Images.size() ;
		}
		// 4 未満は画像の枚数（一周分）を足し、今の位置から続けて下４つ分以上を表示させる
		// ６枚なら 0 は 6、1 は 7
		if(nImageOffset < SlotGameAnimationDef.REEL_ENDING_ANIMATION_IMAGE_OFFSET) {
			// Short travels get one more lap, so with 6 images an offset of 2 that is below
			// REEL_ENDING_ANIMATION_IMAGE_OFFSET becomes 8.
			nImageOffset += m_Images.size() ;
		}
		// 最終位置でアニメーションを計算
		float fPosDiff = -(nImageOffset - (m_fPositionY - nPosInt));
		m_fPositionY = (float) nSelectedIndex;

		// キーフレームごとの移動量を設定
		m_Animation.SetKeyPose(0, fPosDiff);
		// The offset eases from the full gap to a fifth of it over 20 calls, then to zero over
		// another 20.
		m_Animation.SetKeyPose(1, fPosDiff * fEndingPosWeight);
		m_Animation.SetKeyPose(2, 0.0f);
	}

	// スロット１個分のスタートアニメーション
	public boolean UpdateStartAnimation() {
		boolean		bFinished = false ;

		if(m_Animation != null) {
			// 外側でこの判定を取る。適切なアニメーションが設定された時に位置補正
			m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();

			// アニメーションが終了していたらタイプ修正とアニメーションクラス開放
			if(m_Animation.IsAnimationEnd()) {
				// あくまで表示をずらすだけなので、位置の修正はいらない
				m_fAnimationOffsetPosY = 0.0f ;
				// Clearing m_Animation and switching to ROLLING makes the next Update scroll at
				// constant speed.
				m_nAnimationType = Type.ROLLING ;
				m_Animation = null ;
				bFinished = true ;
			}
			else {
				bFinished = false ;
			}
		}

		return bFinished ;
	}


	// スロット１個分のローテーションアニメーション
	public boolean UpdateRollingAnimation() {
		boolean		bFinished = false ;

		//外側でこの判定を取る。適切なアニメーションが設定された時に位置補正
		m_fPositionY += m_fRollingSpeed ;
		// Keeps the position in [0, image count], where both ends show the same arrangement.
		m_fPositionY = WrapFloat(0.0f, m_Images.size(), m_fPositionY) ;

		return bFinished ;
	}


	// スロット１個分のエンディングアニメーション
	public boolean UpdateEndingAnimation() {
		boolean		bFinished = true ;

		if(m_Animation != null) {
			//外側でこの判定を取る。適切なアニメーションが設定された時に位置補正
			m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();

			//アニメーションが終了していたらタイプ修正とアニメーションクラス開放
			if(m_Animation.IsAnimationEnd()) {
				// This must run while m_fPositionY still holds the whole-number stop position set
				// by EndAnimation.
				SetupHitJudge() ;
				m_fAnimationOffsetPosY = 0.0f ;
				m_nAnimationType = Type.STOP ;
				m_Animation = null ;
				bFinished = true ;
			}
			else {
				bFinished = false ;
			}
		}

		return bFinished ;
	}

	// 画像全体をそれらしく表示させる（スクロールみたいに）
	public void Draw() {
		int		nCntImage = 0 ;

		// Each image sits one image height below the previous one, and wrapping into the border
		// band keeps the strip in view as it scrolls.
		for(CImage image : m_Images) {
			// 描画初期地点Ｘ座標とリーリング移動分のＸ座標
			float fDrawPosX = m_fDrawStartPosX + m_fPositionX + m_fOffsetX ;
			// 描画初期地点Ｙ座標とリーリング移動分のＹ座標
			float fDrawPosY = m_fDrawStartPosY + (m_fPositionY + m_fAnimationOffsetPosY + nCntImage) * m_fOffsetY ;
			// Ｙ座標を表示境界内に折り返す
			fDrawPosY = WrapFloat(m_fBorderTopY, m_fBorderBottomY, fDrawPosY) ;

			image.Draw(fDrawPosX, fDrawPosY);

			nCntImage++ ;
		}
	}
	
	private void SetupHitJudge() {
		int nImageNum = m_Images.size() ;
		for(int nJudgeIdx = 0; nJudgeIdx < MAX_HIT_JUDGE; nJudgeIdx++) {
			// With 6 images at position 5 this reads indices 1, 2 and 3, placing the destination
			// image chosen by EndAnimation in slot 1 with its neighbours in slots 0 and 2.
			int nImageIndex = WrapInt(0, nImageNum-1, nImageNum - (int)m_fPositionY + nJudgeIdx) ;
			m_aHitJudgeID[nJudgeIdx] = m_Images.get(nImageIndex).GetImageID() ;
		}
	}
	
	// 当り判定で必要な情報を取り出す
	public int GetHitJudge(int nIndex) {
		// Any index outside the three slots returns -1.
		return (nIndex >= 0 && nIndex < MAX_HIT_JUDGE) ? m_aHitJudgeID[nIndex] : (-1) ;
	}


// ここから下はセッター・ゲッター
	public void SetAnimation(CAnimation anim) {
		m_Animation = anim ;
	}

	public Type GetAnimationType() {
		return m_nAnimationType ;
	}

	public void SetDestImageID(int nID) {
		m_nDestImageID = nID ;
	}

	public int GetIndexByResourceID(int nResourceID) {
		int nSelectedIndex = -1 ;
		// 配列のループから、ＩＤをそれぞれ調べる
		int nLoop = 0 ;
		for(CSlotImage img : m_Images) {
			// Returns the first matching index, or -1 if no image has the ID.
			if(img.GetImageID() == nResourceID) {
				nSelectedIndex = nLoop ;
				break ;
			}
			nLoop++ ;
		}
		return nSelectedIndex ;
	}

// ここから下は便利関数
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
	
	private int WrapInt(int nMin, int nMax, int nVal){
		int nTempVal = nVal ;
		if(nMax < nMin) {
			int swap ;
			swap = nMax ;
			nMax = nMin ;
			nMin = swap ;
		} else if(nMax == nMin) {
			nTempVal = nMax ;
			return nTempVal ;
		}

		// The span counts both ends, so WrapInt(0, 5, 8) gives 2 and WrapInt(0, 5, -1) gives 5.
		int nDiff = nMax - nMin + 1 ;

		while (nTempVal < nMin) nTempVal += nDiff ;
		while (nTempVal > nMax) nTempVal -= nDiff ;
		return nTempVal ;
	}

}
