/*
 * Gives activities a shared base in which the toolbar's up button acts like back, plus a reusable
 * dialog fragment. The fragment shows a cancelable message with an optional title and an OK button
 * that dismisses it. Its title and message travel in the fragment's argument Bundle, so they
 * survive recreation of the fragment.
 */
package com.brilavia.wastickerapps;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up navigation was handled.
        onBackPressed();
        return true;
    }

    public static final class MessageDialogFragment extends DialogFragment {

        public static final String ARG_TITLE_ID = "title_id";
        public static final String ARG_MESSAGE = "message";

        /**
         * Use this factory rather than the constructor, so the title and message land in the
         * arguments that onCreateDialog reads. Passing 0 as titleId gives a dialog without a
         * title, since onCreateDialog sets a title only for a nonzero ID.
         */
        public static DialogFragment newInstance(@StringRes int titleId, String text) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_TITLE_ID, titleId);
            args.putString(ARG_MESSAGE, text);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int titleId = getArguments().getInt(ARG_TITLE_ID);
            String text = getArguments().getString(ARG_MESSAGE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(text)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss());
            if (titleId != 0) {
                builder.setTitle(titleId);
            }
            return builder.create();
        }
    }
}
