/*
 * Kinds of connection; the spinner listener indexes them by position, so order matters.
 */
package ru.zalritia.geoscamera.connections;

enum ConnectionType {
    EMAIL,
    CLOUD,
    FTP;
}
