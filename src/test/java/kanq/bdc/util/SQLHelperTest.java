/*
 * Tests SQLHelper's JDBC helpers on a t_helper table. Covered are single updates, batches and
 * statement lists with rollback, and queries that return lists, maps, strings, counts and ints.
 * The overloads that take a caller's Connection are tested too, along with date and code
 * formatting. The table is created once and emptied before each test, so every test starts with
 * zero rows.
 */
package kanq.bdc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SQLHelperTest {
	/**
	 * Each test appends a values list to this prefix, either literals or two placeholders.
	 */
	private static final String INSERT = "insert into t_helper (ID, NAME) values ";

	@BeforeAll
	static void table() throws Exception {
		SQLHelper.ExecSql1("create table if not exists t_helper (ID int primary key, NAME varchar(50), NOTE varchar(50))");
	}

	@BeforeEach
	void empty() throws Exception {
		SQLHelper.ExecSql1("delete from t_helper");
	}

	@Test
	void updates() throws Exception {
		assertEquals(1, SQLHelper.ExecSql1(INSERT + "(1, 'a')"));
		assertEquals(1, SQLHelper.ExecSql("update t_helper set NAME = 'b' where ID = 1"));
		// A failing statement returns -1 from both ExecSql forms instead of throwing.
		assertEquals(-1, SQLHelper.ExecSql1("insert into t_nowhere values (1)"));
		assertEquals(-1, SQLHelper.ExecSql("insert into t_nowhere values (1)"));
		// The varargs bind in order: 2 goes to ID and "c" to NAME.
		assertTrue(SQLHelper.ExectueSql(INSERT + "(?, ?)", 2, "c"));
		Connection conn = SQLHelper.getConnect();
		try {
			// The overload with a caller's Connection leaves closing to the caller, done here in
			// the finally.
			assertTrue(SQLHelper.ExectueSql(conn, "update t_helper set NOTE = ? where ID = ?", "n", 2));
		} finally {
			SQLHelper.closeDB(conn);
		}
		assertEquals("b", SQLHelper.getResultStr("select NAME from t_helper where ID = 1"));
		assertEquals("n", SQLHelper.getResultStr("select NOTE from t_helper where ID = 2"));
	}

	@Test
	void batches() throws Exception {
		// The array form inserts 1 and 2, the row-list form binds each inner list as one execution
		// for 3 and 4, and ExectueSqlPL inserts 5 and 6, making 6 rows.
		assertTrue(SQLHelper.ExectueSql(new String[] { INSERT + "(1, 'a')", INSERT + "(2, 'b')" }));
		assertTrue(SQLHelper.ExectueSql(INSERT + "(?, ?)",
				Arrays.asList(Arrays.<Object> asList(3, "c"), Arrays.<Object> asList(4, "d"))));
		assertTrue(SQLHelper.ExectueSqlPL(Arrays.asList(INSERT + "(5, 'e')", INSERT + "(6, 'f')")));
		assertEquals(6, SQLHelper.getCount("select ID from t_helper"));

		// One bad statement rolls the whole list back.
		assertFalse(SQLHelper.ExectueSqlPL(Arrays.asList(INSERT + "(7, 'g')", "insert into t_nowhere values (1)")));
		assertFalse(SQLHelper.ExectueSql(new String[] { INSERT + "(7, 'g')", "insert into t_nowhere values (1)" }));
		// The second row repeats primary key 1, so the batch fails and row 7 from the same batch
		// is not kept.
		assertFalse(SQLHelper.ExectueSql(INSERT + "(?, ?)",
				Arrays.asList(Arrays.<Object> asList(7, "g"), Arrays.<Object> asList(1, "a"))));
		// Still 6 rows: none of the three failed attempts left row 7 behind.
		assertEquals(6, SQLHelper.getCount("select ID from t_helper"));

		// The pooled connections the batches used commit later single updates again.
		for (int id = 10; id < 16; id++) {
			// Ids 10 to 15 add six more single inserts, so the count becomes 6 + 6 = 12.
			assertEquals(1, SQLHelper.ExecSql(INSERT + "(" + id + ", 'x')"));
		}
		assertEquals(12, SQLHelper.getCount("select ID from t_helper"));
	}

	@Test
	void queries() throws Exception {
		// One multi-row insert through the no-argument form adds rows 1 and 2.
		SQLHelper.ExectueSql(INSERT + "(1, 'A'), (2, 'B')");
		List<Map<String, Object>> rows = SQLHelper.getResultToList("select ID, NAME, NOTE from t_helper where ID > ? order by ID", 0);
		assertEquals(2, rows.size());
		// Column keys come back in lower case, name although the query selects NAME.
		assertEquals("A", rows.get(0).get("name"));
		// A NULL column is returned as an empty string.
		assertEquals("", rows.get(0).get("note"));
		assertEquals("B", SQLHelper.getResultToMap("select NAME from t_helper where ID = ?", 2).get("name"));
		// No matching row gives a null map.
		assertNull(SQLHelper.getResultToMap("select NAME from t_helper where ID = ?", 9));
		assertEquals("A", SQLHelper.getResultStr("select NAME from t_helper where ID = ?", 1));
		// getCount counts the rows the query returns: only row 2 has NAME B.
		assertEquals(1, SQLHelper.getCount("select ID from t_helper where NAME = ?", "B"));
		// getInt reads the first column of the first row: max(ID) is 2.
		assertEquals(2, SQLHelper.getInt("select max(ID) from t_helper"));
		assertEquals(2, SQLHelper.ExecuteScalar("select count(*) from t_helper"));

		Connection conn = SQLHelper.getConnect();
		try {
			assertEquals(1, SQLHelper.getResultToList(conn, "select ID from t_helper where NAME = ?", "A").size());
			assertEquals("B", SQLHelper.getResultToMap(conn, "select NAME from t_helper where ID = ?", 2).get("name"));
			assertEquals("A", SQLHelper.getResultStr(conn, "select NAME from t_helper where ID = ?", 1));
			assertEquals(2, SQLHelper.getCount(conn, "select ID from t_helper"));
			assertEquals(1, SQLHelper.getInt(conn, "select min(ID) from t_helper"));
			// The Connection overloads leave the caller's connection open.
			assertFalse(conn.isClosed());
		} finally {
			SQLHelper.closeDB(conn);
		}
	}

	@Test
	void formats() {
		assertEquals("2002年08月12日 14时47分15秒", SQLHelper.getDateFormatSFM("2002-08-12 14:47:15.0"));
		// A date with no time part gives an empty string.
		assertEquals("", SQLHelper.getDateFormatSFM("2002-08-12"));
		assertEquals("总登记", SQLHelper.getDjlxFormat("1001"));
		assertEquals("初始登记", SQLHelper.getDjlxFormat("1002"));
		assertEquals("查封登记", SQLHelper.getDjlxFormat("5101"));
		assertEquals("异议登记", SQLHelper.getDjlxFormat("5301"));
		// A code outside the known set gives null, while an empty code gives an empty string.
		assertNull(SQLHelper.getDjlxFormat("5999"));
		assertEquals("", SQLHelper.getDjlxFormat(""));

		Locale locale = Locale.getDefault();
		try {
			// The input has an English month name, so the default locale is set to US here and
			// restored in the finally block to keep other tests unaffected.
			Locale.setDefault(Locale.US);
			assertEquals("2002年08月12日", SQLHelper.getDateFormat("Aug 12, 2002"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
