// Stand-in for the host program: a task handler that lists the tasks a task refers to.
package org.jkiss.dbeaver.model.task;

import java.util.List;

public interface DBTTaskReferenceCollector {

    void collectTaskReferences(DBTTask task, List<DBTTaskReference> references);
}
