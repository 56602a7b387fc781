import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/** Groups and lines (jobs 8 and 9). */
class GunSenTest {

	static void erabu(Daishi... cards) throws Exception {
		Sousa.kurikku(cards[0], 0, 1, MouseEvent.BUTTON1);
		for (int i = 1; i < cards.length; i++) {
			Sousa.kurikku(cards[i], InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		}
	}

	/** The members' bounds and 2 px round them, as a group's outline should be. */
	static Rectangle kakoi(Daishi a, Daishi b) {
		Rectangle r = a.getBounds().union(b.getBounds());
		r.grow(2, 2);
		return r;
	}

	@Test
	void groupNestSelectMoveAndUngroup() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 40, 40, "a");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, 140, 60, "b");
		Daishi c = Sousa.dasu(f, f.yougu.aofuda, 40, 200, "c");
		erabu(a, b);
		Sousa.osu(f.yougu.gunButton);
		assertEquals(1, f.TaiGun.size());
		Gun g1 = f.TaiGun.get(0);
		assertEquals(List.of(a, b), g1.Gunshuu);
		assertEquals(0, a.inGun);
		assertTrue(f.Selection.isEmpty());
		assertEquals(kakoi(a, b), g1.nawa.getBounds());

		// A click on a member selects the group; a drag of a member moves the whole group.
		Sousa.kurikku(a, 0, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(g1), f.GunSelection);
		Sousa.hiku(b, new Point(3, 3), 20, 10, 0);
		assertEquals(new Point(60, 50), a.getLocation());
		assertEquals(new Point(160, 70), b.getLocation());
		assertEquals(new Point(58, 48), g1.nawa.getLocation());

		// The outline follows a member resized by Ctrl-drag and a new font size.
		Sousa.hiku(b, new Point(3, 3), 60, 40, InputEvent.CTRL_DOWN_MASK);
		assertEquals(kakoi(a, b), g1.nawa.getBounds());
		Sousa.osu(f.baseMenu.ff30);
		assertEquals(kakoi(a, b), g1.nawa.getBounds());

		// The group and c make a nested group; a click on the outline selects the top group and a
		// drag of the outline moves everything in it.
		Sousa.kurikku(c, InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		Sousa.osu(f.yougu.gunButton);
		assertEquals(2, f.TaiGun.size());
		Gun g2 = f.TaiGun.get(1);
		assertEquals(1, g1.inGun);
		assertEquals(List.of(g1), g2.KoGun);
		assertEquals(List.of(c), g2.Gunshuu);
		Sousa.kurikku(g2.nawa, 0, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(g2), f.GunSelection);
		Sousa.kurikku(a, 0, 1, MouseEvent.BUTTON3);
		assertTrue(f.GunSelection.isEmpty());
		Sousa.kurikku(a, 0, 1, MouseEvent.BUTTON1);
		assertEquals(List.of(g2), f.GunSelection);
		Sousa.hiku(g2.nawa, new Point(1, 1), -10, 30, 0);
		assertEquals(new Point(50, 80), a.getLocation());
		assertEquals(new Point(30, 230), c.getLocation());

		// 解除 takes the top group apart; the inner group stays.
		Sousa.osu(f.yougu.delgunButton);
		assertEquals(List.of(g1), f.TaiGun);
		assertEquals(-1, g1.inGun);
		assertEquals(-1, c.inGun);
		assertEquals(0, a.inGun);
		assertFalse(List.of(f.ban.getComponents()).contains(g2.nawa));

		// グループ needs two items, 解除 one selected group.
		Sousa.edt(() -> c.toSelection());
		List<String> m = Sousa.kotae(0, 0);
		Sousa.osu(f.yougu.gunButton);
		Sousa.osu(f.yougu.delgunButton);
		assertEquals(List.of("二つ以上の札または枠を先に選択してください", "解放するグループを先に一つだけ選択してください"), m);
	}

	static JMenuItem koumoku(int menu, int item) throws Exception {
		JPopupMenu p = Sousa.popup();
		JMenuItem m = (JMenuItem) p.getComponent(menu);
		Sousa.edt(() -> p.setVisible(false));
		return item < 0 ? m : ((JMenu) m).getItem(item);
	}

	/** Cards a at (40, 40) and b at (x, y), selected by clicks and joined by 線. */
	static Sen tsunagu(FudaBan f, int x, int y, String text) throws Exception {
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 40, 40, "a");
		Daishi b = Sousa.dasu(f, f.yougu.kifuda, x, y, text);
		erabu(a, b);
		Sousa.osu(f.yougu.sen);
		return f.Sens.get(0);
	}

	@Test
	void lineJoinsFollowsAndItsMenuChangesIt() throws Exception {
		FudaBan f = Sousa.atarashii();
		Sen s = tsunagu(f, 240, 200, "b");
		Daishi b = f.Daishies.get(1);
		assertEquals(1, f.Sens.size());
		assertSame(f.Daishies.get(0), s.kotti);
		assertSame(b, s.atti);
		assertTrue(f.Selection.isEmpty());
		assertTrue(List.of(f.ban.getComponents()).contains(s));

		// Moving b drags the end of the line with it.
		Sousa.hiku(b, new Point(3, 3), 40, 20, 0);
		assertEquals(b.getX(), s.x2);
		assertEquals(b.getY(), s.y2);
		assertEquals(s.yoko + 2 * s.xs, s.getWidth());

		int[][] items = {{1, 2}, {2, 3}, {3, 1}, {4, 2}};
		for (int[] it : items) {
			Sousa.kurikku(s.waki[0], 0, 1, MouseEvent.BUTTON1);
			Sousa.osu(koumoku(it[0], it[1]));
		}
		assertEquals("aka", s.seniro);
		assertEquals(6, s.hutosa);
		assertTrue(s.tensen);
		assertTrue(s.yaKotti && s.yaAtti);

		// 接続点: 次 moves to the next pair that fits, 自動 goes back to the shortest.
		Sousa.kurikku(s.waki[0], 0, 1, MouseEvent.BUTTON1);
		JMenuItem point = koumoku(0, -1);
		Sousa.kotae(0, 1);
		Sousa.osu(point);
		assertEquals(2, s.joint);
		Sousa.kotae(2);
		Sousa.osu(point);
		assertEquals(-1, s.joint);

		Sousa.kurikku(s.waki[0], 0, 1, MouseEvent.BUTTON1);
		Sousa.osu(koumoku(5, -1));
		assertTrue(f.Sens.isEmpty());
		assertFalse(List.of(f.ban.getComponents()).contains(s));
	}

	@Test
	void nextJoinOfLevelCardsIsTheDrawnPairAndStaysFixed() throws Exception {
		FudaBan f = Sousa.atarashii();
		Sen s = tsunagu(f, 240, 40, "a");
		Daishi b = f.Daishies.get(1);
		assertEquals(4, s.searchPoint());
		Sousa.kurikku(s.waki[0], 0, 1, MouseEvent.BUTTON1);
		Sousa.kotae(0, 1);
		Sousa.osu(koumoku(0, -1));
		assertEquals(4, s.joint);
		Sousa.hiku(b, new Point(3, 3), 0, -4, 0);
		assertEquals(s.L2x, s.x);
		assertEquals(s.L2y, s.y);
		assertEquals(s.R4y - s.L2y, s.tate);
	}
}
