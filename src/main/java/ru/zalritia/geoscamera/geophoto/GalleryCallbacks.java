/*
 * Turns dialog and picker callbacks into calls on the gallery fragment, so the fragment receives
 * filter, name, project, connection and selection results through one object. Most methods forward
 * their arguments directly. onNameEntered differs: it encrypts a non-empty password with
 * PasswordCipher and attaches it to the connection through ConnectionResolver before passing the
 * connection on.
 */
package ru.zalritia.geoscamera.geophoto;

import android.text.TextUtils;

import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectListener;
import ru.zalritia.geoscamera.sending.ConnectionResolver;
import ru.zalritia.geoscamera.dialog.NameEnteredListener;
import ru.zalritia.geoscamera.filters.FilterSelectionListener;
import ru.zalritia.geoscamera.project.ProjectListener;
import ru.zalritia.geoscamera.selections.SelectionListener;
import ru.zalritia.geoscamera.utils.PasswordCipher;

class GalleryCallbacks implements NameEnteredListener, ConnectionSelectListener,
    FilterSelectionListener, ProjectListener, SelectionListener {
  final GeosPhotosGalleryFragment owner;

  GalleryCallbacks(GeosPhotosGalleryFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onNoFilterSelected(String filterName) {
    // The filter name passed in is ignored; any no-filter choice clears the filter.
    owner.clearFilter();
  }

  @Override
  public void onFilterSelected(String selectedFileName, String filterName) {
    // Only the filter name is used; selectedFileName is not passed on.
    owner.applyFilterByName(filterName);
  }

  @Override
  public void onNameEntered(String password, Connection connection) {
    // An empty or null password skips the connection entirely.
    if (!TextUtils.isEmpty(password)) {
      String encryptedPassword = null;
      // If encryption throws, encryptedPassword stays null and the connection is still attached
      // and used.
      try {
        encryptedPassword = PasswordCipher.encrypt(PasswordCipher.KEY, password);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // This path and onConnectionSelected below both end in the same owner method, so the
      // fragment treats a connection with a password and a plain one the same way.
      Connection linkedConnection = ConnectionResolver.withPassword(connection, encryptedPassword);
      owner.onConnectionSelected(linkedConnection);
    }
  }

  @Override
  public void onProjectCreate(String projectPath, boolean isCurrentProject) {
    owner.handleProjectSelected(projectPath, isCurrentProject);
  }

  @Override
  public void onConnectionSelected(Connection connection) {
    owner.onConnectionSelected(connection);
  }

  @Override
  public void onSaveSelection(String name, String description) {
    owner.onSelectionSetName(name, description);
  }
}
