package ru.zalritia.geoscamera;

import android.support.v4.app.Fragment;

/**
 * Editor shown for the FTP connection type; it has no settings of its own.
 */
public class FtpConnectionFragment extends Fragment {
}
