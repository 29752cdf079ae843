/*
 * Receives the recipient list accepted with OK in RecipientsDialog, with empty entries removed.
 */
package ru.zalritia.geoscamera.connections;

public interface RecipientsListener {
    void onRecipientsChanged(String[] recipients);
}
