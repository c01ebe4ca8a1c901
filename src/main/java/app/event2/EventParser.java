/*
 * Reads an events XML file with a pull parser and writes each event, its dates and their linked
 * records into Realm through repositories. readAllEventsFromFile opens the file, parseDocument
 * builds the parser and repositories, and parseEvents walks the stream. An event start tag fills
 * the event, and its child elements fill per-event buffers. Each date inside a dates element fills
 * per-date buffers and is stored by finishEventDate as it ends; the event end tag triggers
 * finishEvent and hideDuplicateDates. The current event, its location and all buffers live in
 * instance fields shared by these methods, so dates are parsed while their event is current and
 * the buffers are cleared after each date and each event.
 */
package app.event2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.res.AppHolder;

import app.catalog.Category;
import app.catalog.CategoryBindingRepository;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.catalog.SubCategory;

import app.repository.Channel;
import app.repository.ChannelRepository;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.event4.EventDateRepository;
import app.event4.EventRepository;
import app.event4.LocationRepository;
import app.event4.SettingsRecord;

import filemanager.PersonDetailsEntity;
import filemanager.RemoteFileManager;

import io.realm.RealmList;
import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import links.JobOfferLink;
import links.LinkStore;

import app.data.EntityFlag;
import app.data.Identifiable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;

import app.content3.ContentEntityRealm;
import app.content3.PersonBinding;
import app.content3.PersonBindingStore;
import app.content3.PersonFunction;
import app.content3.PersonFunctionRepository;
import app.content3.PersonStore;

import app.rx.RxStream;
import de.elmenex.messeapp.core.legacy.tools.ActionType;

import app.model2.Subscription;
import app.model2.TagRepository;


import app.content.RealmUtils;

/**
 * Handles one document per instance: parseDocument replaces the parser field that comes from
 * XmlTagReader, and the repositories built there are open only for that parse.
 */
public class EventParser extends XmlTagReader {

	/**
	 * Static, so shared by every instance; readAllEventsFromFile resets it to zero, and it grows
	 * by one for each finished date and for each finished event.
	 */
	private static int parsedEventCount = 0;
	private Realm realm;
	private EventRepository eventStore;
	private EventDateRepository eventDateStore;
	private ExhibitorRepository exhibitorStore;
	private RemoteFileManager attachmentStore;
	private LocationRepository locationStore;
	private CategoryBindingRepository categoryListStore;
	private PersonBindingStore personListStore;
	private PersonStore personStore;
	private PersonFunctionRepository personFunctionStore;
	private CategoryRepository categoryStore;
	private LinkStore linkStore;
	private ChannelRepository channelStore;
	private TagRepository tagStore;
	
	/**
	 * The event currently between its start and end tag; finishEvent replaces it with the object
	 * returned by the repository, and clearEventFields sets it back to null.
	 */
	private CachedProfile event;
	/**
	 * Location filled from the event's attributes; dates without their own location name reuse
	 * this same object, and it becomes null when the event names no location.
	 */
	private SettingsRecord location;
	
	/**
	 * Per-event lists filled by the current event's cats, persons, links and dates elements;
	 * clearEventFields resets all of them after the event end tag.
	 */
	private RealmList<PersonBinding> eventPersons;
	private RealmList<SubCategory> eventCategories;
	private RealmList<JobOfferLink> eventLinks;
	private RealmList<CachedAccount> eventDates;

	/**
	 * Per-date buffers filled while one date is open and attached to it in finishEventDate;
	 * clearEventDateFields resets them to null after each date, whether it was stored or dropped.
	 */
	private SettingsRecord dateLocation;
	private RealmList<PersonBinding> datePersons;
	private RealmList<SubCategory> dateCategories;
	private RealmList<JobOfferLink> dateLinks;
	private RealmList<ExhibitorRealm> exhibitors;
	private RealmList<PersonDetailsEntity> attachments;
	private Channel channel;
	private RealmList<Subscription> tags;
	
	// Das wird im Event-Tag gesetzt und dann an alle Events weitergegeben.
	private String webrepBaseUrl = "";
	
	/**
	 * Only keeps the Realm; the repositories are built later in parseDocument, so no parse method
	 * can run before that.
	 */
	public EventParser(Realm realm) {
		this.realm = realm;
	}

	/**
	 * Advances to the first child tag and collects one SubCategory per cat element, dropping those
	 * parseCategory rejects. The loop ends at the first tag that is not a cat start tag and leaves
	 * the cursor there for the caller's skipToEndTag.
	 */
	private RealmList<SubCategory> parseCategories(CategoryType categoryType) throws IOException, XmlPullParserException {
		RealmList<SubCategory> result = new RealmList<>();
		parser.nextTag();
		while (isStartTag("cat")) {
			SubCategory cat = parseCategory(categoryType);
			if (cat != null) {
				result.add(cat);
			}
			skipToEndTag("cat");
		}
		return result;
	}

	/**
	 * Resolves the idref of the current cat tag against categories of the given type and binds the
	 * result to its owner. For EVENTDATE the owner is the last entry of eventDates, which works
	 * because parseEventDate adds the date before reading its children. Any other type, a missing
	 * idref or an unknown category yields null after a log line.
	 */
	private SubCategory parseCategory(CategoryType categoryType) {
		Identifiable parentEntity;
		String parentEntityType;
		if (categoryType == CategoryType.EVENT) {
			parentEntity = event;
			parentEntityType = "event";
		} else if (categoryType == CategoryType.EVENTDATE) {
			parentEntity = eventDates.get(eventDates.size() - 1);
			parentEntityType = "event data";
		} else {
			Log.w("EventParser", "invalid categoryType: " + categoryType); //$NON-NLS-1$
			return null;
		}
		String categoryId = parser.getAttributeValue(null, "idref"); //$NON-NLS-1$
		if (categoryId == null) {
			Log.e("EventParser", "null categoryId on " + parentEntityType + " " + parentEntity.getId());
			return null;
		}
		Category category = categoryStore.findCategory(categoryId, cat -> cat.getCategoryType() == categoryType);
		if (category == null) {
			Log.w("EventParser", "unknown category for " + parentEntityType + " '" + parentEntity.getId() + "', category: " + categoryId); //$NON-NLS-1$
			return null;
		}
		// Writes the requested type onto the found category; the lookup already matched only
		// categories of that type.
		category.setCategoryType(categoryType);
		String directValue = parser.getAttributeValue(null, "direct"); //$NON-NLS-1$
		// A missing attribute counts as active: null and "true" both differ from "false", so only
		// direct="false" gives an inactive link.
		boolean isDirect = !"false".equals(directValue); //$NON-NLS-1$
		SubCategory subCat = new SubCategory();
		subCat.setCategory(category);
		subCat.setKey(parentEntity.getId());
		subCat.setActive(isDirect);
		return subCat;
	}

	/**
	 * Builds the event from the attributes of the current event tag and starts a fresh location
	 * for the attribute handlers to write into. Any exception, failed validation included, is
	 * logged and turned into null.
	 */
	private CachedProfile parseEvent() {
		CachedProfile event = new CachedProfile();
		location = new SettingsRecord();
		
		try {
			parseEventAttributes(event);
			setDefaultEventOrderKey(event);

			if (location.getName() == null) {
				location = null; // if location is empty, ignore it
			}
			return event;

		} catch (Exception e) {
			Log.e("EventParser", "Error parsing event", e);
			return null;
		}
	}

	/**
	 * Reads id first, then passes every attribute, id included, to applyEventAttribute, which
	 * ignores names it does not know. validateEvent throws when id or name is missing, so an event
	 * without a name attribute is rejected.
	 */
	private void parseEventAttributes(CachedProfile event) throws Exception {
		int count;
		String attributeName;
		String attributeValue;

		String eventId = parser.getAttributeValue(null, "id"); //$NON-NLS-1$
		event.setRealmId(eventId);

		count = parser.getAttributeCount();

		for (int i = 0; i < count; i++) {
			attributeName = parser.getAttributeName(i);
			attributeValue = parser.getAttributeValue(i);
			applyEventAttribute(event, attributeName, attributeValue);
		}

		validateEvent(event);
	}

	/**
	 * Parses one date element: attributes first, then children until the cursor reaches a tag
	 * named date, then stores the result. If the attributes fail, the per-date buffers are cleared
	 * and the date is dropped; the caller's skipToEndTag then passes over its children.
	 */
	private void parseEventDate() throws XmlPullParserException, IOException {
		dateLocation = new SettingsRecord();

		CachedAccount eventDate = new CachedAccount();
		
		try {
			parseEventDateAttributes(eventDate);
		}
		catch (Exception e) {
			Log.e("EventParser", "Error parsing event date", e);
			clearEventDateFields();
			return;
		}

		// The date is added and linked to the event before its children are read, because
		// parseCategory takes the owner of EVENTDATE categories from the end of eventDates.
		eventDates.add(eventDate);
		eventDate.setEvent(event);

		parser.next();

		// Stops on the closing date tag. Each handled case leaves the cursor where its helper
		// stopped and returns to this check without calling next; an end tag reached that way
		// falls through to the advance at the bottom.
		while (!"date".equals(parser.getName())) { //$NON-NLS-1$
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				switch (parser.getName()) {
				case "teasertext": //$NON-NLS-1$
					String eventDateTeaser = readElementText("teasertext"); //$NON-NLS-1$
					if (!AppUtils.isNullOrBlank(eventDateTeaser)) {
						eventDate.setTeaserText(eventDateTeaser);
					}
					continue;

				case "cats": //$NON-NLS-1$
					dateCategories = parseCategories(CategoryType.EVENTDATE);
					skipToEndTag("cats"); //$NON-NLS-1$
					continue;
					
				case "tags": //$NON-NLS-1$
					tags = parseTags();
					skipToEndTag("tags"); //$NON-NLS-1$
					continue;

				case "persons": //$NON-NLS-1$
					datePersons = parsePersons();
					skipToEndTag("persons"); //$NON-NLS-1$
					continue;

				case "infotext": //$NON-NLS-1$
					String eventDateInfoText = readElementText("infotext"); //$NON-NLS-1$
					if (!AppUtils.isNullOrBlank(eventDateInfoText)) {
						eventDate.setInfoText(eventDateInfoText);
					}
					continue;

				case "orgas": //$NON-NLS-1$
					exhibitors = parseExhibitors();
					skipToEndTag("orgas"); //$NON-NLS-1$
					continue;

				case "links": //$NON-NLS-1$
					dateLinks = parseLinks();
					skipToEndTag("links"); //$NON-NLS-1$
					continue;

				case "attachments": //$NON-NLS-1$
					attachments = parseAttachments();
					skipToEndTag("attachments"); //$NON-NLS-1$
					continue;
				}
			}

			parser.next();
		}

		finishEventDate(eventDate);
		
		parsedEventCount++;
	}

	/**
	 * Collects the date's attributes into the date and into dateLocation. When no location name
	 * was given, the event's location object is used instead, so a date's own location overrides
	 * and a missing one inherits; if the event had none either, dateLocation becomes null. The
	 * order key default and validation run only after all attributes are applied.
	 */
	private void parseEventDateAttributes(CachedAccount eventDate) throws Exception {
		int count;
		String attributeName;
		String attributeValue;

		String eventDateId = parser.getAttributeValue(null, "id"); //$NON-NLS-1$
		eventDate.setRealmId(eventDateId);

		dateLocation = new SettingsRecord();

		count = parser.getAttributeCount();

		for (int i = 0; i < count; i++) {
			attributeName = parser.getAttributeName(i);
			attributeValue = parser.getAttributeValue(i);
			applyEventDateAttribute(eventDate, attributeName, attributeValue);
		}
		
		if (AppUtils.isEmptyOrNullText(dateLocation.getName())) {
			dateLocation = location;
		}

		setDefaultEventDateOrderKey(eventDate);

		validateEventDate(eventDate);
	}

	/**
	 * Starts a new eventDates list for the current event, so dates of an earlier event are never
	 * appended. Each date element is parsed and then skipped to its end tag, also when it was
	 * dropped.
	 */
	private void parseEventDates() throws XmlPullParserException, IOException {
		eventDates = new RealmList<>();
		parser.nextTag();
		while (isStartTag("date")) { //$NON-NLS-1$
			parseEventDate();
			skipToEndTag("date"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the exhibitor for the first idref attribute found; attributes before it are only
	 * logged, and a tag without idref yields null.
	 */
	private ExhibitorRealm parseExhibitor() throws IOException, XmlPullParserException {
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attributeName = parser.getAttributeName(i);
			if (attributeName.equals("idref")) { //$NON-NLS-1$
				String exhibitorId = parser.getAttributeValue(i);
				return exhibitorStore.findByIdAndConfirm(exhibitorId);
			}
			else {
				Log.w("EventParser", "Unknown attribute name for EventDate additionalExhibitors: " + attributeName);
			}

		}

		return null;
	}

	/**
	 * Same loop shape as parseCategories, applied to orga elements; lookups that return null are
	 * left out.
	 */
	private RealmList<ExhibitorRealm> parseExhibitors() throws IOException, XmlPullParserException {
		parser.nextTag();

		RealmList<ExhibitorRealm> result = new RealmList<ExhibitorRealm>();
		while (isStartTag("orga")) {
			ExhibitorRealm record = parseExhibitor();
			if (record != null) {
				result.add(record);
			}
			skipToEndTag("orga"); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Reads the stream as UTF-8 through a 4096-character buffer with a namespace-aware parser. If
	 * parsing throws, resetStores is skipped but closeStores still runs, so the repositories are
	 * closed on both paths.
	 */
	private void parseDocument(InputStream inStream) throws IOException, XmlPullParserException {
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		pullParserFactory.setNamespaceAware(true);
		parser = pullParserFactory.newPullParser();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"), 4096); //$NON-NLS-1$
		parser.setInput(reader);
		
		initStores();
		try {
			disableStores();
			// Every flagged store is disabled before parsing and swept by getUnconfirmed afterwards.
			// Keep this order: disable, parse, delete. Reordering it would remove rows written by this
			// parse or keep rows the file no longer lists.
			parseEvents();
			resetStores();
		} finally {
			closeStores();
		}

	}

	/**
	 * Builds a link from url, type or typ, and text. Both type spellings feed the same field, so
	 * when both appear the later one wins. A link missing any of the three values is dropped by
	 * returning null.
	 */
	private JobOfferLink parseLink() {
		JobOfferLink linkRecord = new JobOfferLink();

		int attrCount = parser.getAttributeCount();
		for (int i = 0; i < attrCount; i++) {
			String attrName = parser.getAttributeName(i);
			switch (attrName) {
				case "url":
					linkRecord.setUrl(parser.getAttributeValue(i));
					break;
				case "type":
				case "typ":
					linkRecord.setType(parser.getAttributeValue(i));
					break;
				case "text":
					linkRecord.setText(parser.getAttributeValue(i));
					break;
				default:
					Log.w("EventParser", "Unknown event XML attribute name for Event link: " + attrName);
					break;
			}
		}

		if (linkRecord.getType() == null) {
			return null;
		}
		if (linkRecord.getUrl() == null) {
			return null;
		}
		if (linkRecord.getText() == null) {
			return null;
		}
		return linkRecord;
	}

	/**
	 * Collects link elements until the first tag that is not a link start tag, leaving out
	 * rejected links.
	 */
	private RealmList<JobOfferLink> parseLinks() throws IOException, XmlPullParserException {
		parser.nextTag();

		RealmList<JobOfferLink> result = new RealmList<>();

		while (isStartTag("link")) //$NON-NLS-1$
		{
			JobOfferLink link = parseLink();
			if (link != null) {
				result.add(link);
			}
			skipToEndTag("link"); //$NON-NLS-1$
		}
		return result;
	}
	
	/**
	 * A tag element without a name attribute yields null; otherwise its name becomes the key.
	 */
	private Subscription parseTag() {
		String tagName = parser.getAttributeValue(null, "name"); //$NON-NLS-1$
		if (tagName == null) {
			return null;
		}
		Subscription result = new Subscription();
		result.setKey(tagName);
		return result;
	}

	private RealmList<Subscription> parseTags() throws XmlPullParserException, IOException {
		RealmList<Subscription> result = new RealmList<Subscription>();
		parser.nextTag();

		while (isStartTag("tag")) { //$NON-NLS-1$
			Subscription tag = parseTag();
			if (tag != null) {
				result.add(tag);
			}
			skipToEndTag("tag"); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Needs an idref for a known person and a functionidref for a known function. An unknown value
	 * returns null at once, even if the other attribute comes later, and a missing one is caught
	 * by the checks after the loop. The warnings name the current event's id, also when the person
	 * belongs to a date.
	 */
	private PersonBinding parsePerson() throws XmlPullParserException, IOException {
		PersonBinding personLink = new PersonBinding();
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attributeName = parser.getAttributeName(i);
			switch (attributeName) {
				case "idref": //$NON-NLS-1$
					String personRealmId = parser.getAttributeValue(i);
					ContentEntityRealm person = personStore.findAndConfirm(personRealmId);
					if (person == null) {
						Log.w("EventParser", "unknown person for event '" + event.getRealmId() + "', person: " + personRealmId); //$NON-NLS-1$
						return null;
					}
					personLink.setPerson(person);
					break;
				case "functionidref": //$NON-NLS-1$
					String personFunctionRealmId = parser.getAttributeValue(i);
					PersonFunction personFunction = personFunctionStore.findByRealmId(personFunctionRealmId);
					if (personFunction == null) {
						Log.w("EventParser", "unknown person function for event '" + event.getRealmId() + "', person function: " + personFunctionRealmId); //$NON-NLS-1$
						return null;
					}
					personLink.setPersonFunction(personFunction);
					break;
				default:
					Log.w("EventParser", "Unknown XML attribute name for person link: " + attributeName); //$NON-NLS-1$
			}
		}
		if (personLink.getPerson() == null) {
			return null;
		}
		if (personLink.getPersonFunction() == null) {
			return null;
		}
		return personLink;
	}

	private RealmList<PersonBinding> parsePersons() throws XmlPullParserException, IOException {
		RealmList<PersonBinding> result = new RealmList<PersonBinding>();
		parser.nextTag();

		while (isStartTag("person")) {
			PersonBinding record = parsePerson();
			if (record != null) {
				result.add(record);
			}
			skipToEndTag("person"); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Returns true when the file does not exist or parsing completed, and false after logging an
	 * I/O or XML error. Other runtime exceptions are not caught here. The stream is closed in the
	 * try and again in finally, which also covers the failure path.
	 */
	public static boolean readAllEventsFromFile(String filePath, Realm realm) {
		EventParser reader = new EventParser(realm);
		parsedEventCount = 0;
		InputStream inputStream = null;

		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return true;
			}

			inputStream = AppUtils.wrapBomStream(new FileInputStream(file));

			reader.parseDocument(inputStream);

			inputStream.close();

		} catch (IOException | XmlPullParserException e) {
			Log.e(AppUtils.logTag, "readAllEventsFromFile: " + e);
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
			}
		}

		return true;
	}

	/**
	 * Calls setEnabledForAll(false) on nine repositories; the exhibitor, category, person and
	 * person-function repositories are not part of this list.
	 */
	private void disableStores() {
		eventStore.setEnabledForAll(false);
		eventDateStore.setEnabledForAll(false);
		attachmentStore.setEnabledForAll(false);
		locationStore.setEnabledForAll(false);
		categoryListStore.setEnabledForAll(false);
		linkStore.setEnabledForAll(false);
		personListStore.setEnabledForAll(false);
		channelStore.setEnabledForAll(false);
		tagStore.setEnabledForAll(false);
	}

	/**
	 * Maps one event attribute onto the event or the shared location; unknown names are ignored.
	 * The value 0000-00-00 for start or end, or a date that fails to parse, leaves that date
	 * unset. webrep is appended to webrepBaseUrl from the events tag, e.g. base "media/" with
	 * value "e12" gives "media/e12"; with no base attribute the base is empty and the value stays
	 * as is.
	 */
	private void applyEventAttribute(CachedProfile event, String attributeName, String attributeValue) {
		if ("name".equals(attributeName)) { //$NON-NLS-1$
			event.setName(AppUtils.unescapeText(attributeValue));
		} else if ("alias".equals(attributeName)) { //$NON-NLS-1$
			event.setAlias(attributeValue);
		} else if ("orderKey".equals(attributeName)) { //$NON-NLS-1$
			event.setOrderKey(RealmUtils.sectionKey(attributeValue));
		} else if ("location".equals(attributeName)) { //$NON-NLS-1$
			location.setName(AppUtils.unescapeText(attributeValue));
		} else if ("start".equals(attributeName)) { //$NON-NLS-1$
			if (!attributeValue.equals("0000-00-00")) {
				try {
					event.setStartDate(AppUtils.getDateFormat().parse(attributeValue));
				} 
				catch (ParseException e) {
				}
			}
		} else if ("end".equals(attributeName)) { //$NON-NLS-1$
			if (!attributeValue.equals("0000-00-00")) {
				try {
					event.setEndDate(AppUtils.getDateFormat().parse(attributeValue));
				} catch (ParseException e) {
				}
			}
		} else if ("webrep".equals(attributeName)) { //$NON-NLS-1$
			event.setWebrepUrl(webrepBaseUrl + attributeValue);
		} else if ("locationActionType".equals(attributeName)) { //$NON-NLS-1$
			location.setActionType(ActionType.fromValue(attributeValue));
		} else if ("locationActionParams".equals(attributeName)) { //$NON-NLS-1$
			location.setActionParams(attributeValue);
		} else if ("logo".equals(attributeName)) { //$NON-NLS-1$
			event.setLogo(attributeValue);
		} else if ("backgroundimage".equals(attributeName)) { //$NON-NLS-1$
			event.setBackgroundImage(attributeValue);
		}
	}

	/**
	 * Maps one date attribute onto the date, dateLocation or the channel created on first use;
	 * unknown names are ignored. Parse failures for date, start, end and the datetime pairs leave
	 * only that value unset. start and end are read as times and skipped for the value 0000-00-00.
	 */
	private void applyEventDateAttribute(CachedAccount eventDate, String attributeName, String attributeValue) {

		if ("name".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setName(AppUtils.unescapeText(attributeValue));

		} else if ("date".equals(attributeName)) { //$NON-NLS-1$
			try {
				eventDate.setDate(AppUtils.getDateFormat().parse(attributeValue));
			} catch (ParseException e) {
			}

		} else if ("start".equals(attributeName)) { //$NON-NLS-1$
			if (!attributeValue.equals("0000-00-00")) {
				try {
					eventDate.setStartTime(AppUtils.getTimeFormat().parse(attributeValue));
				} 
				catch (ParseException e) {
					Log.e(this.getClass().getSimpleName(), "wrong time format", e);
				}
			}
		} else if ("end".equals(attributeName)) { //$NON-NLS-1$
			if (!attributeValue.equals("0000-00-00")) {
				try {
					eventDate.setEndTime(AppUtils.getTimeFormat().parse(attributeValue));
				} catch (ParseException e) {
					Log.e(this.getClass().getSimpleName(), "wrong time format", e);
				}
			}
		}

		else if ("startdatetime".equals(attributeName)) { //$NON-NLS-1$
			try {
				eventDate.setStartDateTime(AppUtils.getDateTimeFormat().parse(attributeValue));
			} catch (ParseException e) {
				Log.e(this.getClass().getSimpleName(), "wrong datetime format", e);
			}
		} else if ("enddatetime".equals(attributeName)) { //$NON-NLS-1$
			try {
				eventDate.setEndDateTime(AppUtils.getDateTimeFormat().parse(attributeValue));
			} catch (ParseException e) {
				Log.e(this.getClass().getSimpleName(), "wrong datetime format", e);
			}
		} else if ("company".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setCompany(AppUtils.unescapeText(attributeValue));
		} else if ("alias".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setAlias(attributeValue);
		} else if ("fulltime".equals(attributeName)) { //$NON-NLS-1$
			// Case-insensitive: TRUE and true both set it, and any other value, including an empty
			// one, clears it.
			eventDate.setFullTime("true".equalsIgnoreCase(attributeValue));
		} else if ("logo".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setLogo(attributeValue);
		} else if ("backgroundimage".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setBackgroundImage(attributeValue);
		} else if ("location".equals(attributeName)) { //$NON-NLS-1$
			// A literal backslash followed by n in the value becomes a real line break before
			// unescaping.
			dateLocation.setName(AppUtils.unescapeText(attributeValue.replace("\\n", "\n")));
		} else if ("locationActionType".equals(attributeName)) { //$NON-NLS-1$
			dateLocation.setActionType(ActionType.fromValue(attributeValue));
		} else if ("locationActionParams".equals(attributeName)) { //$NON-NLS-1$
			dateLocation.setActionParams(attributeValue);
		} else if ("webrep".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setWebrepUrl(webrepBaseUrl + attributeValue);
		} else if ("totl".equals(attributeName)) { //$NON-NLS-1$
			// A non-numeric value throws NumberFormatException out of this method. That ends
			// attribute handling for this date, so the default order key and validation are
			// skipped. parseEventDate logs the error and drops the date.
			eventDate.setTotl(Integer.parseInt(attributeValue));
		} else if ("organizationId".equals(attributeName)) { //$NON-NLS-1$
			ExhibitorRealm exhibitor = exhibitorStore.findByIdAndConfirm(attributeValue);
			// An unknown organizationId is logged and still written to the date, as null.
			if (exhibitor == null) {
				Log.w("EventParser", "unknown exhibitor '" + attributeValue + "' for event date '" + eventDate.getRealmId() + "'"); //$NON-NLS-1$
			}
			eventDate.setExhibitor(exhibitor);
		} else if ("lang".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setLanguage(attributeValue);
		} else if ("channelId".equals(attributeName)) { //$NON-NLS-1$
			// channelId and channelName may come in any order; both write into the same Channel
			// object.
			getChannel().setRealmId(attributeValue);
		} else if ("channelName".equals(attributeName)) { //$NON-NLS-1$
			getChannel().setName(attributeValue);
		} else if ("videoOnDemandUrl".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setVideoOnDemandUrl(attributeValue);
		} else if ("accessProvider".equals(attributeName)) { //$NON-NLS-1$
			eventDate.setAccessProvider(attributeValue);
		} else if ("curated".equals(attributeName)) { //$NON-NLS-1$
			// Only the exact value false clears curated; any other value sets it.
			eventDate.setCurated(!"false".equals(attributeValue));
		}

	}

	/**
	 * Both id and name must be present; the thrown Exception is caught in parseEventDate, which
	 * drops the date.
	 */
	private void validateEventDate(CachedAccount eventDate) throws Exception {
		String name = eventDate.getName();
		String id = eventDate.getRealmId();

		if (id == null || name == null) {
			String error = String.format("Invalid eventDate: [id: %s] [name: %s]", id, name);
			throw new Exception(error);
		}
	}

	private void validateEvent(CachedProfile event) throws Exception {
		String name = event.getName();
		String id = event.getRealmId();

		if (id == null || name == null) {
			String error = String.format("Invalid event: [id: %s] [name: %s]", id, name);
			throw new Exception(error);
		}

	}

	/**
	 * Saves the per-date records, attaches them to the date and writes the date. A location
	 * without a name, a null person list and a channel without an id are not saved; a channel that
	 * has only a name is discarded. The search text is built on the object returned by
	 * insertOrUpdateOne. The finally block clears the per-date buffers even when a save throws, so
	 * nothing carries over into the next date.
	 */
	private void finishEventDate(CachedAccount eventDate) {
		try {
			if (dateLocation != null && dateLocation.getName() != null) {
				locationStore.save(dateLocation);
			}

			if (datePersons != null) {
				personListStore.saveAll(datePersons);
			}

			if (channel != null && channel.getRealmId() != null) {
				channelStore.save(channel);
				eventDate.setChannel(channel);
			}

			categoryListStore.saveCategories(dateCategories);
			linkStore.saveAll(dateLinks);
			exhibitorStore.saveAll(exhibitors);
			attachmentStore.saveAll(attachments);
			tagStore.addAll(tags);

			eventDate.setLocation(dateLocation);
			eventDate.setCategories(dateCategories);
			eventDate.setLinks(dateLinks);
			eventDate.setPersons(datePersons);
			eventDate.setExhibitors(exhibitors);
			eventDate.setAttachments(attachments);
			eventDate.setTags(tags);

			eventDate = eventDateStore.insertOrUpdateOne(eventDate);
			updateEventDateSearchText(eventDate);
		} finally {
			clearEventDateFields();
		}
	}

	/**
	 * Saves the event's location, persons, categories and links, then writes the event with its
	 * dates and keeps the returned object in the event field, which hideDuplicateDates reads next.
	 * It runs only at the event end tag, after finishEventDate has stored every date.
	 */
	private void finishEvent() {
		if (location != null) {
			locationStore.save(location);
		}

		if (eventPersons != null) {
			personListStore.saveAll(eventPersons);
		}

		categoryListStore.saveCategories(eventCategories);
		linkStore.saveAll(eventLinks);
		attachmentStore.saveAll(attachments);
		
		if (tags != null) {
			tagStore.addAll(tags);
		}

		event.setLocation(location);
		event.setCategories(eventCategories);
		event.setDates(eventDates);
		event.setLinks(eventLinks);
		event.setPersons(eventPersons);

		event = eventStore.insertOrUpdateOne(event);
		updateEventSearchText(event);
	}

	/**
	 * Joins the lower-cased ASCII segments of the name, plus those of the alias when alias search
	 * is enabled, each followed by a semicolon; segments Main and Hall give main;hall;.
	 * Locale.ENGLISH keeps the lower-casing independent of the device language.
	 */
	private void updateEventSearchText(CachedProfile event) {
		StringBuilder searchText = new StringBuilder();
		List<String> names = RealmUtils.extractAsciiSegments(event.getName());
		if (AppHolder.getService().getConfig().isAliasSearchEnabled()) {
			names.addAll(RealmUtils.extractAsciiSegments(event.getAlias()));
		}
		for (String name : names) {
			searchText.append(name.toLowerCase(Locale.ENGLISH));
			searchText.append(";");
		}
		
		event.setSearchText(searchText.toString());
	}
	
	/**
	 * Uses the same format as the event search text. It is built from the date name, company, the
	 * exhibitor name when set, and the event name. The event exhibitor, alias and person short
	 * names are added when their settings allow, and every tag key follows. It relies on the event
	 * link set in parseEventDate.
	 */
	private void updateEventDateSearchText(CachedAccount eventDate) {
		StringBuilder searchText = new StringBuilder();
		List<String> names = RealmUtils.extractAsciiSegments(eventDate.getName());
		names.addAll(RealmUtils.extractAsciiSegments(eventDate.getCompany()));
		if (eventDate.getExhibitor() != null) {
			names.addAll(RealmUtils.extractAsciiSegments(eventDate.getExhibitor().getName()));
		}
		names.addAll(RealmUtils.extractAsciiSegments(eventDate.getEvent().getName()));
		if (AppHolder.getService().getConfig().isEventExhibitorSearchEnabled() && eventDate.getEvent().getExhibitor() != null) {
			names.addAll(RealmUtils.extractAsciiSegments(eventDate.getEvent().getExhibitor().getName()));
		}
		if (AppHolder.getService().getConfig().isAliasSearchEnabled()) {
			names.addAll(RealmUtils.extractAsciiSegments(eventDate.getAlias()));
		}
		if (AppHolder.getService().getConfig().isPersonSearchEnabled()) {
			for (PersonBinding person : eventDate.getPersons()) {
				names.addAll(RealmUtils.extractAsciiSegments(person.getPerson()
						.getShortName()));
			}
		}
		for (Subscription tag : eventDate.getTags()) {
			names.addAll(RealmUtils.extractAsciiSegments(tag.getKey()));
		}

		for (String name : names) {
			searchText.append(name.toLowerCase(Locale.ENGLISH));
			searchText.append(";");
		}

		eventDate.setSearchText(searchText.toString());
	}
	
	/**
	 * Hides all dates of the event only when there are at least two and every one has exactly the
	 * event's name. For an event Keynote, dates Keynote and Keynote are both hidden; dates Keynote
	 * and Workshop, or a single date, stay visible. Date names are not null here because
	 * validateEventDate rejects dates without one.
	 */
	private void hideDuplicateDates() {
		String eventName = event.getName();
		if (event.getDates().size() == 1) {
			return; // there is only one date, so no hiding
		}
		for (CachedAccount eventDate : event.getDates()) {
			if (!eventDate.getName().equals(eventName)) {
				return; // there's one date with its own name so no hiding
			}
		}
		
		RxStream.fromIterable(event.getDates())
			.subscribe(eventDate -> eventDate.setHidden(true))
			.dispose();
	}

	/**
	 * Called after each date, stored or dropped, so buffers from one date never reach the next.
	 */
	private void clearEventDateFields() {
		dateLocation = null;
		datePersons = null;
		dateCategories = null;
		dateLinks = null;
		exhibitors = null;
		attachments = null;
		channel = null;
		tags = null;
	}
	
	/**
	 * Runs in a finally after each event end tag; eventDates is reset too, and parseEventDates
	 * creates a new list for the next event.
	 */
	private void clearEventFields() {
		event = null;
		location = null;
		eventPersons = null;
		eventCategories = null;
		eventLinks = null;
		eventDates = null;
	}

	/**
	 * Closes all thirteen repositories built in initStores, including those used only for lookups.
	 */
	private void closeStores() {
		eventStore.close();
		eventDateStore.close();
		exhibitorStore.close();
		attachmentStore.close();
		locationStore.close();
		categoryStore.close();
		categoryListStore.close();
		personStore.close();
		personListStore.close();
		personFunctionStore.close();
		linkStore.close();
		channelStore.close();
		tagStore.close();
	}

	/**
	 * Main loop over the whole document. Start tags dispatch to the element parsers; cases that
	 * continue have already moved the cursor through a helper, while events and a parsed event
	 * fall through to the next call at the bottom. The events tag only sets webrepBaseUrl,
	 * defaulting to empty when the attribute is absent, and applies to the events parsed after it.
	 */
	private void parseEvents() throws IOException, XmlPullParserException {
		int eventType;

		while (true) {
			eventType = parser.getEventType();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if (parser.getEventType() == XmlPullParser.START_TAG) {
				switch (parser.getName()) {
					case "events":
						String webrepBaseUrlParam = parser.getAttributeValue(null, "webrepBaseUrl");
						webrepBaseUrl = webrepBaseUrlParam != null ? webrepBaseUrlParam : ""; //$NON-NLS-1$
						break;
					case "teasertext": //$NON-NLS-1$
						String eventTeaser = readElementText("teasertext"); //$NON-NLS-1$
						if (!AppUtils.isNullOrBlank(eventTeaser)) {
							event.setTeaserText(eventTeaser);
						}
						continue;

					case "cats": //$NON-NLS-1$
						eventCategories = parseCategories(CategoryType.EVENT);
						skipToEndTag("cats"); //$NON-NLS-1$
						continue;

					case "persons": //$NON-NLS-1$
						eventPersons = parsePersons();
						skipToEndTag("persons"); //$NON-NLS-1$
						continue;

					case "infotext": //$NON-NLS-1$
						String eventInfoText = readElementText("infotext"); //$NON-NLS-1$
						if (!AppUtils.isNullOrBlank(eventInfoText)) {
							event.setInfoText(eventInfoText);
						}
						continue;

					case "links": //$NON-NLS-1$
						eventLinks = parseLinks();
						skipToEndTag("links"); //$NON-NLS-1$
						continue;

					case "event": //$NON-NLS-1$
						event = parseEvent();
						if (event == null) {
							Log.w("EventParser", "failed to parse event");
							skipToEndTag("event");
							continue;
						}
						break;

					case "dates": //$NON-NLS-1$
						parseEventDates();
						skipToEndTag("dates"); //$NON-NLS-1$
						continue;
				}
			} 
			else if (isEndTag("event")) {
				try {
					finishEvent();
					hideDuplicateDates();
					parsedEventCount++;
				}
				finally {
					clearEventFields();
				}
			}
			parser.next();
		}
	}

	/**
	 * A blank or missing orderKey falls back to the section key of the name; an explicit orderKey
	 * also passes through sectionKey in applyEventAttribute.
	 */
	private void setDefaultEventOrderKey(CachedProfile event) {
		if (AppUtils.isNullOrBlank(event.getOrderKey())) {
			event.setOrderKey(RealmUtils.sectionKey(event.getName()));
		}
	}

	private void setDefaultEventDateOrderKey(CachedAccount eventDate) {
		if (AppUtils.isNullOrBlank(eventDate.getOrderKey())) {
			eventDate.setOrderKey(RealmUtils.sectionKey(eventDate.getName()));
		}
	}

	/**
	 * Creates the channel on first use so channelId and channelName can arrive in any order;
	 * clearEventDateFields resets it, so each date starts without a channel.
	 */
	@NonNull
	private Channel getChannel() {
		if (channel == null) {
			channel = new Channel();
		}
		return channel;
	}

	/**
	 * Calls getUnconfirmed on the same nine repositories that disableStores touched.
	 */
	private void resetStores() {
		eventStore.getUnconfirmed();
		eventDateStore.getUnconfirmed();
		attachmentStore.getUnconfirmed();
		locationStore.getUnconfirmed();
		categoryListStore.getUnconfirmed();
		linkStore.getUnconfirmed();
		personListStore.getUnconfirmed();
		channelStore.getUnconfirmed();
		tagStore.getUnconfirmed();
	}

	/**
	 * All repositories share the caller's Realm. exhibitorStore carries EntityFlag.EVENT but is
	 * left out of disableStores and resetStores. The category, person and person-function
	 * repositories get no flag and serve only as lookups.
	 */
	private void initStores() {
		eventStore = EventRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		eventDateStore = EventDateRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		exhibitorStore = ExhibitorRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		attachmentStore = RemoteFileManager.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		locationStore = LocationRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		categoryStore = CategoryRepository.builder().withRealm(realm).build();
		categoryListStore = CategoryBindingRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		linkStore = LinkStore.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		personListStore = PersonBindingStore.create().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		channelStore = ChannelRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
		personStore = PersonStore.create().withRealm(realm).build();
		personFunctionStore = PersonFunctionRepository.builder().withRealm(realm).build();
		tagStore = TagRepository.builder().withFlag(EntityFlag.EVENT).withRealm(realm).build();
	}

	/**
	 * Only url is required; contentType, subtitle, order and size are copied as found, and title
	 * is stored as the name.
	 */
	private PersonDetailsEntity parseAttachment() {
		String url = parser.getAttributeValue(null, "url"); //$NON-NLS-1$
		String contentType = parser.getAttributeValue(null, "contentType"); //$NON-NLS-1$
		String name = parser.getAttributeValue(null, "title"); //$NON-NLS-1$
		String subtitle = parser.getAttributeValue(null, "subtitle"); //$NON-NLS-1$
		String order = parser.getAttributeValue(null, "order"); //$NON-NLS-1$
		String size = parser.getAttributeValue(null, "size"); //$NON-NLS-1$
		
		if (url == null) {
			return null;
		}
		PersonDetailsEntity langAttachment = new PersonDetailsEntity();
		langAttachment.setUrl(url);
		langAttachment.setContentType(contentType);
		langAttachment.setName(name);
		langAttachment.setSubtitle(subtitle);
		// A missing or invalid size or order leaves only that value unset.
		try {
			langAttachment.setSize(Integer.parseInt(size));
		}
		catch (NumberFormatException e) {
			// in case of invalid numbers, treat them as empty
		}
		try {
			langAttachment.setOrder(Integer.parseInt(order));
		}
		catch (NumberFormatException e) {
			// in case of invalid numbers, treat them as empty
		}
		return langAttachment;
	}

	/**
	 * Collects attachment elements until the first tag that is not an attachment start tag,
	 * leaving out entries without a url.
	 */
	private RealmList<PersonDetailsEntity> parseAttachments() throws IOException, XmlPullParserException {
		parser.nextTag();

		RealmList<PersonDetailsEntity> result = new RealmList<PersonDetailsEntity>();
		while (isStartTag("attachment")) //$NON-NLS-1$
		{
			PersonDetailsEntity record = parseAttachment();
			if (record != null) {
				result.add(record);
			}
			skipToEndTag("attachment"); //$NON-NLS-1$
		}
		return result;
	}
}
