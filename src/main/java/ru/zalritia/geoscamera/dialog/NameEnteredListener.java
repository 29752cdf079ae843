/*
 * Callback that receives the entered text together with its Connection.
 */
package ru.zalritia.geoscamera.dialog;

import ru.zalritia.geoscamera.connections.Connection;

public interface NameEnteredListener
{
    public void onNameEntered(String password,Connection connection);
}
