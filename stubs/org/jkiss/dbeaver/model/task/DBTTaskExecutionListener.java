// Stand-in for the host program: hears a task's start and finish, and those of its sub tasks.
package org.jkiss.dbeaver.model.task;

public interface DBTTaskExecutionListener {

    void taskStarted(DBTTask task);

    void taskFinished(DBTTask task, Object result, Throwable error, Object settings);

    void subTaskFinished(DBTTask task, Throwable error, Object settings);
}
