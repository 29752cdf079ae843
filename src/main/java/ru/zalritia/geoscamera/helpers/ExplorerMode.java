/*
 * Chooses what the file explorer lists and whether picking a file ends it.
 */
package ru.zalritia.geoscamera.helpers;

public enum ExplorerMode {
	DIRECTORIES, ALL_FILES, SAME_FILES
}
