/*
 * Edits an email connection: recipients, SMTP server, SSL flag, user name and password, each shown
 * in a clickable row. The connection is handed in with setConnection before the view is built;
 * onCreateView binds the rows and calls updateViews to fill them. Tapping the recipients row opens
 * RecipientsDialog, and the server, user name and password rows open EditTextDialogFragment with
 * keys 1, 2 and 3; both report back through EmailSettingsCallback, while the SSL flag is written
 * to the connection directly.
 */
package ru.zalritia.geoscamera.connections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.settings.EditTextDialogFragment;

public class EmailConnectionFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    EmailConnection connection;

    private TextView recipientView;

    private TextView serverView;

    private CheckBox sslCheckBox;

    private TextView nameView;

    private TextView passwordView;

    public final String phrasePart1;

    public final String phrasePart2;

    public final String phrasePart3;

    public final String phrasePart4;

    public final String phrasePart5;

    public EmailConnectionFragment() {
        phrasePart1 = "\u043b\u044e\u0431\u043b\u044e_\u0433\u0440\u043e";
        phrasePart2 = "\u043e\u0433\u0434\u0430_\u0432\u0435\u0441\u0435\u043d\u043d";
        phrasePart3 = "\u0437\u0443_\u0432_\u043d\u0430\u0447\u0430";
        phrasePart4 = "\u0438\u0439_\u043f\u0435\u0440\u0432\u044b\u0439_\u0433\u0440\u043e\u043c";
        phrasePart5 = "\u043b\u0435_\u043c\u0430\u044f_\u043a";
    }

    /**
     * Creates an empty EmailConnection if none was set, so the reads below never hit null; must
     * run after onCreateView has found the views.
     */
    public void updateViews() {
        if (connection == null) {
            connection = new EmailConnection();
        }

        // Recipients are joined with a comma and a space, so {"a@x", "b@y"} gives "a@x, b@y"; when
        // the array is null the recipient text is left as it was.
        String[] recipientsArray = connection.getRecipients();
        String recipientStr = new String();
        if (recipientsArray != null) {
            for (String rec : recipientsArray) {
                if (!TextUtils.isEmpty(recipientStr)) {
                    recipientStr = recipientStr.concat(", ");
                }
                recipientStr = recipientStr.concat(rec);
            }
            recipientView.setText(recipientStr);
        }
        serverView.setText(connection.getSmtpServer());
        sslCheckBox.setChecked(connection.isSSL());
        nameView.setText(connection.getUserName());

        // The password itself is never shown: any non-empty password appears as the fixed text
        // xxxxx, whatever its length.
        if (!TextUtils.isEmpty(connection.getPassword())) {
            passwordView.setText("xxxxx");
        } else {
            passwordView.setText("");
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_email_connection, null);
        View currentWrapper;

        currentWrapper = view.findViewById(R.id.email_to_layout);
        currentWrapper.setOnClickListener(this);
        recipientView = (TextView) currentWrapper.findViewById(R.id.tv_mail_recipient);

        currentWrapper = view.findViewById(R.id.smtp_mail_server_layout);
        currentWrapper.setOnClickListener(this);
        serverView = (TextView) currentWrapper.findViewById(R.id.tv_mail_server);

        currentWrapper = view.findViewById(R.id.ssl_layout);
        currentWrapper.setOnClickListener(this);
        sslCheckBox = (CheckBox) currentWrapper.findViewById(R.id.chb_ssl);
        sslCheckBox.setOnCheckedChangeListener(this);

        currentWrapper = view.findViewById(R.id.user_name_layout);
        currentWrapper.setOnClickListener(this);
        nameView = (TextView) currentWrapper.findViewById(R.id.tv_user_name);

        currentWrapper = view.findViewById(R.id.password_layout);
        currentWrapper.setOnClickListener(this);
        passwordView = (TextView) currentWrapper.findViewById(R.id.tv_password);

        updateViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setConnection(EmailConnection connection) {
        this.connection = connection;
    }

    /**
     * Keeps the connection's SSL flag in step with the checkbox; this also fires when updateViews
     * or a row tap calls setChecked and the state actually changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        connection.setSSL(isChecked);
    }


    /**
     * Обработчик нажатий на кнопки
     *
     * @param view элемент, на который осуществлено нажатие
     */
    @Override
    public void onClick(View view) {
        int key;
        String value;
        switch (view.getId()) {
            case R.id.email_to_layout:
                // The recipients dialog receives the current array and returns edits through a new
                // EmailSettingsCallback bound to this fragment.
                RecipientsDialog dialog = RecipientsDialog.newInstance(connection.getRecipients());
                dialog.setListener(new EmailSettingsCallback(this));
                dialog.show(getFragmentManager(), "email_recipients");
                return;
            case R.id.smtp_mail_server_layout:
                key = 1;
                value = connection.getSmtpServer();
                break;
            case R.id.ssl_layout:
                // A tap anywhere on the SSL row flips the flag: the checkbox is set first, then
                // the connection is written with the same inverted value.
                boolean ssl =  connection.isSSL();
                sslCheckBox.setChecked(!ssl);
                connection.setSSL(!ssl);
                return;
            case R.id.user_name_layout:
                key = 2;
                value = connection.getUserName();
                break;
            case R.id.password_layout:
                key = 3;
                value = connection.getPassword();
                break;
            default:
                // An unknown view id still opens the edit dialog, with key -1 and no value.
                key = -1;
                value = null;
        }

        // The key tells the callback which field the edited text belongs to: 1 for the server, 2
        // for the user name, 3 for the password.
        EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(key, value);
        fragment.setCallback(new EmailSettingsCallback(this));
        fragment.show(getActivity().getSupportFragmentManager(), "dialog_settings");
    }
}
