/*
 * Watches the mapper XML files a MyBatis Configuration has already loaded, and when one changes on
 * disk it drops that mapper's namespace entries from the Configuration and parses the file into it
 * again. The constructor takes the watch list once from loadedResources, keeping only .xml
 * resources that resolve to a file: URL. run then polls every INTERVAL on whichever thread runs it
 * and stops when interrupted while sleeping. Both the constructor and reload reach private
 * Configuration fields by reflection. reload must clear the namespace maps and the loadedResources
 * entry before parsing, or the builder would skip the file or meet keys it already holds.
 */
package kanq.bdc.util.hotdelay;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.session.Configuration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * mybatis热加载：定时检查configuration已加载的mapper xml文件，文件修改后重新加载到同一个configuration中。
 */
public class MyBatisRefresh implements Runnable {
	private static Logger log = LogManager.getLogger(MyBatisRefresh.class);
	// 检查间隔（毫秒）
	private static final long INTERVAL = 3000;
	// Configuration 中以命名空间为键的集合，重新加载前先移除该命名空间原有的内容
	private static final String[] NAMESPACED_MAPS = { "mappedStatements", "caches", "resultMaps",
			"parameterMaps", "keyGenerators", "sqlFragments" };

	/**
	 * reload changes this same Configuration in place, so statements looked up from it afterwards
	 * come from the new file.
	 */
	private final Configuration configuration;
	// 资源名 -> 文件
	private final Map<String, FileBean> files = new HashMap<String, FileBean>();

	public MyBatisRefresh(Configuration configuration) {
		this.configuration = configuration;
		try {
			// Only resources already loaded when this object is built are watched; mappers added
			// later are never picked up.
			for (String resource : loadedResources()) {
				// Only XML mappers loaded from a file (not from a jar) can be watched.
				File file = toFile(resource);
				// A null file means the resource is not an .xml or is not on the file protocol, so
				// it is left out of the watch list.
				if (null != file) {
					FileBean bean = new FileBean();
					bean.setFile(file);
					files.put(resource, bean);
				}
			}
		} catch (IllegalAccessException e) {
			// If the reflective read fails, files stays empty and run polls nothing.
			log.error("MyBatisRefresh can not read the loaded mappers !", e);
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				// Interruption during the sleep is the only way out of the loop; the thread simply
				// ends.
				return;
			}
			for (Map.Entry<String, FileBean> entry : files.entrySet()) {
				FileBean bean = entry.getValue();
				if (bean.isModify()) {
					// The new time is taken even when loading fails, so a broken file is reported
					// once and loaded again on its next change.
					bean.setBeforeTime();
					try {
						// Each mapper is reloaded inside its own try, so one failing file does not
						// stop the others in the same pass.
						reload(entry.getKey(), bean.getFile());
						log.info("mybatis mapper [ " + entry.getKey() + " ] reloaded");
					} catch (Exception e) {
						log.error("mybatis mapper [ " + entry.getKey() + " ] reload fail !", e);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void reload(String resource, File file) throws Exception {
		String namespace;
		// The namespace is read through its own stream because the parser consumes it; the builder
		// below opens a fresh one.
		try (InputStream in = new FileInputStream(file)) {
			namespace = new XPathParser(in, false, configuration.getVariables(), new XMLMapperEntityResolver())
					.evalNode("/mapper").getStringAttribute("namespace");
		}
		for (String name : NAMESPACED_MAPS) {
			Map<String, Object> map = (Map<String, Object>) FieldUtils.readField(configuration, name, true);
			// Matches are gathered first and removed afterwards, so the map is never changed while
			// its entry set is being iterated.
			List<Object> old = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : map.entrySet()) {
				// With namespace reload, the keys reload and reload.probe match, but reloadX.probe
				// does not, because of the added dot.
				if (e.getKey().equals(namespace) || e.getKey().startsWith(namespace + ".")) {
					old.add(e.getValue());
				}
			}
			// Removes the full names and the short names that point at the same objects.
			map.values().removeIf(old::contains);
		}
		// loadedResources is the live set from the Configuration, so removing the name here makes
		// XMLMapperBuilder.parse treat the file as not yet loaded instead of skipping it.
		loadedResources().remove(resource);
		try (InputStream in = new FileInputStream(file)) {
			// Passing the shared sqlFragments map puts the new sql fragments into the map that was
			// just cleared of this namespace.
			new XMLMapperBuilder(in, configuration, resource, configuration.getSqlFragments()).parse();
		}
	}

	@SuppressWarnings("unchecked")
	private Set<String> loadedResources() throws IllegalAccessException {
		return (Set<String>) FieldUtils.readField(configuration, "loadedResources", true);
	}

	private static File toFile(String resource) {
		// Resource names that do not end in .xml are not watched.
		if (!resource.endsWith(".xml")) {
			return null;
		}
		try {
			// <mapper url="file:..."> is loaded under its url, <mapper resource="..."> under its
			// classpath name.
			URL url = resource.contains(":") ? new URL(resource) : Resources.getResourceURL(resource);
			return "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
		} catch (Exception e) {
			// A resource that cannot be located or turned into a URI is left unwatched instead of
			// failing construction.
			return null;
		}
	}
}
