/*
 * Bet-line drawing settings and two parallel six-entry tables. GetCoin finds an image ID's
 * position in REEL_IMAGE_ID and pays the coin count at the same position, so both arrays must keep
 * the same order and length.
 */
package eda.shopapp.app.demo04.kb;

import android.graphics.Color;

public class SlotGameDef
{
	// 最大ベットライン数
	public static final int MAX_BET_LINE_NUM = 3;

	// ラインの幅(ピクセル)
	public static final int BET_LINE_WIDTH = 10;
	// ラインの色
	public static final int BET_LINE_COLOR = Color.YELLOW;

	// スロット台影部分(drawableのリソースID)
	public final static int[] SLOT_SHADOW_IMAGE_ID = new int[]
	{
		2130837650,
		2130837649,
	};

	// スロット台の絵柄(drawableのリソースID)
	public final static int[] REEL_IMAGE_ID = new int[]
	{
		2130837661,
		2130837662,
		2130837663,
		2130837664,
		2130837665,
		2130837546,
	};

	// 絵柄毎のコイン
	public final static int[] ACHIEVABLE_NUNBER_OF_COIN = new int[]
	{
		    5,
		   10,
		   30,
		   50,
		  100,
		  300,
	};
}
