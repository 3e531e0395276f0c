package com.alnelix.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that loads a document by name and collects the text of the elements
 * registered with addValidElement.
 */
public class DefaultContentHandler extends DefaultHandler {

	/**
	 * Names of the elements whose text is collected.
	 */
	private HashSet validElements = new HashSet();
	/**
	 * Collected text by element name; kept after the element ends.
	 */
	private HashMap characterData = new HashMap();
	/**
	 * One entry per open element, innermost last: the buffer its text goes to, or null.
	 */
	private Vector open = new Vector();

	/**
	 * Parses a file of that name where one exists, else the class-path resource of that name.
	 * Each call has its own parser, so a document may be loaded while another is being parsed.
	 */
	public void loadDocument(String name) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		File file = new File(name);
		if (file.isFile()) {
			factory.newSAXParser().parse(file,this);
			return;
		}
		InputStream stream = getClass().getClassLoader().getResourceAsStream(name);
		if (stream == null) {
			throw new FileNotFoundException(name);
		}
		try {
			factory.newSAXParser().parse(stream,this);
		} finally {
			stream.close();
		}
	}

	public void addValidElement(String name) {
		validElements.add(name);
	}

	/**
	 * Returns the text collected for the element, or null where it never started.
	 */
	public String getCharacterData(String name) {
		StringBuffer buffer = (StringBuffer)characterData.get(name);
		return buffer == null ? null : buffer.toString();
	}

	/**
	 * Returns the text collected so far for the element and empties it.
	 */
	public String clearCharacterData(String name) {
		String text = getCharacterData(name);
		if (text != null) {
			((StringBuffer)characterData.get(name)).setLength(0);
		}
		return text;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		StringBuffer buffer = null;
		if (validElements.contains(localName)) {
			buffer = new StringBuffer();
			characterData.put(localName,buffer);
		}
		open.add(buffer);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		open.remove(open.size() - 1);
	}

	/**
	 * Text goes to the innermost open element alone, where that element is a valid one.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!open.isEmpty() && open.lastElement() != null) {
			((StringBuffer)open.lastElement()).append(ch,start,length);
		}
	}
}
