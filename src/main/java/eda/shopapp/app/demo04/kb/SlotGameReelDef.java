/*
 * Constants for the three reels: their image order, a rolling speed and hit ratios. Each
 * REEL_n_IMAGE array holds six values, one per position from the top, and REEL_IMAGE lists the
 * reels in the order 0, 1, 2. The three IMAGE_HIT_RATIO arrays have six entries each, falling with
 * the index down to 0.0 for the last, and for each index the value rises from the first column to
 * the third, for example 0.5, 0.7 and 0.85 for index 0.
 */
package eda.shopapp.app.demo04.kb;

/**
 * スロットのリールに関する情報
 */
public class SlotGameReelDef
{
	// 回転速度
	public final static float REEL_ROLLING_SPEED = 0.5f;

	// 絵柄の数
	public final static int REEL_IMAGE_NUM = 6;

	// リールの絵柄をセット(上からNo0,1,2,3,4,5)
	public final static int REEL_0_IMAGE_0 = 0;
	/**
	 * Position 1 holds 5 on all three reels.
	 */
	public final static int REEL_0_IMAGE_1 = 5;
	public final static int REEL_0_IMAGE_2 = 2;
	public final static int REEL_0_IMAGE_3 = 3;
	public final static int REEL_0_IMAGE_4 = 4;
	public final static int REEL_0_IMAGE_5 = 1;
	/**
	 * Each reel array uses every value from 0 to 5 exactly once, so its length equals
	 * REEL_IMAGE_NUM (6); reel 0 reads 0, 5, 2, 3, 4, 1 from the top.
	 */
	public final static int[] REEL_0_IMAGE = new int[]{
		REEL_0_IMAGE_0,
		REEL_0_IMAGE_1,
		REEL_0_IMAGE_2,
		REEL_0_IMAGE_3,
		REEL_0_IMAGE_4,
		REEL_0_IMAGE_5
	};

	public final static int REEL_1_IMAGE_0 = 3;
	public final static int REEL_1_IMAGE_1 = 5;
	public final static int REEL_1_IMAGE_2 = 0;
	public final static int REEL_1_IMAGE_3 = 1;
	public final static int REEL_1_IMAGE_4 = 2;
	public final static int REEL_1_IMAGE_5 = 4;
	public final static int[] REEL_1_IMAGE = new int[]{
		REEL_1_IMAGE_0,
		REEL_1_IMAGE_1,
		REEL_1_IMAGE_2,
		REEL_1_IMAGE_3,
		REEL_1_IMAGE_4,
		REEL_1_IMAGE_5
	};

	public final static int REEL_2_IMAGE_0 = 1;
	public final static int REEL_2_IMAGE_1 = 5;
	public final static int REEL_2_IMAGE_2 = 3;
	public final static int REEL_2_IMAGE_3 = 2;
	public final static int REEL_2_IMAGE_4 = 4;
	public final static int REEL_2_IMAGE_5 = 0;
	public final static int[] REEL_2_IMAGE = new int[]{
		REEL_2_IMAGE_0,
		REEL_2_IMAGE_1,
		REEL_2_IMAGE_2,
		REEL_2_IMAGE_3,
		REEL_2_IMAGE_4,
		REEL_2_IMAGE_5
	};

	// リールのリスト
	public final static int[][] REEL_IMAGE = new int[][]{
		REEL_0_IMAGE,
		REEL_1_IMAGE,
		REEL_2_IMAGE
	};

	// リーチの上下判定
	public final static float HIT_ONE_TWO_RATIO = 0.45f;

	// 1列目絵柄の当選率
	public final static float[] IMAGE_HIT_RATIO_0 = new float[]
	{
		0.5f,
		0.1f,
		0.05f,
		0.015f,
		0.005f,
		0.0f,
	};

	// 2列目絵柄の当選率
	public final static float[] IMAGE_HIT_RATIO_1 = new float[]
	{
		0.7f,
		0.4f,
		0.25f,
		0.1f,
		0.05f,
		0.0f,
	};

	// 3列目絵柄の当選率
	public final static float[] IMAGE_HIT_RATIO_2 = new float[]
	{
		0.85f,
		0.7f,
		0.55f,
		0.4f,
		0.25f,
		0.0f,
	};

	// 当り率
	public final static float HIT_RATIO = 0.1f;

}
