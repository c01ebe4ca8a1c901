package de.elmenex.messeapp.core.legacy.update.json

import app.menu.item.MenuItemType
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One navigation item (a page, link, file or list). Only id and type are required. curated is
 * "curated", "noncurated" or "all"; iconMode "original" keeps the icon's own colours.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationItemJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("type") val type: MenuItemType,
    @JsonProperty("title") val title: String?,
    @JsonProperty("pageTitle") val pageTitle: String?,
    @JsonProperty("icon") val icon: String?,
    @JsonProperty("iconMode") val iconMode: String?,
    @JsonProperty("subtitle") val subtitle: String?,
    @JsonProperty("buttonTitle") val buttonTitle: String?,
    @JsonProperty("description") val description: String?,
    @JsonProperty("fileId") val fileId: String?,
    @JsonProperty("backgroundColorHex") val backgroundColorHex: String?,
    @JsonProperty("url") val url: String?,
    @JsonProperty("shareContextId") val shareContextId: String?,
    @JsonProperty("categoryType") val categoryType: String?,
    @JsonProperty("parentCategoryId") val parentCategoryId: String?,
    @JsonProperty("categoryId") val categoryId: String?,
    @JsonProperty("newsSourceid") val newsSourceid: String?,
    @JsonProperty("navigationTarget") val navigationTarget: String?,
    @JsonProperty("personFunctionId") val personFunctionId: String?,
    @JsonProperty("entityType") val entityType: String?,
    @JsonProperty("entityId") val entityId: String?,
    @JsonProperty("mode") val mode: String?,
    @JsonProperty("filter") val filter: String?,
    @JsonProperty("autorotate") val autorotate: Boolean?,
    @JsonProperty("curated") val curated: String?,
    @JsonProperty("sortorder") val sortorder: String?,
    @JsonProperty("menugroups") val menugroups: ArrayList<MenuGroupJson>?
)
