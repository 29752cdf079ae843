/*
 * Shows one photo file in a zoomable view fitted to the screen. newInstance stores the path in the
 * fragment arguments, and onCreate turns it into a File. onCreateView passes that file to a new
 * ZoomImageView, and onDestroyView releases the view when the fragment's view is torn down.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;
import lib.image.zoom.touch.view.ZoomImageView;

public class GeoPhotoImageFragment extends Fragment {
    private File imageFile;
    private ZoomImageView imageView;

    private final String TAG = "GeosPhotoImageFragment";
    private final boolean DEBUG = false;

    /**
     * The path is stored under the "geosphoto_path" argument key, which Android keeps when it
     * recreates the fragment. A fragment built without this factory has no arguments for onCreate
     * to read.
     */
    public static GeoPhotoImageFragment newInstance(String path) {
        GeoPhotoImageFragment frag = new GeoPhotoImageFragment();
        Bundle args = new Bundle();
        args.putString("geosphoto_path", path);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        imageView = new ZoomImageView(getActivity());
        imageView.setDisplayType(DisplayType.FIT_TO_SCREEN);
        // imageFile is already set here because onCreate runs before onCreateView.
        imageView.setImageFile(imageFile);
        return imageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String path = args.getString("geosphoto_path");
        imageFile = new File(path);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is released on every view teardown; a later onCreateView builds a fresh one.
        imageView.release();
    }
}
