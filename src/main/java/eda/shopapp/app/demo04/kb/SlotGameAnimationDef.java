/*
 * Timing and movement constants for the reel animation phases named by Type, which the activity
 * passes to SlotGameSurfaceView's InitializeAnimation and Update; ONE_FRAME is 1/60 s.
 */
package eda.shopapp.app.demo04.kb;

public class SlotGameAnimationDef
{
	enum Type
	{
		START,
		ROLLING,
		ENDING,
		STOP
	}

	// 一定時間に更新する秒数(1/60s)
	public final static float ONE_FRAME = 0.016666668f;

	// リール開始時アニメーション
	public final static int NUM_REEL_START_KEYFRAME_ANIMATION = 3;   // キーフレーム数

	public final static int TIME_REEL_IMAGE_START = 90;   // 回転速度

	public final static float MOVE_REEL_IMAGE_START_VERTICAL = -89.888885f;   // 移動距離

	// ローリング開始時アニメーション
	public final static int TIME_REEL_IMAGE_ROLLING = 300;   // 回転時間

    // リール停止時アニメーション
	public final static int NUM_REEL_ENDING_KEYFRAME_ANIMATION = 3;   // キーフレーム数

	public final static int TIME_REEL_IMAGE_ENDING = 60;   // 回転速度

	public final static float MOVE_REEL_ENDING_Y = 0.3f;   // 縦の移動量

	// オーバー数
	public final static int NUM_REEL_IMAGE_OVER = 1;

	public final static int NUM_REEL_IMAGE_VERTICAL = 3;
	/**
	 * Adds the three visible images and the one extra image: 3 + 1 = 4.
	 */
	public final static int REEL_ENDING_ANIMATION_IMAGE_OFFSET = NUM_REEL_IMAGE_VERTICAL + NUM_REEL_IMAGE_OVER;   // 画像位置の調整量
}
