/*
 * Exercises the tool buttons and mouse actions on single cards of a fresh board. It covers
 * creating each kind, recolouring or reframing the selection, selecting by click, shift-click and
 * rectangle, dragging, resizing, fitting, duplicating, deleting and input-method typing. Each test
 * places cards with Sousa.dasu and then checks Daishies, Selection, bounds and flags. A card that
 * fits its text is expected to be getPreferredSize().width + 4 wide and exactly its preferred
 * height.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseEvent;
import java.text.AttributedString;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Cards: make, change, select, move, resize, duplicate and delete (jobs 2 to 7). */
class FudaTest {

	@Test
	void eachButtonMakesItsKindAndTheCardFollowsItsText() throws Exception {
		FudaBan f = Sousa.atarashii();
		Yougu y = f.yougu;
		FudaWakuButton[] buttons = {y.kifuda, y.aofuda, y.akafuda, y.chufuda, y.aowaku, y.akawaku, y.midoriwaku, y.kurowaku};
		for (FudaWakuButton b : buttons) {
			// Each press adds one card in button order, so no new card stays selected for the next
			// button to change; indexes 0 to 7 follow the array.
			Sousa.osu(b);
		}
		assertEquals(8, f.Daishies.size());
		assertEquals(new Color(Daishi.KIFUDAIRO), f.Daishies.get(0).getBackground());
		assertEquals(new Color(Daishi.AOFUDAIRO), f.Daishies.get(1).getBackground());
		assertEquals(new Color(Daishi.AKAFUDAIRO), f.Daishies.get(2).getBackground());
		// chufuda's card is told apart by isChuu, not by a colour.
		assertTrue(f.Daishies.get(3).isChuu);
		String[] waku = {"AoWaku", "AkaWaku", "MidoriWaku", "KuroWaku"};
		for (int i = 0; i < 4; i++) {
			assertTrue(f.Daishies.get(4 + i).isWaku);
			assertEquals(waku[i], f.Daishies.get(4 + i).wakuIro);
		}

		Daishi d = f.Daishies.get(0);
		int w0 = d.getWidth(), h0 = d.getHeight();
		Sousa.utsu(d, "ふだメモの札");
		assertEquals("ふだメモの札", d.getText());
		assertTrue(d.getWidth() > w0);
		assertEquals(d.getPreferredSize().width + 4, d.getWidth());
		Sousa.utsu(d, "\n二行目");
		assertTrue(d.getHeight() > h0);
		assertEquals(d.getPreferredSize().height, d.getHeight());
	}

	@Test
	void buttonsChangeTheSelectedCards() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 20, 20, "a");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 20, 80, "b");
		Daishi c = Sousa.dasu(f, f.yougu.kifuda, 20, 140, "c");
		Sousa.edt(() -> { a.toSelection(); b.toSelection(); });
		// Only the selected a and b change; c keeps the kifuda colour.
		Sousa.osu(f.yougu.akafuda);
		assertEquals(new Color(Daishi.AKAFUDAIRO), a.getBackground());
		assertEquals(new Color(Daishi.AKAFUDAIRO), b.getBackground());
		assertEquals(new Color(Daishi.KIFUDAIRO), c.getBackground());
		Sousa.osu(f.yougu.midoriwaku);
		assertTrue(a.isWaku && b.isWaku);
		assertEquals("MidoriWaku", b.wakuIro);
		Sousa.osu(f.yougu.chufuda);
		// Turning framed cards into chufuda cards clears isWaku, so the two flags are not both
		// set.
		assertTrue(a.isChuu && !a.isWaku);
		assertFalse(c.isWaku || c.isChuu);
	}

	@Test
	void clickShiftClickRectangleAndDeselect() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 20, 20, "a");
		Daishi b = Sousa.dasu(f, f.yougu.aofuda, 120, 20, "b");
		Daishi c = Sousa.dasu(f, f.yougu.kifuda, 20, 200, "c");
		Daishi d = Sousa.dasu(f, f.yougu.aowaku, 120, 200, "d");
		Sousa.kurikku(a, 0, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(a), f.Selection);
		Sousa.kurikku(b, InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(a, b), f.Selection);
		Sousa.kurikku(c, 0, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(c), f.Selection);
		Sousa.kurikku(b, InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		// The double click on b leaves c alone in the selection, and the right click on c then
		// clears it.
		Sousa.kurikku(b, 0, 2, MouseEvent.BUTTON1);
		assertEquals(List.of(c), f.Selection);
		Sousa.kurikku(c, 0, 1, MouseEvent.BUTTON3);
		assertTrue(f.Selection.isEmpty());

		// A rectangle dragged on the empty board around c and d selects both, and a click on the
		// empty board clears the selection.
		Sousa.hiku(f.ban, new Point(10, 190), 250, 100, 0);
		assertEquals(List.of(c, d), f.Selection);
		Sousa.kurikku(f.ban, 0, 1, MouseEvent.BUTTON1);
		assertTrue(f.Selection.isEmpty());
	}

	@Test
	void draggingMovesOneCardOrTheSelection() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 20, 20, "a");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 120, 20, "b");
		Daishi c = Sousa.dasu(f, f.yougu.kifuda, 220, 20, "c");
		Sousa.hiku(a, new Point(5, 5), 40, 60, 0);
		// a was not selected, so only a moves, by exactly the drag: from 20,20 to 60,80.
		assertEquals(new Point(60, 80), a.getLocation());
		Sousa.edt(() -> { b.toSelection(); c.toSelection(); });
		Sousa.hiku(b, new Point(5, 5), 30, 100, 0);
		// The selected b and c move together by 30,100, while the unselected a stays.
		assertEquals(new Point(150, 120), b.getLocation());
		assertEquals(new Point(250, 120), c.getLocation());
		assertEquals(new Point(60, 80), a.getLocation());
	}

	@Test
	void toggleOrCtrlDragResizesAndFitRestores() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 20, 20, "札");
		Daishi b = Sousa.dasu(f, f.yougu.aowaku, 20, 120, "枠");
		int aw = a.getWidth(), ah = a.getHeight();
		// sunpou sets the static flag kakushuku, and it lasts for one drag. The next plain drag
		// resizes a, keeps its location, switches autosizeON off and clears the flag.
		Sousa.osu(f.baseMenu.sunpou);
		assertTrue(FudaBan.kakushuku);
		Sousa.hiku(a, new Point(3, 3), 50, 30, 0);
		assertEquals(aw + 50, a.getWidth());
		assertEquals(ah + 30, a.getHeight());
		assertEquals(new Point(20, 20), a.getLocation());
		assertFalse(a.autosizeON);
		assertFalse(FudaBan.kakushuku);

		int bw = b.getWidth(), bh = b.getHeight();
		// Without the flag, holding Ctrl during the drag resizes as well.
		Sousa.hiku(b, new Point(3, 3), 100, 60, InputEvent.CTRL_DOWN_MASK);
		assertEquals(bw + 100, b.getWidth());
		assertEquals(bh + 60, b.getHeight());

		// Typing keeps the hand-set size; 適寸 fits the selected card to its text again.
		Sousa.utsu(a, "x");
		assertEquals(aw + 50, a.getWidth());
		Sousa.edt(() -> a.toSelection());
		Sousa.osu(f.yougu.fit);
		// fit brings back auto-sizing, so the width is again preferred + 4 and the height drops
		// below the hand-set one.
		assertEquals(a.getPreferredSize().width + 4, a.getWidth());
		assertTrue(a.getHeight() < ah + 30);
		assertTrue(a.autosizeON);
	}

	@Test
	void duplicateAndDelete() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.aofuda, 40, 40, "もと");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 40, 140, "b");
		Sousa.edt(() -> a.toSelection());
		Sousa.osu(f.yougu.copyButton);
		assertEquals(3, f.Daishies.size());
		Daishi k = f.Daishies.get(2);
		assertEquals("もと", k.getText());
		assertEquals(a.getBackground(), k.getBackground());
		// The duplicate is added last, 10 px right and down, and becomes the only selection.
		assertEquals(new Point(50, 50), k.getLocation());
		assertEquals(List.of(k), f.Selection);

		Sousa.edt(() -> b.toSelection());
		Sousa.osu(f.yougu.delButton);
		assertEquals(List.of(a), f.Daishies);
		// The card is gone from both Daishies and the board panel ban, and the selection is
		// emptied.
		assertFalse(List.of(f.ban.getComponents()).contains(b));
		assertTrue(f.Selection.isEmpty());

		// With nothing selected, 複製 and 削除 only say what to select.
		List<String> m = Sousa.kotae(0, 0);
		Sousa.osu(f.yougu.copyButton);
		Sousa.osu(f.yougu.delButton);
		assertEquals(List.of("複製する札または枠を先に一つだけ選択してください", "削除する一つ以上の札または枠を先に選択してください"), m);
		assertEquals(1, f.Daishies.size());
	}

	@Test
	void inputMethodTextSetsColumnsToTheComposedLength() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi t = Sousa.dasu(f, f.yougu.kifuda, 20, 80, "日本中");
		Daishi d = Sousa.dasu(f, f.yougu.kifuda, 20, 20, "");
		henkan(d, "日本語入力", 2);
		// Five characters with two committed give 3 columns, the length of the part still being
		// composed.
		assertEquals(3, d.getColumns());
		// A long composition, then a commit of one character: the card fits 「日本中」 under 適寸.
		henkan(d, "にほんごにゅうりょくちゅう", 0);
		// The two characters committed earlier plus 中 make 日本中, so after 適寸 d must be the size of
		// t, which holds the same text; the long composition must not leave d wide.
		henkan(d, "中", 1);
		Sousa.edt(() -> d.toSelection());
		Sousa.osu(f.yougu.fit);
		assertEquals("日本中", d.getText());
		assertEquals(t.getSize(), d.getSize());
	}

	/** Sends text as an input method does, its first kakutei characters committed. */
	private static void henkan(Daishi d, String text, int kakutei) throws Exception {
		Sousa.edt(() -> d.dispatchEvent(new InputMethodEvent(d, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
				new AttributedString(text).getIterator(), kakutei, null, null)));
	}

	@Test
	void aCopyOfAHandSizedCardKeepsItsSizeAndWrap() throws Exception {
		FudaBan f = Sousa.atarashii();
		for (FudaWakuButton b : List.of(f.yougu.kifuda, f.yougu.akawaku, f.yougu.chufuda)) {
			// The current card count spaces each new card 60 px below the last.
			Daishi a = Sousa.dasu(f, b, 20, 20 + f.Daishies.size() * 60, "a");
			Sousa.hiku(a, new Point(3, 3), 60, 40, InputEvent.CTRL_DOWN_MASK);
			Sousa.edt(() -> a.toSelection());
			Sousa.osu(f.yougu.copyButton);
			Daishi k = f.Daishies.get(f.Daishies.size() - 1);
			assertEquals(a.getSize(), k.getSize());
			assertTrue(k.getLineWrap());
			Sousa.utsu(k, "b");
			assertEquals(a.getSize(), k.getSize());
			// The copy is deselected, so the next round's copy button acts on that round's card
			// only.
			Sousa.edt(() -> k.removeSelection(k));
		}
	}
}
