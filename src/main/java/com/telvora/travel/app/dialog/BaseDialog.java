package com.telvora.travel.app.dialog;

import android.support.v4.app.DialogFragment;

/**
 * The app's dialogs are support DialogFragments, shown and dismissed through a FragmentManager.
 */
public class BaseDialog extends DialogFragment {
}
