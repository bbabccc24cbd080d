// Stand-in for the host program: the result of a task run.
package org.jkiss.dbeaver.model.task;

public class DBTTaskRunStatus {

    private String resultMessage;

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
