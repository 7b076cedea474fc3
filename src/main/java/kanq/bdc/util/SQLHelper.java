/*
 * Static JDBC helpers that draw every connection from the data source of one MyBatis
 * SqlSessionFactory, created when the class is first used. Query methods prepare a statement and
 * bind the varargs values to the placeholders in order, starting at index 1. They then either turn
 * each row into a map keyed by lower-cased column names, or read the first column of the first
 * row. Overloads that take no Connection get one from getConnect and close it in finally.
 * Overloads that take a Connection close only their own statement and result set, so the caller
 * keeps ownership of the connection. Most SQL failures are logged through logErrorInfo and turned
 * into a plain result such as -1, 0, "", null or false instead of being thrown.
 */
package kanq.bdc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @Title:公共数据库方法
 */
public class SQLHelper {

	private static Logger log = LogManager.getLogger(SQLHelper.class.getName());

	/**
	 * Built once during class initialisation. getConnect asks this factory's environment for its
	 * data source on every call, so all helpers share the same pool.
	 */
	public static final SqlSessionFactory sqlSessionFactory = KqMbSessionUtil.innerGetSqlSessionFactory();

	/**
	 * 
	 * @Title: 获取数据库连接
	 */
	public static Connection getConnect() {
		// The data source is looked up on every call rather than cached, so it always follows the
		// factory's current configuration.
		DataSource ds = sqlSessionFactory.getConfiguration().getEnvironment().getDataSource();
		try {
			Connection conn = ds.getConnection();
			// isValid takes its timeout in seconds. If the check fails, the connection is closed
			// and a second one is fetched and returned without being checked.
			if (conn.isValid(2)) {
				return conn;
			} else {
				System.out.println("==================切换连接！==================");
				conn.close();
				return ds.getConnection();
			}
		} catch (SQLException e) {
			log.error("getConnection fail !", e);
		}
		// Reached only after a SQLException has been logged. ExecSql1, ExecSql and ExecuteScalar
		// check for this null and return -2; the other helpers use the result directly.
		return null;
	}

	
	/**
	 * 
	 * @Title: 执行sql，返回影响行数
	 * @param cmdText
	 * @throws SQLException
	 */
	public static int ExecSql1(String cmdText) throws SQLException {
		// Runs one statement without parameters and returns its update count. It returns -2 when
		// no connection is available and -1 on any SQLException, and unlike ExecSql it logs
		// nothing on failure.
		Connection conn = SQLHelper.getConnect();
		if (conn == null) {
			return -2;
		}
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(cmdText);
			return ps.executeUpdate();
		} catch (SQLException ex) {
			return -1;
		} finally {
			SQLHelper.close(ps, conn);
		}
	}
	
	
	/**
	 * 执行sql
	 */
	public static int ExecSql(String cmdText) throws SQLException {
		// Same contract as ExecSql1 (-2 for no connection, -1 for a SQL error), but the failing
		// SQL is logged before -1 is returned.
		Connection conn = SQLHelper.getConnect();
		if (conn == null) {
			return -2;
		}
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(cmdText);
			return ps.executeUpdate();
		} catch (SQLException ex) {
			logErrorInfo(ex, cmdText);
			return -1;
		} finally {
			SQLHelper.close(ps, conn);
		}
	}

	/**
	 * 
	 * @Title: 查询语句，返回第一条记录第一列的整数值
	 * @param cmdText
	 * @throws SQLException
	 */
	public static Object ExecuteScalar(String cmdText) throws SQLException {
		// Returns an Integer from the first column of the first row. It returns null when there
		// are no rows or when a SQL error occurs, and the Integer -2 when no connection can be
		// obtained.
		Connection conn = SQLHelper.getConnect();
		if (conn == null) {
			return -2;
		}
		PreparedStatement ps = null;
		Statement stmt = null;
		ResultSet rs = null;
		Object obj = null;
		try {
			ps = conn.prepareStatement(cmdText);
			stmt = conn.createStatement();
			// The query runs through a plain Statement with the raw text, so cmdText must be
			// complete SQL with no placeholders.
			rs = stmt.executeQuery(cmdText);
			if (rs.next()) {
				// getInt maps SQL NULL to 0, so a NULL value and a stored 0 give the same result.
				// A value that cannot be read as an int raises SQLException, which is logged and
				// leaves obj null.
				obj = rs.getInt(1);
			}
		} catch (SQLException ex) {
			logErrorInfo(ex, cmdText);
		} finally {
			SQLHelper.close(rs, stmt, ps, conn);
		}
		return obj;
	}

	/**
	 * 
	 * @Title: 日期格式转换yyyy年MM月dd日
	 * @param dateStr
	 * @return 格式化后的时间
	 */
	public static String getDateFormat(String dateStr) {
		// Output pattern only. Parsing uses the default-locale date format at the parse call
		// below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");// 输出的格式

		// dateStr must be non-null. Empty and "&nbsp;" are returned as they are.
		if (!dateStr.equals("") && !dateStr.equals("&nbsp;")) {
			try {
				if (dateStr.indexOf("/") > -1) {
					// Slashes become dashes, so "2002/08/12" is parsed the same way as
					// "2002-08-12".
					dateStr = dateStr.replaceAll("/", "-");
				}
				// DateFormat.getDateInstance() follows the JVM's default locale, so which inputs
				// parse depends on that locale. If parsing fails, the stack trace is printed and
				// dateStr keeps its slash-replaced value.
				dateStr = format.format(DateFormat.getDateInstance().parse(dateStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dateStr;
		} else {
			return dateStr;
		}

	}

	/**
	 * 通过2002-08-12 14:47:15.xx类型的字符串来得到xxxx年xx月xx日 xx时xx分xx秒类型的字符串
	 * 
	 * @Title: 时间格式化为yyyy年MM月dd日 HH时mm分ss秒
	 * @param dateStr
	 * @return
	 */
	public static String getDateFormatSFM(String dateStr) {
		DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		String Str = "";
		// Non-empty input shorter than 10 characters is returned unchanged without any attempt to
		// parse it.
		if (!dateStr.equals("") && !dateStr.equals("&nbsp;") && dateStr.length() >= 10) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// parse(String) stops after the pattern and ignores trailing text. For example,
				// "2002-08-12 14:47:15.0" becomes "2002年08月12日 14时47分15秒". A date-only string such
				// as "2002-08-12" has no time part, so parsing fails.
				Date date = sdf.parse(dateStr);
				Str = format.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed parse this returns "", not the input, which differs from
			// getDateFormat.
			return Str;
		} else {
			return dateStr;
		}
	}

	/**
	 * 
	 * @Title:登记类型格式化，总登记为1001，初始登记为1、转移登记为2、变更登记为3、注销登记为4、查封登记为51，预告登记为52，异议登记为53
	 * @param djlx
	 * @return 登记类型名称，无法识别时为null
	 */
	public static String getDjlxFormat(String djlx) {

		// Stays null for any code that no branch below matches.
		String Str = null;
		// Empty and "&nbsp;" come back unchanged. A null argument throws NullPointerException at
		// the equals call below.
		if ("".equals(djlx) || "&nbsp;".equals(djlx)) {
			return djlx;
		} else {
			// "1001" is tested before the first-character rule because it also starts with '1' and
			// would otherwise be read as 初始登记.
			if (djlx.equals("1001")) {
				Str = "总登记";
			} else {
				// Only the first character decides for the prefixes 1 to 4. For example, "1",
				// "1002" and "19" all give 初始登记, and "4xyz" gives 注销登记.
				if (djlx.charAt(0) == '1') {
					Str = "初始登记";
				} else {
					if (djlx.charAt(0) == '2') {
						Str = "转移登记";
					} else {
						if (djlx.charAt(0) == '3') {
							Str = "变更登记";
						} else {
							if (djlx.charAt(0) == '4') {
								Str = "注销登记";
							} else {
								if (djlx.charAt(0) == '5') {
									// Codes starting with '5' must match one of these exact
									// values. "51", "5104" or "5203" leave Str null, as does any
									// code starting with another digit.
									if (djlx.equals("5101") || djlx.equals("5102")) {
										Str = "查封登记";
									} else {
										if (djlx.equals("5103")) {
											Str = "解封登记";
										} else if (djlx.equals("5201")) {
											Str = "预告登记";
										} else if (djlx.equals("5202") || djlx.equals("5302")) {
											// 5202 and 5302 map to the same name as codes starting
											// with '4'.
											Str = "注销登记";

										} else if (djlx.equals("5301")) {
											Str = "异议登记";

										}
									}
								}
							}
						}
					}
				}
			}
		}
		return Str;
	}

	/**
	 * @Title:连接关闭
	 * @param object
	 */
	public static void closeDB(Object... object) {
		// A null or empty argument list closes nothing.
		if (object == null || object.length == 0) {
			return;
		}
		// The three passes close all result sets first, then all statements, then all connections,
		// whatever order the arguments are given in. Because a single try covers every pass, the
		// first exception skips all the closes that remain.
		try {
			for (Object obj : object) {
				if (obj != null && obj instanceof ResultSet) {
					((ResultSet) obj).close();
				}
			}

			for (Object obj : object) {
				if (obj != null && obj instanceof Statement) {
					((Statement) obj).close();
				}
			}

			for (Object obj : object) {
				if (obj != null && (obj instanceof Connection)) {
					// A connection is closed only if it is still open.
					if (!((Connection) obj).isClosed()) {
						((Connection) obj).close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title:关闭数据库资源
	 * @param obj
	 */
	public static void close(Object... obj) {
		// Closes the arguments in the order given. Each close has its own try, so one failure does
		// not stop the rest. Nulls and objects that are not JDBC types fail every instanceof test
		// and are skipped, and PreparedStatement is covered by the Statement branch.
		if (null != obj) {
			for (Object o : obj) {
				try {
					if (o instanceof ResultSet) {
						((ResultSet) o).close();
					} else if (o instanceof Statement) {
						((Statement) o).close();
					} else if (o instanceof Connection) {
						((Connection) o).close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @Title: sql占位符，（手写sql）
	 * @param sql
	 * @param 参数列表
	 *            (必须与占位符对应)
	 * @return
	 */
	public static List<Map<String, Object>> getResultToList(String sql, Object... params) {
		MyBatisUtils.showSql(SQLHelper.class.getSimpleName(), sql, params);

		PreparedStatement ps = null;
		// The connection is taken before sql is checked.
		Connection conn = SQLHelper.getConnect();
		ResultSet rs = null;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						// Placeholders are 1-based, so params[0] binds to the first "?". If the
						// count of values does not match the placeholders, a SQLException is
						// raised, logged, and an empty list is returned.
						ps.setObject(i + 1, params[i]);
					}
				}

				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					Map<String, Object> record = null;
					if (count > 0) {
						while (rs.next()) {
							record = new HashMap<String, Object>();

							for (int j = 0; j < count; j++) {
								Object obj = rs.getObject(j + 1);
								String columnName = rsm.getColumnName(j + 1);
								// Keys are lower-cased, so "USER_NAME" is read as "user_name". Two
								// columns with the same name collapse into one key, and the later
								// column wins. SQL NULL is stored as "", so callers cannot tell
								// NULL from an empty string.
								record.put(columnName.toLowerCase(), obj == null ? "" : obj);
							}

							rows.add(record);
						}
					}
				}
			} catch (SQLException e) {
				// If the failure occurs while rows are being read, the rows collected so far are
				// still returned.
				logErrorInfo(e, sql, params);
			} finally {
				SQLHelper.close(rs, ps, conn);
			}

			return rows;
		}

		return new ArrayList<Map<String, Object>>();
	}

	/**
	 * 
	 * @Title: sql占位符，并用（使用当前连接）
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 */
	public static List<Map<String, Object>> getResultToList(Connection conn, String sql, Object... params) {
		// Same row mapping as the overload above, but it runs on the caller's connection and does
		// not check that connection for null.
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						ps.setObject(i + 1, params[i]);
					}
				}

				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					Map<String, Object> record = null;
					if (count > 0) {
						while (rs.next()) {
							record = new HashMap<String, Object>();

							for (int j = 0; j < count; j++) {
								Object obj = rs.getObject(j + 1);
								String columnName = rsm.getColumnName(j + 1);
								record.put(columnName.toLowerCase(), obj == null ? "" : obj);
							}

							rows.add(record);
						}
					}
				}
			} catch (SQLException e) {
				logErrorInfo(e, sql, params);
			} finally {
				// The connection is left open, because the caller owns it.
				SQLHelper.close(rs, ps);
			}

			return rows;
		}

		return new ArrayList<Map<String, Object>>();
	}

	/**
	 * 
	 * @Title: 返回一行记录，（使用当前连接）
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Map<String, Object> getResultToMap(Connection conn, String sql, Object... params) {
		// Reads every matching row and then returns only the first. The result is null for empty
		// sql, for no rows, or when an error occurs before the first row is read.
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						ps.setObject(i + 1, params[i]);
					}
				}

				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					Map<String, Object> record = null;
					if (count > 0) {
						while (rs.next()) {
							record = new HashMap<String, Object>();

							for (int j = 0; j < count; j++) {
								Object obj = rs.getObject(j + 1);
								String columnName = rsm.getColumnName(j + 1);
								record.put(columnName.toLowerCase(), obj == null ? "" : obj);
							}

							rows.add(record);
						}
					}
				}
			} catch (SQLException e) {
				logErrorInfo(e, sql, params);
			} finally {
				SQLHelper.close(rs, ps);
			}

			if (rows.size() > 0) {
				return rows.get(0);
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * 
	 * @Title: 普通的sql方法，只返回单条记录
	 * @param sql
	 * @param params
	 * @return
	 */

	public static Map<String, Object> getResultToMap(String sql, Object... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			// Unlike getResultToList(String, ...), the connection is fetched only after sql passes
			// the empty check.
			Connection conn = SQLHelper.getConnect();
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						ps.setObject(i + 1, params[i]);
					}
				}
				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					Map<String, Object> record = null;
					if (count > 0) {
						while (rs.next()) {
							record = new HashMap<String, Object>();

							for (int j = 0; j < count; j++) {
								Object obj = rs.getObject(j + 1);
								String columnName = rsm.getColumnName(j + 1);
								record.put(columnName.toLowerCase(), obj == null ? "" : obj);
							}

							rows.add(record);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logErrorInfo(e, sql, params);
			} finally {
				SQLHelper.close(rs, ps, conn);
			}

			// Extra rows are read and then dropped. With no rows, control falls through to return
			// null.
			if (rows.size() > 0) {
				return rows.get(0);
			}

		}

		return null;
	}

	

	/**
	 * 获取单个值（使用当前连接）
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 */

	public static Object getResultStr(Connection conn, String sql, Object... params) {

		// "" is the default result for no rows, for a zero-column result or for a SQL error. If
		// the first column is SQL NULL, getObject returns null, so the result can also be null.
		Object resultobj = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						ps.setObject(i + 1, params[i]);
					}
				}
				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					if (count > 0) {

						if (rs.next()) {
							// Only the first column of the first row is read. Unlike the map
							// helpers, a NULL here is not replaced with "".
							resultobj = rs.getObject(1);
						}

					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logErrorInfo(e, sql, params);
			} finally {
				SQLHelper.close(rs, ps);
			}

			return resultobj;
		}

		return "";
	}

	

	/**
	 * 
	 * @Title: 获取单个值
	 * @param sql
	 * @param params
	 * @return
	 */

	public static Object getResultStr(String sql, Object... params) {
		// Same as the overload above, except the connection comes from getConnect and is closed in
		// finally.
		Connection conn = SQLHelper.getConnect();
		Object resultobj = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 异常判断
		if (null != sql && !"".equals(sql)) {
			try {
				ps = conn.prepareStatement(sql);

				// 参数不为空，判断
				if (null != params && params.length > 0) {
					int len = params.length;
					for (int i = 0; i < len; i++) {
						ps.setObject(i + 1, params[i]);
					}
				}
				rs = ps.executeQuery();

				if (null != rs) {
					ResultSetMetaData rsm = rs.getMetaData();
					int count = rsm.getColumnCount();
					if (count > 0) {

						if (rs.next()) {
							resultobj = rs.getObject(1);
						}

					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logErrorInfo(e, sql, params);
			} finally {
				SQLHelper.close(rs, ps, conn);
			}

			return resultobj;
		}

		return "";
	}

	
	/**
	 * 
	 * @Title: 执行没有返回结果的单条SQL语句(使用当前连接)
	 * @param conn
	 * @param sql
	 *            sql语句
	 * @param 参数列表
	 *            (必须与占位符对应)
	 */
	public static boolean ExectueSql(Connection conn, String sql, Object... b) {
		// Returns true only when the update count is above 0. An update that succeeds but matches
		// no rows therefore returns false, the same result as a SQL error.
		boolean flag = false;
		int rows = 0;
		PreparedStatement pre = null;
		try {
			pre = conn.prepareStatement(sql);
			// b is indexed directly. Passing an explicit null array throws NullPointerException,
			// which is not a SQLException and so escapes this method.
			int len = b.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, b[i]);
			}
			rows = pre.executeUpdate();
			if (rows > 0) {
				flag = true;
			} else {
				flag = false;
			}
			// Commits everything pending on the caller's connection, including work done before
			// this call. In auto-commit mode the update is already committed.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			flag = false;
			logErrorInfo(e, sql, b);
		} finally {
			SQLHelper.close(pre);
		}
		return flag;
	}

	
	/**
	 * @Title: 执行没有返回结果的单条SQL语句
	 * @param sql
	 *            sql语句
	 * @param 参数(必须与占位符对应)
	 * 
	 */

	public static boolean ExectueSql(String sql, Object... b) {
		boolean flag = false;
		int rows = 0;
		PreparedStatement pre = null;
		// Owns its connection and closes it in finally. The commit below applies only to work done
		// in this call.
		Connection conn = SQLHelper.getConnect();
		try {
			pre = conn.prepareStatement(sql);
			int len = b.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, b[i]);
			}
			rows = pre.executeUpdate();
			if (rows > 0) {
				flag = true;
			} else {
				flag = false;
			}
			// The commit runs only when the connection arrives with auto-commit turned off.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			flag = false;
			logErrorInfo(e, sql, b);
		} finally {
			SQLHelper.close(pre, conn);
		}
		return flag;
	}

	
	/**
	 * 批量执行sql
	 * 
	 * @Title:
	 * @param sql
	 *            多条不带占位符的sql语句
	 * @param b
	 *            仅用于错误日志
	 * @return 第一条语句影响行数大于0时为true
	 */
	public static boolean ExectueSql(String[] sql, Object... b) {
		boolean flag = false;
		int[] rows = null;
		Statement st = null;
		Connection conn = SQLHelper.getConnect();
		try {
			// Auto-commit is turned off so that the whole batch is committed or rolled back as a
			// single unit.
			conn.setAutoCommit(false);
			st = conn.createStatement();
			for (String sqlStr : sql) {
				// The statements are added as plain text and run without parameter binding. b is
				// used only for the error log.
				st.addBatch(sqlStr);
			}
			rows = st.executeBatch();
			// The result depends only on the first statement's count. For example, counts {0, 3}
			// give false even though both statements were committed, and a first count of
			// Statement.SUCCESS_NO_INFO (-2) also gives false.
			if (rows[0] > 0) {
				flag = true;
			} else {
				flag = false;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			flag = false;
			try {
				// Rolls back what ran before the failure and hands the connection back in
				// auto-commit mode.
				conn.rollback();
				conn.setAutoCommit(true);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			logErrorInfo(e, Arrays.toString(sql), b);
		} finally {
			SQLHelper.close(st, conn);
		}
		return flag;
	}

	/**
	 *批量插入 
	 * 
	 * @Title:
	 * @param sql(必须和占位符对应)
	 * @param b
	 * @return
	 */
	public static boolean ExectueSql(String sql, List<List<Object>> b) {
		boolean flag = false;
		// This array is replaced by the result of executeBatch below, so its initial size has no
		// effect.
		int[] rows = new int[b.size()];
		PreparedStatement pre = null;
		Connection conn = SQLHelper.getConnect();
		try {
			conn.setAutoCommit(false);
			pre = conn.prepareStatement(sql);

			int len = b.size();
			for (int i = 0; i < len; i++) {
				// Each inner list supplies the values for one execution of sql. Its elements bind
				// to placeholders 1..n in order.
				List<Object> obj = b.get(i);
				int objlen = obj.size();
				for (int j = 0; j < objlen; j++) {
					pre.setObject(j + 1, obj.get(j));
				}
				// Queues the parameters currently bound as one batch entry.
				pre.addBatch();
			}

			rows = pre.executeBatch();
			conn.commit();
			conn.setAutoCommit(true);

			int len1 = rows.length;
			// This loop only prints a per-row status. Any row's result is overwritten by the next
			// one.
			for (int i = 0; i < len1; i++) {
				// -2 表示执行成功但影响行数未知
				if (rows[i] > 0 || rows[i] == Statement.SUCCESS_NO_INFO) {
					flag = true;
				} else {
					flag = false;
				}
				System.out.println(i + "条数据：" + flag);
			}

			// After a successful commit the method returns true, whatever the individual counts
			// were.
			flag = true;
		} catch (SQLException e) {
			flag = false;
			try {
				// Rolls back what ran before the failure and hands the connection back in
				// auto-commit mode.
				conn.rollback();
				conn.setAutoCommit(true);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Only the SQL is logged, not the parameter rows.
			logErrorInfo(e, sql);
		} finally {
			SQLHelper.close(pre, conn);
		}
		return flag;
	}

	/**
	 * 批量执行sql
	 * 
	 * @Title:
	 * @return
	 */
	public static boolean ExectueSqlPL(List<String> sqllist) {
		boolean flag = false;
		int[] rows = new int[sqllist.size()];
		Connection conn = SQLHelper.getConnect();
		Statement stmt = null;
		try {
			// The statement is created before auto-commit is turned off, and all entries in the
			// batch run in one transaction.
			stmt = conn.createStatement();
			// 设置手动提交
			conn.setAutoCommit(false);
			if (sqllist.size() > 0) {
				int len = sqllist.size();
				// 有相应的sql语句
				for (int i = 0; i < len; i++) {
					// Each entry is run as complete SQL text with no parameters.
					stmt.addBatch(sqllist.get(i));
				}
			}
			rows = stmt.executeBatch();
			conn.commit();
			conn.setAutoCommit(true);

			int len = rows.length;
			for (int i = 0; i < len; i++) {
				if (rows[i] > 0) {
					flag = true;
				} else {
					flag = false;
				}
				System.out.println(i + "条数据：" + flag);
			}
			// As in the list-parameter overload, the per-entry flags are only printed. A committed
			// batch always returns true, including one built from an empty list.
			flag = true;
		} catch (SQLException e) {
			flag = false;
			if (conn != null) {
				try {
					conn.rollback();
					conn.setAutoCommit(true);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			// The whole list is logged as its toString form.
			logErrorInfo(e, sqllist.toString());
		} finally {
			SQLHelper.close(stmt, conn);
		}
		return flag;
	}

	/**
	 * @Title: 得到总的记录数（使用当前连接）
	 * @param 当前连接
	 *            conn
	 * @param sql
	 *            需要在sql中加入占位符
	 * @param 参数
	 *            必须与占位符对应
	 */
	public static int getCount(Connection conn, String sql, Object... args) {

		PreparedStatement pre = null;
		ResultSet rs = null;
		int total = 0;
		// Wraps the query as a derived table aliased t. For example, "select id from a where x=?"
		// becomes "select count(*) from (select id from a where x=?)   t". Placeholder order is
		// unchanged, so args bind exactly as they would for the inner query.
		String countSql = "select count(*) from (" + sql + ")   t";
		try {
			pre = conn.prepareStatement(countSql);

			int len = args.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, args[i]);
			}

			rs = pre.executeQuery();
			if (rs.next()) {
				total = rs.getInt(1);
			}
		} catch (SQLException e) {

			// On error the method returns 0, which looks the same as an empty result. The original
			// sql is logged, not countSql.
			logErrorInfo(e, sql, args);
		} finally {
			// Closing the statement first also closes its result set under JDBC, and closing an
			// already closed result set has no effect.
			SQLHelper.close(pre, rs);
		}

		return total;
	}

	/**
	 * @Title: 得到总的记录数
	 * @param sql
	 *            需要在sql中加入占位符
	 * @param 参数
	 *            必须与占位符对应
	 */
	public static int getCount(String sql, Object... args) {
		// Same wrapping and return rules as the overload above, but the connection comes from
		// getConnect and is closed afterwards.
		Connection conn = SQLHelper.getConnect();
		PreparedStatement pre = null;
		ResultSet rs = null;
		int total = 0;
		String countSql = "select count(*) from (" + sql + ")   t";
		try {
			pre = conn.prepareStatement(countSql);

			int len = args.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, args[i]);
			}

			rs = pre.executeQuery();
			if (rs.next()) {
				total = rs.getInt(1);
			}
		} catch (SQLException e) {

			logErrorInfo(e, sql, args);
		} finally {
			SQLHelper.close(rs, pre, conn);
		}

		return total;
	}

	
	/**
	 * 
	 * @Title:获取sql的结果，结果必须为int型（使用当前连接）
	 * @param conn
	 * @param sql
	 * @param args
	 * @return
	 */
	public static int getInt(Connection conn, String sql, Object... args) {
		// Returns the first column of the first row as an int, with no count wrapper. The result
		// is 0 for no rows, for SQL NULL and for a SQL error.
		PreparedStatement pre = null;
		ResultSet rs = null;
		int total = 0;
		try {
			pre = conn.prepareStatement(sql);

			int len = args.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, args[i]);
			}

			rs = pre.executeQuery();
			if (rs.next()) {
				total = rs.getInt(1);
			}
		} catch (SQLException e) {

			logErrorInfo(e, sql, args);
		} finally {
			// The caller's connection is left open. Only the statement and result set are closed.
			SQLHelper.close(pre, rs);
		}
		return total;
	}

	/**
	 * 获取sql的结果，结果必须为int型
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public static int getInt(String sql, Object... args) {
		// Owns its connection. It returns 0 for no rows, for SQL NULL or for an error, just like
		// the overload above.
		Connection conn = SQLHelper.getConnect();
		PreparedStatement pre = null;
		ResultSet rs = null;
		int total = 0;
		try {
			pre = conn.prepareStatement(sql);

			int len = args.length;
			for (int i = 0; i < len; i++) {
				pre.setObject(i + 1, args[i]);
			}
			rs = pre.executeQuery();
			if (rs.next()) {

				total = rs.getInt(1);
			}
		} catch (SQLException e) {
			logErrorInfo(e, sql, args);
		} finally {
			// close runs in argument order, so here the connection is closed before its statement
			// and result set. Each close is caught separately.
			close(conn, pre, rs);
		}

		return total;
	}

	/**
	 * 记录sql执行失败的日志
	 * 
	 * @param e
	 * @param sql
	 * @param params
	 */
	private static void logErrorInfo(Throwable e, String sql, Object... params) {
		// Arrays.toString prints the values in brackets. For example, sql "select * from t where
		// id=?" with params {5} logs "the param is [ [5] ]", and a call that passes only sql logs
		// "[ [] ]".
		String errorInfo = String.format("the sql [ %s ] execute fail; the param is [ %s ]", sql, Arrays.toString(params));
		log.error(errorInfo, e);
	}

}
