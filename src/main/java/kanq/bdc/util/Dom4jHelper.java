/*
 * Reads XML files with dom4j's SAXReader in the encoding the caller gives, and either returns the
 * root element or sets the text of every node an XPath selects and writes the whole document out
 * again. Both public paths go through the private read. The single-pair modifyDocument wraps its
 * pair in a one-item list and hands it to the batch form. The batch form applies the pairs in list
 * order, so a later pair wins over an earlier one on the same node.
 */
package kanq.bdc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * xml文件的读取和修改（dom4j）
 */
public class Dom4jHelper {

	private static Logger log = LogManager.getLogger(Dom4jHelper.class);

	/**
	 * 解析xml文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param encoding
	 *            文件编码
	 * @return 根节点
	 */
	public static Element parse(String filePath, String encoding) throws DocumentException {
		return read(filePath, encoding).getRootElement();
	}

	/**
	 * 修改xpath选中的所有节点的值（属性值或元素文本）
	 * 
	 * @param savePath
	 *            另存的文件路径，为空时写回原文件
	 */
	public static void modifyDocument(String filePath, String encoding, String xpath, String value,
			String savePath) {
		List<String[]> lst = new ArrayList<String[]>();
		lst.add(new String[] { xpath, value });
		modifyDocument(filePath, encoding, lst, savePath);
	}

	/**
	 * 批量修改节点的值
	 * 
	 * @param lst
	 *            每项为 {xpath, value}
	 * @param savePath
	 *            另存的文件路径，为空时写回原文件
	 */
	public static void modifyDocument(String filePath, String encoding, List<String[]> lst, String savePath) {
		// A null or empty savePath sends the output back over the source file; this works because
		// the document is fully read before the output stream opens and truncates the target.
		String target = (null == savePath || "".equals(savePath)) ? filePath : savePath;
		try {
			Document doc = read(filePath, encoding);
			for (String[] s : lst) {
				// An XPath that matches nothing changes nothing and raises no error; attribute
				// nodes take s[1] as their value, elements as their text.
				for (Node node : doc.selectNodes(s[0])) {
					node.setText(s[1]);
				}
			}
			OutputFormat format = new OutputFormat();
			// Writing with the same encoding that was used for reading keeps the file's declared
			// and actual encoding the same.
			format.setEncoding(encoding);
			try (OutputStream out = new FileOutputStream(target)) {
				XMLWriter writer = new XMLWriter(out, format);
				writer.write(doc);
				writer.flush();
			}
		} catch (Exception e) {
			// Errors from reading, XPath or writing are logged here and not rethrown, so the
			// method returns normally either way.
			log.error("modify xml [ " + filePath + " ] fail !", e);
		}
	}

	private static Document read(String filePath, String encoding) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEncoding(encoding);
		return reader.read(new File(filePath));
	}
}
