/*
 * Gathers integer Android resource ids in public static fields so other code can read them by
 * name, as TrademarkListPageItem does with favorites_empty. The first block sets each field to a
 * written literal. The second copies each value from the R class when ResourceIds is initialised,
 * mixing drawable, string, id, layout, dimen and color ids with nothing in the field to mark
 * which. No field is final, so any code can reassign one and every later reader sees the new
 * value. There are no methods; every lookup is a plain field read.
 */
package app.res;

/**
 * The fields are static but not final, so none is a compile-time constant. A reading class fetches
 * the value on each access instead of having it copied in, and the compiler rejects these fields
 * as case labels in a switch, so code that branches on them needs if chains comparing with ==.
 */
public final class ResourceIds {
    /**
     * In this literal block each value is written out rather than read from R. The values rise
     * strictly from 2131230863 here to 2131231539 at bottom_bar with no repeats, so no two fields
     * in this block share an id. A literal keeps its written value whatever the resource build
     * assigns; only the R-based fields further down follow the build.
     */
    public static int sponsor_splashscreen_loading = 2131230863;
    public static int splashscreen = 2131230871;
    public static int ticketing_pdf_feature = 2131230879;
    public static int content_labels = 2131230885;
    /**
     * app_hints_yourdata and app_hints_sponsors share a prefix yet sit far apart, 2131230886
     * against 2131231070, and the shorter name yourdata holds yet another value, 2131231262.
     */
    public static int app_hints_yourdata = 2131230886;
    public static int site_map_feature = 2131230910;
    public static int search = 2131230940;
    /**
     * video_only_with_youtube (2131230953) and video_with_youtube (2131231232) differ by one word
     * in name and are unrelated in value; video_overview and photo_from_video are further separate
     * ids.
     */
    public static int video_only_with_youtube = 2131230953;
    public static int overview_product_avatar = 2131231068;
    public static int friendly_share = 2131231069;
    public static int app_hints_sponsors = 2131231070;
    /**
     * favorites_empty is what TrademarkListPageItem.getEmptyViewResId returns while its favorite
     * mode is on, so changing this value changes the id that list asks for; in normal mode that
     * list falls back to its superclass's id instead.
     */
    public static int favorites_empty = 2131231072;
    public static int post_products_limit = 2131231073;
    public static int graphic_help = 2131231074;
    public static int overview_mail = 2131231075;
    public static int post_products_gallery_max = 2131231079;
    public static int agenda_spacer = 2131231080;
    public static int leading_tile_horizontal = 2131231081;
    public static int sessions_simple_header = 2131231082;
    public static int ticketing_not_open = 2131231086;
    public static int organization_exhibitor_avatar = 2131231095;
    public static int html_download_connectivity_feature = 2131231099;
    public static int overview_contact_details = 2131231101;
    public static int error = 2131231114;
    public static int overview_contact_avatar = 2131231115;
    public static int nearbycondor_done = 2131231116;
    /**
     * Badge ids are spread across both blocks. starts_badge, sessions_legacy_live_badge,
     * sessions_server_live_badge and sessions_server_upcoming_badge are literals, as are badge and
     * badge_container further down. badge_connected, badge_favorite and the other badge_ drawables
     * in the lower block are read from R.
     */
    public static int starts_badge = 2131231117;
    public static int sessions_legacy_live_badge = 2131231118;
    public static int evaluation = 2131231119;
    public static int overview_sessions_sessionevaluation_header = 2131231122;
    public static int overview_exhibitor_contactperson_address = 2131231123;
    public static int sessions_server_live_badge = 2131231132;
    public static int post_products_migrated_overview_status_text = 2131231133;
    public static int visitcards_ticketing = 2131231135;
    public static int overview_exhibitor_transfer_address = 2131231136;
    public static int post_products_product_picker_field = 2131231138;
    public static int ticketing_count = 2131231139;
    public static int post_products_ticket_picker_field = 2131231140;
    /**
     * Where one name contains another, as with root and rootbase, list and onrefresh_list, line
     * with line_1 and line_2, or icon with icon_text, each is still its own field with its own
     * literal. For instance root is 2131231143 and rootbase is 2131231169, so no id can be reached
     * from a shorter name.
     */
    public static int root = 2131231143;
    public static int list = 2131231148;
    public static int nearbycondor_empty_view = 2131231149;
    public static int exhibitor_highlights_see_details = 2131231150;
    public static int post_products_product_picker_container = 2131231151;
    public static int overview_barcode_help = 2131231155;
    public static int trademark_logo = 2131231157;
    public static int participants_legacy_participant_adapter_header = 2131231159;
    public static int post_products_migrated_overview_list_item_expanded_view = 2131231165;
    public static int organization_trademarks_adapter_header = 2131231168;
    public static int rootbase = 2131231169;
    public static int post_products_migrated_overview_list_item_content = 2131231170;
    public static int exhibitor_demo_products_adapter_header = 2131231172;
    /**
     * count, ticketing_count and rows_count are three distinct ids, 2131231173, 2131231139 and
     * 2131231308; the plain name does not stand in for the others.
     */
    public static int count = 2131231173;

    /**
     * Each of the many _adapter_header fields carries its own value, such as
     * organization_demo_products_adapter_header here and exhibitor_demo_products_adapter_header
     * above. The same suffix under two prefixes never yields one shared id.
     */
    public static int organization_demo_products_adapter_header = 2131231176;
    public static int ticketing_qr_id = 2131231178;
    public static int card_icon = 2131231179;
    public static int exhibitor_products_adapter_header = 2131231180;
    public static int overview_sessions_agendaentry_date = 2131231182;
    /**
     * web_pdf_overview (2131231183) and web_overview_pdf (2131231483) hold the same words in
     * swapped order and differ by 300. web_pdf and web_overview are two more ids, so the exact
     * word order decides which value a reader gets.
     */
    public static int web_pdf_overview = 2131231183;
    public static int map_title = 2131231185;
    public static int error_text = 2131231186;
    public static int content_mode = 2131231187;
    public static int richtext = 2131231188;
    public static int product_picker_gallery = 2131231189;
    public static int post_products_migrated_overview_ticket_header = 2131231190;
    public static int main_menu_icon = 2131231191;
    public static int line_1_container = 2131231192;
    public static int card_name = 2131231194;
    public static int exhibitor_highlights_action_facebook = 2131231195;
    public static int evaluation_notes = 2131231200;
    public static int delivery_type_container = 2131231202;
    public static int organization_products_adapter_header = 2131231203;
    public static int card_divider = 2131231205;
    public static int exhibitor_contactpersons_adapter_header = 2131231206;
    public static int reset = 2131231207;
    public static int presenter = 2131231208;
    public static int exhibitor_highlights_dot_bar = 2131231209;
    public static int overview_sessions_location_avatar = 2131231211;
    public static int exhibitor_highlights_award_ceremony = 2131231212;
    public static int exhibitor_addon_empty_view = 2131231213;
    public static int visible = 2131231214;
    public static int ticket_details_title = 2131231218;
    public static int assets_text = 2131231219;
    public static int item = 2131231220;
    public static int email_or_id = 2131231221;
    public static int video_overview = 2131231222;
    public static int organization_information_adapter_header = 2131231223;
    public static int auth_container = 2131231224;
    public static int action_reserve_ticket_submit = 2131231225;
    public static int agenda_title = 2131231226;
    public static int exhibitor_highlights_web_profile = 2131231229;
    /**
     * userFields_RecyclerView mixes cases and an underscore and is not the same field as
     * recycler_view (2131231489) or user_fields_form (2131231467); the compiler matches each
     * spelling exactly.
     */
    public static int userFields_RecyclerView = 2131231231;
    public static int video_with_youtube = 2131231232;
    public static int overview_values = 2131231233;
    public static int web_overview = 2131231234;
    public static int web = 2131231235;
    public static int product_picker_edit_count = 2131231238;
    public static int exhibitor_highlights_title = 2131231243;
    public static int graphic = 2131231245;
    public static int exhibitor_highlights_text = 2131231246;
    public static int product_picker_field = 2131231247;
    public static int map_layout_container = 2131231249;
    public static int media_viewer_webview = 2131231250;
    public static int overview_mail_avatar = 2131231252;
    /**
     * ticketing_email_field, ticketing_name_field and ticketing_address_field are three ids, and
     * ticketing_form and ticketing_container are two more, all fixed literals.
     */
    public static int ticketing_email_field = 2131231253;

    /**
     * Java names are case-sensitive, so nearbyCondor (2131231258) here and nearbycondor
     * (2131231473) further down are two fields with different values, and both differ from
     * nearbycondor_done and nearbycondor_empty_view. A lookup written with the other
     * capitalisation still compiles and yields the other id.
     */
    public static int nearbyCondor = 2131231258;
    public static int dialog_action_confirm_detail_delete = 2131231260;
    public static int participants_contact_adapter_header = 2131231261;
    public static int yourdata = 2131231262;
    public static int galleryLayout = 2131231263;
    public static int line_1 = 2131231264;
    public static int logo_db = 2131231265;
    public static int ticket_details = 2131231266;
    public static int overview_header = 2131231268;
    public static int comment = 2131231272;
    public static int exhibitor_highlights_connect_header = 2131231275;
    public static int list_and_fab_container = 2131231276;
    public static int map_engine_container = 2131231277;
    public static int overview_product_avatar_container = 2131231287;
    public static int icon_text_empty_view = 2131231288;
    public static int line_2 = 2131231291;
    public static int post_products_migrated_overview_list_item = 2131231293;
    public static int overview_sessions_participants = 2131231294;
    public static int ticketing_address_field = 2131231301;
    public static int ticketing_container = 2131231302;
    public static int onrefresh_icon_container = 2131231303;
    public static int rows_count = 2131231308;
    public static int logo_web = 2131231311;
    public static int post_products_gallery_uploadimage = 2131231312;
    public static int header_container = 2131231313;
    /**
     * action_reserve_ticket, action_reserve_ticket_submit and action_reserve_ticket_login are
     * three separate ids: 2131231316, 2131231225 and 2131231369.
     */
    public static int action_reserve_ticket = 2131231316;
    public static int map = 2131231317;
    public static int header_button = 2131231318;
    public static int overview_participant_mail = 2131231319;
    public static int sessions_legacy_participants_adapter_header = 2131231320;
    public static int dialog_action_detail_delete = 2131231321;
    /**
     * mapEngine (2131231322) and map_engine_container (2131231277) differ in both naming style and
     * value. map, map_title, map_text, map_close and map_layout_container are each separate again.
     */
    public static int mapEngine = 2131231322;
    /**
     * enablebluetooth, enableblueToothOptions and enablebluetooth_power_consumption differ in
     * capitalisation as well as suffix; each must be spelled exactly as declared to get its own
     * value.
     */
    public static int enablebluetooth = 2131231323;
    public static int header_text = 2131231324;
    public static int post_products_ticket_picker = 2131231325;
    public static int exhibitor_tabs = 2131231326;
    public static int overview_title = 2131231327;
    public static int ticket_details_tile = 2131231328;
    public static int overview_exhibitor_office_address = 2131231329;
    public static int exhibitor_highlights_title_email_copy = 2131231331;
    public static int ticketing_name_field = 2131231333;
    public static int icon = 2131231337;
    public static int requestLocationPermission = 2131231360;
    public static int title = 2131231361;
    public static int hint = 2131231362;
    public static int logo = 2131231363;
    public static int organization_sessions_adapter_header = 2131231364;
    public static int post_products_migrated_overview_ticket_header_status_icon = 2131231365;
    public static int line = 2131231366;
    public static int nearBy_pager = 2131231367;
    public static int post_products_migrated_overview_list_item_expanded_view_note = 2131231368;
    public static int action_reserve_ticket_login = 2131231369;

    public static int enableblueToothOptions = 2131231370;
    public static int post_products_action_button_container = 2131231373;
    public static int web_pdf = 2131231374;
    public static int action_download = 2131231375;
    /**
     * Values are not contiguous: action_download's 2131231375 above is followed by headerWidget's
     * 2131231434, and other gaps occur throughout. No field's value can be worked out by counting
     * from a neighbour, so each must be read by name.
     */
    public static int headerWidget = 2131231434;
    public static int pinEditText = 2131231435;
    public static int onrefresh_list = 2131231436;
    public static int delivery_type = 2131231437;
    public static int icon_text = 2131231438;
    public static int addressHeader = 2131231452;
    public static int enablebluetooth_power_consumption = 2131231460;
    public static int outerLayout = 2131231461;
    public static int overview_contact_mail = 2131231462;
    public static int ticket_export = 2131231463;
    public static int bottom_button = 2131231464;
    public static int ticketing_not_open_textview = 2131231465;
    public static int action_image = 2131231466;
    public static int user_fields_form = 2131231467;
    public static int image = 2131231468;
    public static int map_close = 2131231469;
    /**
     * action_short_noauth pairs with action_short below, and action_img_noauth with action_image
     * above. Each member of a pair is its own id, for example 2131231470 against 2131231482 for
     * the first pair.
     */
    public static int action_short_noauth = 2131231470;
    public static int user_messages_list = 2131231471;
    public static int detailContainer = 2131231472;
    public static int nearbycondor = 2131231473;
    public static int ticketing_form = 2131231476;
    public static int welcome_text = 2131231477;
    public static int sponsor_image = 2131231480;
    public static int action_short = 2131231482;
    public static int web_overview_pdf = 2131231483;
    public static int informationHeader = 2131231484;
    public static int action_button = 2131231485;
    public static int participants_map_adapter_header = 2131231486;
    public static int navigation = 2131231487;
    public static int action_text = 2131231488;
    public static int recycler_view = 2131231489;
    public static int badge_container = 2131231490;
    public static int media_viewer_contentlayout = 2131231491;
    public static int image_text = 2131231492;

    public static int participants_legacy_imported_participant_content_adapter_header = 2131231493;
    public static int clearTextBtn = 2131231494;
    public static int sessions_detail_location = 2131231495;
    public static int sessions_list_day_header = 2131231496;
    public static int organization_twitter_avatar = 2131231497;
    public static int interested_in = 2131231498;
    public static int photo_from_video = 2131231499;
    public static int pattern = 2131231500;
    public static int sessions_server_upcoming_badge = 2131231501;
    public static int agenda = 2131231502;
    public static int image_text_header = 2131231503;
    public static int badge = 2131231506;
    public static int photo_from_camera = 2131231507;
    public static int pager = 2131231508;

    public static int organization_linkedin_avatar = 2131231524;
    public static int icon_empty_view = 2131231526;
    public static int map_text = 2131231528;
    public static int action_img_noauth = 2131231530;
    public static int sessions_simple_item = 2131231534;
    public static int action = 2131231535;
    public static int ticket_settings = 2131231536;
    public static int dialog_view_container = 2131231537;
    public static int participants_customer_add_adapter_header = 2131231538;
    /**
     * bottom_bar ends the literal block at its highest value, 2131231539. The R-based block after
     * it is ordered by field name in character-code order, capitals first, rather than by value.
     */
    public static int bottom_bar = 2131231539;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int CALENDAR_CLOCK = R.drawable.calendar_clock;
    public static int H0 = R.drawable.h0;
    /**
     * These capitalised names read lower-case R names, for example JOBOFFER_SMILEY_ACCEPTED from
     * R.drawable.joboffer_smiley_accepted. The name on the right is the one the resource build
     * must define for this class to compile, whatever the field is called.
     */
    public static int JOBOFFER_SMILEY_ACCEPTED = R.drawable.joboffer_smiley_accepted;
    public static int MOBILE_APP_ICON = R.drawable.mobile_app_icon;
    /**
     * NOTIFICATION_ICON and notificationIcon further down both read R.drawable.notification_icon,
     * so they start with the same value; notificationUnreadIcon is a different drawable.
     */
    public static int NOTIFICATION_ICON = R.drawable.notification_icon;
    public static int SHORTCUT_ICON = R.drawable.shortcut_icon;
    public static int T0 = R.drawable.t0;
    /**
     * This is a dimen id, not a drawable. The int carries no resource type, so the caller must
     * hand it to the matching Resources getter such as getDimension or getDimensionPixelSize, and
     * a drawable lookup with it still compiles. showAllItem below is the other dimen in this
     * block.
     */
    public static int TEXT_SIZE_TERTIARY = R.dimen.TEXT_SIZE_TERTIARY;
    public static int Y0 = R.drawable.y0;
    public static int a3 = R.drawable.a3;
    /**
     * action_search and category_list are R.id values, for use where a view or item id is
     * expected, such as findViewById, rather than as images.
     */
    public static int action_search = R.id.action_search;
    public static int app_icon = R.drawable.app_icon;
    /**
     * The camel-case field arrowDown reads the snake-case R.drawable.arrow_down; field and
     * resource names are paired here by hand, not derived from each other.
     */
    public static int arrowDown = R.drawable.arrow_down;
    public static int arrowUp = R.drawable.arrow_up;
    public static int b3 = R.drawable.b3;
    public static int badgeIcon = R.drawable.badge_icon;
    public static int badge_connected = R.drawable.badge_connected;
    public static int badge_favorite = R.drawable.badge_favorite;
    public static int badge_ignored = R.drawable.badge_ignored;
    public static int badge_open_request = R.drawable.badge_open_request;
    public static int badge_requested = R.drawable.badge_requested;
    public static int c3 = R.drawable.c3;
    public static int categoryPlaceholder = R.drawable.category_placeholder;
    public static int category_list = R.id.category_list;
    public static int chevronIcon = R.drawable.chevron_icon;
    public static int clockIcon = R.drawable.clock_icon;
    public static int closeIcon = R.drawable.close_icon;
    public static int connectedIcon = R.drawable.connected_icon;
    public static int content_search_icon = R.drawable.content_search_icon;
    public static int countryIcon = R.drawable.country_icon;
    public static int createMeetingIcon = R.drawable.create_meeting_icon;
    public static int debugIcon = R.drawable.debug_icon;
    public static int debugMenuIcon = R.drawable.debug_menu_icon;
    public static int defaultItemIcon = R.drawable.default_item_icon;
    /**
     * defaultLogo and default_logo both read R.drawable.default_logo and start equal, while
     * default_image, defaultItemIcon and defaultPageIcon are distinct drawables.
     */
    public static int defaultLogo = R.drawable.default_logo;
    public static int defaultPageIcon = R.drawable.default_page_icon;
    public static int defaultProductBackground = R.drawable.default_product_background;
    public static int defaultProductLogo = R.drawable.default_product_logo;
    public static int default_image = R.drawable.default_image;
    public static int default_logo = R.drawable.default_logo;
    public static int documentIcon = R.drawable.document_icon;
    public static int downloadIcon = R.drawable.download_icon;
    /**
     * The nine progress frames, downloadProgress0 through downloadProgress8, are separate fields.
     * Nothing in this class collects them into an array, so code picking a frame by step number
     * has to map 0 to 8 onto the names itself.
     */
    public static int downloadProgress0 = R.drawable.download_progress0;
    public static int downloadProgress1 = R.drawable.download_progress1;
    public static int downloadProgress2 = R.drawable.download_progress2;
    public static int downloadProgress3 = R.drawable.download_progress3;
    public static int downloadProgress4 = R.drawable.download_progress4;
    public static int downloadProgress5 = R.drawable.download_progress5;
    public static int downloadProgress6 = R.drawable.download_progress6;
    public static int downloadProgress7 = R.drawable.download_progress7;
    public static int downloadProgress8 = R.drawable.download_progress8;
    public static int downloadingIcon = R.drawable.downloading_icon;
    public static int editIcon = R.drawable.edit_icon;
    public static int ellipsisIcon = R.drawable.ellipsis_icon;
    public static int emptyContentImage = R.drawable.empty_content_image;
    /**
     * This is a string id, for getString or a similar text lookup. favoritePersons, news_favorites
     * and select_time_slot below are the other string ids in this block.
     */
    public static int emptyFavoritesText = R.string.emptyFavoritesText;
    public static int emptyIndicatorImage = R.drawable.empty_indicator_image;
    public static int emptySearchIcon = R.drawable.empty_search_icon;
    public static int encodeRequestNoticedBubble = R.drawable.encode_request_noticed_bubble;
    public static int eventDatePlaceholder = R.drawable.event_date_placeholder;
    public static int eventThumbnailOverlay = R.drawable.event_thumbnail_overlay;
    public static int exclamation_icon = R.drawable.exclamation_icon;
    public static int exhibitorPlaceholder = R.drawable.exhibitor_placeholder;
    public static int expandIcon = R.drawable.expand_icon;
    /**
     * expand_less and expand_more read R.drawable.expand_less and expand_more, while icExpandLess
     * and icExpandMore above read the ic_-prefixed drawables, so the four fields name four
     * resources.
     */
    public static int expand_less = R.drawable.expand_less;
    public static int expand_more = R.drawable.expand_more;
    public static int f0 = R.drawable.f0;
    public static int failedToLoadIcon = R.drawable.failed_to_load_icon;
    public static int favoriteActive = R.drawable.favorite_active;
    public static int favoriteActiveIcon = R.drawable.favorite_active_icon;
    /**
     * favoriteAdd, favorite_add_icon and ic_favorite_add read three different drawables. The
     * remove variants, favoriteRemove, favorite_remove_icon and ic_favorite_remove, are likewise
     * three.
     */
    public static int favoriteAdd = R.drawable.favorite_add;
    public static int favoriteBadge = R.drawable.favorite_badge;
    public static int favoriteIcon = R.drawable.favorite_icon;
    public static int favoriteInactiveIcon = R.drawable.favorite_inactive_icon;
    public static int favoriteNormal = R.drawable.favorite_normal;
    public static int favoritePersons = R.string.favoritePersons;
    public static int favoriteRemove = R.drawable.favorite_remove;
    public static int favoriteSelected = R.drawable.favorite_selected;
    public static int favoriteUnselected = R.drawable.favorite_unselected;
    public static int favorite_add_icon = R.drawable.favorite_add_icon;
    /**
     * This is a layout id, for inflating rather than drawing; favorites_list below is the only
     * other layout in this block.
     */
    public static int favorite_event_dates_empty = R.layout.favorite_event_dates_empty;
    public static int favorite_job_offers = R.drawable.favorite_job_offers;
    public static int favorite_remove_icon = R.drawable.favorite_remove_icon;
    public static int favoritesEmptyIcon = R.drawable.favorites_empty_icon;
    public static int favoritesIcon = R.drawable.favorites_icon;
    public static int favorites_list = R.layout.favorites_list;
    public static int geofenceNotificationIcon = R.drawable.geofence_notification_icon;
    public static int hollywoodIcon = R.drawable.hollywood_icon;
    public static int homeIcon = R.drawable.home_icon;
    public static int homeIconSelected = R.drawable.home_icon_selected;
    public static int icExpandLess = R.drawable.ic_expand_less;
    public static int icExpandMore = R.drawable.ic_expand_more;
    public static int icFeaturedBadge = R.drawable.ic_featured_badge;
    public static int icNewsSash = R.drawable.ic_news_sash;
    public static int ic_address_book = R.drawable.ic_address_book;
    public static int ic_calendar = R.drawable.ic_calendar;
    public static int ic_camera_mode_default = R.drawable.ic_camera_mode_default;
    public static int ic_camera_mode_follow_user = R.drawable.ic_camera_mode_follow_user;
    public static int ic_camera_mode_follow_user_and_compass = R.drawable.ic_camera_mode_follow_user_and_compass;
    public static int ic_chat = R.drawable.ic_chat;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_contacts = R.drawable.ic_contacts;
    public static int ic_door = R.drawable.ic_door;
    public static int ic_elevator = R.drawable.ic_elevator;
    public static int ic_favorite = R.drawable.ic_favorite;
    public static int ic_favorite_add = R.drawable.ic_favorite_add;
    public static int ic_favorite_badge = R.drawable.ic_favorite_badge;
    public static int ic_favorite_remove = R.drawable.ic_favorite_remove;
    public static int ic_locate = R.drawable.ic_locate;
    public static int ic_meeting_incoming = R.drawable.ic_meeting_incoming;
    public static int ic_meeting_outgoing = R.drawable.ic_meeting_outgoing;
    public static int ic_meeting_request = R.drawable.ic_meeting_request;
    public static int ic_my_schedule = R.drawable.ic_my_schedule;
    public static int ic_notes = R.drawable.ic_notes;
    public static int ic_plan = R.drawable.ic_plan;
    public static int ic_profile = R.drawable.ic_profile;
    public static int ic_profile_placeholder = R.drawable.ic_profile_placeholder;
    public static int ic_program_item_placeholder = R.drawable.ic_program_item_placeholder;
    public static int ic_ramp = R.drawable.ic_ramp;
    public static int ic_search = R.drawable.ic_search;
    public static int ic_share = R.drawable.ic_share;
    public static int ic_show_all = R.drawable.ic_show_all;
    public static int ic_stairs = R.drawable.ic_stairs;
    public static int ic_star = R.drawable.ic_star;
    public static int ic_statistics = R.drawable.ic_statistics;
    public static int ic_status_accepted = R.drawable.ic_status_accepted;
    public static int ic_status_declined = R.drawable.ic_status_declined;
    public static int ic_status_tentative = R.drawable.ic_status_tentative;
    /**
     * ic_visited_add and ic_visited_remove are separate from visitedSelected and visitedUnselected
     * further down, making four drawables in all for the visited state.
     */
    public static int ic_visited_add = R.drawable.ic_visited_add;
    public static int ic_visited_remove = R.drawable.ic_visited_remove;
    public static int iconFilled = R.drawable.icon_filled;
    public static int iconGeneric = R.drawable.icon_generic;
    public static int iconPlaceholder = R.drawable.icon_placeholder;
    public static int ignoredIcon = R.drawable.ignored_icon;
    public static int imagePlaceholder = R.drawable.image_placeholder;
    public static int incomingRequestIcon = R.drawable.incoming_request_icon;
    public static int jobOfferHeaderAvatar = R.drawable.job_offer_header_avatar;
    public static int jobOfferHeaderItem = R.drawable.job_offer_header_item;
    public static int jobOfferPlaceholder = R.drawable.job_offer_placeholder;
    public static int languageIcon = R.drawable.language_icon;
    public static int localNotificationLogo = R.drawable.local_notification_logo;
    public static int lockIcon = R.drawable.lock_icon;
    public static int logoPlaceholder = R.drawable.logo_placeholder;
    public static int marker_background = R.drawable.marker_background;
    public static int mediaPlaceholder = R.drawable.media_placeholder;
    public static int menuPageIcon = R.drawable.menu_page_icon;
    public static int navigationIcon = R.drawable.navigation_icon;
    public static int newBadge = R.drawable.new_badge;
    public static int newBadgeIcon = R.drawable.new_badge_icon;
    public static int news_favorites = R.string.news_favorites;
    public static int nextIcon = R.drawable.next_icon;
    public static int noteIcon = R.drawable.note_icon;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int notificationUnreadIcon = R.drawable.notification_unread_icon;
    public static int optionsMenu = R.drawable.options_menu;
    /**
     * organizationPlaceholder and organization_placeholder read the same drawable and so start
     * with one value, as do productPlaceholder and product_placeholder further down.
     * trademark_placeholder and exhibitorPlaceholder read their own drawables.
     */
    public static int organizationPlaceholder = R.drawable.organization_placeholder;
    public static int organization_placeholder = R.drawable.organization_placeholder;
    public static int outgoingRequestIcon = R.drawable.outgoing_request_icon;
    public static int overflowIcon = R.drawable.overflow_icon;
    public static int placeholder = R.drawable.placeholder;
    public static int placeholderImage = R.drawable.placeholder_image;
    public static int placeholder_banner = R.drawable.placeholder_banner;
    public static int placeholder_icon_512 = R.drawable.placeholder_icon_512;
    public static int placeholder_logo = R.drawable.placeholder_logo;
    public static int placeholder_trademark_list_item = R.drawable.placeholder_trademark_list_item;
    public static int previousIcon = R.drawable.previous_icon;
    public static int productPlaceholder = R.drawable.product_placeholder;
    public static int product_placeholder = R.drawable.product_placeholder;
    public static int promotionBadgeIcon = R.drawable.promotion_badge_icon;
    public static int promotionPlaceholder = R.drawable.promotion_placeholder;
    /**
     * Selected and unselected states come as two fields per pair: ratingSelected with
     * ratingUnselected here, and likewise schedule, visited and favorite.
     */
    public static int ratingSelected = R.drawable.rating_selected;
    public static int ratingUnselected = R.drawable.rating_unselected;
    public static int requestedIcon = R.drawable.requested_icon;
    public static int roundIconBackground = R.drawable.round_icon_background;
    public static int roundedBackground = R.drawable.rounded_background;
    public static int scheduleSelected = R.drawable.schedule_selected;
    public static int scheduleUnselected = R.drawable.schedule_unselected;
    public static int search_toggle_left_icon = R.drawable.search_toggle_left_icon;
    public static int search_toggle_right_icon = R.drawable.search_toggle_right_icon;
    public static int search_view = R.id.searchView; // the one search field of the hosts (activity_core_main)
    public static int select_time_slot = R.string.select_time_slot;
    public static int showAllIcon = R.drawable.show_all_icon;
    /**
     * This is the second dimen id in this block, read from R.dimen despite its item-like name.
     */
    public static int showAllItem = R.dimen.showAllItem;
    /**
     * This is a color id, for a color lookup such as ContextCompat.getColor, not for a drawable
     * loader. It sits beside showMoreIcon, which is a drawable despite the shared prefix.
     */
    public static int showMoreBackground = R.color.showMoreBackground;
    public static int showMoreIcon = R.drawable.show_more_icon;
    public static int stopIcon = R.drawable.stop_icon;
    public static int stream_icon = R.drawable.stream_icon;
    public static int ticketIcon = R.drawable.ticket_icon;
    public static int ticketPlaceholder = R.drawable.ticket_placeholder;
    public static int timetable_list_type_trademark = R.drawable.timetable_list_type_trademark;
    public static int topicScreenIcon = R.drawable.topic_screen_icon;
    public static int trademark_placeholder = R.drawable.trademark_placeholder;
    public static int undefinedIcon = R.drawable.undefined_icon;
    public static int updateIcon = R.drawable.update_icon;
    public static int userPositionOtherLevel = R.drawable.user_position_other_level;
    public static int userPositionSameLevel = R.drawable.user_position_same_level;
    public static int videoAccessIcon = R.drawable.video_access_icon;
    public static int videoTicketIcon = R.drawable.video_ticket_icon;
    public static int vipBadge = R.drawable.vip_badge;
    public static int visitedSelected = R.drawable.visited_selected;
    public static int visitedUnselected = R.drawable.visited_unselected;
    public static int x0 = R.drawable.x0;
}
