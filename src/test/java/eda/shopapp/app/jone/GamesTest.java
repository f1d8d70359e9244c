/*
 * Tests the slide puzzle, sudoku and two slot game screens. With native graphics and the
 * BitmapSurface shadow, whatever a SurfaceView draws lands in a bitmap the test can read.
 * SolvePuzzle and FillSudoku compute the moves and digits that the tests then play as touches.
 * Game state is checked through shared preferences, screen texts, dialogs, and private fields
 * reached by reflection.
 */
package eda.shopapp.app.jone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import contentserver.ContentServer;
import eda.shopapp.app.demo04.kb.CHitManager;
import eda.shopapp.app.demo04.kb.CReel;
import eda.shopapp.app.demo04.kb.CSlotImage;
import eda.shopapp.app.demo04.kb.SlotGameDef;
import eda.shopapp.app.demo04.kb.SlotGameActivity;
import eda.shopapp.app.demo04.kb.SlotGameSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GamesTest.BitmapSurface.class)
public class GamesTest {

	private ContentServer m_csServer;

	@Before
	public void setUp() {
		m_csServer = AppRun.StartServer("stubs/data");
	}

	@After
	public void tearDown() {
		// Unlike the other test classes, no test here nulls the server, so it is always stopped.
		m_csServer.stop();
	}

	/** A SurfaceView whose holder draws into a bitmap; Create plays its creation. */
	@Implements(SurfaceView.class)
	public static class BitmapSurface extends ShadowView {
		/**
		 * Filled by addCallback and replayed by Create.
		 */
		final ArrayList<SurfaceHolder.Callback> m_aryCallback = new ArrayList<>();
		/**
		 * Null until Create runs, so lockCanvas returns null before then.
		 */
		Bitmap m_bmp;
		/**
		 * A dynamic proxy that answers only these three methods; every other method returns null.
		 */
		final SurfaceHolder m_holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (p, m, a) -> {
					switch (m.getName()) {
						case "addCallback": m_aryCallback.add((SurfaceHolder.Callback) a[0]); return null;
						case "lockCanvas": return m_bmp == null ? null : new Canvas(m_bmp);
						// Relies on Create having set m_bmp.
						case "getSurfaceFrame": return new Rect(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
						default: return null;
					}
				});

		@Implementation
		protected SurfaceHolder getHolder() { return m_holder; }

		@Implementation
		protected void onAttachedToWindow() {}

		static Bitmap Create(View sv, int w, int h) {
			BitmapSurface s = Shadow.extract(sv);
			s.m_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// Only surfaceCreated is played, with the same holder, to every registered callback.
			for (SurfaceHolder.Callback cb : s.m_aryCallback) cb.surfaceCreated(s.m_holder);
			return s.m_bmp;
		}
	}


	/** Runs the main looper until the condition holds, and fails if it does not. */
	static void Await(java.util.function.BooleanSupplier until) {
		AppRun.Pump(until);
		assertTrue(until.getAsBoolean());
	}

	static void Touch(View v, int nAction, float x, float y) {
		// Down time, event time and meta state are all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, nAction, x, y, 0));
	}

	static String Text(Activity a, int nId) {
		return ((TextView) a.findViewById(nId)).getText().toString();
	}

	static String Message() {
		return shadowOf(AppRun.LatestDialog()).getMessage().toString();
	}

	/** Clicks OK on the latest dialog; its listener runs from the main looper. */
	static void ClickOK() {
		AppRun.LatestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The boards from this one (piece per cell, 0 the gap) to 1..8 with the gap last, one slide apart. */
	static LinkedList<String> SolvePuzzle(String strBoard) {
		HashMap<String, String> mapFrom = new HashMap<>();
		LinkedList<String> ary = new LinkedList<>(List.of(strBoard));
		mapFrom.put(strBoard, "");
		// Breadth-first search, so the path found has the fewest slides. The start must be able to
		// reach the goal.
		while (!mapFrom.containsKey("123456780")) {
			String s = ary.poll();
			int g = s.indexOf('0');
			// The gap swaps with the cell above, below, left or right. Left is barred in column 0
			// and right in column 2, e.g. gap 3 cannot swap with 2.
			for (int n : new int[] { g - 3, g + 3, g % 3 > 0 ? g - 1 : -1, g % 3 < 2 ? g + 1 : -1 }) {
				char[] c = s.toCharArray();
				if (n < 0 || n > 8) continue;
				c[g] = c[n];
				c[n] = '0';
				// putIfAbsent keeps the first, shortest, way a board was reached and queues each
				// board only once.
				if (mapFrom.putIfAbsent(new String(c), s) == null) ary.add(new String(c));
			}
		}
		ary.clear();
		// Example: from "123456708" the gap at 7 swaps with 8, giving "123456780", so the result
		// is ["123456708", "123456780"].
		for (String s = "123456780"; !s.isEmpty(); s = mapFrom.get(s)) ary.addFirst(s);
		return ary;
	}

	@Test
	public void solvedPuzzleOpensClearScreenWhoseRetryResetsTheFlag() {
		ShopappGameSlidePuzzle puzzle = AppRun.OpenRow(AppRun.StartMainMenu(), "スライドパズル");
		Await(() -> Text(puzzle, R.id.tvPreCrearMsg).startsWith("1から8のピース"));
		View sv = puzzle.findViewById(R.id.svPuzzle);
		BitmapSurface.Create(sv, sv.getWidth(), sv.getHeight());
		puzzle.findViewById(R.id.btnStart).performClick();
		// The timer texts are compared as strings, so the clock must pass "00.05" before any
		// moves.
		Await(() -> Text(puzzle, R.id.tvTime).compareTo("00.05") > 0);

		char[] board = "000000000".toCharArray();
		// Positions count from 1, so piece positions 1..9 fill cells 0..8. The empty cell stays
		// '0'.
		for (ShopappGameSlidePuzzle.PuzzlePiece piece : puzzle.m_aryPuzzle) board[piece.m_nPosition - 1] = (char) ('0' + piece.m_nID);
		// The width is divided as an integer before it becomes a float. Its cells are taken as
		// fCell squares in both x and y.
		float fCell = sv.getWidth() / 3;
		String strPrev = null;
		for (String s : SolvePuzzle(new String(board))) {
			// a piece slides from the gap of s to the gap before
			int f = s.indexOf('0'), t = strPrev == null ? f : strPrev.indexOf('0');
			Touch(sv, MotionEvent.ACTION_DOWN, (f % 3 + .5f) * fCell, (f / 3 + .5f) * fCell);
			Touch(sv, MotionEvent.ACTION_MOVE, (t % 3 + .5f) * fCell, (t / 3 + .5f) * fCell);
			Touch(sv, MotionEvent.ACTION_UP, (t % 3 + .5f) * fCell, (t / 3 + .5f) * fCell);
			strPrev = s;
		}
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("shopapp_pref", 0);
		// Solving stores flag 1 and a time, which the clear screen must show.
		assertEquals(1, pref.getInt("game_clear_flag", 0));
		String strTime = pref.getString("game_clear_time", "");
		assertTrue(strTime, strTime.compareTo("00.05") > 0);
		ClickOK();
		ShopappGameClear clear = AppRun.Next(puzzle);
		Await(() -> Text(clear, R.id.tvCoupon).startsWith("クリアおめでとう"));
		assertEquals(strTime, Text(clear, R.id.tvClearTime));
		clear.findViewById(R.id.Button_Enter).performClick();
		ClickOK();
		// Retry plus OK resets the flag and opens the puzzle again.
		assertEquals(0, pref.getInt("game_clear_flag", 1));
		assertTrue(AppRun.Next(clear) instanceof ShopappGameSlidePuzzle);
	}

	static CustomSquareView Cell(Activity quest, int i) {
		// The grid's children are 9 rows of 9 cells, so cell 40 is row 4, column 4.
		return (CustomSquareView) ((ViewGroup) ((ViewGroup) quest.findViewById(R.id.sudokuview)).getChildAt(i / 9)).getChildAt(i % 9);
	}

	/** Taps a button image, then (if i >= 0) the cell i. */
	static void Play(Activity quest, int nButton, int i) {
		Touch(quest.findViewById(nButton), MotionEvent.ACTION_DOWN, 1, 1);
		// Child 2 of the cell is the view that takes the tap.
		if (i >= 0) Touch(Cell(quest, i).getChildAt(2), MotionEvent.ACTION_DOWN, 1, 1);
	}

	/**
	 * Backtracking. Digits above 0 are given; every other cell is tried with 1..9 against its row,
	 * column and box. A dead end writes -1 back, the value blank cells hold, and returns false.
	 */
	static boolean FillSudoku(int[] g) {
		for (int i = 0; i < 81; i++) {
			if (g[i] > 0) continue;
			for (g[i] = 1; g[i] <= 9; g[i]++) {
				boolean bFits = true;
				for (int k = 0; k < 9; k++) {
					// The third index is the box. For i = 40, i / 27 * 3 = 3 and i % 9 / 3 * 3 =
					// 3, so k walks rows 3..5 and columns 3..5.
					for (int j : new int[] { i / 9 * 9 + k, k * 9 + i % 9, (i / 27 * 3 + k / 3) * 9 + i % 9 / 3 * 3 + k % 3 }) bFits &= j == i || g[j] != g[i];
				}
				if (bFits && FillSudoku(g)) return true;
			}
			g[i] = -1;
			return false;
		}
		return true;
	}

	static int Digit(int n) throws Exception {
		// Looks up the id of the button image for digit n by its field name in R.id.
		return R.id.class.getField("iv_sudoku_" + n).getInt(null);
	}

	static ListView QuestList() {
		// A freshly built list screen shows the state saved by earlier play.
		return (ListView) Robolectric.buildActivity(ShopappSudoku.class).setup().get().findViewById(R.id.lv_quest);
	}

	static ImageView RowImage(ListView lv, int nRow, int nId) {
		return (ImageView) lv.getAdapter().getView(nRow, null, lv).findViewById(nId);
	}

	@Test
	public void sudokuListPlaySaveClearAndForget() throws Exception {
		ShopappSudoku list = AppRun.OpenRow(AppRun.StartMainMenu(), "数独");
		ListView lv = (ListView) list.findViewById(R.id.lv_quest);
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals(R.drawable.sudoku_star_off, shadowOf(RowImage(lv, 0, R.id.iv_star2).getBackground()).getCreatedFromResId());
		// quest 2: a digit, a memo and the eraser, then leave with "save"
		lv.performItemClick(null, 1, 0);
		ShopappSudokuQuest quest = AppRun.Next(list);
		int a = 0, b;
		while (Cell(quest, a).getAnswer() != -1) a++;
		for (b = a + 1; Cell(quest, b).getAnswer() != -1; b++);
		Play(quest, R.id.iv_sudoku_7, a);
		// This toggles memo mode, so 5 goes into cell b as a memo rather than an answer.
		Play(quest, R.id.iv_sudoku_mode, -1);
		Play(quest, R.id.iv_sudoku_5, b);
		View memo5 = ((ViewGroup) ((ViewGroup) Cell(quest, b).getChildAt(1)).getChildAt(1)).getChildAt(1);
		assertEquals(View.VISIBLE, memo5.getVisibility());
		Play(quest, R.id.iv_sudoku_erase, b);
		assertEquals(View.INVISIBLE, memo5.getVisibility());
		// Back asks to save, and OK leaves the quest with its progress kept.
		quest.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ClickOK();
		assertTrue(quest.isFinishing());
		lv = QuestList();
		// Row 1 now shows a drawable on its continue image, and reopening it restores the 7.
		assertTrue(RowImage(lv, 1, R.id.iv_continue).getDrawable() != null);
		lv.performItemClick(null, 1, 0);
		assertEquals(7, Cell(AppRun.Next((Activity) lv.getContext()), a).getAnswer());

		// quest 1, filled with its solution
		lv.performItemClick(null, 0, 0);
		quest = AppRun.Next((Activity) lv.getContext());
		int[] g = new int[81], q;
		for (int i = 0; i < 81; i++) g[i] = Cell(quest, i).getAnswer();
		// q keeps the puzzle with its blanks at -1, and g gets the solution.
		q = g.clone();
		assertTrue(FillSudoku(g));
		// two blanks x, y of a row take each other's digit: every row still sums to 45, but columns repeat
		int x = 0, y = 1;
		while (q[x] != -1 || q[y] != -1 || y / 9 != x / 9) if (++y == 81) y = ++x + 1;
		for (int i = 0; i < 81; i++) if (q[i] == -1) Play(quest, Digit(g[i == x ? y : i == y ? x : i]), i);
		assertNotEquals("クリア！", Message());
		// Putting the right digits in x and y completes the solution, which brings up the clear
		// message.
		Play(quest, Digit(g[x]), x);
		Play(quest, Digit(g[y]), y);
		assertEquals("クリア！", Message());
		ClickOK();
		assertTrue(quest.isFinishing());
		lv = QuestList();
		assertTrue(RowImage(lv, 0, R.id.iv_sudoku_4).getDrawable() != null);
		// Row 5 with OK removes both the cleared mark of quest 1 and the saved progress of quest
		// 2.
		lv.performItemClick(null, 5, 0);
		ClickOK();
		assertNull(RowImage(lv, 0, R.id.iv_sudoku_4).getDrawable());
		assertNull(RowImage(lv, 1, R.id.iv_continue).getDrawable());
	}

	@Test
	public void winningSpinPaysCoinDialogSpendsAndBonusOncePerDay() throws Exception {
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("eda.shopapp.app.demo04.kb", 0);
		pref.edit().putInt("PLAYER_MONEY_DATA", 400).commit();
		SlotGameActivity slot = AppRun.OpenRow(AppRun.StartMainMenu(), "スロット");
		// Opening the screen adds 10 coins, 400 to 410, and says so in a dialog.
		assertEquals("10コインを貰いました！", Message());
		assertEquals("410", Text(slot, R.id.coin_text));
		View sgsv = slot.findViewById(R.id.SlotGameSurfaceView1);
		BitmapSurface.Create(sgsv, sgsv.getWidth(), sgsv.getHeight());
		// Every draw gives 0.05: a hit (ratio 0.1) on the third symbol, which pays 30.
		Field f = SlotGameSurfaceView.class.getDeclaredField("m_HitMgr"), r = CHitManager.class.getDeclaredField("m_Rand");
		f.setAccessible(true);
		r.setAccessible(true);
		// m_Rand is private in the hit manager, so reflection swaps in a Random whose nextFloat
		// always returns 0.05.
		r.set(f.get(sgsv), new Random() {
			@Override
			public float nextFloat() { return 0.05f; }
		});
		slot.findViewById(R.id.imageView6).performClick();
		// A spin costs one coin.
		assertEquals("409", Text(slot, R.id.coin_text));
		int nTick = 0;
		for (; nTick < 1000 && Text(slot, R.id.coin_text).equals("409"); nTick++) {
			slot.findViewById(R.id.StopButton).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertTrue(nTick < 300);
		assertEquals("439", Text(slot, R.id.coin_text));

		slot.findViewById(R.id.UseCoin).performClick();
		shadowOf(AppRun.LatestDialog()).clickOnItem(1);
		ClickOK();
		assertEquals("コインが足りません！", Message());
		slot.findViewById(R.id.UseCoin).performClick();
		shadowOf(AppRun.LatestDialog()).clickOnItem(0);
		ClickOK();
		ClickOK();
		// List item 1 costs more than the 439 coins held. Item 0 then goes through, with two OKs,
		// leaving 139, so it spent 300.
		assertEquals(139, pref.getInt("PLAYER_MONEY_DATA", 0));
		// the same day again: the coins are kept, no second bonus
		assertEquals("139", Text(Robolectric.buildActivity(SlotGameActivity.class).setup().get(), R.id.coin_text));
	}

	@Test
	public void slotSurfaceOfTheBackgroundsOwnSizeDraws() {
		View sgsv = Robolectric.buildActivity(SlotGameActivity.class).setup().get().findViewById(R.id.SlotGameSurfaceView1);
		// The view is laid out at the background image's size before the surface of that size is
		// created.
		sgsv.layout(0, 0, 108, 114); // slot_hit_back's size
		Bitmap bmp = BitmapSurface.Create(sgsv, 108, 114);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The centre pixel (54, 57) must not be fully transparent after 50 ms.
		assertTrue(Color.alpha(bmp.getPixel(54, 57)) > 0);
	}

	/** A stopping reel goes on from where it was: its drawn position moves by whole turns only. */
	@Test
	public void stoppingReelStartsFromItsPosition() throws Exception {
		ArrayList<CSlotImage> ary = new ArrayList<>();
		for (int n : SlotGameDef.REEL_IMAGE_ID) ary.add(new CSlotImage(RuntimeEnvironment.getApplication().getResources(), n));
		CReel reel = new CReel();
		reel.SetResources(ary, 0, 0, 0, 1, 0, 6, 0.5f);
		Field pos = CReel.class.getDeclaredField("m_fPositionY"), off = CReel.class.getDeclaredField("m_fAnimationOffsetPosY");
		pos.setAccessible(true);
		off.setAccessible(true);
		for (int n : SlotGameDef.REEL_IMAGE_ID) {
			// Each symbol starts from the same position, 2.25.
			pos.setFloat(reel, 2.25f);
			reel.SetDestImageID(n);
			reel.EndAnimation();
			reel.Update();
			// Adding 60 keeps the left side of % non-negative down to -60. Example: a drawn
			// position of 8.25 gives 8.25 - 2.25 + 60 = 66, and 66 % 6 = 0.
			assertEquals(0, (pos.getFloat(reel) + off.getFloat(reel) - 2.25f + 60) % 6, 1e-4);
		}
	}

	@Test
	public void slotMainSpinsReelsAndBlinksLights() {
		var controller = Robolectric.buildActivity(Activity_Slot_Main.class).create();
		// The surface is created before start, so the callbacks registered during create are
		// called before the screen runs.
		Bitmap bmp = BitmapSurface.Create(controller.get().findViewById(R.id.surfaceView1), 320, 300);
		controller.start().resume().visible();
		View light = controller.get().findViewById(R.id.light_top);
		// Waits for the top light to switch off, then for the frame to change from a copy.
		Await(() -> light.getVisibility() == View.GONE);
		Bitmap bmpFirst = bmp.copy(Bitmap.Config.ARGB_8888, false);
		Await(() -> !bmpFirst.sameAs(bmp));
		// Pausing stops further frames before the pixel check.
		controller.pause();
		// the third reel (x 168..240 of 320) is drawn over the background
		assertTrue(bmp.getPixel(204, 299) != bmp.getPixel(2, 2));
	}
}
