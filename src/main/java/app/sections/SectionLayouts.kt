/*
 * Defines a fixed set of named layouts, each a BlockConfig built from pairs that map a string key
 * to a section block instance. Every property is initialized eagerly when SectionLayouts is
 * constructed, so no call order is needed before reading one. Every entry calls a constructor, so
 * no block object is shared between layouts or between two SectionLayouts instances. The same key
 * can hold different block types in different layouts, so a key alone does not identify the block
 * type.
 */
package app.sections

import app.catalog4.ListFilter
import pelnenex.DemoProductHistoryListLoader
import feature.document.media.DocumentMediaBlock
import sectionblocks.ActionSection
import sectionblocks.AdditionalOrganizationsBlock
import sectionblocks.BadgesBlock
import sectionblocks.ButtonListBlock
import sectionblocks.CalendarEntryBlock
import sectionblocks.CalendarParticipantsSection
import sectionblocks.CategoriesBlock
import sectionblocks.ChannelScheduleBlock
import sectionblocks.DemoProductsBlock
import sectionblocks.DescriptionBlock
import sectionblocks.EventDateSection
import sectionblocks.EventDatesBlock
import sectionblocks.EventsBlock
import sectionblocks.HeaderBlock
import sectionblocks.InfoSection
import sectionblocks.JobOfferBlock
import sectionblocks.JobRequirementsBlock
import sectionblocks.KeyValueListBlock
import sectionblocks.LinkedEntityBlock
import sectionblocks.LinksBlock
import sectionblocks.MultimediaBlock
import sectionblocks.NewsListSection
import sectionblocks.NotesBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.PersonFunctionsBlock
import sectionblocks.PersonInterestsBlock
import sectionblocks.PersonsBlock
import sectionblocks.PlanningBlock
import sectionblocks.ProductsBlock
import sectionblocks.PromotionBlock
import sectionblocks.StandsBlock
import sectionblocks.TicketBlock
import sectionblocks.TitledLinkBlock
import sectionblocks.TitledTextSection
import sectionblocks.TrademarksBlock
import sectionblocks.UserProfileListBlock

class SectionLayouts {

    /**
     * The broadest layout, with 21 entries. StandsBlock receives false here and in compactLayout
     * and entityLayout. Jobs and promotions are both given their LIST display mode.
     */
    val fullLayout: BlockConfig = BlockConfig(
        "header" to HeaderBlock(),
        "networking" to ButtonListBlock(),
        "badges" to BadgesBlock(),
        "stands" to StandsBlock(false),
        "mainExhibitors" to TitledLinkBlock(TitledLinkBlock.LinkType.MAIN_EXHIBITORS),
        "coExhibitors" to TitledLinkBlock(TitledLinkBlock.LinkType.CO_EXHIBITORS),
        "contact" to InfoSection(),
        "persons" to PersonsBlock(),
        "description" to DescriptionBlock(),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "news" to NewsListSection(),
        "jobs" to JobOfferBlock(JobOfferBlock.DisplayMode.LIST),
        "links" to LinksBlock(),
        "products" to ProductsBlock(),
        "trademarks" to TrademarksBlock(),
        "eventdates" to EventDatesBlock(curatedMode = ListFilter.ALL),
        "promotions" to PromotionBlock(PromotionBlock.DisplayMode.LIST),
        "categories" to CategoriesBlock(),
        "planning" to PlanningBlock(),
        "notes" to NotesBlock()
    )

    /**
     * Unlike profileLayout, the "info" key here holds a KeyValueListBlock rather than a
     * TitledTextSection. This layout also adds the DemoProductsBlock entry, which liteLayout
     * omits.
     */
    val compactLayout: BlockConfig = BlockConfig(
        "header" to HeaderBlock(),
        "badges" to BadgesBlock(),
        "info" to KeyValueListBlock(),
        "pelnenex" to DemoProductsBlock(),
        "orgas" to OrganizationsBlock(),
        "stands" to StandsBlock(false),
        "trademarks" to TrademarksBlock(),
        "links" to LinksBlock(),
        "categories" to CategoriesBlock(),
        "description" to DescriptionBlock(),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "products" to ProductsBlock(),
        "notes" to NotesBlock()
    )

    /**
     * A subset of compactLayout's entries, without the info, demo product, stands and trademarks
     * entries.
     */
    val liteLayout = BlockConfig(
        "header" to HeaderBlock(),
        "badges" to BadgesBlock(),
        "orgas" to OrganizationsBlock(),
        "products" to ProductsBlock(),
        "links" to LinksBlock(),
        "categories" to CategoriesBlock(),
        "description" to DescriptionBlock(),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "notes" to NotesBlock()
    )

    /**
     * Four TitledTextSection entries share one class and differ only by their TitledTextType
     * (LOCATION, DATE, COMPANY, LANGUAGE). The "video" entry reuses TitledLinkBlock with the
     * OPEN_VIDEOPLAYER link type, and "registerInterest" holds an EventDateSection.
     */
    val eventLayout = BlockConfig(
        "header" to HeaderBlock(),
        "registerInterest" to EventDateSection(),
        "badges" to BadgesBlock(),
        "channel" to ChannelScheduleBlock(),
        "video" to TitledLinkBlock(TitledLinkBlock.LinkType.OPEN_VIDEOPLAYER),
        "persons" to PersonsBlock(),
        "orgas" to OrganizationsBlock(),
        "extraorgas" to AdditionalOrganizationsBlock(),
        "location" to TitledTextSection(TitledTextSection.TitledTextType.LOCATION),
        "date" to TitledTextSection(TitledTextSection.TitledTextType.DATE),
        "description" to DescriptionBlock(),
        "events" to EventsBlock(),
        "company" to TitledTextSection(TitledTextSection.TitledTextType.COMPANY),
        "language" to TitledTextSection(TitledTextSection.TitledTextType.LANGUAGE),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "categories" to CategoriesBlock(),
        "links" to LinksBlock(),
        "notes" to NotesBlock()
    )

    /**
     * This is the only layout that passes displayMode and limit to EventDatesBlock. Here they are
     * set to LIST and 10, while the other layouts set only curatedMode.
     */
    val locationLayout = BlockConfig(
        "header" to HeaderBlock(),
        "badges" to BadgesBlock(),
        "persons" to PersonsBlock(),
        "location" to TitledTextSection(TitledTextSection.TitledTextType.LOCATION),
        "date" to TitledTextSection(TitledTextSection.TitledTextType.DATE),
        "description" to DescriptionBlock(),
        "links" to LinksBlock(),
        "eventdates" to EventDatesBlock(
            curatedMode = ListFilter.ALL,
            displayMode = EventDatesBlock.DisplayMode.LIST,
            limit = 10
        )
    )

    /**
     * Has no "header" entry, and its first key is "description".
     */
    val eventSummaryLayout = BlockConfig(
        "description" to DescriptionBlock(),
        "date" to TitledTextSection(TitledTextSection.TitledTextType.DATE),
        "persons" to PersonsBlock(),
        "orgas" to OrganizationsBlock(),
        "events" to EventsBlock(),
        "eventdates" to EventDatesBlock(curatedMode = ListFilter.ALL)
    )

    /**
     * Here "info" is a TitledTextSection of type INFO, and a second TitledTextSection uses
     * AREA_OF_RESPONSIBILITY. Changing a key's block type affects only this layout.
     */
    val profileLayout: BlockConfig = BlockConfig(
        "header" to HeaderBlock(),
        "networking" to ButtonListBlock(),
        "badges" to BadgesBlock(),
        "info" to TitledTextSection(TitledTextSection.TitledTextType.INFO),
        "contact" to InfoSection(),
        "userprofile" to UserProfileListBlock(),
        "responsibility" to TitledTextSection(TitledTextSection.TitledTextType.AREA_OF_RESPONSIBILITY),
        "interests" to PersonInterestsBlock(),
        "description" to DescriptionBlock(),
        "functions" to PersonFunctionsBlock(),
        "notes" to NotesBlock()

    )

    /**
     * DescriptionBlock is constructed with the argument 10 here, while every other layout uses its
     * no-argument constructor.
     */
    val memberLayout: BlockConfig = BlockConfig(
        "header" to HeaderBlock(),
        "badges" to BadgesBlock(),
        "description" to DescriptionBlock(10),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "categories" to CategoriesBlock(),
        "links" to LinksBlock(),
        "orgas" to OrganizationsBlock(),
        "persons" to PersonsBlock(),
        "notes" to NotesBlock()

    )

    /**
     * Uses the same header, badges and info entries as compactLayout. It is the only layout with a
     * JobRequirementsBlock.
     */
    val requirementsLayout: BlockConfig = BlockConfig(
        "header" to HeaderBlock(),
        "badges" to BadgesBlock(),
        "info" to KeyValueListBlock(),
        "orgas" to OrganizationsBlock(),
        "description" to DescriptionBlock(),
        "requirements" to JobRequirementsBlock(),
        "persons" to PersonsBlock(),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "categories" to CategoriesBlock(),
        "links" to LinksBlock()
    )

    /**
     * The "url" entry is a TitledLinkBlock with the URL link type. LinkedEntityBlock appears in no
     * other layout.
     */
    val entityLayout = BlockConfig(
        "header" to HeaderBlock(),
        "stands" to StandsBlock(false),
        "orgas" to OrganizationsBlock(),
        "entity" to LinkedEntityBlock(),
        "description" to DescriptionBlock(),
        "url" to TitledLinkBlock(TitledLinkBlock.LinkType.URL),
        "multimedia" to MultimediaBlock(),
        "documents" to DocumentMediaBlock(),
        "info" to KeyValueListBlock(),
    )

    /**
     * The "header" key holds a DemoProductHistoryListLoader instead of a HeaderBlock, which shows
     * that the key name does not fix the block type.
     */
    val productLayout = BlockConfig(
        "header" to DemoProductHistoryListLoader(),
        "description" to DescriptionBlock(),
        "info" to KeyValueListBlock(),
        "products" to ProductsBlock(),
    )

    /**
     * Contains a single entry, the TicketBlock.
     */
    val ticketLayout = BlockConfig(
        "ticket" to TicketBlock()
    )

    /**
     * The "header" key holds a CalendarEntryBlock and "location" holds an ActionSection. Two
     * CalendarParticipantsSection instances differ only by their ParticipantRole, ORGANIZER or
     * INVITEES.
     */
    val meetingLayout = BlockConfig(
        "header" to CalendarEntryBlock(),
        "location" to ActionSection(),
        "organizer" to CalendarParticipantsSection(CalendarParticipantsSection.ParticipantRole.ORGANIZER),
        "invitees" to CalendarParticipantsSection(CalendarParticipantsSection.ParticipantRole.INVITEES),
        )

    /**
     * A second summary with no header. It starts with a TitledTextSection of type INFO and ends
     * with links, while eventSummaryLayout starts with the description.
     */
    val eventSummaryLayout2 = BlockConfig(
        "info" to TitledTextSection(TitledTextSection.TitledTextType.INFO),
        "orgas" to OrganizationsBlock(),
        "events" to EventsBlock(),
        "eventdates" to EventDatesBlock(curatedMode = ListFilter.ALL),
        "links" to LinksBlock()
    )

    /**
     * The smallest multi-entry layout, with four entries.
     */
    val contactLayout = BlockConfig(
        "header" to HeaderBlock(),
        "contact" to InfoSection(),
        "description" to DescriptionBlock(),
        "interests" to PersonInterestsBlock()
    )

}
