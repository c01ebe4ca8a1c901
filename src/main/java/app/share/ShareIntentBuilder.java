/*
 * Builds an Android ACTION_SEND intent step by step and shows it through a system chooser. Subject
 * and text have the app name and URL placeholders filled in. grantUriPermissions gives read access
 * to a shared URI to every app that can handle the intent. showChooser launches through the
 * current activity's launcher.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.res.AppHolder;
import app.res.StringIds;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.List;

public class ShareIntentBuilder {

    private Intent intent;

    public ShareIntentBuilder() {
        this.intent = new Intent(Intent.ACTION_SEND);
    }

    public void addFlags(int flags) {
        this.intent.addFlags(flags);
    }

    /**
     * The apps are looked up from the intent as it is now, so type, package and extras should be
     * set before this call; each matching package gets read permission on the URI.
     */
    public void grantUriPermissions(Uri uri) {
        Context host = AppHolder.getService().getActivityStack().getContext();
        PackageManager pm = host.getPackageManager();
        List<ResolveInfo> resInfoList;
        // Android 13 and later need the ResolveInfoFlags overload; older versions take the plain
        // int flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resInfoList = pm.queryIntentActivities(this.intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            resInfoList = pm.queryIntentActivities(this.intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            host.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public void setPackage(String packageName) {
        this.intent.setPackage(packageName);
    }

    public void attachStream(Uri stream) {
        this.intent.putExtra(Intent.EXTRA_STREAM, stream);
    }

    public void setSubject(String subject) {
        if (subject != null) {
            // Both placeholders are replaced with localized strings on every occurrence; a null
            // subject leaves the extra unset.
            String finalSubject = subject.replace("#app_name", AppUtils.resString2(StringIds.appNameId))
                    .replace("#appurl", AppUtils.resString2(StringIds.appUrlId));
            this.intent.putExtra(Intent.EXTRA_SUBJECT, finalSubject);
        }
    }

    public void setText(String text) {
        if (text != null) {
            String finalText = text.replace("#app_name", AppUtils.resString2(StringIds.appNameId))
                    .replace("#appurl", AppUtils.resString2(StringIds.appUrlId));
            this.intent.putExtra(Intent.EXTRA_TEXT, finalText);
        }
    }

    public void setTitle(String title) {
        this.intent.putExtra(Intent.EXTRA_TITLE, title);
    }

    public void setType(String type) {
        this.intent.setType(type);
    }

    public void showChooser() {

        BaseActivity currentActivity = AppHolder.getService().getActivityStack().getCurrentActivity();
        // Without a current activity nothing is launched and the call does nothing.
        if (currentActivity == null) {
            return;
        }

        // The chooser wraps the built intent, so calls to the setters after this point do not
        // affect the intent being shown.
        Intent i = Intent.createChooser(this.intent, AppUtils.resString2(StringIds.shareChooserTitleId));

        currentActivity.forwardLauncher.launch(i);
    }

}
