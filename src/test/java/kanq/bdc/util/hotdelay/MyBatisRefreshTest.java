/*
 * Edits ReloadMapper.xml on disk and waits up to 20 seconds for the change to show through both
 * reload.probe and reload.DAK_probe, then puts the original file back.
 */
package kanq.bdc.util.hotdelay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ibatis.io.Resources;
import org.junit.jupiter.api.Test;

import kanq.bdc.util.KqMbSessionUtil;
import kanq.bdc.util.MyBatisUtils;
import kanq.bdc.util.TestWebRoot;

class MyBatisRefreshTest {

	@Test
	void changedMapperTakesEffectInBothFactories() throws Exception {
		TestWebRoot.init();
		// Baseline before the edit: the value fragment is 1.
		assertEquals("select 1", MyBatisUtils.getSQL("reload.probe", null).replaceAll("\\s+", " ").trim());
		Path mapper = Paths.get(Resources.getResourceURL("mapper/ReloadMapper.xml").toURI());
		String original = Files.readString(mapper);
		try {
			// The sleep gives the edited file a newer modification time than the loaded one.
			Thread.sleep(5);
			Files.writeString(mapper, original.replace("<sql id=\"value\">1</sql>", "<sql id=\"value\">2</sql>"));
			long end = System.currentTimeMillis() + 20000;
			// Polls every 200 ms and leaves early only once both statement ids return 2.
			while (System.currentTimeMillis() < end
					&& !(Integer.valueOf(2).equals(KqMbSessionUtil.selectOne("reload.probe"))
							&& Integer.valueOf(2).equals(KqMbSessionUtil.selectOne("reload.DAK_probe")))) {
				Thread.sleep(200);
			}
			// The assertions also run after the deadline, so a reload that never happened shows up
			// as a failure.
			assertEquals("select 2", MyBatisUtils.getSQL("reload.probe", null).replaceAll("\\s+", " ").trim());
			assertEquals(Integer.valueOf(2), KqMbSessionUtil.<Integer> selectOne("reload.DAK_probe"));
		} finally {
			// Restoring the original lets the next run start from value 1 again.
			Files.writeString(mapper, original);
		}
	}
}
