/*
 * Tests ConfigUtil against the copy of config.xml that TestWebRoot sets up. The tests read
 * elements by key, read again after the file changes, check that concurrent reads after a change
 * still find their elements, and write XPath updates through to disk. All tests share the one file
 * init returns, so edits made by one test stay for the rest of the run.
 */
package kanq.bdc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.dom4j.Element;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigUtilTest {
	private static Path config;

	@BeforeAll
	static void webRoot() throws Exception {
		config = TestWebRoot.init();
	}

	@Test
	void readsElementsAndReadsAgainWhenTheFileChanges() throws Exception {
		assertEquals("bdc", ConfigUtil.getConfigMap("dakconfig").attributeValue("ousername"));
		// An unknown key gives null, not an exception.
		assertNull(ConfigUtil.getConfigMap("nosuchconfig"));
		// Reading wfwwmhdbconfig before the edit puts it in the cache, so the later assertion
		// checks a refresh and not a first read.
		ConfigUtil.getConfigMap("wfwwmhdbconfig");

		// ConfigUtil sees a change by the file's modification time, in milliseconds.
		Thread.sleep(5);
		// The trailing space in the match string adds dbnote only to the wfwwmhdbconfig start tag.
		Files.writeString(config, Files.readString(config).replace("<wfwwmhdbconfig ", "<wfwwmhdbconfig dbnote=\"changed\" "));

		// Another key asked first must not leave the cached one on the old document.
		assertEquals("bdc", ConfigUtil.getConfigMap("dakconfig").attributeValue("ousername"));
		assertEquals("changed", ConfigUtil.getConfigMap("wfwwmhdbconfig").attributeValue("dbnote"));
	}

	@Test
	void concurrentReadsAfterAChangeFindTheirElements() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(2);
		try {
			int missing = 0;
			for (int i = 1; i <= 10000; i++) {
				// Each round sets a new modification time in whole-second steps, 1000, 2000 and so
				// on, so both threads see a changed file and read it at the same moment.
				config.toFile().setLastModified(i * 1000L);
				// The latch of two holds each task until both have started, so the two
				// getConfigMap calls overlap.
				CountDownLatch go = new CountDownLatch(2);
				Future<Element> dak = threads.submit(() -> read(go, "dakconfig"));
				Future<Element> wlsl = threads.submit(() -> read(go, "wlslconfig"));
				// Rounds where either key came back null are counted, not failed at once, so the
				// result shows how many of the 10000 went wrong.
				if (null == dak.get() || null == wlsl.get()) {
					missing++;
				}
			}
			assertEquals(0, missing);
		} finally {
			threads.shutdown();
		}
	}

	private static Element read(CountDownLatch go, String keyId) throws InterruptedException {
		go.countDown();
		go.await();
		return ConfigUtil.getConfigMap(keyId);
	}

	@Test
	void updatesOneXPathAndAList() throws Exception {
		// The sleep gives the rewritten file a newer modification time than the earlier reads.
		Thread.sleep(5);
		ConfigUtil.updateConfig("//wfwwmhdbconfig/@dbusername", "user1");
		assertEquals("user1", ConfigUtil.getConfigMap("wfwwmhdbconfig").attributeValue("dbusername"));

		Thread.sleep(5);
		List<String[]> updates = new ArrayList<String[]>();
		updates.add(new String[] { "//wfwwmhdbconfig/@dbusername", "user2" });
		updates.add(new String[] { "//wfwwmhdbconfig/@dbpassword", "secret2" });
		ConfigUtil.updateConfig(updates);
		assertEquals("user2", ConfigUtil.getConfigMap("wfwwmhdbconfig").attributeValue("dbusername"));
		assertEquals("secret2", ConfigUtil.getConfigMap("wfwwmhdbconfig").attributeValue("dbpassword"));
		// Checks that the change reached the file on disk and not only the cached element.
		assertTrue(Files.readString(config).contains("dbpassword=\"secret2\""));
	}
}
