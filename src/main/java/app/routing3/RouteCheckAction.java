/*
 * Kotlin one-argument callback. It captures a view, a fragment, a sync record, a selection flag
 * and a checkbox, and on invoke passes them, together with the Boolean it receives, to
 * TopicDaySelectionFragment.onCheckResult, then returns Unit.
 */
package app.routing3;

import android.view.View;
import android.widget.CheckBox;

import app.sync3.SyncRecord;

public final class RouteCheckAction implements kotlin.jvm.functions.Function1 {
    public final View view;
    public final TopicDaySelectionFragment fragment;
    public final SyncRecord record;
    public final Boolean selected;
    public final CheckBox checkBox;

    public RouteCheckAction(View view, TopicDaySelectionFragment fragment, SyncRecord record, Boolean selected, CheckBox checkBox) {
        this.view = view;
        this.fragment = fragment;
        this.record = record;
        this.selected = selected;
        this.checkBox = checkBox;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to Boolean, so a non-Boolean argument throws ClassCastException,
        // while null passes through as null.
        TopicDaySelectionFragment.onCheckResult(this.view, this.fragment, this.record, this.selected, this.checkBox, (Boolean) obj);
        return kotlin.Unit.INSTANCE;
    }
}
