/*
 * Tests KqMbSessionUtil's MyBatis calls against test mappers: insert, update, select and delete on
 * the default data source, routing to another data source by a case-sensitive DAK_ prefix on the
 * statement name, and routing staying correct per thread. It also covers connection probes,
 * MyBatisUtils.getSQL with a list parameter, and null or zero results for unknown ids. The setup
 * creates the test table through both a plain and a DAK_ statement, so each data source has one.
 */
package kanq.bdc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KqMbSessionUtilTest {

	@BeforeAll
	static void tables() throws Exception {
		TestWebRoot.init();
		KqMbSessionUtil.update("test.createTable", null);
		KqMbSessionUtil.update("test.DAK_createTable", null);
	}

	private static Map<String, Object> item(int id, String name) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		return m;
	}

	private static Object name(String sqlId, int id) {
		Map<String, Object> row = KqMbSessionUtil.selectOne(sqlId, id);
		// A missing row yields a null name instead of a NullPointerException.
		return null == row ? null : row.get("name");
	}

	@Test
	void writesAndReadsOnTheDefaultDataSource() {
		// The row is deleted first and the count ignored, so the test also passes against a
		// database left from an earlier run.
		KqMbSessionUtil.delete("test.delete", 1);
		assertEquals(1, KqMbSessionUtil.insert("test.insert", item(1, "a")));
		assertEquals(1, KqMbSessionUtil.update("test.update", item(1, "b")));
		assertEquals("b", name("test.selectById", 1));
		List<Map<String, Object>> rows = KqMbSessionUtil.selectList("test.selectIn", Arrays.asList(1));
		assertEquals(1, rows.size());
		assertEquals(1, KqMbSessionUtil.delete("test.delete", 1));
		assertNull(name("test.selectById", 1));
	}

	@Test
	void routesByTheLastPartOfTheSqlId() {
		KqMbSessionUtil.delete("test.DAK_delete", 2);
		KqMbSessionUtil.delete("test.delete", 3);
		assertEquals(1, KqMbSessionUtil.insert("test.DAK_insert", item(2, "dak")));
		assertEquals(1, KqMbSessionUtil.insert("test.insert", item(3, "default")));

		assertEquals("dak", name("test.DAK_selectById", 2));
		// Row 2 was inserted only through DAK_, so its absence here shows the two ids reach
		// different databases.
		assertNull(name("test.selectById", 2));
		// The prefix is case-sensitive: dak_ stays on the default data source.
		assertEquals("default", name("test.dak_selectById", 3));
		assertNull(name("test.DAK_selectById", 3));
	}

	@Test
	void concurrentRoutedCallsKeepTheirDataSources() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(2);
		try {
			Future<Integer> dak = threads.submit(() -> wrongDatabases("test.DAK_database", "bdc_dak"));
			Future<Integer> wlsl = threads.submit(() -> wrongDatabases("test.WLSL_database", "bdc_wlsl"));
			// Each thread runs 5000 queries on its own data source; the sum of both mismatch
			// counts must be zero.
			assertEquals(0, dak.get() + wlsl.get());
		} finally {
			threads.shutdown();
		}
	}

	private static int wrongDatabases(String sqlId, String database) {
		int wrong = 0;
		for (int i = 0; i < 5000; i++) {
			// The statement returns the current database name, so any other value means the call
			// went to the other thread's data source.
			if (!database.equals(KqMbSessionUtil.selectOne(sqlId))) {
				wrong++;
			}
		}
		return wrong;
	}

	@Test
	void probesRoutedDataSources() {
		assertTrue(KqMbSessionUtil.isConnectionEnable(MultiDataSourceEnum.WLSL));
		// Nothing listens on port 1; FYZJK is used by no other test, so its pool is built from this.
		ConfigUtil.updateConfig("//hbfyconfig/@url", "jdbc:mariadb://localhost:1/bdc_hbfy");
		// A refused connection makes the probe return false instead of throwing.
		assertFalse(KqMbSessionUtil.isConnectionEnable(MultiDataSourceEnum.FYZJK));
	}

	@Test
	void getSqlBindsAListParameter() {
		String sql = MyBatisUtils.getSQL("test.selectIn", Arrays.asList(1, 2, 3));
		// Whitespace is stripped so mapper formatting does not matter; three list elements must
		// give three placeholders.
		assertTrue(sql.replaceAll("\\s+", "").endsWith("whereidin(?,?,?)"), sql);
	}

	@Test
	void unknownSqlIdGivesNullOrZero() {
		// An unknown sql id gives null for selects and 0 for writes, with no exception.
		assertNull(KqMbSessionUtil.selectOne("test.nothing", 1));
		assertNull(KqMbSessionUtil.selectList("test.nothing"));
		assertEquals(0, KqMbSessionUtil.insert("test.nothing", item(4, "x")));
		assertEquals(0, KqMbSessionUtil.delete("test.nothing"));
	}
}
