// Stand-in for the host program: a shell command line and how to run it.
package org.jkiss.dbeaver.model.runtime;

public class DBRShellCommand {

    private final String command;
    private boolean waitProcessFinish;
    private int waitProcessTimeoutMs;
    private int pauseAfterExecute;
    private String workingDirectory;

    public DBRShellCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public boolean isWaitProcessFinish() {
        return waitProcessFinish;
    }

    public void setWaitProcessFinish(boolean waitProcessFinish) {
        this.waitProcessFinish = waitProcessFinish;
    }

    public int getWaitProcessTimeoutMs() {
        return waitProcessTimeoutMs;
    }

    public void setWaitProcessTimeoutMs(int waitProcessTimeoutMs) {
        this.waitProcessTimeoutMs = waitProcessTimeoutMs;
    }

    public int getPauseAfterExecute() {
        return pauseAfterExecute;
    }

    public void setPauseAfterExecute(int pauseAfterExecute) {
        this.pauseAfterExecute = pauseAfterExecute;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }
}
