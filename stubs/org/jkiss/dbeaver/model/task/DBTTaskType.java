// Stand-in for the host program: a task type, whose handler runs the tasks of that type.
package org.jkiss.dbeaver.model.task;

import org.jkiss.dbeaver.DBException;

@FunctionalInterface
public interface DBTTaskType {

    Class<? extends DBTTaskHandler> getHandlerClass();

    default DBTTaskHandler createHandler() throws DBException {
        try {
            return getHandlerClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DBException("Can't create task handler " + getHandlerClass().getName(), e);
        }
    }
}
