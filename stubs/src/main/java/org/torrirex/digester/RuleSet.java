/* Stand-in of the host framework: the digester rules of one namespace. */
package org.torrirex.digester;

public abstract class RuleSet {

	private String namespaceURI;

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	protected abstract void addRules(Digester digester);

}
