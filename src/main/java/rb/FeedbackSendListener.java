package rb;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telsarel.android.R;

import app.ui.FeedbackDialogFragment;
import util.AppConfig;

/**
 * The feedback dialog's send button: a valid message goes out as an e-mail to the contact
 * addresses, its subject the app name and the chosen topic, its text the message followed by the
 * device details. An empty message only shows the dialog's error.
 */
public final class FeedbackSendListener implements DialogInterface.OnClickListener {
    public final FeedbackDialogFragment fragment;

    public FeedbackSendListener(FeedbackDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || !fragment.validateMessage()) {
            return;
        }
        String[] addresses = TextUtils.split(AppConfig.getContactEmail(), ";");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + TextUtils.join(",", addresses)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": "
                + fragment.subjectSpinner.getSelectedItem());
        intent.putExtra(Intent.EXTRA_TEXT, fragment.messageInput.getText().toString().trim()
                + "\n\n" + fragment.deviceDetails.getText());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_drawer_feedback)));
    }
}
