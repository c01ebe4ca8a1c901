/*
 * Holds resource ids grouped by resource kind in nested holders, plus a few top-level ones, and
 * hands out the app's AppComponent through the app.res.AppHolder class of the same package. Each
 * id field is set from an R field, or from app.res.BR for the nested BR holder. get() and
 * getService() look the component up on every call, while the nested AppHolder reads it once, when
 * that class is first used. Several nested classes shadow names from outside R2 (String, BR,
 * AppHolder), so code inside R2 has to qualify the outer ones in full.
 */
package app.res;

import app.di.AppComponent;

/**
 * A namespace over the resource holders (nested classes named after them, each field the id of the
 * resource of that name) and over the app's service component (get(), getService(), AppHolder).
 */
public final class R2 {
    /**
     * Private, so R2 is never instantiated; all its members are static.
     */
    private R2() {}

    /**
     * These top-level ids mix strings and drawables; some field names are camelCase forms of
     * snake_case resource names, as dateIcon for date_icon.
     */
    public static final int customAnswerHint = R.string.customAnswerHint;
    /**
     * ResourceIds.dateIcon reads the same R.drawable.date_icon, so both names give the same id.
     */
    public static final int dateIcon = R.drawable.date_icon;
    public static final int eventDateListTitle = R.string.eventDateListTitle;
    public static final int logoPlaceholder = R.drawable.logo_placeholder;
    public static final int multimedia_gallery_overlay = R.drawable.multimedia_gallery_overlay;
    public static final int profile_image_placeholder = R.drawable.profile_image_placeholder;
    public static final int selectAnswerHint = R.string.selectAnswerHint;
    public static final int selectCountFormat = R.string.selectCountFormat;

    /** The app's service component, once the application has set AppHolder.instance. */
    public static AppComponent get() {
        // Names the top-level app.res.AppHolder in full because inside R2 the simple name
        // AppHolder means the nested class below. The lookup runs on every call, unlike the field
        // in that nested class.
        return app.res.AppHolder.getService();
    }

    public static AppComponent getService() {
        // Gives the same result as get(), through the same call; either name can be used.
        return app.res.AppHolder.getService();
    }

    /** Reached as AppHolder.service (Kotlin) or AppHolder.getInstance() (Java). */
    public static final class AppHolder {
        private AppHolder() {}

        /**
         * Read once, when R2.AppHolder is first initialized by the first touch of service or
         * getInstance(); whatever app.res.AppHolder.getService() returns at that moment stays
         * here, since a static final field is never reassigned.
         */
        public static final AppComponent service = app.res.AppHolder.getService();

        public static AppComponent getInstance() {
            // Returns the cached field rather than a fresh lookup, unlike R2.get().
            return service;
        }
    }

    public static final class BoolResourceIds {
        private BoolResourceIds() {}

        /**
         * The id of a boolean resource from R.bool, read through Resources.getBoolean like any
         * bool id.
         */
        public static final int time_ago_after_duration = R.bool.time_ago_after_duration;
    }

    /**
     * Colour ids from R.color, each field named exactly as its resource, in snake_case or
     * camelCase.
     */
    public static final class ColorValueIds {
        private ColorValueIds() {}

        public static final int date_header_text = R.color.date_header_text;
        public static final int filter_background = R.color.filter_background;
        public static final int gate_disabled_text = R.color.gate_disabled_text;
        public static final int gate_disabled_tint = R.color.gate_disabled_tint;
        public static final int meetingCardBackground = R.color.meetingCardBackground;
        public static final int meetingDivider = R.color.meetingDivider;
        public static final int meetingPast = R.color.meetingPast;
        public static final int titleTextColor = R.color.titleTextColor;
        public static final int toggleActive = R.color.toggleActive;
        public static final int toggleDisabled = R.color.toggleDisabled;
        public static final int toggleIcon = R.color.toggleIcon;
        public static final int toggleSelected = R.color.toggleSelected;
        public static final int toggleText = R.color.toggleText;
    }

    public static final class MainResourceIds {
        private MainResourceIds() {}

        /**
         * Layout ids from R.layout; here some field names differ from the resource names, as
         * fragment_global_search for fragment_global_search_lists and layoutContent for
         * layout_content.
         */
        public static final int fragment_global_search = R.layout.fragment_global_search_lists;
        public static final int fragment_sectioned_page = R.layout.fragment_sectioned_page;
        public static final int item_routing_gate = R.layout.item_routing_gate;
        public static final int item_routing_gate_edge = R.layout.item_routing_gate_edge;
        public static final int layoutContent = R.layout.layout_content;
        public static final int layoutSyviRia = R.layout.layout_syvi_ria;
    }

    /**
     * Drawable ids from R.drawable, in camelCase forms of the snake_case resource names, except
     * ic_menu, which keeps its own.
     */
    public static final class ResourceIds {
        private ResourceIds() {}

        public static final int dateIcon = R.drawable.date_icon;
        public static final int detailHeaderBackground = R.drawable.detail_header_background;
        public static final int detailHeaderIcon = R.drawable.detail_header_icon;
        public static final int ic_menu = R.drawable.ic_menu;
        public static final int imageError = R.drawable.image_error;
        public static final int imagePlaceholder = R.drawable.image_placeholder;
        public static final int newsImage = R.drawable.news_image;
        public static final int showMoreIcon = R.drawable.show_more_icon;
        public static final int suggestionIcon = R.drawable.suggestion_icon;
        public static final int toggleBackground = R.drawable.toggle_background;
        public static final int toggleBackgroundActive = R.drawable.toggle_background_active;
        public static final int videoLinkIcon = R.drawable.video_link_icon;
        public static final int videoPoster = R.drawable.video_poster;
        public static final int whenIcon = R.drawable.when_icon;
        public static final int whereIcon = R.drawable.where_icon;
    }

    /**
     * View ids from R.id, each named as its R.id field.
     */
    public static final class ResourceIdsPrimary {
        private ResourceIdsPrimary() {}

        public static final int edge_icon = R.id.edge_icon;
        public static final int edge_text_primary = R.id.edge_text_primary;
        public static final int edge_text_secondary = R.id.edge_text_secondary;
        public static final int gate_badges = R.id.gate_badges;
        public static final int gate_edges = R.id.gate_edges;
        public static final int gate_id = R.id.gate_id;
        public static final int gate_radio = R.id.gate_radio;
        public static final int gate_subtitle = R.id.gate_subtitle;
        public static final int gate_title = R.id.gate_title;
        public static final int insets_container = R.id.insets_container;
        public static final int recycler = R.id.recycler;
    }

    /**
     * Filter strings from R.string; within R2 the simple name String refers to this class, not
     * java.lang.String.
     */
    public static final class String {
        private String() {}

        public static final int filter_categories_placeholder = R.string.filter_categories_placeholder;
        public static final int filter_categories_title = R.string.filter_categories_title;
        public static final int filter_days_placeholder = R.string.filter_days_placeholder;
        public static final int filter_days_title = R.string.filter_days_title;
        public static final int filter_header_title = R.string.filter_header_title;
        public static final int filter_locations_placeholder = R.string.filter_locations_placeholder;
        public static final int filter_locations_title = R.string.filter_locations_title;
        public static final int filter_reset = R.string.filter_reset;
    }

    /**
     * String ids from R.string, mixing camelCase and snake_case names that each match their
     * resource.
     */
    public static final class StringIds {
        private StringIds() {}

        public static final int additionalOrganizationsTitle = R.string.additionalOrganizationsTitle;
        public static final int cancelButton = R.string.cancelButton;
        public static final int channelScheduleTitle = R.string.channelScheduleTitle;
        public static final int companyTitle = R.string.companyTitle;
        public static final int dateTitle = R.string.dateTitle;
        public static final int descriptionTitle = R.string.descriptionTitle;
        public static final int document_media_list_title = R.string.document_media_list_title;
        public static final int documentsTitle = R.string.documentsTitle;
        public static final int download_started = R.string.download_started;
        public static final int eventDatesTitle = R.string.eventDatesTitle;
        public static final int eventsTitle = R.string.eventsTitle;
        public static final int gate_disabled_badge = R.string.gate_disabled_badge;
        public static final int hall_list = R.string.hall_list;
        public static final int languageTitle = R.string.languageTitle;
        public static final int linksTitle = R.string.linksTitle;
        public static final int locationTitle = R.string.locationTitle;
        public static final int map_search_filter_entity_types = R.string.map_search_filter_entity_types;
        public static final int map_search_filter_halls = R.string.map_search_filter_halls;
        public static final int meeting_filter_all = R.string.meeting_filter_all;
        public static final int meeting_filter_incoming = R.string.meeting_filter_incoming;
        public static final int meeting_filter_outgoing = R.string.meeting_filter_outgoing;
        public static final int meeting_list_empty = R.string.meeting_list_empty;
        public static final int meeting_list_error = R.string.meeting_list_error;
        public static final int multimediaTitle = R.string.multimediaTitle;
        public static final int openVideoPlayer = R.string.openVideoPlayer;
        public static final int organizationsTitle = R.string.organizationsTitle;
        public static final int pelneNexConsentText = R.string.pelneNexConsentText;
        public static final int pelneNexConsentTitle = R.string.pelneNexConsentTitle;
        public static final int retry = R.string.retry;
        public static final int shareContactsText = R.string.shareContactsText;
        public static final int shareSubject = R.string.shareSubject;
        public static final int shareText = R.string.shareText;
        public static final int showMoreLabel = R.string.showMoreLabel;
        public static final int slowRequestInfo = R.string.slowRequestInfo;
        public static final int time_ago = R.string.time_ago;
        public static final int time_in = R.string.time_in;
        public static final int videoTitle = R.string.videoTitle;
        public static final int whenToggleDefault = R.string.whenToggleDefault;
        public static final int whereToggleDefault = R.string.whereToggleDefault;
    }

    /**
     * The id of a style resource from R.style.
     */
    public static final class StyleIds {
        private StyleIds() {}

        public static final int PickerTheme = R.style.PickerTheme;
    }

    /**
     * Holds ids from R.plurals, which are resolved with a quantity, as through
     * Resources.getQuantityString.
     */
    public static final class StyleResourceIds {
        private StyleResourceIds() {}

        public static final int duration_days = R.plurals.duration_days;
        public static final int duration_hours = R.plurals.duration_hours;
        public static final int duration_minutes = R.plurals.duration_minutes;
    }

    /**
     * A second string holder beside String; the two differ only in case and list different ids.
     */
    public static final class string {
        private string() {}

        public static final int interests_label = R.string.interests_label;
        public static final int interests_min_selection = R.string.interests_min_selection;
    }

    /** Data-binding field ids, the same as BR's. */
    public static final class BR {
        private BR() {}

        /**
         * Qualified as app.res.BR because inside this class the simple name BR means the nested
         * holder itself.
         */
        public static final int _all = app.res.BR._all;
        public static final int body = app.res.BR.body;
        /**
         * Only four of app.res.BR's thirteen ids are mirrored here; the others must still be read
         * from app.res.BR.
         */
        public static final int name = app.res.BR.name;
        public static final int subtitle = app.res.BR.subtitle;
    }
}
