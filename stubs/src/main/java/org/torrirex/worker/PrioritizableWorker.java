/* Stand-in of the host framework: a worker with a priority. */
package org.torrirex.worker;

public interface PrioritizableWorker<T> {

	Priority getPriority();

}
