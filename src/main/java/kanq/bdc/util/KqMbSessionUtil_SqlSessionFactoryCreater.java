/*
 * Builds a MyBatis session factory from config/mybatis-config.xml on the classpath, for
 * KqMbSessionUtil's second data source. It then starts a MyBatisRefresh thread on that factory's
 * configuration.
 */
package kanq.bdc.util;

import java.io.IOException;
import java.io.InputStream;

import kanq.bdc.util.hotdelay.MyBatisRefresh;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class KqMbSessionUtil_SqlSessionFactoryCreater {
	private static Logger log = LogManager.getLogger(KqMbSessionUtil_SqlSessionFactoryCreater.class);
	private static final boolean START_HOT_DELAY = true;	// 是否启用mybatis热加载功能
	/**
	 * Counts finished builds, failed ones included. A third call throws before reading anything.
	 */
	private static int call_getSqlSessionFactory_method_Count = 0;

	public static final SqlSessionFactory getSqlSessionFactory() {
		if (call_getSqlSessionFactory_method_Count >= 2) {
			throw new RuntimeException("can not call [getSqlSessionFactory] "
					+ "method more than twice ! ");
		}

		SqlSessionFactory sqlSessionFactory = null;
		String resource = "config/mybatis-config.xml";
		try {
			InputStream inputStrem = Resources.getResourceAsStream(resource);
			sqlSessionFactory = new SqlSessionFactoryBuilder().build(inputStrem);
			if (START_HOT_DELAY) {
				Configuration configuration = sqlSessionFactory.getConfiguration();
				startMyBatisHotDelay(configuration);
			}

		} catch (IOException e) {
			// If the resource cannot be read, the error is logged and null is returned. The call
			// still counts toward the limit of two.
			e.printStackTrace();
			log.error("KqMbSessionUtil [ getSqlSessionFactory ] method " + "execute fail !", e);
		}
		call_getSqlSessionFactory_method_Count++;
		return sqlSessionFactory;
	}

	private static final void startMyBatisHotDelay(Configuration configuration) {
		MyBatisRefresh myBatisRefresh = new MyBatisRefresh(configuration);
		// Runs the refresher on its own thread, started once for each build that succeeds.
		new Thread(myBatisRefresh).start();
	}
}
