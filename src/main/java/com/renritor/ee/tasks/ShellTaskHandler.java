/*
 * Runs the shell command stored in a task's properties as a process, optionally waits for it to
 * exit, and returns a status with the exit code. The listener is told the task started before
 * launch and finished afterwards. Any exception from launching or waiting is passed to it as the
 * error instead of being thrown. While the process is still running, a background job copies its
 * standard output and errors into the log.
 */
package com.renritor.ee.tasks;

import java.io.PrintStream;
import java.util.Locale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProcessDescriptor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.runtime.DBRShellCommand;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskHandler;
import org.jkiss.dbeaver.model.task.DBTTaskRunStatus;
import org.jkiss.utils.CommonUtils;

public class ShellTaskHandler implements DBTTaskHandler
{
    @NotNull
    @Override
    public DBTTaskRunStatus executeTask(@NotNull DBRRunnableContext runnableContext, @NotNull DBTTask task, @NotNull Locale locale, @NotNull Log log, @NotNull PrintStream logStream, @NotNull DBTTaskExecutionListener listener) throws DBException
    {

        ShellTaskSettings settings = new ShellTaskSettings();
        settings.loadConfiguration(task.getProperties());

        DBRShellCommand command = new DBRShellCommand(settings.getCommand());
        // Waiting is switched on only when a timeout is configured; without one, the method
        // returns right after launch and the status has no message.
        if (settings.getProcessTimeoutMs() != null) {
            command.setWaitProcessFinish(true);
            command.setWaitProcessTimeoutMs(settings.getProcessTimeoutMs());
        }
        if (settings.getPauseAfterExecuteMs() != null) {
            command.setPauseAfterExecute(settings.getPauseAfterExecuteMs());
        }
        if (settings.getWorkingDirectory() != null) {
            command.setWorkingDirectory(settings.getWorkingDirectory());
        }
        DBRProcessDescriptor descriptor = new DBRProcessDescriptor(command);
        DBTTaskRunStatus result = new DBTTaskRunStatus();

        Throwable error = null;
        listener.taskStarted(task);
        try {
            descriptor.execute();
            if (descriptor.isRunning()) {
                // The log writer points at logStream only while this job runs and is reset in its
                // finally block, so the dumped output lands in the task's log stream.
                new AbstractJob(descriptor.getName() + ": output reader") {
                    protected IStatus run(DBRProgressMonitor monitor) {
                        try {
                            Log.setLogWriter(logStream);
                            String output = descriptor.dumpOutput();
                            String errors = descriptor.dumpErrors();
                            if (!CommonUtils.isEmpty(output)) {
                                log.debug("Standard output:\n" + output + "\n");
                            }
                            if (!CommonUtils.isEmpty(errors)) {
                                log.debug("Standard errors:\n" + errors + "\n");
                            }
                        } finally {
                            Log.setLogWriter(null);
                        }
                        return Status.OK_STATUS;
                    }
                }.schedule();
            }
            if (command.isWaitProcessFinish()) {
                int code;
                // A negative configured timeout means an unbounded wait: processTimeout 5000 waits
                // up to 5000 ms, while -1 waits until the process exits.
                if (command.getWaitProcessTimeoutMs() >= 0) {
                    code = descriptor.waitFor(command.getWaitProcessTimeoutMs());
                } else {
                    code = descriptor.waitFor();
                }
                result.setResultMessage("Exit code: " + code);
            }
        } catch (Exception e) {
            // The error is reported to the listener below, not rethrown; if waiting fails, the
            // returned status stays without a message.
            error = e;
        } finally {
            Log.setLogWriter(null);
        }
        listener.taskFinished(task, null, error, settings);

        return result;
    }
}
