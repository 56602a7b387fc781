/*
 * Drives windows of the program inside the test JVM through the Sousa helpers: printing through
 * the print dialog, scrolling back with hidariueButton, opening every help item, and closing
 * windows with or without a save question. Each test makes its own window with Sousa.atarashii, so
 * the first window in the static FudaMemo.fudaBans list stays open. The tests check that list to
 * see which windows are still registered. Answers to modal dialogs are queued with Sousa.kotae
 * before the action that opens them, because the watcher thread only waits for dialogs that appear
 * later.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 印刷, 左上, 使い方 and closing a window (jobs 17, 18 and 19). */
class SonotaTest {

	/**
	 * Static, so one temporary folder serves every test in the class.
	 */
	@TempDir
	static File tmp;

	@Test
	void printGoesThroughTheDialogToThePrinter() throws Exception {
		FudaBan f = Sousa.atarashii();
		Sousa.dasu(f, f.yougu.kifuda, 100, 100, "印刷");
		File pdf = new File(System.getProperty("user.home"), "PDF");
		// The number of files in the home PDF folder, or 0 when the folder is missing, is the
		// baseline; the test expects exactly one more file.
		int mae = pdf.exists() ? pdf.list().length : 0;
		// A String is neither Integer, File nor null, so the watcher presses the dialog's default
		// button.
		Sousa.kotae("print");
		Sousa.osu(f.baseMenu.printNow);
		assertTrue(f.baseMenu.isShowing() && f.yougu.isShowing());
		assertFalse(f.isUndecorated());
		// Polls at most 120 times at 500 ms each, so it waits about 60 seconds for the new file.
		for (int i = 0; i < 120 && (!pdf.exists() || pdf.list().length == mae); i++) {
			Sousa.nemuru(500);
		}
		assertEquals(mae + 1, pdf.list().length);
	}

	@Test
	void hidariueScrollsBackAndEachHelpItemOpensItsText() throws Exception {
		FudaBan f = Sousa.atarashii();
		Sousa.edt(() -> {
			f.sPane.getVerticalScrollBar().setValue(900);
			f.sPane.getHorizontalScrollBar().setValue(700);
		});
		assertEquals(900, f.sPane.getVerticalScrollBar().getValue());
		Sousa.osu(f.yougu.hidariueButton);
		assertEquals(0, f.sPane.getVerticalScrollBar().getValue());
		assertEquals(0, f.sPane.getHorizontalScrollBar().getValue());

		List<JMenuItem> items = new ArrayList<>();
		// Only one level of submenus is opened up; their items are collected in place of the
		// submenu.
		for (Component c : f.baseMenu.helpMenu.getMenuComponents()) {
			if (c instanceof JMenu) {
				for (Component k : ((JMenu) c).getMenuComponents()) {
					items.add((JMenuItem) k);
				}
			} else {
				items.add((JMenuItem) c);
			}
		}
		// Windows open before the clicks are left out, so only the new help dialogs are counted.
		List<Window> mae = Arrays.asList(Window.getWindows());
		List<String> texts = new ArrayList<>();
		for (JMenuItem item : items) {
			Sousa.osu(item);
		}
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !mae.contains(w)) {
				texts.add(Sousa.sagasu(w, JEditorPane.class).getText());
				Sousa.edt(() -> w.dispose());
			}
		}
		assertEquals(items.size(), texts.size());
		// Every item must open a dialog with a different text, and each text must contain a bold
		// tag.
		assertEquals(items.size(), texts.stream().distinct().count());
		assertTrue(texts.stream().allMatch(t -> t.contains("<b>")));
	}

	static void tojiru(FudaBan f) throws Exception {
		// Sends the same event as the title bar's close button.
		Sousa.edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void closingAsksToSaveWhenTheBoardHasItems() throws Exception {
		FudaBan f = Sousa.atarashii();
		Sousa.dasu(f, f.yougu.kifuda, 100, 100, "a");
		// Button index 2 on the save question leaves the window registered and open; index 1 then
		// lets it close.
		List<String> m = Sousa.kotae(2);
		Sousa.osu(f.baseMenu.exit);
		assertEquals(List.of("現状を保存しますか？"), m);
		assertTrue(FudaMemo.fudaBans.contains(f) && f.isDisplayable());
		Sousa.kotae(1);
		tojiru(f);
		assertFalse(FudaMemo.fudaBans.contains(f) || f.isDisplayable());

		FudaBan g = Sousa.atarashii();
		Sousa.dasu(g, g.yougu.aofuda, 100, 100, "b");
		// A save that cannot be written says so, and the window stays with its title.
		File fairu = new File(tmp, "fairu");
		fairu.createNewFile();
		String title = g.getTitle();
		// fairu is a plain file, so the chosen path under it cannot be written. The third answer
		// presses button 0 on the resulting error message.
		m = Sousa.kotae(0, new File(fairu, "g"), 0);
		tojiru(g);
		assertEquals(List.of("現状を保存しますか？", "ファイル処理が失敗しました！！"), m);
		assertTrue(FudaMemo.fudaBans.contains(g) && g.isDisplayable());
		assertEquals(title, g.getTitle());
		Sousa.kotae(0, new File(tmp, "g"));
		tojiru(g);
		assertFalse(FudaMemo.fudaBans.contains(g) || g.isDisplayable());
		assertTrue(new File(tmp, "g.fyd").exists());

		FudaBan h = Sousa.atarashii();
		// An empty board closes without any question, so no answers are queued.
		Sousa.osu(h.baseMenu.exit);
		assertFalse(FudaMemo.fudaBans.contains(h) || h.isDisplayable());
		assertTrue(FudaMemo.fudaBans.get(0).isDisplayable());
	}
}
