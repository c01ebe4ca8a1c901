/*
 * Reads device contacts through several ContentResolver queries into one map keyed by contact id,
 * then filters them for display, and builds an insert-or-edit contacts intent from a ContactInfo.
 * readNames must run first in loadContacts because only it creates Contact entries; the other
 * readers only enrich entries already present and skip rows for unknown ids. The insert path
 * chains buildInsertIntent, attachWebsite and attachPhoto, and the finished intent reaches the
 * caller only through a callback, which may fire later when Picasso answers the photo request.
 * pendingTargets holds photo targets between that request and its answer. formatAddress is a
 * separate helper that joins address parts.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import app.res.AppHolder
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.extensions.displayCountryName
import app.sharing.model.ContactInfo
import java.io.ByteArrayOutputStream

object ContactUtils {
    private const val TAG: String = "ContactUtils"
    private const val MIMETYPE_OWN_LOOKUP: String = "vnd.android.cursor_light.item/ownlookup"
    /**
     * Holds strong references to photo targets still waiting for Picasso, which keeps targets only
     * weakly; without this set a target could be collected before its callback runs, and the
     * intent would never launch. Both target callbacks remove their entry.
     */
    private val pendingTargets: MutableSet<Target> = HashSet<Target>()

    /**
     * Returns contacts with a first or last name and at least one phone number or e-mail, in the
     * order readNames first met them, since the LinkedHashMap keeps insertion order. A null or
     * empty filter skips the search step.
     */
    fun loadContacts(context: Context, filter: String?): List<Contact> {
        val contacts: MutableMap<String, Contact> = LinkedHashMap<String, Contact>()

        val cr: ContentResolver = context.getContentResolver()

        readNames(cr, contacts)
        readPhones(cr, contacts, context)
        readEmails(cr, contacts, context)
        readOrganizations(cr, contacts)
        readPhotos(cr, contacts)

        val named: MutableList<Contact> = ArrayList<Contact>()
        for (contact: Contact in contacts.values) {
            // Entries whose first and last names are both null or empty are dropped here.
            if ((contact.firstName != null && !contact.firstName!!.isEmpty()) || (contact.lastName != null && !contact.lastName!!.isEmpty())) {
                named.add(contact)
            }
        }

        // hide contacts without phone number and e-mail address
        var tmp: List<Contact> = named.filter { !it.phoneNumbers.isEmpty() || !it.emailAddresses.isEmpty() }

        // local filter
        if (filter != null && !filter.isEmpty()) {
            // The filter is split on single spaces and each term trimmed, so "a  b" yields "a",
            // "", "b"; an empty term matches any contact with a non-null first name, last name or
            // company, because contains("") is true.
            val terms: MutableList<String> = ArrayList<String>(filter.split(" "))

            for (t in terms.indices) {
                terms.set(t, terms.get(t).trim())
            }


                val res: MutableList<Contact> = ArrayList<Contact>()


                for (t: Contact in tmp) {
                    for (term: String in terms) {
                        // Terms are combined with OR: for the filter "anna meier", a contact whose
                        // company contains "meier" matches even if no field contains "anna".
                        if (t.firstName?.contains(term, ignoreCase = true) == true
                             ||
                                 t.lastName?.contains(term, ignoreCase = true) == true
                             ||
                                 t.company?.contains(term, ignoreCase = true) == true) {
                                    res.add(t)
                               // Stops at the first matching term, so each contact is added to res
                               // at most once.
                               break
                        }
                    }


                }

            tmp = res

        }

        return tmp
    }

    /**
     * Creates the Contact entries from structured-name data rows, keyed by the CONTACT_ID string;
     * when a contact has several name rows, the names of the last row read are kept.
     */
    private fun readNames(cr: ContentResolver, contacts: MutableMap<String, Contact>) {
        val cursor: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf<String>(
                ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
            ContactsContract.Data.MIMETYPE + " = ?",
            arrayOf<String>(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
            null
        )
        if (cursor != null) {
            cursor.use {
                while (cursor.moveToNext()) {
                    val contactId: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID))
                    val firstName: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                    val lastName: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))

                    var contact: Contact? = contacts.get(contactId)
                    if (contact == null) {
                        contact = Contact(contactId!!)
                        contacts.put(contactId, contact)
                    }

                    contact.firstName = firstName
                    contact.firstName = firstName
                    contact.lastName = lastName
                }
            }
        }
    }

    /**
     * Adds (type label, raw number) pairs only to contacts already in the map. The selection keeps
     * only rows whose contact has a phone number and whose NUMBER is non-empty.
     */
    private fun readPhones(cr: ContentResolver, contacts: MutableMap<String, Contact>, context: Context) {
        val phones: MutableSet<String> = LinkedHashSet<String>()
        val c: Cursor? = cr.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf<String>(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
            ),
            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + ">0 AND LENGTH(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ")>0",
            null, null
        )

        if (c != null) {
            c.use {
                while (c.moveToNext()) {
                    val contactId: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
                    val number: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                    val inumber: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val phoneType: Int = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                    val phoneCustomLabel: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))
                    // getTypeLabel turns the numeric type into a localized label and uses the
                    // custom LABEL when the type is custom.
                    val type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.getResources(), phoneType, phoneCustomLabel)

                    // look for duplicates.
                    if (phones.add(contactId + (if (number != null) number else inumber))) {
                        val contact: Contact?
                        contact = contacts.get(contactId)

                        if (contact != null) {
                            contact.phoneNumbers.add(Pair<String?, String?>(type.toString(), inumber))
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds (type label, address) pairs with no selection and no de-duplication, so an address on
     * two rows appears twice for that contact.
     */
    private fun readEmails(cr: ContentResolver, contacts: MutableMap<String, Contact>, context: Context) {
        val c: Cursor? = cr.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf<String>(ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL
            ),
            null, null, null
        )

        if (c != null) {
            c.use {
                while (c.moveToNext()) {
                    val contactId: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID))
                    val email: String? =
                        c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    val phoneType: Int = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                    val phoneCustomLabel: String? = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL))
                    val type =
                        ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(),
                            phoneType, phoneCustomLabel)

                    val contact: Contact?
                    contact = contacts.get(contactId)

                    if (contact != null) {
                        contact.emailAddresses.add(Pair<String?, String?>(type.toString(), email))
                    }
                }
            }
        }
    }

    /**
     * Copies company and title onto known contacts; with several organization rows the last one
     * read wins, including its nulls.
     */
    private fun readOrganizations(cr: ContentResolver, contacts: MutableMap<String, Contact>) {
        val cursor: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI, arrayOf<String>(
                ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.CommonDataKinds.Organization.TITLE), ContactsContract.Data.MIMETYPE + " = ?", arrayOf<String>(
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
            ),
            null
        )

        if (cursor != null) {
            cursor.use {
                while (cursor.moveToNext()) {
                    val contactId: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.CONTACT_ID))
                    val company: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY))
                    val position: String? = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))

                    val contact: Contact?
                    contact = contacts.get(contactId)

                    if (contact != null) {
                        contact.company = company
                        contact.title = position
                    }
                }
            }
        }
    }

    /**
     * Sets photoUri to the contact's URI with the photo directory appended, only for rows with a
     * PHOTO_ID; no image bytes are read here.
     */
    private fun readPhotos(cr: ContentResolver, contacts: MutableMap<String, Contact>) {
        val infos: Cursor? = cr.query(
            ContactsContract.Data.CONTENT_URI, arrayOf<String>(
                ContactsContract.CommonDataKinds.Photo.CONTACT_ID,
                ContactsContract.CommonDataKinds.Photo.PHOTO_ID), ContactsContract.Data.MIMETYPE + " = ?", arrayOf<String>(
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
            ),
            null
        )

        if (infos != null) {
            infos.use {
                while (infos.moveToNext()) {
                    val contactId: String? = infos.getString(infos.getColumnIndex(ContactsContract.CommonDataKinds.Organization.CONTACT_ID))
                    val pid: String? = infos.getString(infos.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID))
                    if (pid == null) {
                        continue
                    }


                    // withAppendedId needs a numeric id, so the CONTACT_ID string is parsed to
                    // Long.
                    val contactUri: Uri =
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId!!
                            .toLong())

                    val photo: Uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)

                    val contact: Contact?
                    contact = contacts.get(contactId)

                    if (contact != null) {
                        contact.photoUri = photo
                    }
                }
            }
        }
    }

    /**
     * Opens the contacts app's insert-or-edit screen from the fragment; the launch happens inside
     * the callback, so it can occur after this method returns, once the offline photo lookup
     * completes.
     */
    fun insertContact(parentFragment: Fragment, contactInfo: ContactInfo, requestCode: Int) {
        buildInsertIntent(contactInfo) { intent ->
            parentFragment.startActivityForResult(intent, requestCode)
        }
    }

    private fun buildInsertIntent(contactInfo: ContactInfo, intentBuiltCallback: (Intent) -> Unit) {
        // ACTION_INSERT_OR_EDIT with the contact item type lets the user pick a new or an existing
        // contact to receive the data.
        val insertIntent: Intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        insertIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)

        // Name
        insertIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactInfo.name)

        // Phone
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contactInfo.phone)
        insertIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
            contactInfo.secondaryPhone)

        // Email
        insertIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.CommonDataKinds.Email.TYPE_WORK)
        insertIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactInfo.email)

        // Organization
        insertIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactInfo.company)

        // Postal
        insertIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
        insertIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, contactInfo.postal)

        // Must run before attachPhoto: attachPhoto reads back the DATA list stored here and
        // appends the photo row to it, so both rows reach the intent in one extra.
        attachWebsite(contactInfo.website, insertIntent)

        insertIntent.putExtra("finishActivityOnSaveCompleted", true)

        // Photo is added. Launch intent.
        attachPhoto(contactInfo.photoUrl, insertIntent) {
            intentBuiltCallback(insertIntent)
        }
    }

    /** Add a website to the contact.  */
    private fun attachWebsite(website: String?, insertIntent: Intent) {
        val websiteValues: ContentValues = ContentValues()
        websiteValues.put(ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        websiteValues.put(ContactsContract.CommonDataKinds.Website.URL, website)
        val data: ArrayList<ContentValues> = ArrayList<ContentValues>()
        data.add(websiteValues)
        insertIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data)
    }

    /** Add the photo from the offline cache to the contact, then call [addedCallback].  */
    private fun attachPhoto(url: String?, insertIntent: Intent, addedCallback: () -> Unit) {
        if (url == null) {
            addedCallback()
            return
        }


        // Falls back to an empty list when no DATA extra exists; in buildInsertIntent,
        // attachWebsite has already stored one.
        val data: ArrayList<ContentValues> = insertIntent.getParcelableArrayListExtra<ContentValues>(ContactsContract.Intents.Insert.DATA) ?: ArrayList<ContentValues>()
        val photoValues: ContentValues = ContentValues()
        photoValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)

        // The photo to add to the contact.

        val target: ContactPhotoTarget = ContactPhotoTarget(photoValues, data, insertIntent, addedCallback)
        // Added before into() because Picasso can deliver a memory-cached bitmap synchronously
        // inside that call, and the callback removes the target from the set; adding afterwards
        // would leave it there for good.
        pendingTargets.add(target)
        Picasso.with(AppHolder.application).load(url).networkPolicy(NetworkPolicy.OFFLINE).into(target)
    }

    /** The target to load and add to the contact.  */
    internal class ContactPhotoTarget(private val values: ContentValues, private val data: ArrayList<ContentValues>, private val intent: Intent, private val addedCallback: () -> Unit) : Target {

        /**
         * On success, adds the photo row to the shared DATA list, stores the list on the intent
         * again, releases the target and hands the intent on.
         */
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            val stream: ByteArrayOutputStream = ByteArrayOutputStream()
            // Compresses at JPEG quality 100 and stores the bytes as the PHOTO column of the photo
            // row.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val bitMapData: ByteArray = stream.toByteArray()
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitMapData)
            data.add(values)
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data)

            pendingTargets.remove(this)
            addedCallback()
        }


        /**
         * The DATA extra stays as attachWebsite left it, with no photo row.
         */
        override fun onBitmapFailed(errorDrawable: Drawable?) {
            // Still launch the intent
            pendingTargets.remove(this)
            addedCallback()
        }


        /**
         * Nothing to do, as this target shows no placeholder.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    } //ContactPhotoTarget


    /**
     * Joins the non-blank parts in the order name, street, "postCode city" and country display
     * name with separator, and returns null when nothing is left. For example, street "S",
     * postCode "P" and all else null give "S\nP".
     */
    fun formatAddress(
        street: String?,
        city: String?,
        postCode: String?,
        country: String?,
        separator: String = "\n",
        name: String? = null
    ): String? {
        val addressStr: String = listOfNotNull<String>(
            if (name != null && !name.isBlank()) name else null,
            if (street != null && !street.isBlank()) street else null,
            listOfNotNull<String>(
                if (postCode != null && !postCode.isBlank()) postCode else null,
                if (city != null && !city.isBlank()) city else null
            )
                .takeIf { !it.isEmpty() }?.joinToString(" "),
            country?.displayCountryName()
        ).joinToString(separator)

        // Returns null rather than an empty string when no part remains, for example when every
        // argument is null.
        return if (addressStr.isNotBlank()) addressStr else null
    }


    /**
     * Mutable holder that the read methods fill step by step; id is the CONTACT_ID string used as
     * the map key. Each pair in phoneNumbers and emailAddresses holds a localized type label and a
     * value.
     */
    class Contact(val id: String) {
        var firstName: String? = null
        var lastName: String? = null
        var photoUri: Uri? = null
        var company: String? = null
        var title: String? = null
        val phoneNumbers: MutableList<Pair<String?, String?>?> = ArrayList<Pair<String?, String?>?>()
        val emailAddresses: MutableList<Pair<String?, String?>?> = ArrayList<Pair<String?, String?>?>()
    }
}
