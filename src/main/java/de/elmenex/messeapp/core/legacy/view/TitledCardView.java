/*
 * A card that inflates its own title, subtitle, icon and content layout, configured from XML
 * attributes. When it is attached, children declared inside it in XML are moved into content
 * containers. The first collapsedCount go into the always-shown primary container, and the rest go
 * into the collapsible one. When the card is collapsible, a toggle view is inflated once, and
 * clicks on its container expand or collapse the collapsible part with animation. The content area
 * and its dividers are shown only while some content is visible.
 */
package de.elmenex.messeapp.core.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import android.webkit.ValueCallback;

import resources.DrawableIds;
import resources.LayoutIds;
import app.res.StyleableResourceIds;
import resources.ViewIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

public class TitledCardView extends CardView implements View.OnClickListener {

    private TextView titleView;
    private ImageView iconView;
    private TextView subtitleView;
    private ViewGroup contentContainer;
    private ViewGroup primaryContainer;
    private ViewGroup collapsibleContainer;
    private ViewGroup linkContainer;
    private ViewGroup toggleContainer;
    private LinearLayout dividerLayout;

    private String title;
    private String subtitle;
    private int iconRes;
    private String expandLabel;
    private String collapseLabel;

    private boolean collapsible;
    private boolean collapsed;
    private int collapsedCount;

    private View toggleView;
    private TextView toggleLabel;
    private ImageView toggleIcon;

    public TitledCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitledCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.TitledCardView, 0, 0);
        // Missing string attributes come back as null. collapsedCount defaults to 0, which sends
        // every XML child to the collapsible container.
        title = ta.getString(StyleableResourceIds.TitledCardView_title);
        subtitle = ta.getString(StyleableResourceIds.TitledCardView_subtitle);
        iconRes = ta.getResourceId(StyleableResourceIds.TitledCardView_icon, 0);
        expandLabel = ta.getString(StyleableResourceIds.TitledCardView_expandLabel);
        collapseLabel = ta.getString(StyleableResourceIds.TitledCardView_collapseLabel);
        collapsible = ta.getBoolean(StyleableResourceIds.TitledCardView_collapsible, false);
        collapsed = ta.getBoolean(StyleableResourceIds.TitledCardView_collapsed, false);
        collapsedCount = ta.getInt(StyleableResourceIds.TitledCardView_collapsedCount, 0);
        ta.recycle();
        // Must run after the attributes are read, because it applies title, subtitle, icon and
        // collapsible state from those fields.
        bindViews();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    /**
     * True when either container is visible and has children. It decides whether the content area
     * can be hidden after a collapse.
     */
    private boolean hasVisibleContent() {
        return (collapsibleContainer.getVisibility() == View.VISIBLE && collapsibleContainer.getChildCount() > 0)
                || (primaryContainer.getVisibility() == View.VISIBLE && primaryContainer.getChildCount() > 0);
    }

    private void bindViews() {
        // Attaches the card layout as this card's first child. onAttachedToWindow depends on this,
        // keeping index 0 and moving everything after it.
        View root = inflate(getContext(), LayoutIds.titled_card, this);
        titleView = root.findViewById(ViewIds.card_title);
        iconView = root.findViewById(ViewIds.card_icon);
        subtitleView = root.findViewById(ViewIds.card_subtitle);
        linkContainer = root.findViewById(ViewIds.card_link);
        contentContainer = root.findViewById(ViewIds.card_content);
        primaryContainer = root.findViewById(ViewIds.card_primary_content);
        collapsibleContainer = root.findViewById(ViewIds.card_collapsible_content);
        toggleContainer = root.findViewById(ViewIds.card_toggle_container);

        dividerLayout = root.findViewById(ViewIds.card_divider_layout);

        setTitle(title);
        setLinkAndIcon(subtitle, iconRes, null);

        // The content area and dividers stay hidden until content is added, either by
        // addContentView or when XML children are moved in.
        contentContainer.setVisibility(GONE);
        dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Inflates the toggle if needed and sets the initial icon, label and collapsible
        // visibility from the collapsed flag.
        setCollapsible(collapsible);
    }

    public View addContentView(@LayoutRes int layoutId) {
        LayoutInflater linflater = LayoutInflater.from(getContext());
        // Inflated against primaryContainer for its layout params, then added explicitly.
        View view = linflater.inflate(layoutId, primaryContainer, false);
        primaryContainer.addView(view);
        contentContainer.setVisibility(View.VISIBLE);
        dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        return view;
    }

    /**
     * A blank subtitle hides the subtitle, and an icon id of 0 hides the icon. A null listener
     * leaves any existing link listener in place rather than clearing it.
     */
    public void setLinkAndIcon(String subtitle, int iconRes, View.OnClickListener onClickListener) {
        this.subtitle = subtitle;
        this.iconRes = iconRes;

        if (AppUtils.isNullOrBlank(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        if (this.iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(this.iconRes);
        }

        if (onClickListener != null) {
            setOnLinkClickListener(onClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Move all children declared after the inflated card layout into the content containers.
        int i = 0;
        // Removing the child at index 1 shifts the next one into its place, so the loop takes
        // index 1 until only the inflated layout is left. For example, with collapsedCount 2 and
        // five XML children, two go to primary and three to collapsible. A second attach finds one
        // child and moves nothing.
        while (getChildCount() > 1) {
            View view = getChildAt(1);
            removeView(view);
            if (i < collapsedCount) {
                primaryContainer.addView(view);
                primaryContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
                dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } else {
                collapsibleContainer.addView(view);
                // Collapsed children stay hidden. If every child is collapsible and the card
                // starts collapsed, the content area stays hidden.
                if (!collapsed) {
                    collapsibleContainer.setVisibility(View.VISIBLE);
                    contentContainer.setVisibility(View.VISIBLE);
                    dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                }
            }
            i++;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the toggle container registers this listener, and the id check limits handling to
        // it.
        if (v.getId() == ViewIds.card_toggle_container) {
            // The expanded state shows ic_expand_less with expandLabel, matching what
            // setCollapsible sets for collapsed false.
            if (collapsed) {
                AppUtils.expandView(collapsibleContainer);
                toggleIcon.setImageResource(DrawableIds.ic_expand_less);
                toggleLabel.setText(expandLabel);
                contentContainer.setVisibility(View.VISIBLE);
                dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } else {
                // The callback hides the content area and dividers only if hasVisibleContent finds
                // nothing left showing in either container.
                AppUtils.collapseViewThen(
                        collapsibleContainer,
                        () -> {
                            if (!hasVisibleContent()) {
                                contentContainer.setVisibility(View.GONE);
                                dividerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
                            }
                        });
                toggleIcon.setImageResource(DrawableIds.ic_expand_more);
                toggleLabel.setText(collapseLabel);
            }
            // The flag flips right away, before any collapse animation finishes.
            collapsed = !collapsed;
        }
    }

    public void setCollapseToggleCallback(ValueCallback<Boolean> callback) {

    }

    /**
     * Applies the new state through setCollapsible, without animation. On a card that is not
     * collapsible it only stores the flag.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        setCollapsible(collapsible);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;

        if (collapsible) {
            // The toggle is inflated once and then reused; later calls only make it visible again.
            if (toggleView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                toggleView = inflater.inflate(LayoutIds.titled_card_toggle, toggleContainer, false);
                toggleIcon = toggleView.findViewById(ViewIds.toggle_icon);
                toggleLabel = toggleView.findViewById(ViewIds.toggle_label);
                toggleContainer.addView(toggleView);

                // The listener goes on the container, not the toggle view, which is why onClick
                // checks card_toggle_container.
                toggleContainer.setOnClickListener(this);
            } else {
                toggleView.setVisibility(View.VISIBLE);
            }

            if (collapsed) {
                toggleIcon.setImageResource(DrawableIds.ic_expand_more);
                toggleLabel.setText(collapseLabel);
                collapsibleContainer.setVisibility(View.GONE);
            } else {
                toggleIcon.setImageResource(DrawableIds.ic_expand_less);
                toggleLabel.setText(expandLabel);
                collapsibleContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Turning collapsing off hides the toggle and shows both containers. The visibility of
            // the outer content area is left unchanged.
            if (toggleView != null) {
                toggleView.setVisibility(View.GONE);
            }
            primaryContainer.setVisibility(View.VISIBLE);
            collapsibleContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setOnContentClickListener(View.OnClickListener onClickListener) {
        contentContainer.setOnClickListener(onClickListener);
    }

    public void setOnLinkClickListener(View.OnClickListener onClickListener) {
        linkContainer.setOnClickListener(onClickListener);
    }
}
