/*
 * Shows a feedback dialog whose view is inflated once in onCreate, prefilled with a device and
 * app-version summary, and then reused by onCreateDialog. onCreate must run first: onCreateDialog
 * attaches a text watcher to the message field and places the stored view into an AlertDialog. The
 * send button hands the fragment to FeedbackSendListener. The watcher re-runs validateMessage
 * after each edit, so the empty-message error appears and clears as the user types.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.telsarel.android.R;

import ld.AppLog;
import rb.FeedbackSendListener;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Flags value passed to getPackageInfo, asking for no extra package data beyond the basic info
     * that holds versionName.
     */
    public static final int NO_OPTIONS = 0;

    public View dialogView;
    public EditText messageInput;
    public Spinner subjectSpinner;
    public TextInputLayout messageLayout;
    public TextView deviceDetails;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no activity there is no context for the builder, so the plain base dialog is
        // returned and the inflated view goes unused.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        messageInput.addTextChangedListener(new MessageTextWatcher(messageInput));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.nav_drawer_feedback));
        builder.setPositiveButton(R.string.button_send, new FeedbackSendListener(this));
        // A null listener makes Cancel simply close the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Returns false when the message is blank after trimming, so "   " counts as empty. It then
     * shows the error and moves focus to the input, hiding the soft keyboard only when focus was
     * taken. Otherwise setErrorEnabled(false) clears the error and its reserved space.
     */
    public final boolean validateMessage() {
        if (messageInput.getText().toString().trim().isEmpty()) {
            messageLayout.setError(getString(R.string.error_enter_message));
            if (messageInput.requestFocus()) {
                if (getActivity() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
            return false;
        } else {
            messageLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validates only when watching the view with id input_message; any other view it is attached
     * to is ignored.
     */
    private class MessageTextWatcher implements TextWatcher {
        private final View view;
        private MessageTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.input_message) {
                validateMessage();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Inflated with a null parent because the AlertDialog supplies the container, which is why
        // the InflateParams lint warning is suppressed.
        dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_dialog_contact_developer, null, false);
        subjectSpinner = dialogView.findViewById(R.id.subject_spinner);
        messageLayout = dialogView.findViewById(R.id.input_layout_massage);
        messageInput = dialogView.findViewById(R.id.input_message);
        deviceDetails = dialogView.findViewById(R.id.device_details);
        if (getActivity() != null) {
            try {
                PackageInfo pInfo = getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), NO_OPTIONS);
                // Builds one line each for model (product), manufacturer, brand, OS release
                // (incremental build) and app version, with labels from string resources. The last
                // line has no trailing newline.
                String device = getString(R.string.dialog_item_device_model) + ": " + Build.MODEL + " ("
                        + android.os.Build.PRODUCT + ")" + "\n";
                device = device + getString(R.string.dialog_item_device_manufacturer)
                        + ": " + android.os.Build.MANUFACTURER + "\n";
                device = device + getString(R.string.dialog_item_device_customization)
                        + ": " + android.os.Build.BRAND + "\n";
                device = device + getString(R.string.dialog_item_device_os)
                        + ": v" + android.os.Build.VERSION.RELEASE
                        + " (" + android.os.Build.VERSION.INCREMENTAL + ")" + "\n";
                device = device + getString(R.string.dialog_item_app_version)
                        + ": " + pInfo.versionName;
                deviceDetails.setText(device);
            } catch (Exception e) {
                // If the package lookup or formatting fails, the error is logged and the details
                // view keeps its layout text.
                AppLog.log("onCreate() error= %s", e.getMessage());
            }
        }
    }

}
