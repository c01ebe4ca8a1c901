/*
 * Copies view ids from R.id into constants named exactly like their resources and kept in
 * alphabetical order, so each constant is found under the id name it reads.
 */
package res;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class ViewIds {
    /**
     * The private constructor stops instances; the class holds only static ids.
     */
    private ViewIds() {}

    public static final int actionButton = R.id.actionButton;
    public static final int badgesLayout = R.id.badgesLayout;
    public static final int bodyText = R.id.bodyText;
    public static final int captionText = R.id.captionText;
    /**
     * contentLayout is a separate resource from content_layout in res.Ids, so the two ids are not
     * interchangeable.
     */
    public static final int contentLayout = R.id.contentLayout;
    public static final int detailGroup = R.id.detailGroup;
    public static final int endIcon = R.id.endIcon;
    public static final int headlineText = R.id.headlineText;
    public static final int includedRoot = R.id.includedRoot;
    public static final int infoText = R.id.infoText;
    public static final int innerLayout = R.id.innerLayout;
    public static final int itemCard = R.id.itemCard;
    public static final int labelText = R.id.labelText;
    public static final int leadingImage = R.id.leadingImage;
    public static final int mediaGroup = R.id.mediaGroup;
    /**
     * playerProgress also names a constant in res.Layouts, but that one reads
     * R.layout.player_progress; this one is the view id R.id.playerProgress, so use each with the
     * matching resource type.
     */
    public static final int playerProgress = R.id.playerProgress;
    public static final int playerView = R.id.playerView;
    public static final int previewImage = R.id.previewImage;
    public static final int primaryCard = R.id.primaryCard;
    public static final int primaryLayout = R.id.primaryLayout;
    public static final int primarySwitch = R.id.primarySwitch;
    public static final int progressBar = R.id.progressBar;
    public static final int rootLayout = R.id.rootLayout;
    public static final int scrollView = R.id.scrollView;
    public static final int secondaryCard = R.id.secondaryCard;
    public static final int secondaryLayout = R.id.secondaryLayout;
    public static final int secondarySwitch = R.id.secondarySwitch;
    public static final int startIcon = R.id.startIcon;
    public static final int statusGroup = R.id.statusGroup;
    public static final int statusText = R.id.statusText;
    public static final int sublineText = R.id.sublineText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int titleText = R.id.titleText;
    public static final int toolbar = R.id.toolbar;
    /**
     * resources.ViewIds shares this simple name but holds other ids, so an import must name the
     * right package.
     */
    public static final int trailingImage = R.id.trailingImage;
}
