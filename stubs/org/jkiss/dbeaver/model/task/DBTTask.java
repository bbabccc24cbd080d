// Stand-in for the host program: a task of a project.
package org.jkiss.dbeaver.model.task;

import java.util.Map;

import org.jkiss.dbeaver.model.app.DBPProject;

public interface DBTTask {

    String getId();

    String getName();

    DBPProject getProject();

    DBTTaskType getType();

    Map<String, Object> getProperties();
}
