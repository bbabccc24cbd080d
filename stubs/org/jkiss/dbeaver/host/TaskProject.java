// Stand-in for the host program: a project of tasks loaded from a JSON file, with the task types
// that the plugin.xml files on the classpath declare.
package org.jkiss.dbeaver.host;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.google.gson.Gson;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskHandler;
import org.jkiss.dbeaver.model.task.DBTTaskManager;
import org.jkiss.dbeaver.model.task.DBTTaskType;
import org.jkiss.utils.CommonUtils;

public class TaskProject implements DBPProject {

    private final String name;
    private final TaskManager taskManager;

    private TaskProject(String name, PrintStream logStream) {
        this.name = name;
        this.taskManager = new TaskManager(logStream);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBTTaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * Reads {"name": ..., "tasks": [{"id", "name", "type", "properties"}]}; the task manager writes
     * the tasks' logs to logStream.
     */
    @SuppressWarnings("unchecked")
    public static TaskProject load(Path file, PrintStream logStream) throws Exception {
        Map<String, Object> json = new Gson().fromJson(Files.readString(file), Map.class);
        Map<String, DBTTaskType> types = loadTaskTypes();
        TaskProject project = new TaskProject(CommonUtils.toString(json.get("name")), logStream);
        for (Map<String, Object> entry : (List<Map<String, Object>>) json.get("tasks")) {
            DBTTaskType type = types.get(CommonUtils.toString(entry.get("type")));
            if (type == null) {
                throw new DBException("Unknown task type '" + entry.get("type") + "' in " + file);
            }
            Object properties = entry.get("properties");
            project.taskManager.addTask(new Task(CommonUtils.toString(entry.get("id")), CommonUtils.toString(entry.get("name")),
                project, type, properties == null ? new HashMap<>() : (Map<String, Object>) properties));
        }
        return project;
    }

    /**
     * Maps the id of each task element of every plugin.xml on the classpath to its handler class.
     */
    private static Map<String, DBTTaskType> loadTaskTypes() throws Exception {
        Map<String, DBTTaskType> types = new HashMap<>();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Enumeration<URL> plugins = TaskProject.class.getClassLoader().getResources("plugin.xml");
        while (plugins.hasMoreElements()) {
            try (InputStream in = plugins.nextElement().openStream()) {
                var elements = builder.parse(in).getElementsByTagName("taskType");
                for (int i = 0; i < elements.getLength(); i++) {
                    Element element = (Element) elements.item(i);
                    var handlerClass = Class.forName(element.getAttribute("handler")).asSubclass(DBTTaskHandler.class);
                    types.put(element.getAttribute("id"), () -> handlerClass);
                }
            }
        }
        return types;
    }

    private static class Task implements DBTTask {
        private final String id;
        private final String name;
        private final DBPProject project;
        private final DBTTaskType type;
        private final Map<String, Object> properties;

        Task(String id, String name, DBPProject project, DBTTaskType type, Map<String, Object> properties) {
            this.id = id;
            this.name = name;
            this.project = project;
            this.type = type;
            this.properties = properties;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public DBPProject getProject() {
            return project;
        }

        @Override
        public DBTTaskType getType() {
            return type;
        }

        @Override
        public Map<String, Object> getProperties() {
            return properties;
        }
    }
}
