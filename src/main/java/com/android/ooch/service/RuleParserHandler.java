/*
 * Collects the first attribute value of each rmb and qubi element into two lists in document
 * order. The value is held from the start tag and appended at the matching end tag. Both lists
 * keep growing if one handler instance parses several documents.
 */
package com.android.ooch.service;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RuleParserHandler extends DefaultHandler {

	private List<String> rmbList = new ArrayList<String>();
	private List<String> qubiList= new ArrayList<String>();
	String rmbMode,qubiMode;

	public List<String> getRmbList() {
		return rmbList;
	}

	public List<String> getQubiList() {
		return qubiList;
	}

	@Override
	public void startDocument() throws SAXException {
		// 这个方法用来处理在XML文件的开头
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 这个方法用来处理XML文件的开始标签
		if (qName.equals("rmb")) {
			// getValue(0) takes the first attribute whatever its name; an element without
			// attributes yields null, and that null is then added to the list.
			rmbMode = attributes.getValue(0);
		}else if (qName.equals("qubi")) {
			qubiMode = attributes.getValue(0);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// 这个方法用来处理XML文件的结束标签
		if (qName.equals("rmb")) {
			// Adds the value captured at the start tag, so an unclosed element adds nothing.
			rmbList.add(rmbMode);
		}else if(qName.equals("qubi"))
			qubiList.add(qubiMode);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 这个方法用来处理在XML文件中读到的内容
	}

}
