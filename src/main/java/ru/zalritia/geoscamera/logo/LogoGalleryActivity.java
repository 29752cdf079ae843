/*
 * Shows the saved logos in a list and lets the user pick one, open one in LogoViewerActivity,
 * create a new one or delete several. A single tap returns the chosen file name to the calling
 * activity as its result; multi-select is handled by LogoGalleryChoiceListener, and the checked
 * positions feed deleteCheckedLogos and openCheckedLogo. LogoGalleryAdapter maps list positions to
 * logo files and is reloaded on resume and after deletion.
 */
package ru.zalritia.geoscamera.logo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import ru.zalritia.geoscamera.free.R;

public class LogoGalleryActivity extends FragmentActivity
        implements AdapterView.OnItemClickListener {

    private final String logTag = "LogoGalleryActivity";
    final boolean debugEnabled = false;
    ListView listView;
    LogoGalleryAdapter adapter;
    ActionMode actionMode;
    private LogoGalleryChoiceListener choiceListener;


    final void setAllItemsChecked(boolean checked) {
        for (int p = 0; p < listView.getCount(); p++) {
            listView.setItemChecked(p, checked);
        }
    }

    final void deleteCheckedLogos() {
        // The array can also hold positions whose value is false, so each entry's value is checked
        // before its file is used.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        File logoFile = null;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                logoFile = adapter.getLogoFile(checked.keyAt(i));
                try {
                    FileUtils.forceDelete(logoFile);
                } catch (IOException e) {
                    // A failed delete is only printed; the loop carries on with the remaining
                    // checked logos.
                    e.printStackTrace();
                }
            }
        }
        // Reload once after all deletions so the positions read above keep pointing at the same
        // files throughout the loop.
        adapter.reload();
    }

    final void openCheckedLogo() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        int position = -1;
        File logoFile = null;
        // Keys come in ascending order, so the first checked entry is the lowest checked position;
        // with nothing checked, position stays -1 and nothing opens.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                position = checked.keyAt(i);
                break;
            }
        }
        if (position >= 0) {
            logoFile = adapter.getLogoFile(position);
            Intent intent = new Intent(this, LogoViewerActivity.class);
            // Only the file name is passed, not the full path.
            intent.putExtra("key_logo_name", logoFile.getName());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_gallery);

        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        choiceListener = new LogoGalleryChoiceListener(this);
        listView.setOnItemClickListener(this);
        listView.setMultiChoiceModeListener(choiceListener);
        adapter = new LogoGalleryAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_logo_gallery_activity, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File logoFile = adapter.getLogoFile(position);
        Intent intent = new Intent();
        // The caller receives the file name under key_logo_name with RESULT_OK, then finish()
        // closes the gallery.
        intent.putExtra("key_logo_name", logoFile.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_item_create_logo:
                Intent intent = new Intent(this, LogoViewerActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up logos created or changed in LogoViewerActivity once the user
        // returns.
        adapter.reload();
    }
}
