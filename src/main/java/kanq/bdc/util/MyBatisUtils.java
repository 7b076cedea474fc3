/*
 * Renders the SQL that MyBatis would bind for a mapped statement and a parameter, for debug
 * logging. getSQL and the first showSql look up the statement by id, wrap collection and array
 * parameters the way MyBatis does, and take the bound SQL text. The second showSql logs SQL text
 * it is given. All logging goes through the logger named after KqMbSessionUtil, so that logger's
 * debug level switches all output here.
 */
package kanq.bdc.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.session.defaults.DefaultSqlSession;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * mybatis调试工具类。可以调用下列静态方法获取或回显SQL语句字符串。
 */
public class MyBatisUtils {
	private static Logger log = LogManager.getLogger(KqMbSessionUtil.class);

	/**
	 * getSQL always resolves ids against this configuration. showSql resolves them against the
	 * configuration passed in, which KqMbSessionUtil takes from the open session.
	 */
	private static final Configuration configuration = SQLHelper.sqlSessionFactory
			.getConfiguration();

	private static SqlSessionFactory javaSqlSessionFactory;

	private static SqlSessionFactory getSqlSessionFactoryUsingSpecialXML(
			String xmlConfigFilePath) {
		try {
			InputStream inputStream = Resources
					.getResourceAsStream(xmlConfigFilePath);
			// Builds a new factory from a classpath resource. An unreadable resource becomes an
			// unchecked exception.
			return new SqlSessionFactoryBuilder().build(inputStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Configuration getConfiguration() {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration is null !!!");
		}
		return configuration;
	}

	/**
	 * 获得SQL脚本，和showSql()方法是一对方法。showSql方法只在调试日志中回显sql；
	 * 而该方法除了提供回显功能外还会返回给调用者sql。
	 * 
	 * @param sqlId
	 * @param arg
	 * @return 绑定参数后的sql
	 */
	public static String getSQL(String sqlId, Object arg) {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration is null !!!");
		}

		// With debug on, the SQL is bound twice: once to log it and once to return it.
		showSql(configuration, sqlId, arg);
		return doGetSql(configuration, sqlId, arg);
	}

	/**
	 * 在调试日志开启时回显sqlId对应的sql，与getSQL一起使用方便调试。
	 * 
	 * @param config
	 * @param sqlId
	 * @param param
	 */
	public static void showSql(Configuration config, String sqlId, Object param) {
		if (log.isDebugEnabled()) {
			if (null == param) {
				// A null parameter is replaced by an empty map before binding. getSQL passes its
				// argument through without this step.
				param = new HashMap<String, Object>();
			}
			String sql = doGetSql(config, sqlId, param);
			doShowSql(sqlId, sql, param);
		}
	}

	/**
	 * 根据sqlId和参数获取绑定后的sql语句。
	 * 
	 * @param sqlId
	 * @param param
	 * @return
	 */
	private static String doGetSql(Configuration config, String sqlId,
			Object param) {
		param = wrapCollection(param);
		// getMappedStatement throws for an unknown id. Inside KqMbSessionUtil, with debug on, that
		// happens within its try, so the error is logged and the statement never runs.
		return config.getMappedStatement(sqlId).getBoundSql(param).getSql();
	}

	/**
	 * 在调试日志开启时直接回显给定的sql，source用于标识sql的来源。
	 * 
	 * @param source
	 * @param sql
	 * @param param
	 */
	public static void showSql(Object source, String sql, Object param) {
		if (log.isDebugEnabled()) {
			doShowSql(source.toString(), sql, param);
		}
	}

	private static void doShowSql(String sqlId, String sql, Object param) {
		if (log.isDebugEnabled()) {
			// Only the id and the SQL text are written, each after a line separator; the parameter
			// is not included.
			log.debug(
					" {} the sql [ {} ] which  execute currently is : "
							+ "{} {} {} {}", System.lineSeparator(), sqlId,
					System.lineSeparator(), sql, System.lineSeparator(),
					System.lineSeparator());
		}
	}

	/** 为了兼容让支持List和数组类型，在参数的时候，加入以下代码。 **/
	private static Object wrapCollection(final Object object) {
		// Wraps a Collection under "collection", a List also under "list", and an array under
		// "array", as execution does, so the bound SQL matches what execution sees. For example, a
		// List [1, 2] becomes {collection=[1, 2], list=[1, 2]}.
		if (object instanceof Collection) {
			DefaultSqlSession.StrictMap<Object> map = new DefaultSqlSession.StrictMap<Object>();
			map.put("collection", object);
			if (object instanceof List) {
				map.put("list", object);
			}
			return map;
		} else if (object != null && object.getClass().isArray()) {
			DefaultSqlSession.StrictMap<Object> map = new DefaultSqlSession.StrictMap<Object>();
			map.put("array", object);
			return map;
		}
		return object;
	}

	private static SqlSessionFactory getSqlSessionFactoryUsingJavaAPI() {
		if (javaSqlSessionFactory == null) {
			try {
				// Built from the shared configuration on the first call and reused afterwards.
				javaSqlSessionFactory = new SqlSessionFactoryBuilder()
						.build(configuration);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return javaSqlSessionFactory;
	}
}
