/*
 * Starts the program in separate JVMs through the KidouHojo helper and checks the lock file it
 * keeps. In the first test, a process in mode "tojiru" prints its first line and makes the lock. A
 * second process in mode "futatsume" must then end with the refusal message and leave the lock in
 * place. A newline to the first process must make it exit with 0 and remove the lock. The second
 * test runs a copy of the classes from a temporary folder, where a directory already sits at the
 * lock path.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start (job 1): one window, a refused second start, and the lock file released at the end. */
class KidouTest {

	/** The lock file is made beside the classes folder. */
	static Process kidou(String mode, File classes) throws Exception {
		// The chosen classes folder comes before the test classes, so KidouHojo runs against
		// whichever copy of the program the test picks.
		String cp = classes.getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
		// stderr is merged into stdout so that error messages come back in the one UTF-8 stream
		// the tests read.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8",
				"-cp", cp, "KidouHojo", mode).redirectErrorStream(true).start();
	}

	@Test
	void secondStartIsRefusedAndClosingTheLastWindowReleasesTheLock() throws Exception {
		File lock = new File("target/FudaMemotemp.tmp");
		Process first = kidou("tojiru", new File("target/classes"));
		BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8));
		// readLine blocks until the child prints its first line, so the lock is checked only after
		// start-up.
		assertEquals("kidou", out.readLine());
		assertTrue(lock.exists());

		Process second = kidou("futatsume", new File("target/classes"));
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		String said = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals("[ふだメモは既に使用中です] null", said);
		assertTrue(lock.exists());

		// The newline is flushed so it is not held in the buffer.
		first.getOutputStream().write('\n');
		first.getOutputStream().flush();
		assertTrue(first.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, first.exitValue());
		assertFalse(lock.exists());
	}

	@Test
	void aLockFileThatCannotBeMadeIsReported(@TempDir File tmp) throws Exception {
		File classes = new File(tmp, "classes");
		classes.mkdir();
		// Only the top level of target/classes is copied, one entry at a time.
		for (File c : new File("target/classes").listFiles()) {
			java.nio.file.Files.copy(c.toPath(), new File(classes, c.getName()).toPath());
		}
		File lock = new File(tmp, "FudaMemotemp.tmp");
		// A directory at the lock path makes writing the lock file fail, and the expected message
		// carries that path.
		lock.mkdir();
		Process p = kidou("futatsume", classes);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String said = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals("[ふだメモを起動できません：" + lock + " (Is a directory)] null", said);
	}
}
