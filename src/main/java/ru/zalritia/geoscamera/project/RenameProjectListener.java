package ru.zalritia.geoscamera.project;

import java.io.File;

/**
 * Receives the result of RenameProjectDialog: the project directory and its new name.
 */
interface RenameProjectListener {
    void onProjectRename(File projectDir, String newName);
}
