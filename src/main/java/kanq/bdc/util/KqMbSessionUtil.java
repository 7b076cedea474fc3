/*
 * Runs MyBatis statements by id and picks the session factory from the last dot-separated part of
 * that id. Ids whose last part carries a prefix known to MultiDataSourceEnum go to a second
 * factory, whose environment is pointed at that source's pool. All other ids go to
 * SQLHelper.sqlSessionFactory. Each public data method opens one session, runs the statement,
 * commits writes and closes the session in finally. Failures are logged and swallowed, so callers
 * get null from selects and 0 from insert, update and delete.
 */
package kanq.bdc.util;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 默认使用SQLHelper获取sqlSession；
 * 只有当sqlId匹配到多数据源时才使用另行构造的SqlSessionFactory并切换到对应数据源。
 */
public class KqMbSessionUtil {
	private static Logger log = LogManager.getLogger(KqMbSessionUtil.class);
	/**
	 * Built once when the class loads. The creator throws on a third build and returns null when
	 * the MyBatis config cannot be read.
	 */
	private static final SqlSessionFactory sqlSessionFactory_otherDb = innerGetSqlSessionFactory();

	public static final SqlSessionFactory innerGetSqlSessionFactory() {
		return KqMbSessionUtil_SqlSessionFactoryCreater
				.getSqlSessionFactory();
	}

	public static <T> T selectOne(String sqlId) {
		SqlSession session = null;
		T o = null;
		try {
			// An error while opening the session or running the statement leaves o null, which is
			// the same result as a query that finds no row.
			session = getSqlSession(sqlId, null);
			o = session.<T> selectOne(sqlId);
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return o;
	}

	public static <T> T selectOne(String sqlId, Object param) {
		SqlSession session = null;
		T o = null;
		try {
			session = getSqlSession(sqlId, param);
			// showSql does its work only when debug logging is on. The overloads without a
			// parameter skip this call.
			MyBatisUtils.showSql(session.getConfiguration(), sqlId, param);
			o = session.<T> selectOne(sqlId, param);
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return o;
	}

	public static <E> List<E> selectList(String sqlId) {
		SqlSession session = null;
		List<E> list = null;
		try {
			session = getSqlSession(sqlId, null);
			list = session.<E> selectList(sqlId);
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return list;
	}

	public static <E> List<E> selectList(String sqlId, Object param) {
		SqlSession session = null;
		List<E> list = null;
		try {
			session = getSqlSession(sqlId, param);
			MyBatisUtils.showSql(session.getConfiguration(), sqlId, param);
			list = session.<E> selectList(sqlId, param);
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return list;
	}

	public static int insert(String sqlId, Object param) {
		SqlSession session = null;
		int count = 0;
		try {
			session = getSqlSession(sqlId, param);
			MyBatisUtils.showSql(session.getConfiguration(), sqlId, param);
			count = session.insert(sqlId, param);
			// Commit is reached only after insert returns. On an exception the session closes
			// without a commit and 0 is returned.
			session.commit();
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return count;
	}

	public static int update(String sqlId, Object param) {
		SqlSession session = null;
		int count = 0;
		try {
			session = getSqlSession(sqlId, param);
			MyBatisUtils.showSql(session.getConfiguration(), sqlId, param);
			count = session.update(sqlId, param);
			session.commit();
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return count;
	}

	public static int delete(String sqlId) {
		SqlSession session = null;
		int count = 0;
		try {
			session = getSqlSession(sqlId, null);
			count = session.delete(sqlId);
			session.commit();
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return count;
	}

	public static int delete(String sqlId, Object param) {
		SqlSession session = null;
		int count = 0;
		try {
			session = getSqlSession(sqlId, param);
			MyBatisUtils.showSql(session.getConfiguration(), sqlId, param);
			count = session.delete(sqlId, param);
			session.commit();
		} catch (Exception e) {
			log.error("KqMbSessionUtil " + " is error!\r\n" + e.getMessage());
		} finally {
			if (null != session)
				session.close();
		}
		return count;
	}

	private static SqlSession getSqlSession(String sqlId, Object param) {
		// For "mapper.DAK_queryFile" the last part is "DAK_queryFile", which selects DAK. An id
		// with no dot is used whole.
		String[] splitedSqlId = sqlId.split("\\.");
		String lastSqlId = splitedSqlId[splitedSqlId.length - 1];
		DataSource targetDataSource = null;
		MultiDataSourceEnum matchedEnumItem = MultiDataSourceEnum
				.getMatchedEnumItem(lastSqlId);
		if (matchedEnumItem.equals(MultiDataSourceEnum.NOT_MATCH)) {
			// Ids without a matching prefix use the default factory as it is and never touch the
			// shared environment.
			return SQLHelper.sqlSessionFactory.openSession();
		}

		targetDataSource = matchedEnumItem.getDataSource();

		if (null == targetDataSource) {
			String errorInfo = String.format(
					"there is a error occur in getting datasource. "
							+ "the sqlId is [ %s ], the param is [ %s ]",
					sqlId, param);
			throw new RuntimeException(errorInfo);
		}

		try {
			// Forces a write to the environment's dataSource field. The write must come before
			// openSession, because the session takes its data source from the environment when it
			// is opened; the lock keeps another thread's write from coming between the two.
			synchronized (sqlSessionFactory_otherDb) {
				FieldUtils
						.writeDeclaredField(sqlSessionFactory_otherDb
								.getConfiguration().getEnvironment(), "dataSource",
								targetDataSource, true);
				return sqlSessionFactory_otherDb.openSession();
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isConnectionEnable(
			MultiDataSourceEnum multiDataSourceFlag) {
		// Delegates to the enum item, which builds its source if needed. It reports false for the
		// placeholder source or for a failed connection attempt.
		return multiDataSourceFlag.isEnable();
	}
}
