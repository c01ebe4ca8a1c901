/*
 * Binds event rows (CachedProfile) into the event cell and opens the event's detail page on click.
 * bind fills the title, an optional parent-event subtitle, a multi-line date description and a
 * badge row; private helpers build the description and badges from the same item. Every view is
 * set on each bind, because a recycled cell may still carry another event's text, line spacing,
 * badges or visibility.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;
import de.elmenex.messeapp.core.legacy.view.BadgesLayout;

import app.catalog.CategoryType;
import app.catalog.RealmTypedItem;
import app.event4.CachedProfile;
import app.pages.PageManager2;
import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.DrawableResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StyleResourceIds;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import dates.DateRanges;

import org.jetbrains.annotations.Nullable;

import app.mapping3.ConfigHolder;

public class EventCellManager implements CellManager2<CachedProfile>
{

    private PageManager2 navigator;
    /**
     * Created once per manager and reused for every start and end label.
     */
    private DateFormat dateFormat = DateUtils2.getLongDateFormat(true);

    public EventCellManager(PageManager2 navigator) {
        this.navigator = navigator;
    }

    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_event;
    }

    /**
     * Returns a new config each call, with its width set from the swipe action dimension in
     * pixels.
     */
    @Override
    @Nullable
    public ConfigHolder getActionOptions() {
        final ConfigHolder config = ConfigHolder.create();
        config.config.width = AppUtils.resDimensionPx(DrawableResourceIds.swipe_action_width);
        return config;
    }

    public void onItemClick(@NonNull View view, CachedProfile a_) {
        navigator.getRenderer().withId(a_.getRealmId()).build().displayPageWithDefaultActivity();
    }

    /**
     * Produces at most three lines. With no start date the list is empty; with a start but no end
     * it holds just the start. Otherwise it holds the start, a "···" line when
     * DateRanges.daysBetween returns a non-empty list, and the end unless it equals the start.
     * Date.equals compares exact milliseconds, so two different times on one day still add an end
     * line. Example: distinct dates with a non-empty day list give [start, ···, end].
     */
    private List<String> buildDateLabels(CachedProfile a_) {
        final Date startDate = a_.getStartDate();
        final Date endDate = a_.getEndDate();
        final List<String> labels = new ArrayList<>();

        if (startDate != null) {
            labels.add(dateFormat.format(startDate));
            if (endDate != null) {

                if (DateRanges.daysBetween(startDate,endDate).size()>0) {
                    labels.add("···");
                }

                if (!startDate.equals(endDate)) {
                    labels.add(dateFormat.format(endDate));
                }
            }
        }
        return labels;
    }


    private void bindBadges(View a_view, CachedProfile a_) {
        final BadgesLayout badgesLayout = (BadgesLayout) a_view.findViewById(ResourceIdsPrimary.badges_layout);
        // Cleared first because a recycled view may still hold badges from an earlier item.
        badgesLayout.removeAllViews();

        // A video badge is added whenever the video list exists, even with zero videos, and uses
        // the same color for both color arguments.
        if (a_.getVideos() != null) {
            final int videoCount = a_.getVideos().size();
            final String videoLabel = AppUtils.resQuantityString2(StyleResourceIds.video_count, videoCount);

            final int colorId = AppUtils.resColor(ColorValueIds.badge_videos);
            badgesLayout.addTextBadgeStyled(videoLabel,colorId,colorId,0);
        }
        final List<RealmTypedItem> primaryCategories = new ArrayList<>();
        final List<RealmTypedItem> secondaryCategories = new ArrayList<>();

        // Categories are loaded as EVENT categories only when the item has any, and kinds other
        // than PRIMARY and SECONDARY are dropped. Primary badges come before secondary ones. A
        // primary category with a parent becomes a path badge from the parent's URL instead of
        // text.
        for (RealmTypedItem entry:a_.getCategories()!=null?AppHolder.getService().getSecrets().loadCategories(a_.getCategories(), CategoryType.EVENT):Collections.<RealmTypedItem>emptyList()) {
            switch (entry.getItemKind())
            {
                case PRIMARY: primaryCategories.add(entry);break;
                case SECONDARY: secondaryCategories.add(entry);break;
            }
        }

        for (RealmTypedItem entry: primaryCategories) {
            if (entry.getParent() == null) {
                badgesLayout.addTextBadgeStyled(entry.getLabel(),entry.getRank(),entry.getSizeHint(),entry.getColorIndex());
            }else{
                badgesLayout.addPathBadge(entry.getParent().getUrl(),entry.getSizeHint(),entry.getColorIndex());
            }
        }
        for (RealmTypedItem category:secondaryCategories) {
            badgesLayout.addTextBadgeStyled(category.getLabel(),category.getRank(),category.getSizeHint(),category.getColorIndex());
        }

        // Hidden when nothing was added, so an empty badge row takes no space.
        if (badgesLayout.getChildCount()==0) {
            badgesLayout.setVisibility(View.GONE);
        }else{
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }


    private void bindDescription(TextView a_labelView,CachedProfile a_) {
        final List<String> descLines = buildDateLabels(a_);

        // Three lines (start, separator, end) get tighter 0.75 spacing; fewer lines reset it to
        // 1.0 for recycled views.
        if (descLines.size()>=3) {
            a_labelView.setLineSpacing(0,0.75f);
        }else{
            a_labelView.setLineSpacing(0,1.0f);
        }
        a_labelView.setText(AppUtils.join("\n", descLines));

    }

    @Override
    public void bind(@NonNull View a_view, CachedProfile a_)
    {
        final TextView titleLabel = (TextView) a_view.findViewById(ResourceIdsPrimary.text_title);
        final TextView subTitleLabel = (TextView) a_view.findViewById(ResourceIdsPrimary.text_subtitle);
        final TextView descriptionLabel = (TextView) a_view.findViewById(ResourceIdsPrimary.text_description);

        titleLabel.setText(a_.getName());

        // Top-level events hide the subtitle; child events show the parent's title.
        if (a_.getParentEvent() == null) {
            subTitleLabel.setVisibility(View.GONE);
        } else {
            subTitleLabel.setText(a_.getParentEvent().getTitle());
            subTitleLabel.setVisibility(View.VISIBLE);
        }

        bindDescription(descriptionLabel,a_);
        bindBadges(a_view,a_);

    }
}
