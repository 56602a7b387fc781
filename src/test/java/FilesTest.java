/*
 * Drives a board through its file menu and through copy and paste, then checks the result against
 * a text snapshot of the board. tsukuru builds a fixed board of three cards, one group and one
 * line. ban turns any board into a list of strings: each card's text, bounds, colour and flags,
 * each group's members by index, and each line's ends and style, so two boards compare with one
 * assertEquals. Most tests save, reopen, append or paste that board and compare snapshots. The
 * picture and print tests instead read pixel colours through iroWoMiru, at points derived from
 * card bounds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Copy and paste, the ファイル menu and its その他 (jobs 12, 14, 15 and 16). */
class FilesTest {

	/**
	 * The field is static, so every test shares one folder; the tests use distinct file names in
	 * it, so no test reads another's file.
	 */
	@TempDir
	static File tmp;

	/** Everything a board holds, as text, so that two boards can be compared. */
	static List<String> ban(FudaBan f) {
		List<String> l = new ArrayList<>();
		for (Daishi d : f.Daishies) {
			// isWaku, wakuIro, isChuu, autosizeON and inGun are run together with no separator, so
			// any change among them changes the string.
			l.add(d.getText() + "|" + d.getBounds() + "|" + d.getBackground() + "|" + d.isWaku + d.wakuIro + d.isChuu + d.autosizeON + d.inGun);
		}
		for (Gun g : f.TaiGun) {
			List<Integer> m = new ArrayList<>();
			// Members are written as indexes into Daishies, and child groups as 100 plus their
			// index in TaiGun, so equal boards made of different objects give equal snapshots. The
			// offset of 100 keeps the two kinds apart only while a board has fewer than 100 cards.
			g.Gunshuu.forEach(d -> m.add(f.Daishies.indexOf(d)));
			g.KoGun.forEach(k -> m.add(100 + f.TaiGun.indexOf(k)));
			l.add("gun " + m + g.inGun);
		}
		for (Sen s : f.Sens) {
			// Line ends are card indexes as well; indexOf gives -1 for an end that is not a card
			// of this board.
			l.add("sen " + f.Daishies.indexOf(s.kotti) + "-" + f.Daishies.indexOf(s.atti) + s.seniro + s.hutosa + s.yaKotti + s.yaAtti + s.tensen + s.joint);
		}
		return l;
	}

	/** Cards a, b (hand-sized frame) and c (hand-sized note), a and b grouped, a line from a to c. */
	static FudaBan tsukuru() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi a = Sousa.dasu(f, f.yougu.kifuda, 40, 40, "一,二\n三");
		Daishi b = Sousa.dasu(f, f.yougu.akawaku, 140, 60, "枠");
		Daishi c = Sousa.dasu(f, f.yougu.chufuda, 60, 300, "");
		// Ctrl-drag resizes b and c by hand, so the saved file and every copy must keep a size
		// that is not the text-fitted one.
		Sousa.hiku(b, new Point(3, 3), 80, 50, InputEvent.CTRL_DOWN_MASK);
		Sousa.hiku(c, new Point(3, 3), 200, 30, InputEvent.CTRL_DOWN_MASK);
		// The group button leaves the selection empty, so a and c are selected afresh before the
		// line button joins them.
		Sousa.edt(() -> { a.toSelection(); b.toSelection(); });
		Sousa.osu(f.yougu.gunButton);
		Sousa.edt(() -> { a.toSelection(); c.toSelection(); });
		Sousa.osu(f.yougu.sen);
		// The line's colour and far arrow are set away from their defaults on the event thread, so
		// the save and paste tests can see them carried over.
		Sousa.edt(() -> { f.Sens.get(0).seniro = "ao"; f.Sens.get(0).yaAtti = true; });
		return f;
	}

	@Test
	void saveAndOpenThroughAFolderWithADot() throws Exception {
		FudaBan f = tsukuru();
		// ff20 sets the card font to 20 before saving; the open below follows ff12, so it must
		// restore 20 from the file.
		Sousa.osu(f.baseMenu.ff20);
		List<String> mae = ban(f);
		// A folder name that contains a dot checks that .fyd is still added to the bare name memo.
		File dir = new File(tmp, "my.dir");
		dir.mkdir();
		Sousa.kotae(0, new File(dir, "memo"));
		Sousa.osu(f.baseMenu.fudaSave);
		File memo = new File(dir, "memo.fyd");
		assertEquals(memo, f.files.file);
		List<String> lines = Files.readAllLines(memo.toPath());
		// The header comes first, with the three font sizes on its second line and the card size
		// 20 in the middle; a kokokara line then marks the start of each section.
		assertEquals(List.of("fonts,settei", "15,20,15", "kokokara,Daishi"), lines.subList(0, 3));
		// Card a as stored: its comma and newline are escaped, then come x, y, width, height, the
		// background as six hex digits, and four more fields.
		assertEquals("一//、二//n三,40,40," + f.Daishies.get(0).getWidth() + "," + f.Daishies.get(0).getHeight() + ",fafa96,null,false,false,true", lines.get(3));
		// Entries 4 and 5, the other two cards, are skipped. The group lists its member indexes,
		// and the line gives its card indexes followed by seniro, hutosa, yaKotti, yaAtti, tensen
		// and joint, in the order ban uses.
		assertEquals(List.of("kokokara,Gun", "0,1", "kokokara,Sen", "0,2,ao,2,false,true,false,-1"), lines.subList(6, 10));

		Sousa.osu(f.baseMenu.ff12);
		Sousa.kotae(1, memo);
		Sousa.osu(f.baseMenu.openFile);
		assertEquals(memo, f.files.file);
		assertEquals(20, f.fudaFont.getSize());
		assertEquals(mae, ban(f));
		// The hand-sized cards come back wrapping lines, and typing into b leaves its size alone,
		// so the hand-set size survives the round trip.
		assertTrue(f.Daishies.get(1).getLineWrap() && f.Daishies.get(2).getLineWrap());
		Daishi b = f.Daishies.get(1);
		java.awt.Dimension size = b.getSize();
		Sousa.utsu(b, "x");
		assertEquals(size, b.getSize());
	}

	@Test
	void openInNewWindowSaveWarnsOfAnOpenNameAndAppend() throws Exception {
		FudaBan f = tsukuru();
		List<String> mae = ban(f);
		File a = new File(tmp, "a.fyd");
		Sousa.kotae(0, a);
		Sousa.osu(f.baseMenu.fudaSave);
		// The question 新規 asks is answered with 1; the same question text shows up in m further
		// down.
		Sousa.kotae(1);
		Sousa.osu(f.baseMenu.newFile);
		assertTrue(f.Daishies.isEmpty() && f.TaiGun.isEmpty() && f.Sens.isEmpty());
		assertTrue(f.getTitle().endsWith("新規"));

		Sousa.kotae(a);
		Sousa.osu(f.baseMenu.opennewMemo);
		// The window opened by opennewMemo is the last entry of the static fudaBans list.
		FudaBan betu = FudaMemo.fudaBans.get(FudaMemo.fudaBans.size() - 1);
		assertNotSame(f, betu);
		assertEquals(a, betu.files.file);
		assertEquals(mae, ban(betu));

		// Saving under the name that the other window has open warns and asks again.
		Sousa.dasu(f, f.yougu.aofuda, 300, 300, "x");
		// Two names are given in turn: a, which m shows refused as already open, and then b, which
		// exists afterwards.
		List<String> m = Sousa.kotae(0, new File(tmp, "a"), 0, new File(tmp, "b"));
		Sousa.osu(f.baseMenu.fudaSave);
		assertEquals(List.of("現状を保存しますか？", "「a.fyd」は既に開いています"), m);
		assertTrue(new File(tmp, "b.fyd").exists());

		// 追加 appends a.fyd: its cards, group and line come after the board's own, selected.
		Sousa.kotae(a);
		Sousa.osu(f.baseMenu.addFile);
		// Appending leaves the board's own file at b.fyd.
		assertEquals(new File(tmp, "b.fyd"), f.files.file);
		// The board held only x, so a.fyd's cards land at indexes 1 to 3. Its group refers to 1
		// and 2 and its line runs from 1 to 3; the group is selected as a group, and the lone card
		// c as a card.
		assertEquals(4, f.Daishies.size());
		assertEquals(List.of(f.TaiGun.get(0)), f.GunSelection);
		assertEquals(List.of(f.Daishies.get(3)), f.Selection);
		assertEquals(List.of(f.Daishies.get(1), f.Daishies.get(2)), f.TaiGun.get(0).Gunshuu);
		assertSame(f.Daishies.get(1), f.Sens.get(0).kotti);
		assertSame(f.Daishies.get(3), f.Sens.get(0).atti);
	}

	@Test
	void copyAndPasteIntoAnotherWindowAndAfterNew() throws Exception {
		FudaBan f = tsukuru();
		// A click on a selects its whole group and the shift-click adds c, so the copy holds one
		// group and one card.
		Sousa.kurikku(f.Daishies.get(0), 0, 1, MouseEvent.BUTTON1);
		Sousa.kurikku(f.Daishies.get(2), InputEvent.SHIFT_DOWN_MASK, 1, MouseEvent.BUTTON1);
		Sousa.osu(f.baseMenu.kopi);
		FudaBan g = Sousa.atarashii();
		// The same copy is pasted into a new window and back into its own board.
		Sousa.osu(g.baseMenu.pe);
		Sousa.osu(f.baseMenu.pe);
		// The selected card c comes first, then the group's members a and b.
		int[] order = {2, 0, 1};
		for (FudaBan b : List.of(g, f)) {
			// The pasted cards are the last three of each board.
			int n = b.Daishies.size() - 3;
			for (int i = 0; i < 3; i++) {
				Daishi o = f.Daishies.get(order[i]), p = b.Daishies.get(n + i);
				assertEquals(o.getText(), p.getText());
				// Each pasted card sits 10 px right of and below its source.
				assertEquals(new Point(o.getX() + 10, o.getY() + 10), p.getLocation());
				assertEquals(o.getSize(), p.getSize());
			}
			Gun gun = b.TaiGun.get(b.TaiGun.size() - 1);
			// The pasted group and line refer to the pasted cards, not the originals: the line
			// runs from the copy of a, at n + 1, to the copy of c, at n.
			assertEquals(List.of(b.Daishies.get(n + 1), b.Daishies.get(n + 2)), gun.Gunshuu);
			assertTrue(b.GunSelection.contains(gun));
			Sen s = b.Sens.get(b.Sens.size() - 1);
			assertSame(b.Daishies.get(n + 1), s.kotti);
			assertSame(b.Daishies.get(n), s.atti);
			assertEquals("ao", s.seniro);
		}
		// The source board now holds its own three cards plus the three pasted ones.
		assertEquals(6, f.Daishies.size());

		// 新規 while a group is selected, then a new card is copied and pasted.
		Sousa.kotae(1);
		// 新規 runs while g still has the pasted group selected; the copy and paste that follow must
		// see only x.
		Sousa.osu(g.baseMenu.newFile);
		Daishi x = Sousa.dasu(g, g.yougu.kifuda, 20, 20, "x");
		Sousa.edt(() -> x.toSelection());
		Sousa.osu(g.baseMenu.kopi);
		Sousa.osu(g.baseMenu.pe);
		// Only x and its copy are there, so nothing from the earlier selection is pasted again.
		assertEquals(2, g.Daishies.size());
		assertEquals("x", g.Daishies.get(1).getText());
	}

	@Test
	void newMemoOpensAnotherWindowBelowRight() throws Exception {
		FudaBan f = Sousa.atarashii();
		// fudaBans is static and shared by all tests, so the count is taken first; the new window
		// is found at that old count as its index.
		int n = FudaMemo.fudaBans.size();
		Sousa.osu(f.baseMenu.newMemo);
		assertEquals(n + 1, FudaMemo.fudaBans.size());
		FudaBan g = FudaMemo.fudaBans.get(n);
		assertTrue(g.isShowing());
		// The new window opens 15 px right of and 10 px below the window whose menu made it.
		assertEquals(new Point(f.getX() + 15, f.getY() + 10), g.getLocation());
	}

	@Test
	void textCardsOfSixtyFourLinesSortAndSaveTopToBottom() throws Exception {
		FudaBan f = Sousa.atarashii();
		List<String> lines = new ArrayList<>();
		String kana = "あいうえおかきくけこさしすせそ";
		for (int i = 0; i < 64; i++) {
			// Each line takes 1 to 5 kana, starting at i % 10. For example, i = 13 gives
			// kana.substring(3, 7). The largest end index is 9 + 1 + 4 = 14, which stays inside
			// the 15 kana, and no line is empty.
			lines.add(kana.substring(i % 10, i % 10 + 1 + i % 5));
		}
		File in = new File(tmp, "in.txt");
		Files.write(in.toPath(), lines, StandardCharsets.UTF_8);
		Sousa.kotae(in);
		Sousa.osu(f.baseMenu.ReadU8);
		assertEquals(64, f.Daishies.size());
		// Each card's y is 22 times its line index, so the last of 64 lines lands at 1386;
		// textCardsFromEachEncoding shows that blank lines count as a step too.
		assertEquals(22 * 63, f.Daishies.get(63).getY());
		File out = new File(tmp, "out");
		Sousa.kotae(out);
		Sousa.osu(f.baseMenu.textSave);
		List<String> saved = new ArrayList<>(Files.readAllLines(new File(tmp, "out.txt").toPath()));
		// Blank lines in the saved file are dropped before comparing, so only the top-to-bottom
		// order of the card texts is checked.
		saved.removeIf(String::isEmpty);
		assertEquals(lines, saved);

		// Group members come together, under the topmost of them.
		FudaBan g = Sousa.atarashii();
		Daishi a = Sousa.dasu(g, g.yougu.kifuda, 20, 10, "a");
		Sousa.dasu(g, g.yougu.kifuda, 20, 50, "x");
		Daishi b = Sousa.dasu(g, g.yougu.kifuda, 200, 90, "b\nc");
		Sousa.edt(() -> { a.toSelection(); b.toSelection(); });
		Sousa.osu(g.yougu.gunButton);
		Sousa.kotae(new File(tmp, "g.txt"));
		Sousa.osu(g.baseMenu.textSave);
		// x lies between a and b in height, yet the grouped a and b are written together; b's two
		// lines come out joined as bc, and a blank line starts each block.
		assertEquals(List.of("", "a", "bc", "", "x"), Files.readAllLines(new File(tmp, "g.txt").toPath()));
	}

	@Test
	void textCardsFromEachEncoding() throws Exception {
		FudaBan f = Sousa.atarashii();
		String[] kodo = {"UTF-8", "Shift_JIS", "EUC-JP", "ISO-2022-JP", "UTF-16"};
		// Each encoding has its own menu item, paired with kodo by index.
		javax.swing.JMenuItem[] items = {f.baseMenu.textReadU8, f.baseMenu.textReadSJ, f.baseMenu.textReadEU, f.baseMenu.textReadIS, f.baseMenu.textReadU16};
		for (int i = 0; i < kodo.length; i++) {
			File in = new File(tmp, "k" + i + ".txt");
			Files.write(in.toPath(), List.of("札一", "", "二番目の札"), java.nio.charset.Charset.forName(kodo[i]));
			// Later reads answer 1 before giving the file, and each read leaves exactly two cards,
			// so no card from the previous read remains.
			if (i == 0) {
				Sousa.kotae(in);
			} else {
				Sousa.kotae(1, in);
			}
			Sousa.osu(items[i]);
			assertEquals(2, f.Daishies.size(), kodo[i]);
			assertEquals("札一", f.Daishies.get(0).getText(), kodo[i]);
			assertEquals("二番目の札", f.Daishies.get(1).getText(), kodo[i]);
			// The blank line makes no card but still takes a step, so the third line's card sits
			// at y 2 × 22 = 44, at x 10.
			assertEquals(new Point(10, 44), f.Daishies.get(1).getLocation());
			assertEquals(new Color(Daishi.KIFUDAIRO), f.Daishies.get(1).getBackground());
		}
	}

	/**
	 * Three cards of three colours, each enlarged by a 60 by 40 Ctrl-drag, so a point 10 px inside
	 * the corner lies on plain background.
	 */
	static Daishi[] iroiro(FudaBan f) throws Exception {
		Daishi[] d = {Sousa.dasu(f, f.yougu.kifuda, 250, 200, "黄"), Sousa.dasu(f, f.yougu.aofuda, 400, 250, "青"),
				Sousa.dasu(f, f.yougu.akafuda, 300, 330, "赤")};
		for (Daishi k : d) {
			Sousa.hiku(k, new Point(3, 3), 60, 40, InputEvent.CTRL_DOWN_MASK);
		}
		return d;
	}

	/** Each card's colour 10 px inside its lower right corner, the board at x0, y0 and scaled by s. */
	static void iroWoMiru(BufferedImage img, double x0, double y0, double s, Daishi[] d) {
		for (Daishi k : d) {
			// The sample point is scaled by s, shifted by x0 and y0, then truncated. For example,
			// a card ending at x 460, with s 0.5 and x0 72, is read at 72 + 0.5 × 450 = 297.
			int x = (int) (x0 + s * (k.getX() + k.getWidth() - 10)), y = (int) (y0 + s * (k.getY() + k.getHeight() - 10));
			assertEquals(k.getBackground().getRGB(), img.getRGB(x, y), k.getText());
		}
	}

	@Test
	void pictureShowsTheCardsWhereTheChooserStood() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi[] d = iroiro(f);
		Sousa.kotae(new File(tmp, "e"));
		Sousa.osu(f.baseMenu.picSave);
		// The picture is read at scale 1 with no offset, so board positions are image positions.
		iroWoMiru(ImageIO.read(new File(tmp, "e.png")), 0, 0, 1, d);
		assertTrue(f.yougu.isShowing());
	}

	@Test
	void printedPageShowsTheBoardAsItIsNow() throws Exception {
		FudaBan f = Sousa.atarashii();
		Daishi[] d = iroiro(f);
		// Letter paper with 1 inch margins: the 800 px wide window is shrunk into the printable area.
		PageFormat pf = new PageFormat();
		// One pixel per point of the page, so page coordinates index the image directly.
		BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The cards move and the page is drawn at once, before the event thread could repaint.
		Sousa.edt(() -> {
			for (Daishi k : d) {
				k.setLocation(k.getX() - 150, k.getY() + 50);
			}
			try {
				// SimplePrint is an inner class of FudaBan, so it is created through the board f.
				f.new SimplePrint().print(img.getGraphics(), pf, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The page shows the whole window, so the board panel's origin relative to the window is
		// added, scaled, to the page offset.
		Point ban = Sousa.edt(() -> javax.swing.SwingUtilities.convertPoint(f.ban, 0, 0, f));
		double s = Math.min(pf.getImageableWidth() / f.getWidth(), pf.getImageableHeight() / f.getHeight());
		// s is the smaller of the two fit ratios, which keeps the aspect; s < 1 confirms the
		// window really was shrunk.
		assertTrue(s < 1);
		iroWoMiru(img, pf.getImageableX() + s * ban.x, pf.getImageableY() + s * ban.y, s, d);
	}
}
