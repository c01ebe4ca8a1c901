package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The lists of the navigation document. Files, groups and items are required; the root element
 * configs and share contexts may be absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationContentJson @JsonCreator constructor(
    @JsonProperty("fileGroups") val fileGroups: ArrayList<NavigationFileGroupJson>,
    @JsonProperty("shareContexts") val shareContexts: ArrayList<ShareContextJson>?,
    @JsonProperty("dashboardConfigs") val dashboardConfigs: ArrayList<RootElementConfigJson>?,
    @JsonProperty("navigationDrawerConfigs") val navigationDrawerConfigs: ArrayList<RootElementConfigJson>?,
    @JsonProperty("appShortcutConfigs") val appShortcutConfigs: ArrayList<RootElementConfigJson>?,
    @JsonProperty("navigationItems") val navigationItems: ArrayList<NavigationItemJson>
)
