package ru.zalritia.geoscamera.connections;

/**
 * Обработчик события выбора подключения из диалогового окна
 */
public interface ConnectionSelectListener {

    /**
     * Вызывается в случае если пользователь выбрал подключение
     *
     * @param connection выбранное подключение
     */
    void onConnectionSelected(Connection connection);
}
