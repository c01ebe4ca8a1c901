/*
 * Models one topic by id, with optional start and end times parsed from strings. Its flags live in
 * the default shared preferences, in string-set keys that every Topic shares; each instance adds
 * or removes only its own id. Two formatters built in the static block parse dates. getTimeSlots
 * expands the range into one entry per day, and getTimesForDate reads labelled times from a
 * string-array resource.
 */
package app.res;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import de.elmenex.messeapp.core.legacy.tools.DateUtils2;

public class Topic {
   private static final SimpleDateFormat dateTimeFormat;
   private static final SimpleDateFormat dateFormat;
   private SharedPreferences prefs;
   private String id;
   private String displayName;
   private Date startDate;
   private Date endDate;
   /**
    * 0 means no times array, and getTimesForDate then returns an empty map.
    */
   private int timesArrayRes;

   public Topic(String id) {
      this(id, null, null, 0);
   }

   public Topic(String id, String startDate, String endDate) {
      this(id, startDate, endDate, 0);
   }

   public Topic(String id, String startDate, String endDate, int timesArrayRes) {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(AppHolder.application);
      this.id = id;
      this.timesArrayRes = timesArrayRes;
      // A null string leaves the date null. An unparseable one is logged and leaves the field at
      // its previous value, which is null during construction.
      this.setStartDate(startDate);
      this.setEndDate(endDate);
      this.displayName = this.parseDisplayName();
   }

   // drops a leading four-digit prefix and its underscore
   private String parseDisplayName() {
      String displayName = this.id;
      if (this.id.matches("^\\d{4}_.*")) {
         // The regex puts the first underscore at index 4, so "0001_a_b" becomes "a_b".
         displayName = displayName.substring(displayName.indexOf("_") + 1);
      }

      return displayName;
   }

   public Date getEndDate() {
      return this.endDate;
   }

   public Date getStartDate() {
      return this.startDate;
   }

   public List<Date> getTimeSlots() {
      Date fromDate = this.startDate;
      Date toDate = this.endDate;
      List<Date> timeSlots = new ArrayList();
      if (fromDate == null && toDate == null) {
         return Collections.emptyList();
      } else {
         if (fromDate == null) {
            fromDate = toDate;
         }

         if (toDate == null) {
            toDate = fromDate;
         }

         Date currentDate = DateUtils2.truncateToDay(fromDate);

         // one entry per day, both ends included
         for(final Date lastDate = DateUtils2.truncateToDay(toDate); currentDate.compareTo(lastDate) <= 0; currentDate = addDays(currentDate, 1)) {
            timeSlots.add(currentDate);
         }

         // If the start day falls after the end day, the loop never runs and the list is empty.
         // Callers get a read-only list either way.
         return Collections.unmodifiableList(timeSlots);
      }
   }

   // same time of day the given number of calendar days later, in the default time zone
   private static Date addDays(Date date, int days) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // Adding to DAY_OF_MONTH rolls over month and year ends: adding 1 to a month's last day
      // gives the first day of the next month.
      calendar.add(Calendar.DAY_OF_MONTH, days);
      return calendar.getTime();
   }

   public String getId() {
      return this.id;
   }

   public boolean isLoaded() {
      return this.prefs.getStringSet("loadedTopics", Collections.emptySet()).contains(this.id);
   }

   public boolean isEmergencySupply() {
      return this.prefs.getStringSet("emergencySupplyTopics", Collections.emptySet()).contains(this.id);
   }

   public Map<Date, String> getTimesForDate(Date date) {
      if (this.timesArrayRes == 0) {
         return Collections.emptyMap();
      } else {
         String[] arrayValue = AppHolder.application.getResources().getStringArray(this.timesArrayRes);
         Map<Date, String> times = new HashMap(arrayValue.length);
         String[] values = arrayValue;
         int count = arrayValue.length;

         for(int index = 0; index < count; ++index) {
            String value = values[index];

            try {
               // entries are "key|text"; a key "{n}" means n days after the given date
               String[] keyValue = value.split("\\|", 2);
               String dateTime = keyValue[0];
               Date key;
               if (dateTime.matches("\\{.*\\}")) {
                  // "{2}" with a midnight date yields the midnight two calendar days later. "{-1}"
                  // goes back one day.
                  key = addDays(date, Integer.parseInt(dateTime.replaceAll("[\\{\\}]", "")));
               } else {
                  // Absolute keys are parsed as midnight in the default time zone and do not
                  // depend on the date argument.
                  key = dateFormat.parse(dateTime);
               }

               // Some entries throw: one without "|" makes keyValue[1] fail, and so does an
               // unparseable key or count. The catch skips such entries, so the map may hold fewer
               // items than the array. A repeated key keeps the later entry.
               times.put(key, keyValue[1]);
            } catch (Exception ignored) {
            }
         }

         return times;
      }
   }

   public void setLoaded(boolean loaded) {
      // Copied into a new set because the set returned by getStringSet must not be modified. apply
      // then writes the change asynchronously.
      Set<String> topics = new HashSet<>(this.prefs.getStringSet("loadedTopics", Collections.emptySet()));
      if (loaded) {
         topics.add(this.id);
      } else {
         topics.remove(this.id);
      }

      this.prefs.edit().putStringSet("loadedTopics", topics).apply();
   }

   /**
    * Uses the same copy-edit-store steps as setLoaded, but on the emergencySupplyTopics set. The
    * parameter named loaded is the flag being stored.
    */
   public void setEmergencySupply(boolean loaded) {
      Set<String> topics = new HashSet<>(this.prefs.getStringSet("emergencySupplyTopics", Collections.emptySet()));
      if (loaded) {
         topics.add(this.id);
      } else {
         topics.remove(this.id);
      }

      this.prefs.edit().putStringSet("emergencySupplyTopics", topics).apply();
   }

   public void setEndDate(String endDate) {
      try {
         this.endDate = endDate == null ? null : dateTimeFormat.parse(endDate);
      } catch (ParseException e) {
         Log.e("Topic", "invalid end date", e);
      }

   }

   public void saveSelected() {
      // TopicManager.getOrSelectTopic reads this key back to restore the selection.
      this.prefs.edit().putString("selectedTopic", this.id).apply();
   }

   public void setStartDate(String startDate) {
      try {
         this.startDate = startDate == null ? null : dateTimeFormat.parse(startDate);
      } catch (ParseException e) {
         Log.e("Topic", "invalid start date", e);
      }

   }

   static {
      // Locale.US makes parsing independent of the device locale. Both formatters use the default
      // time zone and are shared by every instance.
      dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
      dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
   }
}
