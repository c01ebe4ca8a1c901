/*
 * Shows a JobOfferLink's text in a link cell and, on click, opens its URL as an external link,
 * passing the link type and the link-list page kind.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;

import app.res.AppHolder;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import links.JobOfferLink;

public class ExternalLinkCellManager implements CellManager2<JobOfferLink> {

    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_link;
    }

    @Override
    public void bind(@NonNull View view, JobOfferLink a_) {
        final TextView labelView = (TextView) view.findViewById(ResourceIdsPrimary.text_link);
        labelView.setText(a_.getText());
    }

    public void onItemClick(@NonNull View view, JobOfferLink a_) {
        // The page kind string tags the opened link as coming from a link list, alongside its URL
        // and type.
        AppHolder.getService().getDatabase().openExternalLink(AnalyticsTracker.PageKind.LINK_LIST.toString(), a_.getUrl(), a_.getType());
    }
}
