/*
 * Tests the arrangement menu items, the joining and splitting of card text, and the three font
 * sizes. sanmai builds three differently sized, selected cards for stacking in a column or a row
 * with one shared width and for aligning edges and centres; other tests align a group as one unit.
 * Each test starts from a fresh board and checks positions and sizes. It also checks, in order,
 * the messages collected by Sousa.kotae when a precondition fails.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** 配置, 統合 and 分割, 文字サイズ (jobs 10, 11 and 13). */
class HaichiTest {

	/**
	 * d[0] is the topmost card, d[1] starts furthest right, and d[2] is the lowest and leftmost.
	 */
	static Daishi[] sanmai(FudaBan f) throws Exception {
		Daishi[] d = {Sousa.dasu(f, f.yougu.kifuda, 60, 40, "あ"), Sousa.dasu(f, f.yougu.aofuda, 150, 120, "いいい"),
				Sousa.dasu(f, f.yougu.akafuda, 30, 220, "ううううう\nう")};
		Sousa.edt(() -> { for (Daishi k : d) k.toSelection(); });
		return d;
	}

	@Test
	void tateAndYokoSeiretuGiveOneWidthThatAFontChangeKeeps() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi[] d = sanmai(f);
		// The widest of the three becomes the shared width.
		int haba = Math.max(d[0].getWidth(), Math.max(d[1].getWidth(), d[2].getWidth()));
		Sousa.osu(f.baseMenu.tate);
		for (int i = 0; i < 3; i++) {
			assertEquals(60, d[i].getX());
			assertEquals(haba, d[i].getWidth());
		}
		// Stacked cards overlap by one pixel: each starts at the previous card's y plus its
		// height, minus 1.
		assertEquals(d[0].getY() + d[0].getHeight() - 1, d[1].getY());
		assertEquals(d[1].getY() + d[1].getHeight() - 1, d[2].getY());
		// A later font size change keeps the width that tate set.
		Sousa.osu(f.baseMenu.ff25);
		for (Daishi k : d) {
			assertEquals(haba, k.getWidth());
		}

		Sousa.edt(() -> { for (Daishi k : d) k.removeSelection(k); });
		Daishi[] e = sanmai(f);
		int h = e[2].getHeight();
		haba = Math.max(e[0].getWidth(), Math.max(e[1].getWidth(), e[2].getWidth()));
		Sousa.osu(f.baseMenu.yoko);
		// yoko orders the cards by x, e[2], e[0], e[1], each overlapping the previous by one
		// pixel. With a width of 100, for example, they start at 30, 129 and 228.
		assertEquals(List.of(30, 29 + haba, 28 + 2 * haba), List.of(e[2].getX(), e[0].getX(), e[1].getX()));
		for (Daishi k : e) {
			assertEquals(220, k.getY());
			assertEquals(haba, k.getWidth());
			assertEquals(h, k.getHeight());
			// All take e[2]'s y and height; autosizeON goes off because the sizes no longer follow
			// the text.
			assertFalse(k.autosizeON);
		}
	}

	@Test
	void soroeLinesUpCards() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi[] d = sanmai(f);
		Point[] iti = {d[0].getLocation(), d[1].getLocation(), d[2].getLocation()};
		BaseMenu m = f.baseMenu;
		javax.swing.JMenuItem[] items = {m.hidari, m.sayuuchuuou, m.migi, m.ue, m.jougechuuou, m.sita};
		int[][] expected = new int[6][3];
		for (int i = 0; i < 6; i++) {
			// Positions are reset before every item, so each alignment starts from the same
			// layout.
			Sousa.edt(() -> { for (int k = 0; k < 3; k++) d[k].setLocation(iti[k]); });
			Sousa.osu(items[i]);
			for (int k = 0; k < 3; k++) {
				Daishi c = d[k];
				// The six measures match the six items by index: left, centre x, right, top,
				// centre y and bottom.
				int[] v = {c.getX(), c.getX() + c.getWidth() / 2, c.getX() + c.getWidth(), c.getY(), c.getY() + c.getHeight() / 2,
						c.getY() + c.getHeight()};
				expected[i][k] = v[i];
			}
		}
		// Right edges go to whichever of d[1] and d[2] reaches further right.
		int right = Math.max(150 + d[1].getWidth(), 30 + d[2].getWidth());
		assertArrayEquals(new int[] {30, 30, 30}, expected[0]);
		// Both centre alignments settle on d[0]'s centre.
		assertArrayEquals(new int[] {60 + d[0].getWidth() / 2, 60 + d[0].getWidth() / 2, 60 + d[0].getWidth() / 2}, expected[1]);
		assertArrayEquals(new int[] {right, right, right}, expected[2]);
		assertArrayEquals(new int[] {40, 40, 40}, expected[3]);
		int naka = 40 + d[0].getHeight() / 2;
		assertArrayEquals(new int[] {naka, naka, naka}, expected[4]);
		int sita = 220 + d[2].getHeight();
		assertArrayEquals(new int[] {sita, sita, sita}, expected[5]);

		Sousa.edt(() -> { d[1].removeSelection(d[1]); d[2].removeSelection(d[2]); });
		List<String> msg = Sousa.kotae(0);
		Sousa.osu(m.tate);
		// With only d[0] still selected, tate refuses with a message and does nothing.
		assertEquals(List.of("二つ以上の札または枠を先に選択してください"), msg);
	}

	@Test
	void soroeMovesAGroupAsAWhole() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 60, 40, "a");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 100, 90, "bbbbbb");
		Daishi c = Sousa.dasu(f, f.yougu.aofuda, 400, 300, "c");
		Sousa.edt(() -> { a.toSelection(); b.toSelection(); });
		Sousa.osu(f.yougu.gunButton);
		Sousa.kurikku(a, 0, 1, MouseEvent.BUTTON1);
		Sousa.kurikku(c, InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		// The click on a member puts the group in GunSelection, while c goes into Selection.
		assertEquals(1, f.GunSelection.size());
		assertEquals(List.of(c), f.Selection);

		Sousa.osu(f.baseMenu.migi);
		assertEquals(c.getX() + c.getWidth(), b.getX() + b.getWidth());
		Sousa.osu(f.baseMenu.ue);
		assertEquals(c.getY(), a.getY());
		Sousa.osu(f.baseMenu.sita);
		assertEquals(c.getY() + c.getHeight(), b.getY() + b.getHeight());
		Sousa.osu(f.baseMenu.hidari);
		assertEquals(c.getX(), a.getX());
		// Every alignment moves the group whole, so a and b keep their offset of 40,50 and the
		// outline stays 2 px left of a.
		assertEquals(new Point(40, 50), new Point(b.getX() - a.getX(), b.getY() - a.getY()));
		assertEquals(a.getX() - 2, f.TaiGun.get(0).nawa.getX());
	}

	@Test
	void tougouJoinsTwoCardsAndBunkatuSplitsAtTheCaret() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 40, 40, "上");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 40, 100, "下");
		Sousa.edt(() -> { b.toSelection(); a.toSelection(); });
		Sousa.osu(f.baseMenu.tougou);
		// Although b was selected first, a is the card kept and its text comes first.
		assertEquals(List.of(a), f.Daishies);
		assertEquals("上\n下", a.getText());

		// Caret 3 is just after the newline, so the split keeps ab without the newline and puts cd
		// in a new card.
		Sousa.edt(() -> { a.setText("ab\ncd"); a.setCaretPosition(3); });
		Sousa.osu(f.baseMenu.bunkatu);
		assertEquals(2, f.Daishies.size());
		assertEquals("ab", a.getText());
		assertEquals("cd", f.Daishies.get(1).getText());

		// At caret 0 there is nothing to split off, so a message asks for the cursor to be moved.
		Sousa.edt(() -> f.Daishies.get(1).setCaretPosition(0));
		List<String> m = Sousa.kotae(0);
		Sousa.osu(f.baseMenu.bunkatu);
		assertEquals(List.of("先に、分割する位置にカーソルを移動してください"), m);
	}

	static void enter(JTextField t, String text) throws Exception {
		Sousa.edt(() -> {
			t.setText(text);
			// The Enter key press goes through the focus manager, so the field handles it as it
			// does a real Enter.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(t, new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	@Test
	void fontSizesByPresetOrTypedValue() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 40, 40, "札");
		Daishi w = Sousa.dasu(f, f.yougu.aowaku, 40, 100, "枠");
		int h = a.getHeight();
		Sousa.osu(f.baseMenu.ff30);
		assertEquals(30, f.fudaFont.getSize());
		assertEquals(30, a.getFont().getSize());
		assertTrue(a.getHeight() > h);
		assertEquals(a.getPreferredSize().width + 4, a.getWidth());
		enter(f.baseMenu.fudaSize, "18");
		// The typed size reaches the cards, and below the preset wf25 reaches only the frame,
		// leaving the cards at 18.
		assertEquals(18, a.getFont().getSize());
		Sousa.osu(f.baseMenu.wf25);
		assertEquals(25, w.getFont().getSize());
		assertEquals(18, a.getFont().getSize());
		enter(f.baseMenu.wakuSize, "40");
		assertEquals(40, w.getFont().getSize());
		Sousa.osu(f.baseMenu.mf20);
		// The menu size is applied to both the tool buttons and the menus.
		assertEquals(20, f.yougu.kifuda.getFont().getSize());
		assertEquals(20, f.baseMenu.fileMenu.getFont().getSize());
		enter(f.baseMenu.menuSize, "12");
		assertEquals(12, f.yougu.fit.getFont().getSize());

		List<String> m = Sousa.kotae(0, 0, 0);
		enter(f.baseMenu.fudaSize, "100");
		enter(f.baseMenu.wakuSize, "abc");
		enter(f.baseMenu.menuSize, "9");
		// Out-of-range or non-numeric input only shows a message: cards and frames accept 1 to 99,
		// the menu 10 to 99, and the previous sizes stay.
		assertEquals(List.of("１から９９で設定してください", "１から９９で設定してください", "１０から９９で設定してください"), m);
		assertEquals(18, f.fudaFont.getSize());
		assertEquals(40, f.wakuFont.getSize());
		assertEquals(12, f.menuFont.getSize());
	}
}
