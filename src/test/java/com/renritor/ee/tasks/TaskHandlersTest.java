/*
 * Runs shell and composite task handlers end to end: each test reloads the project from
 * src/test/resources/tasks.json, runs a task by id through the task manager, and compares the
 * result message and the listener's recorded events. Shell output reaches logStream
 * asynchronously, so log checks poll it rather than read it once. Expected strings mirror the
 * tasks defined in that resource, so editing either means editing the other. The two settings
 * tests skip the manager and round-trip a configuration map through save and load.
 */
package com.renritor.ee.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.host.TaskProject;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskExecutionListener;
import org.jkiss.dbeaver.model.task.DBTTaskManager;
import org.jkiss.dbeaver.model.task.DBTTaskReference;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskHandlersTest {

    /**
     * JUnit builds a new instance for each test method, so logStream and events start empty every
     * time.
     */
    private final ByteArrayOutputStream logStream = new ByteArrayOutputStream();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback becomes one string in events, so a whole run is checked with a single list
     * comparison; sub task failures record only ": failed", not their message.
     */
    private final DBTTaskExecutionListener listener = new DBTTaskExecutionListener() {
        @Override
        public void taskStarted(DBTTask task) {
            events.add("started " + task.getName());
        }

        @Override
        public void taskFinished(DBTTask task, Object result, Throwable error, Object settings) {
            events.add("finished " + task.getName() + (error == null ? "" : ": " + error.getMessage()));
        }

        @Override
        public void subTaskFinished(DBTTask task, Throwable error, Object settings) {
            events.add("sub " + task.getName() + (error == null ? "" : ": failed"));
        }
    };
    private DBTTaskManager taskManager;

    @BeforeEach
    void loadProject() throws Exception {
        // Reloaded before every test so no state survives between runs; the relative path resolves
        // against the JVM working directory, so tests must run from the project root.
        taskManager = TaskProject.load(Path.of("src/test/resources/tasks.json"), new PrintStream(logStream, true)).getTaskManager();
    }

    private String run(String id) throws DBException {
        // Returns only the result message; listener callbacks land in events and a handler failure
        // propagates as DBException.
        return taskManager.runTask(new DBRProgressMonitor() { }, taskManager.getTaskById(id), listener).getResultMessage();
    }

    /**
     * The output is logged by a job of its own, which may end after the task.
     */
    private void awaitLog(String text) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 seconds, then asserts once more; the whole log
        // is the failure message, so a timeout shows what was written.
        for (int i = 0; i < 100 && !logStream.toString().contains(text); i++) {
            Thread.sleep(50);
        }
        assertTrue(logStream.toString().contains(text), logStream.toString());
    }

    @Test
    void shellTaskGivesExitCodeAndLogsOutput() throws Exception {
        // A nonzero exit is a result, not an error: finished carries no error text, and stdout and
        // stderr are logged under separate headings.
        assertEquals("Exit code: 3", run("exit3"));
        assertEquals(List.of("started Exit3", "finished Exit3"), events);
        awaitLog("Standard output:\none\n");
        awaitLog("Standard errors:\ntwo\n");
    }

    @Test
    void shellTaskWithoutTimeoutLogsOutputWithoutExitCode() throws Exception {
        // With no timeout configured the handler does not wait, so there is no exit code and the
        // result message is null, yet output is still logged.
        assertNull(run("nowait"));
        awaitLog("Standard output:\nthree\n");
    }

    @Test
    void shellTaskThatCannotStartFinishesWithError() throws Exception {
        // A process that fails to start gives a null result and reports the start error through
        // taskFinished; events.get(1) doubles as the assertion message.
        assertNull(run("broken"));
        assertEquals("started Broken", events.get(0));
        assertTrue(events.get(1).startsWith("finished Broken: Can't start 'true'"), events.get(1));
    }

    @Test
    void shellSettingsSurviveSaveAndLoad() {
        ShellTaskSettings settings = new ShellTaskSettings();
        // 1500.0 is a Double, as Gson gives JSON numbers, and must come back as int 1500; settings
        // never set must stay null after save and reload.
        settings.loadConfiguration(Map.of("command", "ls", "processTimeout", 1500.0));
        Map<String, Object> config = new HashMap<>();
        settings.saveConfiguration(config);
        settings = new ShellTaskSettings();
        settings.loadConfiguration(config);
        assertEquals("ls", settings.getCommand());
        assertEquals(1500, settings.getProcessTimeoutMs());
        assertNull(settings.getPauseAfterExecuteMs());
        assertNull(settings.getWorkingDirectory());
    }

    @Test
    void compositeRunsNestedTasksInOrder() throws Exception {
        // Inner refers to a missing task too, and Outer to a disabled one; both are skipped.
        assertEquals("'Inner': 'A': Exit code: 0; \n 'B': Exit code: 0; \n; \n 'Exit3': Exit code: 3; \n", run("outer"));
        // Only Outer's direct sub tasks, Inner and Exit3, raise sub events; A and B run inside
        // Inner without reaching this listener, though Inner's whole message is embedded as
        // "'Inner': <its message>; \n".
        assertEquals(List.of("started Outer", "sub Inner", "sub Exit3", "finished Outer"), events);
    }

    @Test
    void compositeStopsAtFailureUnlessErrorsAreIgnored() throws Exception {
        // Stopping at Broken leaves its entry with message null, skips B, fails Stop with "Sub
        // task 'Broken' failed", and records no sub events.
        assertEquals("'A': Exit code: 0; \n 'Broken': null; \n", run("stop"));
        assertEquals(List.of("started Stop", "finished Stop: Sub task 'Broken' failed"), events);
        // Both ways of ignoring errors must yield the same run: B follows Broken, each sub task
        // raises an event, and the outer task finishes without error.
        for (String id : List.of("ignoreAll", "ignoreOne")) {
            events.clear();
            String name = taskManager.getTaskById(id).getName();
            assertEquals("'A': Exit code: 0; \n 'Broken': null; \n 'B': Exit code: 0; \n", run(id));
            assertEquals(List.of("started " + name, "sub A", "sub Broken: failed", "sub B", "finished " + name), events);
        }
    }

    @Test
    void compositeReportsVariablesAndReferencesOfNestedTasks() throws Exception {
        DBTTask a = taskManager.getTaskById("a");
        DBTTask b = taskManager.getTaskById("b");
        Map<DBTTask, Map<String, Object>> variables = new HashMap<>();
        // A predicate accepting every task still yields only a and b, so tasks without variables
        // add no entry, and nested composites are searched down to their leaves.
        new CompositeTaskHandler().collectTaskVariables(taskManager.getTaskById("outer"), task -> true, variables);
        assertEquals(Map.of(a, Map.of("x", "1"), b, Map.of("y", "2")), variables);

        List<DBTTaskReference> references = new ArrayList<>();
        // References are Inner's direct tasks in configured order; the missing task it names
        // yields no reference.
        new CompositeTaskHandler().collectTaskReferences(taskManager.getTaskById("inner"), references);
        assertEquals(List.of(a, b), references.stream().map(DBTTaskReference::getTask).toList());
    }

    @Test
    void compositeSettingsSurviveSaveAndLoad() {
        DBTTask task = taskManager.getTaskById("ignoreOne");
        CompositeTaskSettings settings = new CompositeTaskSettings();
        // The project is passed so stored task ids resolve to tasks; the checks cover order, each
        // entry's ignoreErrors flag, notifications, and the overall ignoreErrors staying false,
        // which is what separates ignoreOne from ignoreAll.
        settings.loadConfiguration(task.getProperties(), task.getProject());
        Map<String, Object> config = new HashMap<>();
        settings.saveConfiguration(config);
        settings = new CompositeTaskSettings();
        settings.loadConfiguration(config, task.getProject());
        assertEquals(List.of("a", "broken", "b"), settings.getTasks().stream().map(tr -> tr.getTask().getId()).toList());
        assertEquals(List.of(false, true, false), settings.getTasks().stream().map(tr -> tr.isIgnoreErrors()).toList());
        assertTrue(settings.isAllNotifications());
        assertTrue(!settings.isIgnoreErrors());
    }
}
