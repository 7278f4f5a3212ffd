/* Stand-in of the host framework: validates configuration XML against the registered schemas and
 * digests it with the registered rule sets. */
package org.torrirex.service;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.torrirex.digester.Digester;
import org.torrirex.digester.RuleSet;

public class RuleSetService {

	private static final RuleSetService INSTANCE = new RuleSetService();

	private final List<RuleSet> ruleSets = new CopyOnWriteArrayList<>();
	private final List<Source> schemas = new CopyOnWriteArrayList<>();

	public static RuleSetService getInstance() {
		return INSTANCE;
	}

	/**
	 * @param schema resource name of the schema, beside the rule set's class
	 */
	public void registerRuleSet(RuleSet ruleSet, String namespace, String schema) {
		ruleSet.setNamespaceURI(namespace);
		ruleSets.removeIf(registered -> namespace.equals(registered.getNamespaceURI()));
		ruleSets.add(ruleSet);
		schemas.add(new StreamSource(ruleSet.getClass().getResource(schema).toExternalForm()));
	}

	public void parse(File file) throws Exception {
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(schemas.toArray(new Source[0])).newValidator().validate(new StreamSource(file));
		Digester digester = new Digester();
		for (RuleSet ruleSet : ruleSets) {
			digester.addRuleSet(ruleSet);
		}
		digester.parse(file);
	}

}
