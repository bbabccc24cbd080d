// Stand-in for the host program: a progress monitor; with no place here to show progress, it ignores what it is told.
package org.jkiss.dbeaver.model.runtime;

public interface DBRProgressMonitor {

    default void beginTask(String name, int totalWork) {
    }

    default void subTask(String name) {
    }

    default void worked(int work) {
    }

    default void done() {
    }
}
