package ru.zalritia.geoscamera.project;

/**
 * Receives the result of CreateProjectDialog: the name typed and whether to make it active.
 */
public interface ProjectListener {
    void onProjectCreate(String projectName, boolean activate);
}
