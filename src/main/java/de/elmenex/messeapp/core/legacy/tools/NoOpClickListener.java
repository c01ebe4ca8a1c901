package de.elmenex.messeapp.core.legacy.tools;

import android.content.DialogInterface;

/**
 * Serves as the negative button of the dialog in AppUtils.confirmAndStartIntent.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // nothing to do, the dialog just closes
  }
}
