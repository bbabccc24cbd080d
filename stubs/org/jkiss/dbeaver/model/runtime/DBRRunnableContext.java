// Stand-in for the host program: runs work with a progress monitor.
package org.jkiss.dbeaver.model.runtime;

import java.lang.reflect.InvocationTargetException;

public interface DBRRunnableContext {

    void run(boolean fork, boolean cancelable, DBRRunnableWithProgress runnable)
        throws InvocationTargetException, InterruptedException;
}
