import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Started by KidouTest as a program of its own. "futatsume" starts FudaMemo while another
 * process holds the lock and prints the message it showed; "tojiru" starts it and closes its
 * window when a line comes on standard input.
 */
class KidouHojo {
	public static void main(String[] args) throws Exception {
		if (args[0].equals("futatsume")) {
			List<String> m = Sousa.kotae(0);
			FudaMemo.main(args);
			System.out.println(m + " " + FudaMemo.fudaBans);
			return;
		}
		FudaMemo.main(args);
		System.out.println("kidou");
		new BufferedReader(new InputStreamReader(System.in)).readLine();
		SwingUtilities.invokeLater(() -> FudaMemo.MainFrame.dispatchEvent(new WindowEvent(FudaMemo.MainFrame, WindowEvent.WINDOW_CLOSING)));
	}
}
