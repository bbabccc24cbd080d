// Stand-in for the host program: a process started from a shell command.
package org.jkiss.dbeaver.model.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

import org.jkiss.dbeaver.DBException;

public class DBRProcessDescriptor {

    private final DBRShellCommand command;
    private Process process;

    public DBRProcessDescriptor(DBRShellCommand command) {
        this.command = command;
    }

    public String getName() {
        return command.getCommand();
    }

    /**
     * Starts the command line through sh -c, then sleeps for the command's pause after execute.
     */
    public void execute() throws DBException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("sh", "-c", command.getCommand());
        if (command.getWorkingDirectory() != null) {
            builder.directory(new File(command.getWorkingDirectory()));
        }
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new DBException("Can't start '" + getName() + "': " + e.getMessage(), e);
        }
        if (command.getPauseAfterExecute() > 0) {
            Thread.sleep(command.getPauseAfterExecute());
        }
    }

    /**
     * True once the process is started; its output stays readable after it exits.
     */
    public boolean isRunning() {
        return process != null;
    }

    public String dumpOutput() {
        return readAll(process.getInputStream());
    }

    public String dumpErrors() {
        return readAll(process.getErrorStream());
    }

    private static String readAll(InputStream stream) {
        try {
            return new String(stream.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int waitFor() throws InterruptedException {
        return process.waitFor();
    }

    /**
     * Gives the exit code, or -1 when the process still runs after timeoutMs.
     */
    public int waitFor(long timeoutMs) throws InterruptedException {
        return process.waitFor(timeoutMs, TimeUnit.MILLISECONDS) ? process.exitValue() : -1;
    }
}
