/*
 * Dialog button listener that starts its stored intent from its stored activity when pressed,
 * whichever button or dialog calls it. If no app can handle the intent, it shows a short toast,
 * with a separate message when the intent's MIME type contains pdf, ignoring case.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

class StartIntentClickListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;
  final Intent intent;

  StartIntentClickListener(BaseActivity activity, Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int id) {
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      String type = intent.getType();
      if (type != null && type.toLowerCase().contains("pdf")) {
        Toast.makeText(activity, StringIds.no_pdf_app_found, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, StringIds.no_app_found, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
