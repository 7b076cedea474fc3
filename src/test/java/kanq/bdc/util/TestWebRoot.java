package kanq.bdc.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One temporary web root for the whole test run, holding a copy of the shipped config.xml, as a
 * caller's start-up hands to ConfigUtil.init.
 */
public final class TestWebRoot {
	private static Path config;

	public static synchronized Path init() throws IOException {
		if (null == config) {
			Path root = Files.createTempDirectory("webroot");
			Path file = root.resolve("WEB-INF/classes/config/config.xml");
			Files.createDirectories(file.getParent());
			try (InputStream in = TestWebRoot.class.getResourceAsStream("/config/config.xml")) {
				Files.copy(in, file);
			}
			ConfigUtil.init(root.toString());
			config = file;
		}
		return config;
	}
}
