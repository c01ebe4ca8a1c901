package app.res;

/**
 * Identifiers for layout elements, looked up by name from the page items; for example,
 * TrademarkListPageItem returns favorites_empty as its empty view in favourites mode. The fields
 * are public static but not final, so they are not compile-time constants and cannot be used as
 * switch case labels.
 */
public final class ResourceIds {
    /**
     * The values run in strictly ascending order and no two are equal. Keep every new value
     * distinct, because two views sharing an id would make a lookup by id ambiguous.
     */
    public static int sponsor_splashscreen_loading = 2131230863;
    public static int splashscreen = 2131230871;
    public static int ticketing_pdf_feature = 2131230879;
    public static int content_labels = 2131230885;
    public static int app_hints_yourdata = 2131230886;
    public static int site_map_feature = 2131230910;
    public static int search = 2131230940;
    public static int video_only_with_youtube = 2131230953;
    public static int overview_product_avatar = 2131231068;
    public static int friendly_share = 2131231069;
    public static int app_hints_sponsors = 2131231070;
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
     * root and rootbase are separate fields with different values.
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
    /**
     * Not the same id as root, although the names overlap.
     */
    public static int rootbase = 2131231169;
    public static int post_products_migrated_overview_list_item_content = 2131231170;
    public static int exhibitor_demo_products_adapter_header = 2131231172;
    public static int count = 2131231173;

    public static int organization_demo_products_adapter_header = 2131231176;
    public static int ticketing_qr_id = 2131231178;
    public static int card_icon = 2131231179;
    public static int exhibitor_products_adapter_header = 2131231180;
    public static int overview_sessions_agendaentry_date = 2131231182;
    public static int web_pdf_overview = 2131231183;
    public static int map_title = 2131231185;
    /**
     * error_text is separate from error and holds its own value.
     */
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
    public static int userFields_RecyclerView = 2131231231;
    public static int video_with_youtube = 2131231232;
    public static int overview_values = 2131231233;
    public static int web_overview = 2131231234;
    /**
     * web, web_overview, web_pdf, web_overview_pdf and web_pdf_overview are five distinct ids, so
     * similar names never imply a shared value.
     */
    public static int web = 2131231235;
    public static int product_picker_edit_count = 2131231238;
    public static int exhibitor_highlights_title = 2131231243;
    public static int graphic = 2131231245;
    public static int exhibitor_highlights_text = 2131231246;
    public static int product_picker_field = 2131231247;
    public static int map_layout_container = 2131231249;
    public static int media_viewer_webview = 2131231250;
    public static int overview_mail_avatar = 2131231252;
    public static int ticketing_email_field = 2131231253;

    /**
     * nearbyCondor and nearbycondor further down differ only in case. Java names are
     * case-sensitive, so these are two fields with two different values, and a reference to one
     * never resolves to the other.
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
    public static int action_reserve_ticket = 2131231316;
    public static int map = 2131231317;
    public static int header_button = 2131231318;
    public static int overview_participant_mail = 2131231319;
    public static int sessions_legacy_participants_adapter_header = 2131231320;
    public static int dialog_action_detail_delete = 2131231321;
    public static int mapEngine = 2131231322;
    /**
     * enablebluetooth, enableblueToothOptions and enablebluetooth_power_consumption are three
     * unrelated values despite the shared stem.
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

    /**
     * The capital T makes this a separate name from enablebluetooth.
     */
    public static int enableblueToothOptions = 2131231370;
    public static int post_products_action_button_container = 2131231373;
    public static int web_pdf = 2131231374;
    public static int action_download = 2131231375;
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
    public static int action_short_noauth = 2131231470;
    public static int user_messages_list = 2131231471;
    public static int detailContainer = 2131231472;
    /**
     * This is the lower-case twin of nearbyCondor. It has a different value, so swapping the
     * spelling changes which element is addressed.
     */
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
    public static int bottom_bar = 2131231539;
}
