/*
 * Settings screen for consent choices: an analytics checkbox flipped through onClick, plus one
 * checkbox per segment from the table adapter, each saved when it changes. Segment flags live in
 * shared preferences under a prefix plus the segment's second value, and each write is followed by
 * BackendHelper.ensureAppDevice. The analytics flag goes to both the preferences and the billing
 * state, and its checkbox starts from AppSettings.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.backend.BackendHelper;
import app.res.AppHolder;
import app.res.AppSettings;
import app.res.LabelPair;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

public class PrivacySettingsFragment extends ComponentFragmentBaseTwo implements View.OnClickListener {

    private final List<CheckBox> segmentCheckBoxes = new ArrayList<>();

    @Override
    protected int getPageTitleResId() {
        return StringIds.privacySettingsTitle;
    }

    /**
     * For a segment whose second value is K, the key is IS_NOTIFICATIONS_SEGMENT_ALLOWED_K. apply
     * writes asynchronously, and the backend device call follows every change.
     */
    private void saveSegmentAllowed(final String titleKey, final boolean isAllowed) {
        final SharedPreferences.Editor preferencesEditor = AppUtils.getPreferences().edit();
        preferencesEditor.putBoolean("IS_NOTIFICATIONS_SEGMENT_ALLOWED_" + titleKey, isAllowed);
        preferencesEditor.apply();

        BackendHelper.INSTANCE.ensureAppDevice(null);
    }

    /**
     * The listener is attached after setChecked, so restoring the stored value (false when nothing
     * was saved) neither writes it back nor calls the backend.
     */
    private CheckBox createSegmentCheckBox(final LabelPair segment, final LayoutInflater inflater, final ViewGroup container) {
        final CheckBox checkBox = (CheckBox) inflater.inflate(MainResourceIds.segmentCheckBox, container, false);
        checkBox.setText(segment.getFirst());

        final SharedPreferences sharedPreferences = AppUtils.getPreferences();
        checkBox.setChecked(sharedPreferences.getBoolean("IS_NOTIFICATIONS_SEGMENT_ALLOWED_" + segment.getSecond(), false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSegmentAllowed(segment.getSecond(), isChecked);
            }

        });

        return checkBox;
    };

    /**
     * The billing state is updated before apply is called on the editor that holds the new flag.
     */
    private void saveAnalyticsAllowed(final boolean isAllowed) {
        final SharedPreferences.Editor preferencesEditor = AppUtils.getPreferences().edit();
        preferencesEditor.putBoolean("IS_ANALYTICS_ALLOWED", isAllowed);
        AppHolder.getService().getBillingState().setAnalyticsAllowed(isAllowed);

        preferencesEditor.apply();
    }

    /**
     * Expects the view to contain the analytics checkbox, since the result is used without a null
     * check.
     */
    private void updateAnalyticsCheckBox(final View view, final boolean isAnalyticsAllowed) {
        ((CheckBox) view.findViewById(ResourceIdsPrimary.analyticsCheckBox)).setChecked(isAnalyticsAllowed);
    }

    /**
     * Returns null and attaches nothing when parent has no view with this id.
     */
    private View bindClickListener(final View parent, final int id) {
        final View view = parent.findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    private void toggleAnalytics() {
        // The new state inverts the stored analytics flag rather than reading the checkbox, and the
        // checkbox is then set to match it.
        final boolean isAnalyticsAllowed = !AppSettings.Companion.isAnalyticsAllowed();
        // toggleAnalytics is only reached from onClick on this fragment's views, so getView is not
        // null here.
        updateAnalyticsCheckBox(getView(), isAnalyticsAllowed);
        saveAnalyticsAllowed(isAnalyticsAllowed);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(MainResourceIds.fragmentPrivacySettings, container, false);

        bindClickListener(view, ResourceIdsPrimary.analyticsCheckBox);

        // The container must be a LinearLayout for this cast to succeed.
        ViewGroup groupSegments = (LinearLayout) view.findViewById(ResourceIdsPrimary.segmentContainer);
        for (final LabelPair segment : AppHolder.getService().getTableAdapter().getSegments()) {
            final CheckBox checkBox = createSegmentCheckBox(segment, inflater, groupSegments);
            // Segment checkboxes get this click listener too, but onClick acts only on the
            // analytics id; segments are saved through their checked-change listener.
            checkBox.setOnClickListener(this);
            groupSegments.addView(checkBox);
            segmentCheckBoxes.add(checkBox);
        }

        // The analytics checkbox has no checked-change listener, so setting its initial state here
        // saves nothing.
        updateAnalyticsCheckBox(view, AppSettings.Companion.isAnalyticsAllowed());

        return view;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.analyticsCheckBox) {
            toggleAnalytics();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
