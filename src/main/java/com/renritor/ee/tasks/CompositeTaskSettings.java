/*
 * Holds the ordered list of task references a composite runs, plus two composite-wide flags,
 * ignore errors and all notifications, and converts them to and from a property map.
 * loadConfiguration resolves stored task ids against a project's task manager. saveConfiguration
 * writes the ids back, with only the per-reference flags that are set.
 */
package com.renritor.ee.tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskReference;
import org.jkiss.dbeaver.model.task.DBTTaskSettings;
import org.jkiss.utils.CommonUtils;

/**
 * Composite task settings
 */
public class CompositeTaskSettings implements DBTTaskSettings<DBTTask> {

    private static final Log log = Log.getLog(CompositeTaskSettings.class);

    /**
     * One entry of the composite: the resolved task and its per-reference flags, all false by
     * default.
     */
    public static class TaskReference implements DBTTaskReference {
        private DBTTask task;
        private boolean disabled;
        private boolean allNotifications;
        private boolean ignoreErrors;

        @NotNull
        public DBTTask getTask() {
            return task;
        }

        public void setTask(DBTTask task) {
            this.task = task;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isIgnoreErrors() {
            return ignoreErrors;
        }

        public void setIgnoreErrors(boolean ignoreErrors) {
            this.ignoreErrors = ignoreErrors;
        }

        public boolean isAllNotifications() {
            return allNotifications;
        }

        public void setAllNotifications(boolean allNotifications) {
            this.allNotifications = allNotifications;
            
        }
    }

    /**
     * List order is run order; getTasks returns this same list, so callers that change it change
     * the settings.
     */
    private List<TaskReference> tasks = new ArrayList<>();
    private boolean ignoreErrors;

    private boolean allNotifications;

    public List<TaskReference> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskReference> tasks) {
        this.tasks = tasks;
    }

    public boolean isAllNotifications() {
        return allNotifications;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    public void setAllNotifications(boolean allNotifications) {
        this.allNotifications = allNotifications;
    }

    /**
     * Clears the current references first, so loading twice does not duplicate them. A missing or
     * non-list "tasks" value leaves the list empty. Ids not found in the project are logged and
     * skipped, so the list can be shorter than the stored one while the rest keep their order.
     */
    public void loadConfiguration(Map<String, Object> config, @NotNull DBPProject project) {
        tasks.clear();
        Object tasksMapList = config.get("tasks");
        if (tasksMapList instanceof List) {
            for (Map<String, Object> taskMap : ((List<Map<String, Object>>) tasksMapList))
            {
                String id = CommonUtils.toString(taskMap.get("id"));
                // Lookup always uses the project argument; the project name written by
                // saveConfiguration is not read back.
                DBTTask task = project.getTaskManager().getTaskById(id);
                if (task == null) {
                    log.error("Task '" + id + "' not found in project '" + project.getName() + "'");
                    continue;
                }
                TaskReference taskReference = new TaskReference();
                // saveConfiguration writes these keys only when true, so an absent key here stands
                // for false.
                taskReference.setAllNotifications(CommonUtils.toBoolean(taskMap.get("allNotifications")));
                taskReference.setDisabled(CommonUtils.toBoolean(taskMap.get("disabled")));
                taskReference.setIgnoreErrors(CommonUtils.toBoolean(taskMap.get("ignoreErrors")));
                taskReference.setTask(task);
                tasks.add(taskReference);
            }
        }

        // Composite-wide flags are read after the list and apply across every reference.
        allNotifications = JSONUtils.getBoolean(config, "allNotifications");
        ignoreErrors = JSONUtils.getBoolean(config, "ignoreErrors");
    }

    /**
     * Each reference becomes a map whose keys keep insertion order: id, project, then any flag
     * that is true. For example, a disabled reference gives {id, project, disabled=true}. The two
     * composite-wide flags are always written, even when false.
     */
    public void saveConfiguration(Map<String, Object> config)
    {
        List<Map<String, Object>> taskIds = new ArrayList<Map<String, Object>>();
        for (TaskReference tr : tasks) {
            Map<String, Object> taskMap = new LinkedHashMap<>();
            taskMap.put("id", tr.getTask().getId());
            taskMap.put("project", tr.getTask().getProject().getName());
            if (tr.isDisabled()) {
                taskMap.put("disabled", tr.isDisabled());
            }
            if (tr.isIgnoreErrors()) {
                taskMap.put("ignoreErrors", tr.isIgnoreErrors());
            }
            if (tr.isAllNotifications()) {
                taskMap.put("allNotifications", tr.isAllNotifications());
            }
            taskIds.add(taskMap);
        }
        config.put("tasks", taskIds);

        config.put("ignoreErrors", ignoreErrors);

        config.put("allNotifications", allNotifications);
    }

}
