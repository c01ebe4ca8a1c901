/*
 * Maps each menu item kind to the lowercase string Jackson reads and writes for it, through
 * @JsonProperty on every constant. Matching goes by that exact string, so renaming a constant
 * leaves the JSON form unchanged, while editing a string stops matching payloads that still use
 * the old one.
 */
package app.menu.item;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum MenuItemType {
	@JsonProperty("menuitem")
	MENU_ITEM,
	@JsonProperty("publictransportmenuitem")
	PUBLIC_TRANSPORT_MENU_ITEM,
	@JsonProperty("infoitem")
	INFO_ITEM,
	@JsonProperty("imageitem")
	IMAGE_ITEM,
	@JsonProperty("pdfitem")
	PDF_ITEM,
	@JsonProperty("webitem")
	WEB_ITEM,
	@JsonProperty("provideditem")
	PROVIDED_ITEM,
	@JsonProperty("favoritemenuitem")
	FAVORITE_MENU_ITEM,
	@JsonProperty("childnumbersummarizingmenuitem")
	CHILD_NUMBER_SUMMARIZING_MENU_ITEM,
	@JsonProperty("pageitem")
	PAGE_ITEM,

	/**
	 * List-item kinds; each wire name ends in listitem.
	 */
	@JsonProperty("organizationlistitem")
	ORGANIZATION_LIST_ITEM,
	@JsonProperty("countrylistitem")
	COUNTRY_LIST_ITEM,
	@JsonProperty("citylistitem")
	CITY_LIST_ITEM,
	@JsonProperty("eventlistitem")
	EVENT_LIST_ITEM,
	@JsonProperty("eventdatelistitem")
	EVENT_DATE_LIST_ITEM,
	@JsonProperty("daylistitem")
	DAY_LIST_ITEM,
	@JsonProperty("halllistitem")
	HALL_LIST_ITEM,
	/**
	 * The wire name hallplanitem maps to SOLRARIX_ITEM, so the constant name and the JSON string
	 * differ here; search by the string when matching server data.
	 */
	@JsonProperty("hallplanitem") SOLRARIX_ITEM,
	@JsonProperty("personlistitem")
	PERSON_LIST_ITEM,
	@JsonProperty("productlistitem")
	PRODUCT_LIST_ITEM,
	@JsonProperty("trademarklistitem")
	TRADEMARK_LIST_ITEM,
	@JsonProperty("newslistitem")
	NEWS_LIST_ITEM,
	@JsonProperty("categorylistitem")
	CATEGORY_LIST_ITEM,

	/**
	 * Favorite variants insert favorite before listitem, for example organizationfavoritelistitem.
	 */
	@JsonProperty("organizationfavoritelistitem")
	ORGANIZATION_FAVORITE_LIST_ITEM,
	@JsonProperty("eventdatefavoritelistitem")
	EVENT_DATE_FAVORITE_LIST_ITEM,
	@JsonProperty("personfavoritelistitem")
	PERSON_FAVORITE_LIST_ITEM,
	@JsonProperty("productfavoritelistitem")
	PRODUCT_FAVORITE_LIST_ITEM,
	@JsonProperty("trademarkfavoritelistitem")
	TRADEMARK_FAVORITE_LIST_ITEM,
	@JsonProperty("newsfavoritelistitem")
	NEWS_FAVORITE_LIST_ITEM,
	@JsonProperty("categoryfavoritelistitem")
	CATEGORY_FAVORITE_LIST_ITEM,

	@JsonProperty("notelistitem") NOTE_LIST_ITEM,
	/**
	 * calendarentrylistitem maps to CALENDAR_ITEM_LIST_ITEM, another place where the wire name and
	 * the constant name differ.
	 */
	@JsonProperty("calendarentrylistitem") CALENDAR_ITEM_LIST_ITEM,
	@JsonProperty("routingitem") ROUTING_ITEM,
	@JsonProperty("globalsearchitem") GLOBAL_SEARCH_ITEM,
	@JsonProperty("whereamiitem") WHERE_AM_I_ITEM,
	@JsonProperty("updatedataitem") UPDATE_DATA_ITEM,
	@JsonProperty("selfiecamitem") SELFIECAM_ITEM,
	@JsonProperty("matchmakingitem") MATCHMAKING_ITEM,
	@JsonProperty("qrcodescanneritem") QRCODE_SCANNER_ITEM,
	@JsonProperty("detailitem") DETAIL_ITEM,
	@JsonProperty("jobofferlistitem") JOB_OFFER_LIST_ITEM,
	/**
	 * The trailing comma after the last constant is legal Java.
	 */
	@JsonProperty("jobofferfavoritelistitem") JOB_OFFER_FAVORITE_LIST_ITEM,
}
