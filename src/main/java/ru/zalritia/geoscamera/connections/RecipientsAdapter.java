/*
 * Backs the editable recipient list in RecipientsDialog, reading and replacing the dialog's
 * recipients array directly. Each row binds an email-type text field to one entry, and its button
 * adds a new empty row when it is the last row or deletes that row otherwise; both cases swap in a
 * new array and refresh the list.
 */
package ru.zalritia.geoscamera.connections;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Arrays;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.ArrayUtils;

class RecipientsAdapter extends BaseAdapter implements View.OnClickListener {
    final RecipientsDialog dialog;
    private LayoutInflater inflater;

    public RecipientsAdapter(RecipientsDialog dialog) {
        this.dialog = dialog;
        this.inflater = dialog.getActivity().getLayoutInflater();
        // The list always shows at least one row: a null or empty array becomes a single empty
        // entry, which keeps the add button reachable.
        if (dialog.recipients == null || dialog.recipients.length == 0) {
            dialog.recipients = new String[]{""};
        }
    }

    /**
     * Привязка контента строки со свойством
     */
    private void bindText(EditText editText, String text) {

        // The recipient watcher is attached only after setText, so loading the stored text here
        // does not reach the RecipientTextWatcher added by this call.
        editText.addTextChangedListener(new InitialTextWatcher(this));
        editText.setText(text);
        editText.addTextChangedListener(new RecipientTextWatcher(this, editText));
    }

    public String getRecipient(int i) {
        return dialog.recipients[i];
    }

    @Override
    public int getCount() {
        return dialog.recipients.length;
    }

    @Override
    public Object getItem(int i) {
        return getRecipient(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        RecipientViewHolder holder;

        if (itemView == null) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_child_view_for_dialog, null);
            holder = new RecipientViewHolder(this);
            holder.textField = (EditText) layout.findViewById(R.id.edit_text);
            holder.textField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            holder.textField.requestFocusFromTouch();

            holder.addButton = (ImageButton) layout.findViewById(R.id.imBtn_add);

            itemView = layout;
            itemView.setTag(holder);
        } else {
            holder = (RecipientViewHolder) itemView.getTag();
        }

        holder.textField.setTag(i);
        bindText(holder.textField, dialog.recipients[i].trim());

        int iconResourceId;
        // Only the last row gets the add icon and every other row gets delete, matching the two
        // branches of onClick.
        if (i == dialog.recipients.length - 1) {
            iconResourceId = R.drawable.ic_add_item;
        } else {
            iconResourceId = R.drawable.ic_delete_item;
        }
        Drawable drawable = dialog.getResources().getDrawable(iconResourceId);
        holder.addButton.setImageDrawable(drawable);
        holder.addButton.setTag(i);
        holder.addButton.setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the button tag set in getView. With 3 recipients, tapping row 2
        // grows the array to 4 with an empty last entry; tapping row 0 passes that row's trimmed
        // text to ArrayUtils.remove.
        int position = (Integer) view.getTag();

        if (position == dialog.recipients.length - 1) {
            String[] newRecipients = Arrays.copyOf(dialog.recipients, dialog.recipients.length + 1);
            newRecipients[newRecipients.length - 1] = new String();

            dialog.recipients = newRecipients;
        } else {

            dialog.recipients = ArrayUtils.remove(dialog.recipients,
                    dialog.recipients[position].trim());
        }
        // Refreshing makes getView rebind the rows, so icons and positions follow the new array
        // length.
        notifyDataSetChanged();
    }
}
