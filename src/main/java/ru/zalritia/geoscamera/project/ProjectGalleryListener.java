/*
 * Receives results from the create-project, rename and filter dialogs and forwards each one to the
 * fragment method that applies it, which then refreshes the list.
 */
package ru.zalritia.geoscamera.project;

import java.io.File;

import ru.zalritia.geoscamera.filters.FilterSelectionListener;

class ProjectGalleryListener implements FilterSelectionListener, ProjectListener, RenameProjectListener {

    final ProjectsGalleryFragment owner;

    ProjectGalleryListener(ProjectsGalleryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProjectRename(File file, String newName) {
        owner.renameProjectFile(file, newName);
    }

    @Override
    public void onNoFilterSelected(String projectName) {
        // Choosing no filter deletes whatever filter is stored under this project name.
        owner.removeFilter(projectName);
    }

    @Override
    public void onFilterSelected(String projectName, String filterName) {
        owner.saveFilter(projectName, filterName);
    }

    @Override
    public void onProjectCreate(String projectName, boolean activate) {
        owner.addProject(projectName, activate);
    }

}
