package ru.zalritia.geoscamera.connections;

import android.content.Intent;

/**
 * Обрабатывает результат выполнения {@link android.app.Activity}
 */
public interface ActivityResultListener {

    /**
     * Вызывается после выполнения Activity
     *
     * @param requestCode положительный код, если Activity был запущен для получения данных
     * @param resultCode  код выполнения {@link android.app.Activity}, возможные значения: (
     *                    {@link android.app.Activity#RESULT_OK}
     *                    {@link android.app.Activity#RESULT_CANCELED}
     *                    {@link android.app.Activity#RESULT_FIRST_USER}
     * @param intent      экземпляр Intent, передаваемый в метод {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)}
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
