import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program once per JVM, runs code on the event thread, sends mouse and key
 * events to the components and answers the modal dialogs from a watcher thread.
 */
class Sousa {

	static FudaBan kidou() throws Exception {
		if (FudaMemo.fudaBans == null) {
			edt(() -> FudaMemo.main(new String[0]));
		}
		return FudaMemo.fudaBans.get(0);
	}

	/** A new window through 新規別メモ画面, so that no test closes the last one. */
	static FudaBan atarashii() throws Exception {
		osu(kidou().baseMenu.newMemo);
		return FudaMemo.fudaBans.get(FudaMemo.fudaBans.size() - 1);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] kekka = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				kekka[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) kekka[0];
		return t;
	}

	static void osu(AbstractButton b) throws Exception {
		edt(() -> b.doClick());
	}

	/** Presses a kind's toolbar button with nothing selected, moves the new card and types into it. */
	static Daishi dasu(FudaBan f, FudaWakuButton b, int x, int y, String text) throws Exception {
		osu(b);
		Daishi d = f.Daishies.get(f.Daishies.size() - 1);
		edt(() -> d.setLocation(x, y));
		utsu(d, text);
		return d;
	}

	/** Types text into the card key by key, as the keyboard does when the card has the focus. */
	static void utsu(Component c, String text) throws Exception {
		for (char ch : text.toCharArray()) {
			edt(() -> {
				long t = System.currentTimeMillis();
				int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED;
				KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				kfm.redispatchEvent(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, ch));
				kfm.redispatchEvent(c, new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
				kfm.redispatchEvent(c, new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, ch));
			});
		}
	}

	private static final List<AWTEvent> kita = Collections.synchronizedList(new ArrayList<>());
	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(kita::add, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Posts a mouse event to the event queue, as the system does, and waits until it is handled:
	 * while focus moves, AWT holds events back for a while.
	 */
	static void mouse(Component c, int id, Point p, int mods, int count, int button) throws Exception {
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), mods, p.x, p.y, count, false, button);
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
		for (int i = 0; i < 200 && !kita.remove(e); i++) {
			nemuru(25);
		}
		edt(() -> { });
	}

	/** A click in the middle of c; button 3 is the right button. */
	static void kurikku(Component c, int mods, int count, int button) throws Exception {
		Point p = new Point(c.getWidth() / 2, c.getHeight() / 2);
		mouse(c, MouseEvent.MOUSE_PRESSED, p, mods, count, button);
		mouse(c, MouseEvent.MOUSE_RELEASED, p, mods, count, button);
		mouse(c, MouseEvent.MOUSE_CLICKED, p, mods, count, button);
	}

	/**
	 * Drags from point p of c (c's own coordinates) by dx, dy in steps of 2 px at most, as a hand
	 * does, so that the pointer stays on a card that follows it. Each event is given in c's
	 * coordinates at that moment.
	 */
	static void hiku(Component c, Point p, int dx, int dy, int mods) throws Exception {
		Point start = edt(() -> SwingUtilities.convertPoint(c, p, c.getParent()));
		mouse(c, MouseEvent.MOUSE_PRESSED, p, mods, 1, MouseEvent.BUTTON1);
		Point now = p;
		int n = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)) / 2);
		for (int k = 1; k <= n; k++) {
			Point oya = new Point(start.x + dx * k / n, start.y + dy * k / n);
			now = edt(() -> SwingUtilities.convertPoint(c.getParent(), oya, c));
			mouse(c, MouseEvent.MOUSE_DRAGGED, now, mods | MouseEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.BUTTON1);
		}
		mouse(c, MouseEvent.MOUSE_RELEASED, now, mods, 1, MouseEvent.BUTTON1);
	}

	/**
	 * Answers the next modal dialogs in order from a watcher thread: an Integer presses that
	 * button of a JOptionPane (0 is OK or Yes), a File is chosen in a JFileChooser, null cancels a
	 * JFileChooser, and anything else presses the dialog's default button. The messages shown are
	 * returned as they come.
	 */
	static List<String> kotae(Object... kotae) {
		List<String> messages = Collections.synchronizedList(new ArrayList<>());
		Thread t = new Thread(() -> {
			List<Window> done = new ArrayList<>();
			for (Object k : kotae) {
				long owari = System.currentTimeMillis() + 15000;
				while (System.currentTimeMillis() < owari) {
					Dialog d = null;
					for (Window w : Window.getWindows()) {
						if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !done.contains(w)) {
							d = (Dialog) w;
						}
					}
					if (d != null) {
						done.add(d);
						kotaeru(d, k, messages);
						break;
					}
					nemuru(50);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return messages;
	}

	private static void kotaeru(Dialog d, Object k, List<String> messages) {
		nemuru(200);
		SwingUtilities.invokeLater(() -> {
			JOptionPane op = sagasu(d, JOptionPane.class);
			JFileChooser fc = sagasu(d, JFileChooser.class);
			if (op != null) {
				Object m = op.getMessage();
				messages.add(m instanceof JLabel ? ((JLabel) m).getText() : String.valueOf(m));
			}
			if (k instanceof Integer && op != null) {
				List<JButton> buttons = new ArrayList<>();
				subete(op, JButton.class, buttons);
				buttons.get((Integer) k).doClick();
			} else if (k instanceof File && fc != null) {
				fc.setSelectedFile((File) k);
				fc.approveSelection();
			} else if (k == null && fc != null) {
				fc.cancelSelection();
			} else {
				((javax.swing.RootPaneContainer) d).getRootPane().getDefaultButton().doClick();
			}
		});
	}

	static <T> T sagasu(Component c, Class<T> cls) {
		List<T> list = new ArrayList<>();
		subete(c, cls, list);
		return list.isEmpty() ? null : list.get(0);
	}

	static <T> void subete(Component c, Class<T> cls, List<T> list) {
		if (cls.isInstance(c)) {
			list.add(cls.cast(c));
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				subete(k, cls, list);
			}
		}
	}

	/** The popup menu now showing. */
	static JPopupMenu popup() throws Exception {
		return edt(() -> {
			List<JPopupMenu> list = new ArrayList<>();
			for (Window w : Window.getWindows()) {
				subete(w, JPopupMenu.class, list);
			}
			list.removeIf(p -> !p.isShowing());
			return list.get(list.size() - 1);
		});
	}

	static void nemuru(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
