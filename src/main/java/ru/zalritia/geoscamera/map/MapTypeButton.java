/*
 * Image button that opens a popup menu of map types when clicked, with the current choice checked,
 * and reports the picked type to a listener. mapType holds the app's code (0 normal, 1 hybrid, 2
 * satellite) and also serves as the index of the menu item to check. The codes must therefore
 * follow the menu's item order.
 */
package ru.zalritia.geoscamera.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import ru.zalritia.geoscamera.free.R;

public class MapTypeButton extends ImageButton implements PopupMenu.OnMenuItemClickListener {

    private int mapType = 0;
    private MapTypeListener listener;

    public MapTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // super runs first so that ordinary click listeners still fire. A fresh popup is built on
        // every click, so its checked item always reflects the current mapType.
        boolean superResult = super.performClick();
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.inflate(R.menu.menu_popup_map_type);
        popupMenu.setOnMenuItemClickListener(this);
        MenuItem item = popupMenu.getMenu().getItem(mapType);
        item.setChecked(true);
        popupMenu.show();
        return superResult;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Codes sent are 0 for normal, 2 for satellite and 1 for hybrid, the same codes
        // MapTypes.toMapTypeCode converts. The listener is told before the field changes.
        switch (item.getItemId()) {
            case R.id.menu_item_map_type_normal:
                if (listener != null) listener.onMapTypeSelected(0);
                mapType = 0;
                return true;
            case R.id.menu_item_map_type_satellite:
                if (listener != null) listener.onMapTypeSelected(2);
                mapType = 2;
                return true;
            case R.id.menu_item_map_type_hybrid:
                if (listener != null) listener.onMapTypeSelected(1);
                mapType = 1;
                return true;
            default:
                return false;
        }
    }

    public void setOnMapTypeSelectedListener(MapTypeListener listener) {
        this.listener = listener;
    }

    /**
     * This only records the type for the next popup; the listener is not called.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
