/*
 * Imports custom entities from an XML file into a Realm database. importCustomEntities opens the
 * file. parseDocument then builds one repository per stored type over the given Realm and calls
 * setEnabledForAll(false) on eight of them. It reads the optional sharecontexts and
 * calendarcontexts blocks before the items block, and closes the repositories at the end. Contexts
 * are saved and kept in two id maps so item attributes can point to them, while each item's
 * categories, properties and detail page are read into per-item fields that saveItem persists and
 * then clears. The pull parser is the inherited field shared by all parse methods, and the methods
 * that read one element expect it on that element's start tag.
 */
package customentity.parser;

import android.util.Log;

import app.catalog.Category;
import app.catalog.CategoryBindingRepository;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.catalog.SubCategory;

import app.content.RealmUtils;

import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;

import app.data.EntityFlag;

import app.realm.CalendarContext;
import app.realm.CalendarContextRepository;
import app.realm.ShareContext;
import app.realm.ShareContextRepository;

import de.elmenex.messeapp.core.legacy.tools.ActionType;

import app.section.DetailPage;
import app.section.DetailPageRealmRepository;
import app.section.Section;
import app.section.SectionPart;
import app.section.SectionPartManager;
import app.section.SectionRealmRepository;

import app.sync.SyncEntry;
import app.sync.SyncRepository;


import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomEntityParser extends XmlTagReader {

	/**
	 * Counts items handed to saveItem, including ones whose content was skipped for lacking an id;
	 * it is static, so it is shared by every instance, and importCustomEntities resets it to 0 at
	 * the start of each import.
	 */
	private static int itemCount = 0;

	/**
	 * The repository fields are set by initManagers and closed at the end of parseDocument, so
	 * they are null outside a parseDocument call; categoryManager is only used for category
	 * lookups and is left out of disableUpdates and resetManagers.
	 */
	private CategoryBindingRepository shareContextManager;
	private CustomEntityRepository itemManager;
	private CategoryRepository categoryManager;
	private DetailPageRealmRepository detailPageManager;
	private SectionRealmRepository sectionManager;
	private SectionPartManager sectionPartManager;
	private SyncRepository calendarContextManager;
	private ShareContextRepository shareContextManagerAlt;
	private CalendarContextRepository calendarContextManagerAlt;
	/**
	 * Per-item state: categories, properties and currentEntity are filled while one item element
	 * is read and set back to null by clearState after saveItem.
	 */
	private RealmList<SubCategory> categories;
	private RealmList<SyncEntry> properties;
	private CustomEntity currentEntity;
	private Realm realm;
	/**
	 * Context maps keyed by id, filled while the context blocks are read and consulted by
	 * readCustomEntityAttributes; a ref with no matching entry resolves to null.
	 */
	private Map<String, ShareContext> shareContexts;
	private Map<String, CalendarContext> calendarContexts;

	/**
	 * Returns true when the file does not exist or was parsed completely, and false when reading
	 * or XML parsing throws; other runtime exceptions reach the caller. A new parser is built per
	 * call, so the context maps start empty.
	 */
	public static boolean importCustomEntities( String filePath, Realm realm ) {
		final CustomEntityParser instance = new CustomEntityParser( realm );
		itemCount = 0;
		InputStream iStream = null;
		try {
			final File file = new File( filePath );
			if ( !file.exists() ) {
				return true;
			}
			iStream = AppUtils.wrapBomStream( new FileInputStream( file ) );
			instance.parseDocument( iStream );
			iStream.close();
			return true;
		} catch ( IOException | XmlPullParserException e ) {
			Log.e( "SpecialFair-Parser", "readAllCustomEntitiesFromFile: " + e );
			e.printStackTrace();
		} finally {
			// The finally block also covers the failure path, where the explicit close was never
			// reached.
			if ( iStream != null ) {
				try {
					iStream.close();
				} catch ( IOException closeError ) {
					Log.e( "SpecialFair-Parser", "cannot close inputstream: " + closeError );
				}
			}
		}

		return false;
	}

	/**
	 * Called from parseDocument's finally block, so the repositories are closed whether parsing
	 * returned or threw.
	 */
	private void closeManagers() {
		this.itemManager.close();
		this.categoryManager.close();
		this.shareContextManager.close();
		this.detailPageManager.close();
		this.sectionManager.close();
		this.sectionPartManager.close();
		this.calendarContextManager.close();
		this.shareContextManagerAlt.close();
		this.calendarContextManagerAlt.close();
	}

	/**
	 * Runs before any element is read, so every save made during parsing happens after the enabled
	 * flag has been cleared on these eight repositories; categoryManager is not touched, matching
	 * its read-only use here.
	 */
	private void disableUpdates() {
		this.itemManager.setEnabledForAll( false );
		this.shareContextManager.setEnabledForAll( false );
		this.detailPageManager.setEnabledForAll( false );
		this.sectionManager.setEnabledForAll( false );
		this.sectionPartManager.setEnabledForAll( false );
		this.calendarContextManager.setEnabledForAll( false );
		this.shareContextManagerAlt.setEnabledForAll( false );
		this.calendarContextManagerAlt.setEnabledForAll( false );
	}

	/**
	 * Called on a section start tag. The title attribute must be read before nextTag leaves the
	 * start tag, since attributes are only available there. The section is saved before its parts
	 * are built with it as parent. Part positions count every child element, so a skipped unknown
	 * child leaves a gap: button, unknown, option give positions 0 and 2.
	 */
	private Section parseDetailPageSection( DetailPage currentDetailPage, int position ) throws IOException, XmlPullParserException {
		final Section section = new Section( currentDetailPage );
		section.setPosition( position );
		section.setParentDetailPageId( this.parser.getAttributeValue( null, "title" ) );
		this.parser.nextTag();
		this.sectionManager.save( section );
		final RealmList<SectionPart> items = new RealmList<>();
		int partPos = 0;
		while ( !isEndDocument() && !isEndTag( "section" ) ) {
			int partPos2 = partPos + 1;
			SectionPart sPart = parseSectionPart( section, partPos );
			if ( sPart != null ) {
				items.add( sPart );
			}
			partPos = partPos2;
		}
		// Null results from unknown children never reach confirmAll or the section's item list.
		this.sectionPartManager.confirmAll( items );
		section.setItems( items );
		skipToEndTag( "section" );
		return section;
	}

	/**
	 * Called on a detailpage start tag for the current item. The page is saved once before its
	 * sections are read and again after setSections, so the stored page carries the section list;
	 * it then becomes the entity's settings. Section positions run 0, 1, 2 in document order.
	 */
	private void parseDetailPage() throws XmlPullParserException, IOException {
		final DetailPage currentDetailPage = new DetailPage( this.currentEntity, DetailPage.DetailPageType.CUSTOM_ENTITY );
		readDetailPageAttributes( currentDetailPage );
		this.parser.nextTag();
		this.detailPageManager.save( currentDetailPage );
		final RealmList<Section> items = new RealmList<>();
		int sectionPosition = 0;
		while ( !isEndDocument() && !isEndTag( "detailpage" ) ) {
			items.add( parseDetailPageSection( currentDetailPage, sectionPosition ) );
			sectionPosition++;
		}
		currentDetailPage.setSections( items );
		this.detailPageManager.save( currentDetailPage );
		this.currentEntity.setSettings( currentDetailPage );
		skipToEndTag( "detailpage" );
	}

	/**
	 * Maps button, entity and option to their SectionPartType and reads the attributes before
	 * skipToEndTag leaves the start tag. Any other element is logged with its event type and name,
	 * skipped, and yields null, which parseDetailPageSection drops.
	 */
	private SectionPart parseSectionPart( Section section, int position ) throws XmlPullParserException, IOException {
		String endTag;
		SectionPart.SectionPartType sectionPartType;
		if ( isStartTag( "button" ) ) {
			sectionPartType = SectionPart.SectionPartType.BUTTON;
			endTag = "button";
		} else if ( isStartTag( "entity" ) ) {
			sectionPartType = SectionPart.SectionPartType.ENTITY;
			endTag = "entity";
		} else if ( isStartTag( "option" ) ) {
			sectionPartType = SectionPart.SectionPartType.OPTION;
			endTag = "option";
		} else {
			sectionPartType = null;
			endTag = null;
		}
		if ( sectionPartType != null ) {
			final SectionPart sectionPart = new SectionPart( section, sectionPartType );
			sectionPart.setPosition( position );
			readSectionPartAttributes( sectionPart );
			skipToEndTag( endTag );
			return sectionPart;
		}
		Log.w( "SpecialFair-Parser", "malformed xml, section part start tag expected, got " + this.parser.getEventType() + " / " + this.parser.getName() );
		skipToEndTag( this.parser.getName() );
		return null;
	}

	/**
	 * Called on a sharecontext start tag; title, shorttext and text fill label, venue and notes.
	 * The context is saved and registered in shareContexts under getId(), so a later context with
	 * the same id replaces the earlier map entry.
	 */
	private void parseShareContext() throws XmlPullParserException, IOException {
		final ShareContext shareContext = readShareContextAttributes();
		this.parser.nextTag();
		// escaped "\n" sequences in the texts become real line breaks
		while ( !isEndDocument() && !isEndTag( "sharecontext" ) ) {
			if ( isStartTag( "title" ) ) {
				// next() moves onto the element's text; for an empty element such as <title/> the
				// parser lands on the end tag, where getText returns null, which
				// unescapeLineBreaks turns into an empty string.
				this.parser.next();
				shareContext.label = unescapeLineBreaks( this.parser.getText() );
				skipToEndTag( "title" );
			} else if ( isStartTag( "shorttext" ) ) {
				this.parser.next();
				shareContext.venue = unescapeLineBreaks( this.parser.getText() );
				skipToEndTag( "shorttext" );
			} else if ( isStartTag( "text" ) ) {
				this.parser.next();
				shareContext.notes = unescapeLineBreaks( this.parser.getText() );
				skipToEndTag( "text" );
			} else {
				String unknown = this.parser.getName();
				Log.w( "SpecialFair-Parser", "parseShareContext: unknown share context subtag: " + unknown );
				skipToEndTag( unknown );
			}
		}
		skipToEndTag( "sharecontext" );
		this.shareContextManagerAlt.save( shareContext );
		this.shareContexts.put( shareContext.getId(), shareContext );
	}

	/**
	 * Builds the entity from the item start tag's attributes. The two context refs are looked up
	 * in the maps filled earlier, so an unknown ref stores null. Without an id attribute the key
	 * stays null, which makes parseItem skip the item's content.
	 */
	private CustomEntity readCustomEntityAttributes() {
		final CustomEntity result = new CustomEntity();
		int count = this.parser.getAttributeCount();
		for ( int i = 0; i < count; i++ ) {
			final String attrName = this.parser.getAttributeName( i );
			switch ( attrName ) {
				case "id":
					result.setKey( this.parser.getAttributeValue( i ) );
					break;
				case "sharecontextref":
					result.setOwnerType( this.shareContexts.get( this.parser.getAttributeValue( i ) ) );
					break;
				case "domainObjectId":
					result.setExtraData( this.parser.getAttributeValue( i ) );
					break;
				case "calendarcontextref":
					result.setOwnerRef( this.calendarContexts.get( this.parser.getAttributeValue( i ) ) );
					break;
				case "domainObjectKind":
					result.setLabel( this.parser.getAttributeValue( i ) );
					break;
				default:
					Log.d( "SpecialFair-Parser", "Unknown custom entity XML attribute name: " + attrName );
					break;
			}
		}
		return result;
	}

	/**
	 * Only id is read, into realmId; other attributes are logged at debug level and ignored.
	 */
	private ShareContext readShareContextAttributes() {
		final ShareContext result = new ShareContext();
		int count = this.parser.getAttributeCount();
		for ( int i = 0; i < count; i++ ) {
			final String attrName = this.parser.getAttributeName( i );
			switch ( attrName ) {
				case "id":
					result.realmId = this.parser.getAttributeValue( i );
					break;
				default:
					Log.d( "SpecialFair-Parser", "Unknown share context XML attribute name: " + attrName );
					break;
			}
		}
		return result;
	}

	/**
	 * Only id is read; it becomes the key parseCalendarContext uses in calendarContexts.
	 */
	private CalendarContext readCalendarContextAttributes() {
		final CalendarContext result = new CalendarContext();
		int count = this.parser.getAttributeCount();
		for ( int i = 0; i < count; i++ ) {
			final String attrName = this.parser.getAttributeName( i );
			switch ( attrName ) {
				case "id":
					result.setContextId( this.parser.getAttributeValue( i ) );
					break;
				default:
					Log.d( "SpecialFair-Parser", "Unknown calendar context XML attribute name: " + attrName );
					break;
			}
		}
		return result;
	}

	/**
	 * Fills a page the caller has already constructed with its owning entity and type; logo and
	 * title go to setCustomEntityId and setParentDetailPageId.
	 */
	private void readDetailPageAttributes( DetailPage result ) {
		int count = this.parser.getAttributeCount();
		for ( int i = 0; i < count; i++ ) {
			final String attrName = this.parser.getAttributeName( i );
			switch ( attrName ) {
				case "logo":
					result.setCustomEntityId( this.parser.getAttributeValue( i ) );
					break;
				case "title":
					result.setParentDetailPageId( this.parser.getAttributeValue( i ) );
					break;
				default:
					Log.d( "SpecialFair-Parser", "Unknown detail page XML attribute name: " + attrName );
					break;
			}
		}
	}

	/**
	 * Copies each known attribute onto the part; unknown names are logged at debug level and
	 * ignored, so attribute order does not matter.
	 */
	private void readSectionPartAttributes( SectionPart result ) {
		int count = this.parser.getAttributeCount();
		for ( int i = 0; i < count; i++ ) {
			final String attrName = this.parser.getAttributeName( i );
			switch ( attrName ) {
				case "idref":
					result.setIdRef( this.parser.getAttributeValue( i ) );
					break;
				case "label":
					result.setLabel( this.parser.getAttributeValue( i ) );
					break;
				case "text":
					result.setText( this.parser.getAttributeValue( i ) );
					break;
				case "type":
					result.setType( this.parser.getAttributeValue( i ) );
					break;
				case "actionKind":
					// The raw actionKind string is read as an action type name.
					result.setContentTypeEnum( ActionType.fromValue( this.parser.getAttributeValue( i ) ) );
					break;
				case "actionParam":
					result.setActionParam( this.parser.getAttributeValue( i ) );
					break;
				default:
					Log.d( "SpecialFair-Parser", "Unknown section part XML attribute name: " + attrName );
					break;
			}
		}
	}

	/**
	 * Only stores the Realm and creates the empty context maps; the repositories and the pull
	 * parser are created later in parseDocument.
	 */
	public CustomEntityParser( Realm realm ) {
		this.realm = realm;
		this.shareContexts = new HashMap<>();
		this.calendarContexts = new HashMap<>();
	}

	/**
	 * The parser is namespace aware and reads the stream as UTF-8 through a 4096-char buffer.
	 * initManagers runs before the try, so closeManagers only runs once every repository field is
	 * set. resetManagers is reached only when the whole document parsed without throwing, and the
	 * context maps are cleared only on that normal path.
	 */
	private void parseDocument( InputStream xmlStream ) throws XmlPullParserException, IOException {
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware( true );
		this.parser = parserFactory.newPullParser();
		this.parser.setInput( new BufferedReader( new InputStreamReader( xmlStream, "UTF-8" ), 4096 ) );
		initManagers();
		try {
			disableUpdates();
			parseContexts();
			resetManagers();
		} finally {
			closeManagers();
		}
		this.shareContexts.clear();
		this.calendarContexts.clear();
	}

	/**
	 * Covers the same eight repositories as disableUpdates, after parseContexts has returned.
	 */
	private void resetManagers() {
		this.itemManager.getUnconfirmed();
		this.shareContextManager.getUnconfirmed();
		this.detailPageManager.getUnconfirmed();
		this.sectionManager.getUnconfirmed();
		this.sectionPartManager.getUnconfirmed();
		this.calendarContextManager.getUnconfirmed();
		this.shareContextManagerAlt.getUnconfirmed();
		this.calendarContextManagerAlt.getUnconfirmed();
	}

	/**
	 * Every repository except categoryManager is built with EntityFlag.CUSTOM_ENTITY, and all
	 * share this parser's Realm.
	 */
	private void initManagers() {
		this.itemManager = CustomEntityRepository.builder()
				.withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.categoryManager = CategoryRepository.builder().withRealm( this.realm ).build();
		this.shareContextManager = CategoryBindingRepository.builder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.detailPageManager = DetailPageRealmRepository.newBuilder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.sectionManager = SectionRealmRepository.newBuilder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.sectionPartManager = SectionPartManager.newBuilder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.calendarContextManager = SyncRepository.builder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.shareContextManagerAlt = ShareContextRepository.builder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
		this.calendarContextManagerAlt = CalendarContextRepository.builder().withFlag( EntityFlag.CUSTOM_ENTITY ).withRealm( this.realm ).build();
	}

	/**
	 * Both context blocks are optional but must precede items, sharecontexts first. After
	 * parseShareContexts the parser sits on </sharecontexts>, so findNextStartTag searches again;
	 * after parseCalendarContexts it sits on </calendarcontexts>, and nextTag moves on to the
	 * items start tag that parseItems expects.
	 */
	private void parseContexts() throws IOException, XmlPullParserException {
		String tag = findNextStartTag( "sharecontexts", "calendarcontexts", "items" );
		if ( tag.equals( "sharecontexts" ) ) {
			this.parser.nextTag();
			parseShareContexts();
			tag = findNextStartTag( "calendarcontexts", "items" );
		}
		if ( tag.equals( "calendarcontexts" ) ) {
			this.parser.nextTag();
			parseCalendarContexts();
			this.parser.nextTag();
		}
		parseItems();
	}

	/**
	 * title and location are unescaped with a null-to-empty fallback, while startdate, enddate and
	 * allday are stored as raw text, so an empty date element passes null to its setter. The
	 * context is saved and registered under its contextId; a repeated id replaces the earlier map
	 * entry.
	 */
	private void parseCalendarContext() throws IOException, XmlPullParserException {
		CalendarContext currentCalendarContext = readCalendarContextAttributes();
		this.parser.nextTag();
		while ( !isEndDocument() && !isEndTag( "calendarcontext" ) ) {
			if ( isStartTag( "title" ) ) {
				this.parser.next();
				currentCalendarContext.setTitle( unescapeText( this.parser.getText() ) );
				skipToEndTag( "title" );
			} else if ( isStartTag( "location" ) ) {
				this.parser.next();
				currentCalendarContext.setLocation( unescapeText( this.parser.getText() ) );
				skipToEndTag( "location" );
			} else if ( isStartTag( "startdate" ) ) {
				this.parser.next();
				currentCalendarContext.setStartDate( this.parser.getText() );
				skipToEndTag( "startdate" );
			} else if ( isStartTag( "enddate" ) ) {
				this.parser.next();
				currentCalendarContext.setEndDate( this.parser.getText() );
				skipToEndTag( "enddate" );
			} else if ( isStartTag( "allday" ) ) {
				this.parser.next();
				currentCalendarContext.setAllDay( this.parser.getText() );
				skipToEndTag( "allday" );
			} else {
				String unknown = this.parser.getName();
				Log.w( "SpecialFair-Parser", "parseCalendarContext: unknown calendar context subtag: " + unknown );
				skipToEndTag( unknown );
			}
		}
		skipToEndTag( "calendarcontext" );
		this.calendarContextManagerAlt.save( currentCalendarContext );
		this.calendarContexts.put( currentCalendarContext.getContextId(), currentCalendarContext );
	}

	/**
	 * Stops on </calendarcontexts> or document end; each parseCalendarContext call must leave the
	 * parser past its element for the loop to advance.
	 */
	private void parseCalendarContexts() throws XmlPullParserException, IOException {
		while ( !isEndDocument() && !isEndTag( "calendarcontexts" ) ) {
			if ( isStartTag( "calendarcontext" ) ) {
				parseCalendarContext();
			}
		}
	}

	private void parseShareContexts() throws XmlPullParserException, IOException {
		while ( !isEndDocument() && !isEndTag( "sharecontexts" ) ) {
			if ( isStartTag( "sharecontext" ) ) {
				parseShareContext();
			}
		}
	}

	/**
	 * nextTag moves from the items start tag to its first child. The loop continues only while the
	 * parser lands on another item start tag, so the first non-item element or </items> ends it.
	 * Every item read is saved and counted, even one without an id.
	 */
	private void parseItems() throws XmlPullParserException, IOException {
		this.parser.nextTag();
		while ( isStartTag( "item" ) ) {
			parseItem();
			saveItem();
			itemCount++;
		}
		skipToEndTag( "items" );
	}

	/**
	 * An item without an id attribute keeps a null key; its subtags are skipped unread, but
	 * parseItems still passes it to saveItem.
	 */
	private void parseItem() throws XmlPullParserException, IOException {
		this.currentEntity = readCustomEntityAttributes();
		if ( this.currentEntity.getKey() != null ) {
			this.parser.nextTag();
			parseItemSubtags();
		}
		skipToEndTag( "item" );
	}

	/**
	 * Each recognised block overwrites the state it fills, so a second properties, cats or
	 * detailpage element replaces the first.
	 */
	private void parseItemSubtags() throws XmlPullParserException, IOException {
		while ( !isEndDocument() && !isEndTag( "item" ) ) {
			if ( isStartTag( "properties" ) ) {
				parseProperties();
			} else if ( isStartTag( "cats" ) ) {
				parseCategories();
			} else if ( isStartTag( "detailpage" ) ) {
				parseDetailPage();
			} else {
				final String tag = this.parser.getName();
				Log.w( "SpecialFair-Parser", "parseItemSubtags: unknown event-subtag: " + tag );
				skipToEndTag( tag );
			}
		}
	}

	/**
	 * Every child element is a property: its tag name is the key and its unescaped text the value,
	 * so <color>red</color> gives an entry keyed color. An empty properties element yields an
	 * empty list, not null.
	 */
	private void parseProperties() throws XmlPullParserException, IOException {
		this.parser.nextTag();
		final RealmList<SyncEntry> result = new RealmList<>();
		while ( !isEndDocument() && !isEndTag( "properties" ) ) {
			parseProperty( result );
		}
		this.properties = result;
		skipToEndTag( "properties" );
	}

	private void parseProperty( RealmList<SyncEntry> properties ) throws XmlPullParserException, IOException {
		// The key is taken from the current tag name before readElementText consumes the element.
		final String pkey = this.parser.getName();
		final String pval = AppUtils.unescapeText( readElementText( pkey ) );
		properties.add( new SyncEntry( pkey, pval ) );
	}

	/**
	 * Only cat children become entries; other children are skipped, and a cat whose idref matches
	 * no custom-entity category adds nothing, so the list can be shorter than the number of cat
	 * elements.
	 */
	private void parseCategories() throws XmlPullParserException, IOException {
		this.parser.nextTag();
		final RealmList<SubCategory> result = new RealmList<>();
		while ( !isEndDocument() && !isEndTag( "cats" ) ) {
			if ( isStartTag( "cat" ) ) {
				SubCategory scat = parseCategory();
				if ( scat != null ) {
					result.add( scat );
				}
			} else {
				skipToEndTag( this.parser.getName() );
			}
		}
		this.categories = result;
		skipToEndTag( "cats" );
	}

	/**
	 * The idref is resolved only among categories of type CUSTOM_ENTITY, so an id of another
	 * category type counts as unknown. A missing direct attribute, or a value such as FALSE, gives
	 * active true because the comparison is exact. The SubCategory carries the entity's key, tying
	 * it to the item being read.
	 */
	private SubCategory parseCategory() throws XmlPullParserException, IOException {
		final String catRef = this.parser.getAttributeValue( null, "idref" );
		final Category cat = this.categoryManager.findCategory( catRef, ( candidate ) -> candidate.getCategoryType() == CategoryType.CUSTOM_ENTITY );
		if ( cat == null ) {
			Log.w( "CustomEntityParser", "unknown category for trademark '" + this.currentEntity.getKey() + "', category: " + catRef );
			return null;
		}
		// a category is direct unless the attribute says "false"
		final boolean active = !"false".equals( this.parser.getAttributeValue( null, "direct" ) );
		final SubCategory subcat = new SubCategory();
		subcat.setCategory( cat );
		subcat.setKey( this.currentEntity.getKey() );
		subcat.setActive( active );
		skipToEndTag( "cat" );
		return subcat;
	}

	/**
	 * Categories and properties are saved through their repositories before being attached to the
	 * entity, and the search tags are built on the object saveAndReturn returns. clearState runs
	 * in finally, so even a failed save leaves no per-item state behind for the next item.
	 */
	private void saveItem() {
		try {
			this.shareContextManager.saveCategories( this.categories );
			this.calendarContextManager.saveAll( this.properties );
			this.currentEntity.setLinkedItems( this.categories );
			this.currentEntity.setBindings( this.properties );
			CustomEntity retval = this.itemManager.saveAndReturn( this.currentEntity );
			buildSearchTags( retval );
		} finally {
			clearState();
		}
	}

	/**
	 * Replaces each two-character backslash-n sequence with a newline: the characters a,
	 * backslash, n, b become a, newline, b. Null, as from an empty element, becomes an empty
	 * string.
	 */
	private static String unescapeLineBreaks( String text ) {
		return text == null ? "" : text.replace( "\\n", "\n" );
	}

	/**
	 * Adds a null-to-empty guard around AppUtils.unescapeText for element text that may be absent.
	 */
	private static String unescapeText( String text ) {
		return text == null ? "" : AppUtils.unescapeText( text );
	}

	private void clearState() {
		this.currentEntity = null;
		this.categories = null;
		this.properties = null;
	}

	/**
	 * Collects the segments RealmUtils.extractAsciiSegments returns for each binding's code and
	 * lowercases them with Locale.ENGLISH, so the result does not depend on the device locale.
	 * Each segment is followed by a semicolon: segments Foo and Bar give foo;bar;, and no segments
	 * give an empty string. The result is stored with setParentId.
	 */
	private void buildSearchTags( CustomEntity item ) {
		StringBuilder tagsBuilder = new StringBuilder();
		List<String> segments = new ArrayList<>();
		for ( SyncEntry syncEntry : item.getBindings() ) {
			segments.addAll( RealmUtils.extractAsciiSegments( syncEntry.getCode() ) );
		}
		for ( String segment : segments ) {
			tagsBuilder.append( segment.toLowerCase( Locale.ENGLISH ) );
			tagsBuilder.append( ";" );
		}
		item.setParentId( tagsBuilder.toString() );
	}
}
