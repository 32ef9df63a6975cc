package quaberix.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;

import quaberix.tree.Container;
import quaberix.tree.InconsistentGraphException;
import quaberix.tree.OrderedContainer;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

/**
 * <p>
 * Bridge to the NanoXML parser.
 * </p>
 * 
 * <p>
 * A shortcoming of this approach is that it does not use the XML schema.
 * </p>
 * 
 */
public class NanoXMLBridge extends OrderedContainer {

	/**
	 * Construct a bridge with the given filename.
	 * 
	 * @param filename
	 *            the filename.
	 * 
	 * @throws FileNotFoundException
	 * @throws XMLException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public NanoXMLBridge(String filename) throws FileNotFoundException,
			XMLException, ClassNotFoundException, InstantiationException,
			IOException, IllegalAccessException {
		super(filename);

		IXMLElement xml = getXMLElement(filename);
		xmlElementToTree(this, xml);
		// Reset the name last, after xmlElementToTree has named this bridge from the root's "id"
		// attribute or element name, so persistSelf writes back to the file the bridge was read
		// from.
		this.setName(filename);

	} // ctor

	public static IXMLElement getXMLElement(String filename)
			throws FileNotFoundException, XMLException,
			ClassNotFoundException, InstantiationException, IOException,
			IllegalAccessException {

		IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
		IXMLReader reader = StdXMLReader.fileReader(filename);
		parser.setReader(reader);
		IXMLElement xml = (IXMLElement) parser.parse();

		return xml;
	}

	/**
	 * Create a Tree from NanoXML file.
	 * 
	 * @param filename
	 *            XML filename.
	 * 
	 * @return A Tree.
	 * 
	 * @throws FileNotFoundException
	 * @throws XMLException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public static Container xmlFileToTree(String filename)
			throws FileNotFoundException, XMLException,
			ClassNotFoundException, InstantiationException, IOException,
			IllegalAccessException {

		IXMLElement xml = getXMLElement(filename);

		Container topContainer = xmlElementToTree(xml);
		return topContainer;
	} // xmlFileToTree

	/**
	 * Construct a tree from an IXMLElement.
	 * 
	 * @param xml
	 * 
	 * @throws FileNotFoundException
	 * @throws XMLException
	 */
	public static Container xmlElementToTree(IXMLElement xml)
			throws FileNotFoundException, XMLException {

			return xmlElementToTree(new OrderedContainer(), xml);
	}

	/**
	 * Convert.
	 * 
	 * @param c
	 * @param xml
	 * 
	 * @throws FileNotFoundException
	 * @throws XMLException
	 */
	public static Container xmlElementToTree(Container c, IXMLElement xml)
			throws FileNotFoundException, XMLException {
		// Transfer Attributes
		String s;
		boolean openflag;
		Enumeration iterator = xml.enumerateAttributeNames();
		while (iterator.hasMoreElements()) {
			s = (String) iterator.nextElement();
			Object value = xml.getAttribute(s, null);
			c.setProperty(s, value);
			// Only the "open" attribute also sets the open state: "true" in any letter case gives
			// open, any other text gives closed. It is still stored as a plain property as well.
			if (s.equals("open")) {
				openflag = new Boolean((String) value).booleanValue();
				c.setOpen(openflag);
			}
		}
		// Transfer type
		c.setProperty("@type", xml.getFullName());

		// Now we may set the name: the "id" attribute, or else the element
		// name plus its hash code.
		s = (String) c.getProperty("id");

		// Without an "id" attribute the name is the element name plus its hash code, e.g. "node"
		// and 12345 give "node12345", so the same file can give different names on each load.
		if (s != null)
			c.setName(s);
		else
			c.setName(xml.getName() + xml.hashCode());

		xmlElementToChildren(c, xml);
		return c;
	}

	/**
	 * Add the children of an XML Element to a Container.
	 * 
	 * @param c
	 * @param xml
	 * 
	 * @throws FileNotFoundException
	 * @throws XMLException
	 */
	public static void xmlElementToChildren(Container c, IXMLElement xml)
			throws FileNotFoundException, XMLException {
		Object obj = null;
		Enumeration iterator = xml.enumerateChildren();
		// Text content is kept only for leaf elements; an element with child elements drops its
		// own text.
		if (!iterator.hasMoreElements()) {
			System.err.flush();
			String s = xml.getContent();
			if (s != null) {

				c.setProperty("@text", s);

			}
			return;
		}

		while (iterator.hasMoreElements()) {
			obj = iterator.nextElement();
			if (obj instanceof IXMLElement) {
				IXMLElement element = (IXMLElement) obj;
				// Each child is built into a fresh OrderedContainer and then moved under c, so
				// document order is kept in the tree.
				Container child = xmlElementToTree(element);
				System.err.flush();
				try {
					// A graph error on one child is printed and that child is left out; the rest
					// still load.
					c.move(child);
				} catch (InconsistentGraphException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("What is this? --> " + obj);
			}
		}
	}

	/**
	 * Save a tree to an XML file.
	 * 
	 * @param c
	 * @param file
	 * @throws IOException
	 */
	public static void treeToXmlFile(Container c, File file) throws IOException {

		IXMLElement xml = treeToXmlElement(c);
		// A null or untyped root writes nothing, and the file is neither created nor truncated.
		if (xml != null) {
			writeXmlElement(xml, file);
		}
	}

	/**
	 * Write XML element to File.
	 * 
	 * @param xml
	 * @param file
	 * @throws IOException
	 */
	public static void writeXmlElement(IXMLElement xml, File file)
			throws IOException {
		// The writer is closed even if writing fails, which may leave a partly written file.
		Writer writer = new FileWriter(file);
		try {
			XMLWriter xmlWriter = new XMLWriter(writer);

			xmlWriter.write(xml);
		} finally {
			writer.close();
		}
	}

	/**
	 * Recursively construct an XML Element from a container.
	 * 
	 * @param c
	 */
	public static IXMLElement treeToXmlElement(Container c) {

		if (c == null) {
			System.err.println("treeToXmlElement(null)");
			return null;
		}

		String type = (String) c.getProperty("@type");

		// A container without "@type" is left out along with its whole subtree;
		// childrenToXmlElement drops such null results.
		if (type == null) {
			System.out.println("Container " + c
					+ " has no @type property. It cannot be serialized to XML.");
			return null;
		}

		IXMLElement xml = new XMLElement(type);
		// Written before the property loop, so an "id" property on the container replaces this
		// value; on re-reading, "id" becomes the container name again.
		xml.setAttribute("id", c.getName());

		for (Iterator iterator = c.propertyNames(); iterator.hasNext();) {
			String name = (String) iterator.next();
			Object value = c.getProperty(name);
			// The "@text" property becomes element content rather than an attribute; other names
			// starting with "@" (such as "@type") are skipped here, since "@type" already supplies
			// the element name.
			if 	(name.equals("@text"))
			{
				xml.setContent(value.toString());
			}
			else {
				// add other properties as attributes 
				if (!name.startsWith("@"))
				{
					xml.setAttribute(name, value.toString());
				}
			}
		}

		childrenToXmlElement(c, xml);

		return xml;
	} // treeToXmlElement

	/**
	 * Construct XML-Children from the given container.
	 * 
	 * @param c
	 * @param xml
	 */
	public static void childrenToXmlElement(Container c, IXMLElement xml) {

		// Only Container children are written; other objects held by the container are ignored.
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Container) {
				Container temp = (Container) obj;
				IXMLElement child = treeToXmlElement(temp);
				if (child != null)
					xml.addChild(child);
			}

		}
	}

	/**
	 * Write this tree to the file named by this container's name.
	 */
	public void persistSelf() {

		try {
			// The container name is used as the file path; any failure is printed, not thrown.
			treeToXmlFile(this, new File(getName()));
			System.err.println("done.");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
