/*
 * Loads config.xml from a web application's WEB-INF/classes/config folder with dom4j and hands out
 * top-level elements by name, caching each lookup. init must run first: it sets the path, parses
 * the file and records its modification time. After that, getConfigMap compares the file's time on
 * each call. The parsed root, the cache and the recorded time are static state shared by all
 * callers.
 */
package kanq.bdc.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ConfigUtil {

	// configMap  映射
	public static Map<String, Element> configMap = null;

	private static Element rootElement = null;

	// 上次读取时配置文件的修改时间
	private static long LastTime = 0;

	// config.xml 文件路径
	public static String configPathXml = "";

	/**
	 * Folder that holds config.xml, ending with a separator.
	 */
	public static String configPathXmlLpb = "";

	/**
	 * 系统初始化路径
	 * 
	 * @param xmPath
	 *            路径
	 */
	public static void init(String xmPath) {

		configPathXml = xmPath + File.separator + "WEB-INF/classes/config/config.xml";
		configPathXmlLpb = xmPath + File.separator + "WEB-INF/classes/config/";

		getRootElement();

		LastTime = getLastModifiedTime();

	}

	private static void getRootElement() {
		try {
			// If parsing throws, the exception is printed and rootElement keeps its earlier value,
			// which is null when the very first parse fails.
			rootElement = Dom4jHelper.parse(configPathXml, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static long getLastModifiedTime() {
		return new File(configPathXml).lastModified();
	}

	/**
	 * 获取config 节点
	 * 
	 * @param keyId
	 *            节点名称
	 * @return 对应节点，不存在时返回null
	 */
	public static synchronized Element getConfigMap(String keyId) {
		// 获取配置文件最后修改时间
		long now = getLastModifiedTime();
		// A changed modification time parses the file again and empties the cache, so no key keeps
		// an element of the old document.
		if (LastTime != now) {
			getRootElement();
			LastTime = now;
			configMap = new HashMap<String, Element>();
		} else {
			// 如果可以在缓存中查询到节点,直接返回
			if (null != configMap && configMap.size() > 0) {
				if (null != configMap.get(keyId)) {
					return configMap.get(keyId);
				}
			}
			if (null == configMap)
				configMap = new HashMap<String, Element>();

			if (null == rootElement) {
				getRootElement();
			}
		}

		if (null != rootElement) {
			// Only direct children of the root are searched, so a nested element named keyId is
			// not found. When there are several matches, only the first is cached.
			List<Element> lst = rootElement.elements(keyId);

			if (lst.size() <= 0) {
				// A missing name is not cached, so each later request for it searches the root
				// again.
				return null;
			}

			configMap.put(keyId, lst.get(0));
		}

		return configMap.get(keyId);
	}

	public static void updateConfig(String nodes, String value) {
		Dom4jHelper.modifyDocument(configPathXml, "UTF-8", nodes, value, "");

	}

	public static void updateConfig(List<String[]> lst) {
		Dom4jHelper.modifyDocument(configPathXml, "UTF-8", lst, "");

	}

	public static void main(String[] args) {
		init(args[0]);

		Element e = getConfigMap("wfwwmhdbconfig");
		if (null != e) {
			System.out.println(e.attributeValue("dbusername"));
		}

		updateConfig("//wfwwmhdbconfig/@dbusername", "testuser123");

		String[] s1 = { "//wfwwmhdbconfig/@dbusername", "testuser1234" };
		String[] s2 = { "//wfwwmhdbconfig/@dbpassword", "testuser2" };
		List<String[]> updates = new ArrayList<String[]>();
		updates.add(s1);
		updates.add(s2);
		updateConfig(updates);
	}

}
