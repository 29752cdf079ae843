package ru.zalritia.geoscamera.logo;

/**
 * Receives the title chosen in SaveLogoDialog.
 */
interface LogoSelectedListener {
    void onLogoSelected(String title);
}
