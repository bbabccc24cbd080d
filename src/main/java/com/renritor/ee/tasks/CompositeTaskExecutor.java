/*
 * Runs the enabled task references of a composite in list order inside a runnable context and
 * joins their result messages into one status. executeWithSettings stores the settings, tells the
 * parent listener, runs runCompositeTask, and unwraps any failure into the error passed to
 * taskFinished. Each nested run reports to the inner listener. That listener records the nested
 * error in lastTaskError and, if the composite asks for all notifications, forwards it to the
 * parent as a sub-task event.
 */
package com.renritor.ee.tasks;

import com.renritor.ee.tasks.CompositeTaskSettings.TaskReference;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskRunStatus;
import org.jkiss.dbeaver.model.task.DBTaskUtils;

class CompositeTaskExecutor {

    @NotNull
    private final List<String> tasksStatistics = new ArrayList<>();
    
    /**
     * The caller's listener; it gets the composite's own start and finish, plus any forwarded
     * sub-task events.
     */
    private final DBTTaskExecutionListener parentListener;

    @NotNull
    private DBRRunnableContext runnableContext;
    @NotNull
    private DBTTask task;
    @NotNull
    private Locale locale;
    @NotNull
    private Log log;
    @NotNull
    private PrintStream logStream;
    
    @NotNull
    DBTTaskExecutionListener listener;

    /**
     * Error from the latest nested taskFinished; runCompositeTask reads it right after each
     * runTask.
     */
    private Throwable lastTaskError;
    
    /**
     * Null until executeWithSettings sets it; the inner listener reads it during nested runs, so
     * it must be set before any nested task starts.
     */
    private CompositeTaskSettings settings;

    CompositeTaskExecutor(@NotNull DBRRunnableContext runnableContext,
            @NotNull DBTTask task,
            @NotNull Locale locale,
            @NotNull Log log,
            @NotNull PrintStream logStream,
            @NotNull DBTTaskExecutionListener tl)
    {
        this.runnableContext = runnableContext;
        this.task = task;
        this.locale = locale;
        this.log = log;
        this.logStream = logStream;
        this.parentListener = tl;
    
        this.listener = new DBTTaskExecutionListener()
        {
            @Override
            public void taskStarted(@Nullable DBTTask task)
            {

            }

            @Override
            public void taskFinished(@Nullable DBTTask task, @Nullable Object result, @Nullable Throwable error, @Nullable Object settings)
            {
                // Uses the composite-wide flag, not the reference's own flag; nested finishes
                // reach the parent only as sub-task events, never as a second taskFinished.
                if (CompositeTaskExecutor.this.settings.isAllNotifications()) {
                    tl.subTaskFinished(task, error, settings);
                }

                lastTaskError = error;
            }

            @Override
            public void subTaskFinished(@Nullable DBTTask task, @Nullable Throwable error, @Nullable Object settings)
            {
                if (CompositeTaskExecutor.this.settings.isAllNotifications()) {
                    tl.subTaskFinished(task, error, settings);
                }
            }
        };
    }

    DBTTaskRunStatus executeWithSettings(CompositeTaskSettings settings)
            throws DBException
    {
        parentListener.taskStarted(task);
        this.settings = settings;
        
        log.debug("Composite task execute");

        Throwable error = null;

        try {
            // The lambda may only throw InvocationTargetException or InterruptedException, so
            // failures are wrapped here and unwrapped by the catch below.
            runnableContext.run(true, true, monitor -> {
                    try {
                        runCompositeTask(monitor, settings);
                    } catch (Exception e) {
                        throw new InvocationTargetException(e);
                    }
                }
            );
        } catch (InvocationTargetException e) {
            error = e.getTargetException();
        } catch (InterruptedException e) {
            // Cancellation leaves error null, so the parent sees a finish without an error.
            log.debug("Task canceled");
        }

        if (error != null) {
            log.error(error);
        }

        parentListener.taskFinished(task, null, error, settings);
        
        log.debug("Composite task execute completed");
        
        DBTTaskRunStatus resultStatus = new DBTTaskRunStatus();
        // Example: task A reporting "Exit code: 0" and task B reporting "done" give "'A': Exit
        // code: 0; \n 'B': done; \n".
        resultStatus.setResultMessage(String.join(" ", tasksStatistics));
        
        return resultStatus;

    }

    private void runCompositeTask(DBRProgressMonitor monitor, CompositeTaskSettings settings)
            throws DBException, InterruptedException
    {
        List<TaskReference> taskList = settings.getTasks();

        // Confirm nested tasks. Make recursive scan
        DBTaskUtils.confirmTaskOrThrow(task, log, logStream, new NestedConfirmationMessagesCollector());

        monitor.beginTask("Execute nested tasks", taskList.size());
        for (TaskReference tr : taskList) {
            if (tr.isDisabled()) {
                monitor.worked(1);
                continue;
            }
            try {

                runTask(monitor, tr);

                // A handler may report failure only through the listener and not by throwing, as
                // ShellTaskHandler does. A recorded error is therefore turned into an exception
                // here, so it goes through the same ignore-errors handling below.
                if (lastTaskError != null) {
                    throw new DBException("Sub task '" + tr.getTask().getName() + "' failed", lastTaskError);
                }

            } catch (DBException e) {
                // Either the composite-wide flag or the reference's own flag lets the loop
                // continue; otherwise the first failure stops the remaining references.
                if (settings.isIgnoreErrors() || tr.isIgnoreErrors()) {
                    log.error(e);
                } else {
                    throw e;
                }
            }
            // Also reached for ignored failures, and disabled tasks count as worked too, so the
            // worked total always equals taskList.size().
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * Uses the task manager of the nested task's own project; the local task hides the composite's
     * field of the same name.
     */
    private void runTask(DBRProgressMonitor monitor, TaskReference taskReference) throws DBException
    {
        DBTTask task = taskReference.getTask();
        monitor.subTask("Run task " + task.getName());
        DBTTaskRunStatus runStatus = task.getProject().getTaskManager().runTask(monitor, task, listener);
        tasksStatistics.add(String.format("'%s': %s; \n",task.getName(),runStatus.getResultMessage()));
    }

    /**
     * Expands only composite-type tasks, loading their stored settings and recursing into each
     * referenced task.
     */
    private class NestedConfirmationMessagesCollector implements DBTaskUtils.TaskConfirmationsCollector {

        @Override
        public boolean collect(StringBuilder msg, @NotNull DBTTask task)
        {
            boolean confirm = false;
            if (task.getType().getHandlerClass().equals(CompositeTaskHandler.class)) {
                CompositeTaskSettings settings = new CompositeTaskSettings();
                settings.loadConfiguration(task.getProperties(), task.getProject());
                for (TaskReference tr : settings.getTasks()) {
                    // The non-short-circuit |= keeps visiting every reference after one needs
                    // confirmation, so all messages are gathered; for example, true then false
                    // still collects both and returns true.
                    confirm |= DBTaskUtils.collectConfirmationMessages(msg, tr.getTask(), this);
                }
                return confirm;
            } else {
                return confirm;
            }
        }
    }

}
