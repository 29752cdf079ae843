/*
 * Writes the activity's current selection to its selection file through SelectionLoader.save. Both
 * the selection and the file are read when the object is constructed.
 */
package ru.zalritia.geoscamera.selections;

import java.io.File;

class SaveSelectionRunnable implements Runnable {
    private Selection selection;
    private File selectionFile;
    private Thread thread;
    final SelectionFragment fragment;

    public SaveSelectionRunnable(SelectionFragment fragment) {
        this.fragment = fragment;
        this.selection = fragment.activity.getSelection();
        this.selectionFile = fragment.activity.getSelectionFile();

        thread = new Thread(this, "SaveSelectionTask");
        // run() is called directly, so the save executes on the constructing thread and has
        // finished when the constructor returns.
        thread.run();
    }

    @Override
    public void run() {
        SelectionLoader.save(selectionFile, selection);
    }
}
