// Stand-in for the host program: a background job.
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractJob {

    private final String name;

    protected AbstractJob(String name) {
        this.name = name;
    }

    protected abstract IStatus run(DBRProgressMonitor monitor);

    /**
     * Runs the job on a new non-daemon thread, so the program waits for it before it ends.
     */
    public void schedule() {
        Thread thread = new Thread(() -> run(new DBRProgressMonitor() { }), name);
        thread.setDaemon(false);
        thread.start();
    }
}
