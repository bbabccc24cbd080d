// Stand-in for the host program: the settings of a task type.
package org.jkiss.dbeaver.model.task;

public interface DBTTaskSettings<T> {
}
