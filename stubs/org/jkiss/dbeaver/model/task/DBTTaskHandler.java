// Stand-in for the host program: runs tasks of one type.
package org.jkiss.dbeaver.model.task;

import java.io.PrintStream;
import java.util.Locale;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;

public interface DBTTaskHandler {

    DBTTaskRunStatus executeTask(DBRRunnableContext runnableContext, DBTTask task, Locale locale, Log log,
                                 PrintStream logStream, DBTTaskExecutionListener listener) throws DBException;
}
