package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import com.telsarel.android.R;

import wrapper.AppPreferences;

/**
 * The YouTube terms of service and privacy policy. Until they are accepted (DialogButtonListener
 * action 0) the video tabs do not load; once accepted, the dialog only shows them.
 */
public class LegalDocsDialog extends DialogFragment {

    public static LegalDocsDialog newInstance(boolean cancelable) {
        LegalDocsDialog dialog = new LegalDocsDialog();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.youtube_terms_title)
                .setMessage(HtmlCompat.fromHtml(getString(R.string.youtube_terms_message), HtmlCompat.FROM_HTML_MODE_LEGACY));
        if (AppPreferences.isPolicyAccepted(requireActivity())) {
            builder.setPositiveButton(R.string.youtube_terms_close, new DialogButtonListener(this, 2));
        } else {
            builder.setPositiveButton(R.string.youtube_terms_accept, new DialogButtonListener(this, 0))
                    .setNegativeButton(R.string.youtube_terms_decline, new DialogButtonListener(this, 1));
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // the links in the text open in the browser
        TextView message = requireDialog().findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
