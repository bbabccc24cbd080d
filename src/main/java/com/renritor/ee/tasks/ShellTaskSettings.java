/*
 * Holds the shell task's command line, optional process timeout, pause after execution and working
 * directory, and maps them to and from the task's property map.
 */
package com.renritor.ee.tasks;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.task.DBTTaskSettings;
import org.jkiss.utils.CommonUtils;

/**
 * Shell task settings
 */
public class ShellTaskSettings implements DBTTaskSettings<Void>
{
    private String command = "";
    /**
     * Null means not configured; ShellTaskHandler then leaves the command's matching setting
     * untouched.
     */
    private Integer processTimeoutMs;
    private Integer pauseAfterExecuteMs;
    private String workingDirectory;

    @NotNull
    public String getCommand()
    {
        return command;
    }

    public void setCommand(@NotNull String command)
    {
        this.command = command;
    }

    @Nullable
    public Integer getProcessTimeoutMs()
    {
        return processTimeoutMs;
    }

    public void setProcessTimeoutMs(@Nullable Integer processTimeoutMs) {
        this.processTimeoutMs = processTimeoutMs;
    }

    @Nullable
    public Integer getPauseAfterExecuteMs() {
        return pauseAfterExecuteMs;
    }

    public void setPauseAfterExecuteMs(@Nullable Integer pauseAfterExecuteMs) {
        this.pauseAfterExecuteMs = pauseAfterExecuteMs;
    }

    @Nullable
    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(@Nullable String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Optional values stay null unless their key is present, so saving and reloading keeps them
     * absent. The stored keys drop the Ms suffix; for example, "processTimeout" fills
     * processTimeoutMs.
     */
    public void loadConfiguration(@NotNull Map<String, Object> config)
    {
        command = CommonUtils.toString(config.get("command"));
        processTimeoutMs = config.containsKey("processTimeout") ? CommonUtils.toInt(config.get("processTimeout")) : null;
        pauseAfterExecuteMs = config.containsKey("pauseAfterExecute") ? CommonUtils.toInt(config.get("pauseAfterExecute")) : null;
        workingDirectory = config.containsKey("workingDirectory") ? CommonUtils.toString(config.get("workingDirectory")) : null;
    }

    /**
     * The command is always written, and each optional value only when non-null, matching how
     * loadConfiguration treats a missing key.
     */
    public void saveConfiguration(@NotNull Map<String, Object> config)
    {
        config.put("command", command);
        if (processTimeoutMs != null) {
            config.put("processTimeout", processTimeoutMs);
        }
        if (pauseAfterExecuteMs != null) {
            config.put("pauseAfterExecute", pauseAfterExecuteMs);
        }
        if (workingDirectory != null) {
            config.put("workingDirectory", workingDirectory);
        }
    }

}
