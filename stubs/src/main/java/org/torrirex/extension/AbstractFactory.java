/* Stand-in of the host framework: base of the factories that extensions hand out. */
package org.torrirex.extension;

public abstract class AbstractFactory {

}
