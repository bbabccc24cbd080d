// Stand-in for the host program: a project that holds tasks.
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.task.DBTTaskManager;

public interface DBPProject {

    String getName();

    DBTTaskManager getTaskManager();
}
