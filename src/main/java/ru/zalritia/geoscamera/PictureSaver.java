package ru.zalritia.geoscamera;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoManager;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * Writes the JPEG with its photo data into Storage, the active project or, with auto-filtering,
 * each project whose filter matches the photo; records it as the last photo and restarts the
 * preview.
 */
class PictureSaver implements Camera.PictureCallback {
	private final CameraActivity activity;
	private final GeoPhoto photo;

	PictureSaver(CameraActivity activity, GeoPhoto photo) {
		this.activity = activity;
		this.photo = photo;
	}

	/** The photos directories the photo goes to. */
	private List<File> getTargetDirectories() {
		List<File> targets = new ArrayList<File>();
		if (!App.isFreeVersion() && activity.autoFiltering) {
			Cursor c = ProjectFilterStore.getInstance(activity).queryAll();
			if (c != null) {
				while (c.moveToNext()) {
					String projectName = c.getString(c.getColumnIndex(ProjectFilterStore.PROJECT_COLUMN_NAME));
					String filterName = c.getString(c.getColumnIndex(ProjectFilterStore.FILTER_COLUMN_NAME));
					Filter filter = FilterLoader.load(new File(FileUtils.getFiltersDir(), filterName));
					if (filter.match(photo)) {
						targets.add(FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory(projectName)));
					}
				}
				c.close();
			}
		} else if (!App.isFreeVersion() && ProjectUtils.getActiveProject() != null) {
			targets.add(FileUtils.getPhotosDirectory(ProjectUtils.getActiveProject()));
		}
		if (targets.isEmpty()) {
			targets.add(FileUtils.getStoragePhotosDirectory());
		}
		return targets;
	}

	/** A name in shot order that no file in the directory has yet. */
	private static File newPhotoFile(File directory, String stamp) {
		File file = new File(directory, stamp + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(directory, String.format("%s_%02d.jpg", stamp, i));
		}
		return file;
	}

	@Override
	public void onPictureTaken(byte[] jpeg, Camera camera) {
		String stamp = DateFormatter.formatNow("yyyyMMdd_HHmmss_SSS");
		String lastName = null;
		String lastProject = null;
		for (File directory : getTargetDirectories()) {
			File file = newPhotoFile(directory, stamp);
			try {
				GeoPhotoManager.writeToFile(file, jpeg, photo);
				lastName = file.getName();
				File parent = directory.getParentFile();
				lastProject = directory.equals(FileUtils.getStoragePhotosDirectory()) ? "Storage" : parent.getName();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (lastName != null) {
			SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
			editor.putString("last_photo_name", lastName);
			editor.putString("last_photo_project_name", lastProject);
			editor.commit();
		}

		// takePicture may call back before capturePhoto has set its state, so the rest waits for
		// the main loop.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.paused || activity.camera == null) {
					return;
				}
				activity.startPreview();
				activity.updateLastPhotoPreview();
				if (activity.burstModeView.isBurstActive()) {
					activity.burstModeView.onPhotoCaptured();
				}
			}
		});
	}
}
