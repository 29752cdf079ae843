package ru.zalritia.geoscamera.connections;

/**
 * Обработчик событий переопределения существуещего соединения
 */
public interface OverrideListener {

    /**
     * Вызвается в случае, если пользователь подтвердил переопределение
     */
    void onOverrideConfirmed();
}
