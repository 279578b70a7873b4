package com.foundercy.pf.control;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.foundercy.pf.control.table.FBaseTableColumn;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;

/**
 * Stand-in for the Founder pf platform's UIControlFactory: builds pf controls from a layout XML file.
 *
 * <p>Layout XML format (of this stand-in). Each element is one control; its tag is the control type, and
 * its child elements are the controls inside it, added in document order:
 * <pre>
 * panel       FPanel       layout="border" (default; children say region="north|south|east|west|center",
 *                          default center) | "grid" (cols="N", default 2: children fill N columns row by row,
 *                          each child takes span="k" columns, default 1) | "flow" (children in a row, left)
 * card        FCard        like panel, but layout defaults to "grid"; holds the data fields
 * toolbar     FToolBar     holds buttons
 * button      FButton      title = button text, icon = image file name (/images/&lt;icon&gt;)
 * textfield   FTextField   title = label; editable="false" makes it read-only
 * integerfield FIntegerField title = label; editable="false"
 * combobox    FComboBox    title = label; refmodel="code#label+code#label" (codes kept as written)
 * tree        FTree        shown in a scroll pane
 * table       FTable       check="true" adds the check-box column, sortable="true"; children:
 *   column    FBaseTableColumn  id = row key, title, width, visible="false"
 * </pre>
 * Attributes every control may have: id (getSubControl/getId key), title (for panel and card a titled
 * border), width and height (preferred size in pixels), region and span (place in the parent, see above).
 * Example:
 * <pre>
 * &lt;panel id="panel_demo"&gt;
 *   &lt;toolbar id="toolbar01" region="north"&gt;&lt;button id="btn_new" title="新增"/&gt;&lt;/toolbar&gt;
 *   &lt;tree id="tree_demo" region="west" width="200"/&gt;
 *   &lt;card id="card_demo" title="详细信息" cols="2" region="north"&gt;
 *     &lt;textfield id="data_type_code" title="编码："/&gt;
 *     &lt;combobox id="sender_system_code" title="发送系统：" refmodel=" # +001#001 财政"/&gt;
 *   &lt;/card&gt;
 *   &lt;table id="table_demo" check="true"&gt;&lt;column id="sys_id" title="系统编码" width="100"/&gt;&lt;/table&gt;
 * &lt;/panel&gt;
 * </pre>
 * createControl() builds the document's root element; createControlById(id) builds the element with that
 * id and everything inside it. Every control built gets its id, and every FPanel/FCard built registers
 * all controls built inside it, at any depth, for getSubControl(id).
 */
public class UIControlFactory {
	private final Element root;

	/** path: the layout file on the classpath (no leading slash), or else a file path; fromClasspath is kept */
	public UIControlFactory(String path, boolean fromClasspath) {
		try {
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
			if (in == null)
				in = UIControlFactory.class.getClassLoader().getResourceAsStream(path);
			if (in == null)
				in = new java.io.FileInputStream(new File(path));
			try {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("layout " + path + ": " + e.getMessage(), e);
		}
	}

	public Object createControl() {
		return build(root, new ArrayList<FPanel>());
	}

	/** the control with this id and its content, or null when the layout has no such id */
	public Object createControlById(String id) {
		Element e = find(root, id);
		return e == null ? null : build(e, new ArrayList<FPanel>());
	}

	private static Element find(Element e, String id) {
		if (id.equals(e.getAttribute("id")))
			return e;
		for (Element child : children(e)) {
			Element found = find(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static List<Element> children(Element e) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				result.add((Element) n);
		return result;
	}

	private static String attr(Element e, String name, String dflt) {
		return e.hasAttribute(name) ? e.getAttribute(name) : dflt;
	}

	private Component build(Element e, List<FPanel> owners) {
		String type = e.getTagName(), id = attr(e, "id", null), title = attr(e, "title", "");
		Component c;
		if (type.equals("panel") || type.equals("card")) {
			FPanel p = type.equals("card") ? new FCard() : new FPanel();
			p.setId(id);
			if (e.hasAttribute("title"))
				p.setBorder(BorderFactory.createTitledBorder(title));
			c = p;
		} else if (type.equals("toolbar")) {
			FToolBar t = new FToolBar();
			t.setId(id);
			c = t;
		} else if (type.equals("button")) {
			FButton b = new FButton();
			b.setId(id);
			b.setText(title);
			if (e.hasAttribute("icon"))
				b.setIcon(e.getAttribute("icon"));
			c = b;
		} else if (type.equals("textfield") || type.equals("integerfield") || type.equals("combobox")) {
			AbstractDataField f = type.equals("textfield") ? new FTextField(title)
					: type.equals("integerfield") ? new FIntegerField() : new FComboBox(title);
			f.setId(id);
			f.setTitle(title);
			if (e.hasAttribute("refmodel"))
				((FComboBox) f).setRefModel(e.getAttribute("refmodel"));
			f.setEditable(!"false".equals(attr(e, "editable", "true")));
			c = f;
		} else if (type.equals("tree")) {
			FTree t = new FTree();
			t.setId(id);
			c = t;
		} else if (type.equals("table")) {
			FTable t = new FTable();
			t.setId(id);
			t.setIsCheck("true".equals(attr(e, "check", "false")));
			for (Element col : children(e)) {
				FBaseTableColumn column = new FBaseTableColumn();
				column.setId(attr(col, "id", null));
				column.setTitle(attr(col, "title", ""));
				column.setWidth(Integer.parseInt(attr(col, "width", "100")));
				t.addColumn(column);
				column.setVisible(!"false".equals(attr(col, "visible", "true")));
			}
			t.setSortable("true".equals(attr(e, "sortable", "false")));
			c = t;
		} else
			throw new IllegalArgumentException("unknown control type <" + type + ">");
		for (FPanel owner : owners)
			owner.register(id, c);
		if (e.hasAttribute("width") || e.hasAttribute("height")) {
			Dimension d = c.getPreferredSize();
			c.setPreferredSize(new Dimension(Integer.parseInt(attr(e, "width", "" + d.width)),
					Integer.parseInt(attr(e, "height", "" + d.height))));
		}
		if (c instanceof FPanel || c instanceof FToolBar)
			addChildren(e, (Container) c, owners);
		return c;
	}

	private void addChildren(Element e, Container parent, List<FPanel> owners) {
		List<FPanel> inner = new ArrayList<FPanel>(owners);
		if (parent instanceof FPanel)
			inner.add((FPanel) parent);
		String layout = attr(e, "layout", e.getTagName().equals("card") ? "grid" : "border");
		if (parent instanceof FPanel) {
			if (layout.equals("grid"))
				parent.setLayout(new RowPreferedLayout(Integer.parseInt(attr(e, "cols", "2"))));
			else if (layout.equals("flow"))
				parent.setLayout(new FlowLayout(FlowLayout.LEFT));
			else
				parent.setLayout(new BorderLayout());
		}
		for (Element child : children(e)) {
			Component c = build(child, inner);
			Component shown = c instanceof FTree ? new JScrollPane(c) : c;
			if (shown != c && c instanceof JComponent && (child.hasAttribute("width") || child.hasAttribute("height")))
				((JComponent) shown).setPreferredSize(c.getPreferredSize());
			if (!(parent instanceof FPanel))
				parent.add(shown);
			else if (layout.equals("grid"))
				parent.add(shown, new TableConstraints(1, Integer.parseInt(attr(child, "span", "1"))));
			else if (layout.equals("flow"))
				parent.add(shown);
			else
				parent.add(shown, region(attr(child, "region", "center")));
		}
	}

	private static String region(String r) {
		if (r.equals("north"))
			return BorderLayout.NORTH;
		if (r.equals("south"))
			return BorderLayout.SOUTH;
		if (r.equals("east"))
			return BorderLayout.EAST;
		if (r.equals("west"))
			return BorderLayout.WEST;
		return BorderLayout.CENTER;
	}
}
