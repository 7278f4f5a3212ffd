/* Stand-in of the host framework: worker priorities. */
package org.torrirex.worker;

public enum Priority {
	LOW
}
