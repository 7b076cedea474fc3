/*
 * Ties SQL id prefixes to database connection pools. getMatchedEnumItem maps a prefix such as
 * "DAK_" to an item. Each of the four database items builds a Druid pool the first time
 * getDataSource is called, reading driver, url, user and password from its own config.xml element
 * through ConfigUtil. A pool that cannot be created is replaced by a shared placeholder whose
 * connections are null, and isEnable treats that placeholder as unavailable. NOT_MATCH always
 * returns the placeholder.
 */
package kanq.bdc.util;

import com.alibaba.druid.pool.DruidDataSourceFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.dom4j.Element;

/**
 * 数据源的枚举定义。主要用于区分在多数据源的情形下，依据sqlId从而为具体的sql执行匹配具体的数据源。
 */
public enum MultiDataSourceEnum {
	FCZJK {
		@Override
		public synchronized DataSource getDataSource() {
			// Being synchronized on the item makes the check and the build happen once per item,
			// even when first calls overlap. The pool is then kept from then on.
			if (null == dataSource) {
				init_datasource_fczjk();
			}

			return dataSource;
		}

		private void init_datasource_fczjk() {
			Element e = ConfigUtil.getConfigMap("htbaconfig");
			String url = e.attributeValue("url");
			String username = e.attributeValue("username");
			String password = e.attributeValue("password");
			String driver = e.attributeValue("driver");
			dataSource = doGetDataSource(driver, url, username, password);

			if (null == dataSource) {
				dataSource = UNABLE_DATASOURCE;
			}
		}
	},
	FYZJK {
		@Override
		public synchronized DataSource getDataSource() {
			if (null == dataSource) {
				init_datasource_fyzjk();
			}

			return dataSource;
		}

		private void init_datasource_fyzjk() {
			Element e = ConfigUtil.getConfigMap("hbfyconfig");
			String driver = e.attributeValue("driver");
			String url = e.attributeValue("url");
			String username = e.attributeValue("username");
			String password = e.attributeValue("password");

			dataSource = doGetDataSource(driver, url, username, password);

			if (null == dataSource) {
				dataSource = UNABLE_DATASOURCE;
			}
		}

	},
	DAK {
		@Override
		public synchronized DataSource getDataSource() {
			if (null == dataSource) {
				init_datasource_dak();
			}

			return dataSource;
		}

		private void init_datasource_dak() {
			Element e = ConfigUtil.getConfigMap("dakconfig");
			// This element's attributes carry an "o" prefix, unlike those of htbaconfig and
			// hbfyconfig.
			String driver = e.attributeValue("odriver");
			String url = e.attributeValue("ourl");
			String username = e.attributeValue("ousername");
			String password = e.attributeValue("opassword");

			dataSource = doGetDataSource(driver, url, username, password);

			if (null == dataSource) {
				dataSource = UNABLE_DATASOURCE;
			}
		}

	},
	WLSL {
		@Override
		public synchronized DataSource getDataSource() {
			if (null == dataSource) {
				init_datasource_wlsl();
			}

			return dataSource;
		}

		private void init_datasource_wlsl() {
			Element e = ConfigUtil.getConfigMap("wlslconfig");
			String driver = e.attributeValue("odriver");
			String url = e.attributeValue("ourl");
			String username = e.attributeValue("ousername");
			String password = e.attributeValue("opassword");
			dataSource = doGetDataSource(driver, url, username, password);

			if (null == dataSource) {
				dataSource = UNABLE_DATASOURCE;
			}
		}
	},
	NOT_MATCH {
		@Override
		public DataSource getDataSource() {
			return UNABLE_DATASOURCE;
		}
	};

	/**
	 * Shared marker for unavailable sources, compared by identity in isEnable. Each of its methods
	 * returns null, zero or false, or does nothing.
	 */
	private static final DataSource UNABLE_DATASOURCE;
	
	static {
		UNABLE_DATASOURCE = new DataSource() {
			@Override
			public Connection getConnection() throws SQLException {
				return null;
			}
			@Override
			public Connection getConnection(String username, String password) throws SQLException {
				return null;
			}
			@Override
			public PrintWriter getLogWriter() throws SQLException {
				return null;
			}
			@Override
			public int getLoginTimeout() throws SQLException {	return 0;	}

			@Override
			public Logger getParentLogger() throws SQLFeatureNotSupportedException {	return null; }
			
			@Override
			public void setLogWriter(PrintWriter out) throws SQLException {	}
			
			@Override
			public void setLoginTimeout(int seconds) throws SQLException {	}
			
			@Override
			public boolean isWrapperFor(Class<?> iface) throws SQLException {	return false; }
			
			@Override
			public <T> T unwrap(Class<T> iface) throws SQLException {	return null;   }
		};
	}
	
	/**
	 * Package-private and separate for each item; it is null until the first getDataSource call.
	 */
	DataSource dataSource;
	public abstract DataSource getDataSource();

	/**
	 * Returns true only when a pool hands out a connection. That connection is closed at once, and
	 * an SQLException is printed and gives false.
	 */
	public boolean isEnable() {
		if (null == dataSource) {
			getDataSource();
		}
		if (UNABLE_DATASOURCE == dataSource)
			return false;

		Connection connection = null;
		boolean isEnable = false;
		try {
			connection = dataSource.getConnection();
			isEnable = true;
		} catch (SQLException e) {
			isEnable = false;
			e.printStackTrace();
		} finally {
			try {
				if (null != connection)
					connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isEnable;
	}

	DataSource doGetDataSource(String driveClsName, String url,
			String userName, String password) {
		Properties props = new Properties();
		props.put("driverClassName", driveClsName);
		props.put("url", url);
		props.put("username", userName);
		props.put("password", password);
		// Pool settings: 5 connections opened at start, at most 500 active, and a 6000 ms wait for
		// a free connection. It also uses Druid's stat filter and reclaims and logs connections
		// held longer than 180 seconds.
		props.put("initialSize", "5");
		props.put("maxActive", "500");
		props.put("maxWait", "6000");
		props.put("filters", "stat");
		props.put("removeAbandoned", "true");
		props.put("removeAbandonedTimeout", "180");
		props.put("logAbandoned", "true");
		try {
			return DruidDataSourceFactory.createDataSource(props);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Null here tells the calling item to store the placeholder source instead.
		return null;
	}


	/**
	 * 根据传入的标识返回相应的枚举对象，若无法匹配则返回NOT_MATCH对象。 <br>
	 * 注意 ： 传入的参数必须形如DAK_***，其中前缀部分区分大小写
	 * 
	 * @param token
	 * @return
	 */
	public static MultiDataSourceEnum getMatchedEnumItem(String token) {
		// Prefixes are case-sensitive and checked in this order. For "FCZJK_listHouses" the first
		// test fails and the second returns FCZJK. "dak_x" or any other token yields NOT_MATCH.
		if (token.startsWith("DAK_")) {
			return DAK;
		}
		if (token.startsWith("FCZJK_")) {
			return FCZJK;
		}
		if (token.startsWith("WLSL_")) {
			return WLSL;
		}
		if (token.startsWith("FYZJK_")) {
			return FYZJK;
		}
		return NOT_MATCH;
	}

}
