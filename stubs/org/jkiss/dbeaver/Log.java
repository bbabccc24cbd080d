// Stand-in for the host program: a logger that writes to the calling thread's log writer, or else to standard error.
package org.jkiss.dbeaver;

import java.io.PrintStream;

public class Log {

    private static final ThreadLocal<PrintStream> logWriter = new ThreadLocal<>();

    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> forClass) {
        return new Log(forClass.getSimpleName());
    }

    /**
     * Sets the writer of the calling thread only; null goes back to standard error.
     */
    public static void setLogWriter(PrintStream writer) {
        logWriter.set(writer);
    }

    public void debug(Object message) {
        write("DEBUG", message);
    }

    public void error(Object message) {
        write("ERROR", message);
    }

    private void write(String level, Object message) {
        PrintStream writer = logWriter.get();
        if (message instanceof Throwable && ((Throwable) message).getCause() != null) {
            message = message + ", caused by " + ((Throwable) message).getCause();
        }
        (writer != null ? writer : System.err).println(level + " " + name + ": " + message);
    }
}
