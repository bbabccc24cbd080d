// Stand-in for the host program: a task handler that gathers the variables of the tasks a task uses.
package org.jkiss.dbeaver.model.task;

import java.util.Map;
import java.util.function.Predicate;

import org.jkiss.dbeaver.DBException;

public interface DBTTaskVariableCollector {

    void collectTaskVariables(DBTTask task, Predicate<DBTTask> usedTask, Map<DBTTask, Map<String, Object>> variables)
        throws DBException;
}
