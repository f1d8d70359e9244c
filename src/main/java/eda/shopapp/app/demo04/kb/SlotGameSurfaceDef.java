/*
 * Fixed layout numbers for a 1080 x 1140 surface, covering the reels, the frame and the shadow
 * images. Several are derived from WIDTH and HEIGHT, so changing those moves the derived values
 * too. SHADOW_DRAW_POS pairs the upper and lower shadow coordinates, with index 0 upper and index
 * 1 lower, matching NUM_SHADOW_IMAGE (2).
 */
package eda.shopapp.app.demo04.kb;

/**
 * スロットのサーフェイスビューに関する情報
 */
public class SlotGameSurfaceDef
{
	// サーフェイスの幅
    public final static int WIDTH = 1080;

	// サーフェイスの高さ
    public final static int HEIGHT = 1140;

	// 画像のオフセット
	public final static float REEL_OFFSET_X = 299.66666f;
	/**
	 * 1140 * 0.375 = 427.5, which is three times the 142.5 step in REEL_DRAW_OFFSET_VERT.
	 */
	public final static float REEL_OFFSET_Y = HEIGHT * 0.375f;

	// スロット枠
	public final static float SLOT_LEFT_FRAME_WIDTH = 107.0f;
	public final static float SLOT_RIGHT_FRAME_WIDTH = 104.0f;
	public final static float SLOT_TOP_FRAME_HEIGHT = 70.0f;
	public final static float SLOT_BOTTOM_FRAME_HEIGHT = 70.0f;

	// 画像の幅
	public final static float IMAGE_WIDTH = 269.66666f;

	// 画像の高さ
	public final static float IMAGE_HEIGHT = 269.66666f;

	// 画像の拡大縮小率
	public final static float IMAGE_SCALE_RATIO = 0.8f;

	// リールの縦方向に並んだ枚数
	public final static int NUM_REEL_IMAGE_DISPLAY_VERT = 3;

	// リールを描画する上座標
	public final static float REEL_DRAW_TOP_BORDER = -HEIGHT;

	// リールを描画する下座標
	public final static float REEL_DRAW_BOTTOM_BORDER = HEIGHT * 1.25f;

	// リールを描画する座標
	public final static float REEL_DRAW_POS_Y = 142.5f;
	public final static float REEL_DRAW_POS_X = 241.83333f;

	// リール一枚当たりの縦幅
	public final static float REEL_DRAW_OFFSET_VERT = 142.5f;

	// 影部分の幅
	public final static float SHADOW_IMAGE_WIDTH = WIDTH;

	// 影部分の高さ
	public final static float SHADOW_IMAGE_HEIGHT = 204.83333f;

	// 影の描画座標
	public final static float SHADOW_DRAW_POS_Y_UPPER = 102.416664f;
	/**
	 * The upper Y is half of SHADOW_IMAGE_HEIGHT (204.83333 / 2), and the lower Y is HEIGHT minus
	 * that: 1140 - 102.416664 = 1037.5834.
	 */
	public final static float SHADOW_DRAW_POS_Y_LOWER = 1037.5834f;

	/**
	 * 1080 / 2.0f = 540 for both shadows.
	 */
	public final static float SHADOW_DRAW_POS_X_UPPER = WIDTH / 2.0f;
	public final static float SHADOW_DRAW_POS_X_LOWER = WIDTH / 2.0f;

	// 影の枚数
	public final static int NUM_SHADOW_IMAGE = 2;

	// オーバー枚数(上下)
	public final static int NUM_REEL_IMAGE_OVER_UPPER = 3;
	public final static int NUM_REEL_IMAGE_OVER_LOWER = 1;

	// ラインの幅
	public final static float LANE_WIDTH = 30.0f;

	// 影描画座標
	public final static Vector2[] SHADOW_DRAW_POS = new Vector2[]
	{
		new Vector2(SHADOW_DRAW_POS_X_UPPER, SHADOW_DRAW_POS_Y_UPPER),
		new Vector2(SHADOW_DRAW_POS_X_LOWER, SHADOW_DRAW_POS_Y_LOWER)
	};
}
