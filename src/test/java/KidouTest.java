import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Start (job 1): one window, a refused second start, and the lock file released at the end. */
class KidouTest {

	static Process kidou(String mode) throws Exception {
		String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8",
				"-cp", cp, "KidouHojo", mode).redirectErrorStream(true).start();
	}

	@Test
	void secondStartIsRefusedAndClosingTheLastWindowReleasesTheLock() throws Exception {
		File lock = new File("target/FudaMemotemp.tmp");
		Process first = kidou("tojiru");
		BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8));
		assertEquals("kidou", out.readLine());
		assertTrue(lock.exists());

		Process second = kidou("futatsume");
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		String said = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals("[ふだメモは既に使用中です] null", said);
		assertTrue(lock.exists());

		first.getOutputStream().write('\n');
		first.getOutputStream().flush();
		assertTrue(first.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, first.exitValue());
		assertFalse(lock.exists());
	}
}
