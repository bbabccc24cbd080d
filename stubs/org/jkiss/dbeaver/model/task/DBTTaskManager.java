// Stand-in for the host program: finds and runs the tasks of a project.
package org.jkiss.dbeaver.model.task;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBTTaskManager {

    DBTTask getTaskById(String id);

    DBTTaskRunStatus runTask(DBRProgressMonitor monitor, DBTTask task, DBTTaskExecutionListener listener)
        throws DBException;
}
