/*
 * Runs a composite task and reports the tasks it contains, both for variable collection and for
 * reference listing. Each entry point rebuilds the composite settings from the task's stored
 * properties and project, so the handler keeps no state between calls and always works from the
 * task's current configuration. Execution goes to a new executor for each run.
 */
package com.renritor.ee.tasks;

import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskHandler;
import org.jkiss.dbeaver.model.task.DBTTaskReference;
import org.jkiss.dbeaver.model.task.DBTTaskReferenceCollector;
import org.jkiss.dbeaver.model.task.DBTTaskRunStatus;
import org.jkiss.dbeaver.model.task.DBTTaskVariableCollector;
import org.jkiss.dbeaver.model.task.DBTaskUtils;

public class CompositeTaskHandler implements DBTTaskHandler, DBTTaskVariableCollector, DBTTaskReferenceCollector {
    @NotNull
    @Override
    public DBTTaskRunStatus executeTask(@NotNull DBRRunnableContext runnableContext, @NotNull DBTTask task, @NotNull Locale locale, @NotNull Log log,
                                        @NotNull PrintStream logStream, @NotNull DBTTaskExecutionListener listener) throws DBException {
        // The executor gets the same context, locale, logs and listener passed in here, so its
        // output and progress reach the caller's channels.
        CompositeTaskExecutor executor = new CompositeTaskExecutor(runnableContext, task, locale, log, logStream, listener);
        return executor.executeWithSettings(loadSettings(task));
    }

    @Override
    public void collectTaskVariables(@NotNull DBTTask task, @NotNull Predicate<DBTTask> usedTask, @NotNull Map<DBTTask, Map<String, Object>> variables) throws DBException {
        // Referenced tasks are visited in settings order, and the predicate and shared variable
        // map are passed through unchanged for each one.
        for (CompositeTaskSettings.TaskReference ref : loadSettings(task).getTasks()) {
            DBTaskUtils.collectTaskVariables(ref.getTask(), usedTask, variables);
        }
    }

    @Override
    public void collectTaskReferences(@NotNull DBTTask task, @NotNull List<DBTTaskReference> references) {
        // References are appended as stored, so any duplicate entries in the settings appear
        // twice.
        references.addAll(loadSettings(task).getTasks());
    }

    @NotNull
    private static CompositeTaskSettings loadSettings(@NotNull DBTTask task) {
        CompositeTaskSettings settings = new CompositeTaskSettings();
        settings.loadConfiguration(task.getProperties(), task.getProject());
        return settings;
    }
}
