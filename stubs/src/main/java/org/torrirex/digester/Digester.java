/* Stand-in of the host framework: a namespace-aware SAX digester with an object stack. A rule's
 * pattern is a path of local names; a leading star matches any path before the rest. */
package org.torrirex.digester;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Digester extends DefaultHandler {

	private final List<Registration> registrations = new ArrayList<>();
	private final Deque<Object> stack = new ArrayDeque<>();
	private final Deque<List<Rule>> matched = new ArrayDeque<>();
	private String path = "";
	private String namespaceURI;
	private Attributes attributes;

	public void addRuleSet(RuleSet ruleSet) {
		namespaceURI = ruleSet.getNamespaceURI();
		ruleSet.addRules(this);
	}

	public void addRule(String pattern, Rule rule) {
		rule.digester = this;
		registrations.add(new Registration(namespaceURI, pattern, rule));
	}

	public void parse(File file) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(file, this);
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void push(Object object) {
		stack.push(object);
	}

	public Object pop() {
		return stack.pop();
	}

	public Object peek() {
		return stack.peek();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		path = path.isEmpty() ? localName : path + "/" + localName;
		this.attributes = attributes;
		List<Rule> elementRules = new ArrayList<>();
		for (Registration registration : registrations) {
			String pattern = registration.pattern();
			if (uri.equals(registration.namespaceURI())
					&& (pattern.startsWith("*/") ? ("/" + path).endsWith(pattern.substring(1)) : path.equals(pattern))) {
				elementRules.add(registration.rule());
			}
		}
		matched.push(elementRules);
		for (Rule rule : elementRules) {
			run(rule, true);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		List<Rule> elementRules = matched.pop();
		for (int i = elementRules.size() - 1; i >= 0; i--) {
			run(elementRules.get(i), false);
		}
		path = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
	}

	private record Registration(String namespaceURI, String pattern, Rule rule) {
	}

	private void run(Rule rule, boolean begin) throws SAXException {
		try {
			if (begin) {
				rule.begin();
			} else {
				rule.end();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

}
