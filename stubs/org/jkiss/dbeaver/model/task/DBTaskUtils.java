// Stand-in for the host program: confirmations and variables of tasks.
package org.jkiss.dbeaver.model.task;

import java.io.PrintStream;
import java.util.Map;
import java.util.function.Predicate;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;

public class DBTaskUtils {

    /**
     * Tells whether a task needs confirmation before it runs, adding its reasons to msg.
     */
    public interface TaskConfirmationsCollector {

        boolean collect(StringBuilder msg, DBTTask task);
    }

    public static boolean collectConfirmationMessages(StringBuilder msg, DBTTask task, TaskConfirmationsCollector collector) {
        return collector.collect(msg, task);
    }

    /**
     * Nobody can confirm a task in this host, so a task that needs confirmation is refused.
     */
    public static void confirmTaskOrThrow(DBTTask task, Log log, PrintStream logStream, TaskConfirmationsCollector collector)
        throws DBException {
        StringBuilder msg = new StringBuilder();
        if (collectConfirmationMessages(msg, task, collector)) {
            throw new DBException("Task '" + task.getName() + "' needs confirmation: " + msg);
        }
    }

    /**
     * A task whose handler collects variables is asked; any other used task gives the map under
     * "variables" in its properties.
     */
    @SuppressWarnings("unchecked")
    public static void collectTaskVariables(DBTTask task, Predicate<DBTTask> usedTask, Map<DBTTask, Map<String, Object>> variables)
        throws DBException {
        DBTTaskHandler handler = task.getType().createHandler();
        Object ownVariables = task.getProperties().get("variables");
        if (handler instanceof DBTTaskVariableCollector) {
            ((DBTTaskVariableCollector) handler).collectTaskVariables(task, usedTask, variables);
        } else if (usedTask.test(task) && ownVariables instanceof Map) {
            variables.put(task, (Map<String, Object>) ownVariables);
        }
    }
}
