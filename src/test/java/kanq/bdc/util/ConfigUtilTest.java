package kanq.bdc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
		assertNull(ConfigUtil.getConfigMap("nosuchconfig"));
		ConfigUtil.getConfigMap("wfwwmhdbconfig");

		// ConfigUtil sees a change by the file's modification time, in milliseconds.
		Thread.sleep(5);
		Files.writeString(config, Files.readString(config).replace("<wfwwmhdbconfig ", "<wfwwmhdbconfig dbnote=\"changed\" "));

		// Another key asked first must not leave the cached one on the old document.
		assertEquals("bdc", ConfigUtil.getConfigMap("dakconfig").attributeValue("ousername"));
		assertEquals("changed", ConfigUtil.getConfigMap("wfwwmhdbconfig").attributeValue("dbnote"));
	}

	@Test
	void updatesOneXPathAndAList() throws Exception {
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
		assertTrue(Files.readString(config).contains("dbpassword=\"secret2\""));
	}
}
