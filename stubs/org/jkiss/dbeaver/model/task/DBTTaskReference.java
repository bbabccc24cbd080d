// Stand-in for the host program: a reference from one task to another.
package org.jkiss.dbeaver.model.task;

public interface DBTTaskReference {

    DBTTask getTask();
}
