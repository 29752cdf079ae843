package ru.zalritia.geoscamera.connections;

/**
 * Константы связанные с подключениями для обмена данными
 */
public class ConnectionConstants {

    /**
     * Request codes, presumably for startActivityForResult.
     */
    public static int REQUEST_CODE_CONNECTION_VIEWER = 300;

    public static int REQUEST_CODE_SECOND = 301;

    /**
     * Название соединения Email
     */
    public static String EMAIL_LABEL = "Email";

    /**
     * Название соединения Cloud
     */
    public static String CLOUD_LABEL = "Cloud";

    /**
     * Название соединения FTP
     */
    public static String FTP_LABEL = "FTP";

    /**
     * Наименование облака Dropbox
     */
    public static String DROPBOX_NAME = "Dropbox";

    /**
     * Наименование облака GoogleDrive
     */
    public static String GOOGLE_DRIVE_NAME = "Google Drive";

    /**
     * Наименование облака YandexDrive
     */
    public static String YANDEX_DRIVE_NAME = "Yandex Drive";
}
