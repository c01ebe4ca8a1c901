/*
 * Renders a titled list section of people, where each row shows an avatar, an email line, an
 * optional display name and a row of badges, and the section shows at most a set number of rows.
 * Content passes three callbacks into UserProfileListSectionContent, which hands the items to
 * ListSection; ListSection draws each one through UserProfileListSectionItem. "Show all" opens a
 * page built from every item's realm id and the section title. A row click goes to
 * PersonCellManager. Each row keeps its measured text line counts in remembered state and uses
 * them to shorten the name text.
 */
package app.sections2

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.content.RealmUtils
import app.content3.PersonStore
import app.extensions.withSecondaryAlpha
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import badges.BadgeFlowRowContainer
import badges.ListSection
import badges.UiBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tools.PersonHolder
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import matchrequest.PersonAvatar
import sectionblocks.UserProfileListBlock

/**
 * limit caps how many rows ListSection shows, and showShadow decides card mode.
 */
class UserProfileListSection(
    id: String? = null,
    private val limit: Int,
    private val data: UserProfileListBlock.Data,
    private val showShadow: Boolean = false
) : ComposeSection(id) {

    /**
     * The renderer service is held here because it serves both the cell manager and the database
     * query behind "show all".
     */
    private val service = AppHolder.service.renderer
    private val config = PersonStore.create().build()
    /**
     * The cell manager is built once for each section instance, from the renderer and a config
     * built from PersonStore.
     */
    private val cellManager = PersonCellManager(service, config)

    @Composable
    override fun Content() {
        // The context is read during composition because the click lambda below needs it to build
        // a View.
        val context = LocalContext.current

        UserProfileListSectionContent(
            data,
            onShowAllClick = {
                service.database
                    .personIds(*data.items.map { it.requireRealmId() }.toTypedArray())
                    .setTitle(data.sectionTitle)
                    .build()
                    .openPage()
            },
            onItemClick = { user ->
                val view = View(context)
                cellManager.onItemClick(view, user.person)
            },
            itemLimit = limit,
            badgesFunction = { user ->
                val isFavorite = RealmUtils.isFavorite(AppHolder.service.favoritesRealm, user.person.person)

                buildList {
                    // The favorite check runs for each user whenever the badges are recomputed.
                    // The list is either empty or holds one badge, whose border and fill use the
                    // same color.
                    if (isFavorite) {
                        add(
                            UiBadge(
                                colorBorder = AppUtils.resColor(ColorValueIds.badgeColor),
                                colorFill = AppUtils.resColor(ColorValueIds.badgeColor),
                                icon = ImageRef.Resource(ResourceIds.badgeIcon)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Returns false only when there are no items; the limit plays no part.
     */
    override fun hasContent(): Boolean {
        return data.items.isNotEmpty()
    }

    /**
     * Card mode follows showShadow directly.
     */
    override fun isCardMode() = showShadow

    @Composable
    fun UserProfileListSectionContent(
        data: UserProfileListBlock.Data,
        onShowAllClick: () -> Unit,
        onItemClick: (user: PersonHolder) -> Unit,
        itemLimit: Int,
        badgesFunction: (PersonHolder) -> List<UiBadge>
    ) {
        // maxItems limits the rows that are drawn. The show-all lambda still queries every item's
        // id, not just the ones shown.
        ListSection(
            sectionTitle = data.sectionTitle,
            items = data.items,
            maxItems = itemLimit,
            onShowAllClick = { onShowAllClick() }
        ) { user ->
            UserProfileListSectionItem(
                user,
                onClick = { onItemClick(user) },
                badges = badgesFunction(user),
            )
        }
    }

    @Composable
    fun UserProfileListSectionItem(
        user: PersonHolder,
        onClick: (PersonHolder) -> Unit,
        badges: List<UiBadge>,
    ) {
        // The two line counts stay 0 until onTextLayout reports them after a layout pass.
        var itemLines by remember { mutableIntStateOf(0) }
        var nameLines by remember { mutableIntStateOf(0) }
        // Despite its name, badgeLines is the maxLines of the display-name text. It starts at 2
        // and can only drop to 1, never rise again. Example: the email wraps to 2 lines and the
        // name to 2, so 4 > 3 sets it to 1. After the name relays out at 1 line the sum is 3,
        // which leaves it at 1.
        var badgeLines by remember { mutableIntStateOf(2) }

        // Limit the second text to one line once both texts together take more than three lines
        LaunchedEffect(itemLines, nameLines) {
            // The email is capped at 2 lines, so this only fires when the email takes 2 lines and
            // the name takes at least 2.
            if (itemLines + nameLines > 3) {
                badgeLines = 1
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(user) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A circular card with elevation frames the avatar.
                Card(
                    shape = CircleShape,
                    elevation = 3.dp
                ) {
                    // The avatar gets a URL provider and an uppercased initials provider for the
                    // same person.
                    PersonAvatar(
                        item = user.person,
                        pictureUrlProvider = { it.avatarUrl },
                        initialsProvider = { EventTextFormatter.initials(it).uppercase() }
                    )
                }
                Spacer(Modifier.width(16.dp))
                Column {
                    // A null email shows as empty text; its line count feeds itemLines.
                    Text(
                        user.person.email.orEmpty(),
                        onTextLayout = { itemLines = it.lineCount },
                        style = TextStyle(fontSize = 16.sp),
                        maxLines = 2
                    )
                    // When the display name is null, no text is drawn and nameLines keeps its last
                    // value.
                    EventTextFormatter.personDisplayName(user.person)?.let {
                        Text(
                            it,
                            onTextLayout = { nameLines = it.lineCount },
                            style = TextStyle(
                                color = LocalContentColor.current.withSecondaryAlpha(),
                                fontSize = 14.sp
                            ),
                            maxLines = badgeLines
                        )
                    }
                    // The badges sit under the two texts, inside the same column.
                    BadgeFlowRowContainer(
                        badges
                    )
                }
            }
        }
    }

}
