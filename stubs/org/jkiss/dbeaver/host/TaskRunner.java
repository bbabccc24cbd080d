// Stand-in for the host program: runs tasks of a project file and prints what their listener hears.
package org.jkiss.dbeaver.host;

import java.nio.file.Path;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskManager;

public class TaskRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: TaskRunner <project file> <task id>...");
            return;
        }
        DBTTaskManager taskManager = TaskProject.load(Path.of(args[0]), System.out).getTaskManager();
        DBTTaskExecutionListener listener = new DBTTaskExecutionListener() {
            @Override
            public void taskStarted(DBTTask task) {
                System.out.println("Task '" + task.getName() + "' started");
            }

            @Override
            public void taskFinished(DBTTask task, Object result, Throwable error, Object settings) {
                System.out.println("Task '" + task.getName() + "' finished" + withError(error));
            }

            @Override
            public void subTaskFinished(DBTTask task, Throwable error, Object settings) {
                System.out.println("Sub task '" + task.getName() + "' finished" + withError(error));
            }
        };
        for (int i = 1; i < args.length; i++) {
            DBTTask task = taskManager.getTaskById(args[i]);
            if (task == null) {
                System.out.println("Task '" + args[i] + "' not found");
                continue;
            }
            String message = taskManager.runTask(new DBRProgressMonitor() { }, task, listener).getResultMessage();
            System.out.println("Task '" + task.getName() + "' result: " + message);
        }
    }

    private static String withError(Throwable error) {
        return error == null ? "" : " with error: " + error.getMessage();
    }
}
