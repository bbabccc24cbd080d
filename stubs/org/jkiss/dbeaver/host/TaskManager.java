// Stand-in for the host program: the task manager of a TaskProject, which runs each task through a
// new handler of its type.
package org.jkiss.dbeaver.host;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskHandler;
import org.jkiss.dbeaver.model.task.DBTTaskManager;
import org.jkiss.dbeaver.model.task.DBTTaskRunStatus;

public class TaskManager implements DBTTaskManager {

    private final Map<String, DBTTask> tasks = new LinkedHashMap<>();
    private final PrintStream logStream;

    TaskManager(PrintStream logStream) {
        this.logStream = logStream;
    }

    void addTask(DBTTask task) {
        tasks.put(task.getId(), task);
    }

    @Override
    public DBTTask getTaskById(String id) {
        return tasks.get(id);
    }

    @Override
    public DBTTaskRunStatus runTask(DBRProgressMonitor monitor, DBTTask task, DBTTaskExecutionListener listener)
        throws DBException {
        DBTTaskHandler handler = task.getType().createHandler();
        return handler.executeTask((fork, cancelable, runnable) -> runnable.run(monitor), task, Locale.getDefault(),
            Log.getLog(handler.getClass()), logStream, listener);
    }
}
