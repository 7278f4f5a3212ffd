/* Stand-in of the host framework: validates configuration XML against the registered schemas and
 * digests it with the registered rule sets. */
package org.torrirex.service;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.torrirex.digester.Digester;
import org.torrirex.digester.RuleSet;

public class RuleSetService {

	private static final RuleSetService INSTANCE = new RuleSetService();

	private final Map<String, RuleSet> ruleSets = new ConcurrentHashMap<>();
	private final Map<String, Source> schemas = new ConcurrentHashMap<>();

	public static RuleSetService getInstance() {
		return INSTANCE;
	}

	/**
	 * @param schema resource name of the schema, beside the rule set's class
	 */
	public void registerRuleSet(RuleSet ruleSet, String namespace, String schema) {
		ruleSet.setNamespaceURI(namespace);
		ruleSets.put(namespace, ruleSet);
		schemas.put(namespace, new StreamSource(ruleSet.getClass().getResource(schema).toExternalForm()));
	}

	public void parse(File file) throws Exception {
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(schemas.values().toArray(new Source[0])).newValidator().validate(new StreamSource(file));
		Digester digester = new Digester();
		for (RuleSet ruleSet : ruleSets.values()) {
			digester.addRuleSet(ruleSet);
		}
		digester.parse(file);
	}

}
