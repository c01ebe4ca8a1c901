/*
 * Static helpers that shift Date values with a Calendar in the default zone and turn them into
 * locale-dependent text. The shifting methods load the input into a fresh Calendar, overwrite or
 * add fields, and return a new Date. Most formatting entry points delegate to one of the
 * get…Format factories, which start from the default locale's FULL, LONG, MEDIUM or SHORT pattern.
 * Those factories may strip the year with a regex or shorten the month. Relative and event texts
 * add localized labels from string resources.
 */
package de.elmenex.messeapp.core.legacy.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.res.AppHolder;
import app.res.StringIds;

public final class DateUtils2 {

    /**
     * null is treated the same as NONE, so callers can pass null to omit a part.
     */
    private static boolean isNoneStyle(DateStyle dateStyle) {
        return dateStyle == null || dateStyle == DateStyle.NONE;
    }

    /**
     * Keeps the calendar day of date and copies hour, minute, second and millisecond from time,
     * both read in the default zone; with a null time the result equals date.
     */
    public static Date mergeTime(Date date, Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if (time != null) {
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(time);
            cal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));
        }
        return cal.getTime();
    }

    /**
     * Local midnight at the start of the current day.
     */
    public static Date today() {
        return truncateToDay(new Date());
    }

    /**
     * Keeps the local time of day but moves the day to January 1, 1970, so two results compare by
     * time of day alone.
     */
    public static Date resetDateToEpoch(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.YEAR, 1970);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        // Always set day to 1 as it may not exist in other month)
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * Clears seconds and milliseconds, so e.g. 10:37:15.250 becomes 10:37:00.000, the start of the local minute.
     */
    public static Date truncateToMinute(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Gives local midnight of the date's day; e.g. 18:45:30.500 becomes 00:00:00.000 of the same
     * day. formatRelative compares days through this.
     */
    public static Date truncateToDay(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Negative minutes move backwards; Calendar.add carries into hour, day, month and year, so
     * adding 30 minutes at 23:45 lands at 00:15 the next day.
     */
    public static Date addMinutes(Date date, int minutes){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, minutes);

        return cal.getTime();
    }

    public static String formatDateTime(Date date, DateStyle dateStyle, DateStyle timeStyle) {
        String result = "";

        // Returns "" when the date is null or both styles are NONE or null; otherwise a date-only,
        // time-only or combined formatter is chosen below.
        if (date != null && !(isNoneStyle(dateStyle) && isNoneStyle(timeStyle))) {
            DateFormat format;

            // NONE's code of -1 never reaches DateFormat, because each branch only passes the code
            // of a style that is set.
            if (isNoneStyle(timeStyle)) {
                format = DateFormat.getDateInstance(dateStyle.getCode());
            } else if (isNoneStyle(dateStyle)) {
                format = DateFormat.getTimeInstance(timeStyle.getCode());
            } else {
                format = DateFormat.getDateTimeInstance(dateStyle.getCode(), timeStyle.getCode(), Locale.getDefault());
            }

            result = format.format(date);
        }

        return result;
    }

    /**
     * The date as formatDate gives it, then the time of day; "" for a null date.
     */
    public static String formatDateTime(Date date, boolean withoutWeekday) {
        if (date == null)
            return "";

        // The time part follows the device's time format in the default zone and is joined to the
        // date with a comma.
        return formatDate(date, withoutWeekday) + ", " + formatTimeInZone(date, TimeZone.getDefault());
    }

    public static String formatDate(Date date, boolean withoutWeekday){
        // withoutWeekday picks the LONG-style default format; otherwise the FULL-style format with
        // the year is used.
        return withoutWeekday ? formatDateDefault(date) : formatDateWithOptions(date, false, false);
    }

    public static String formatDateWithOptions(Date date, boolean multiline, boolean withoutYear) {

        if(date == null)
            return "";

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        // FULL-style pattern, with the year removed when withoutYear is set.
        String fullDate = getDateFormat(withoutYear).format(date);

        if(multiline){
            // The weekday part keeps its comma, so "Monday, 4 March" becomes "Monday," and "4
            // March" on separate lines; without a comma indexOf gives -1, the first line is empty
            // and the whole text goes on the second.
            String weekday = fullDate.substring(0, fullDate.indexOf(",") + 1);
            String dateString = fullDate.substring(fullDate.indexOf(",") + 1).trim();
            return String.format("%s\n%s", weekday, dateString);
        }

        return fullDate;
    }

    public static String formatDateDefault(Date date){
        return formatDateDefaultZone(date, false);
    }

    /**
     * shortFormat is passed as the withoutYear flag, so true drops the year while the month stays
     * in full.
     */
    public static String formatDateDefaultZone(Date date, boolean shortFormat){
        return formatDateInZone(date, shortFormat, false, TimeZone.getDefault());
    }

    /**
     * LONG-style date in the given zone; the zone matters because the same instant can fall on
     * different calendar days in different zones.
     */
    public static String formatDateInZone(Date date, boolean withoutYear, boolean withShortMonth, TimeZone tz) {

        if(date == null)
            return "";

        DateFormat dateFormat = getDateFormatOptions(withoutYear, withShortMonth);
        dateFormat.setTimeZone(tz);
        return dateFormat.format(date);
    }

    /**
     * MEDIUM-style date including the year.
     */
    public static String formatDateShort(Date date){
        return formatMediumDate(date, false);
    }

    // format Date in medium format
    public static String formatMediumDate(Date date, boolean fullFormat) {
        // fullFormat is passed as withoutYear, so true gives the MEDIUM pattern minus its year
        // part.
        if(date == null)
            return "";

        return getMediumDateFormat(fullFormat).format(date);
    }

    /**
     * Full month name and four-digit year in the default locale.
     */
    public static String formatMonthYear(Date date){
        DateFormat dateFormat = getMonthYearFormat();
        return dateFormat.format(date);
    }


    /**
     * Joins the range and the MEDIUM date as "from - to | date".
     */
    public static String formatDateRangeWithDate(Date date, Date fromDate, Date toDate) {
        return formatDateRange(fromDate, toDate) + " | " + formatDateShort(date);
    }

    /**
     * Passes includeYear = true, which reaches getLongDateFormat with withoutYear = false: the
     * locale's SHORT date pattern with year.
     */
    public static String formatTime(Date date){
        return formatTimeStyled(date, true);
    }

    public static String formatTimeStyled(Date date, boolean includeYear) {
        if(date == null)
            return "";

        // includeYear is inverted into the withoutYear flag.
        return getLongDateFormat(!includeYear).format(date);
    }

    public static String formatTimeDefaultZone(Date date){
        return formatTimeInZone(date, TimeZone.getDefault());
    }

    public static String formatTimeInZone(Date date, TimeZone tz) {
        if(date == null)
            return "";

        // The zone is set on the device time format before formatting.
        DateFormat dateFormat = getTimeFormat();
        dateFormat.setTimeZone(tz);
        return dateFormat.format(date);
    }

    /**
     * Builds up to two lines: the FULL date with weekday, then either the all-day label or the
     * start-end time range. Empty parts are skipped, and fullDay wins over the time range.
     */
    public static String formatEventInfo(Date date, Date startTime, Date endTime, Boolean fullDay) {
        String formattedDate = formatDate(date, false);
        String formattedTime = AppUtils.formatDateRange(startTime, endTime);

        List<String> infos = new ArrayList<>();
        if (!formattedDate.isEmpty()) {
            infos.add(formattedDate);
        }
        if (fullDay) {
            infos.add(AppUtils.resString2(StringIds.ALL_DAY));
        } else if (!formattedTime.isEmpty()) {
            infos.add(formattedTime);
        }
        return AppUtils.join("\n", infos);
    }

    public static String formatDateRange(Date from, Date to) {
        return AppUtils.formatDateRangeWith(from, to, "%s - %s");
    }

    public static String formatRelativeDate(Date date){
        // FULL date without year, with the relative label appended when one applies.
        DateFormat format = getDateFormat(true);
        return formatRelative(date, format, false);
    }

    public static String formatRelative(Date date, DateFormat format, boolean showOnlyRelativeDateName){

        if(date == null){
            return "";
        }

        Date day = truncateToDay(date);
        Date today = today();

        // Both values are local midnights, so the difference is whole days except across a
        // daylight-saving change, where a day lasts 23 or 25 hours; rounding turns e.g. -23 hours
        // (-0.958 days) into -1.
        long difference = day.getTime() - today.getTime();
        int days = (int) Math.round(difference / (double) TimeUnit.DAYS.toMillis(1));

        String relativeDate;

        // Only -1, 0 and 1 get a label; any other offset returns the plain formatted date, even
        // when showOnlyRelativeDateName is true.
        switch (days) {
            case -1:
                relativeDate = AppUtils.resString2(StringIds.YESTERDAY);
                break;
            case 0:
                relativeDate = AppUtils.resString2(StringIds.TODAY);
                break;
            case 1:
                relativeDate = AppUtils.resString2(StringIds.TOMORROW);
                break;
            default:
                return format.format(date);
        }

        if (showOnlyRelativeDateName) {
            return relativeDate;
        } else {
            // The formatted date followed by the label in parentheses.
            return String.format("%s (%s)", format.format(date), relativeDate);
        }
    }

    public static DateFormat getDateFormat(boolean withoutYear) {
        DateFormat dateFormat;
        if(withoutYear){
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
            // The casts assume the returned format is a SimpleDateFormat; toPattern exposes the
            // locale's pattern so it can be edited and applied again.
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            // Removes each run of y letters together with the non-letter characters on both sides,
            // e.g. "MMMM d, y" becomes "MMMM d".
            pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
            ((SimpleDateFormat) dateFormat).applyPattern(pattern);
        } else {
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        }
        return dateFormat;
    }

    public static DateFormat getDefaultDateFormat(){
        return getDateFormatOptions(false, false);
    }

    public static DateFormat getDateFormatOptions(boolean withoutYear, boolean withShortMonth){
        DateFormat dateFormat;
        // Either flag triggers a rewrite of the default locale's LONG pattern.
        if(withoutYear || withShortMonth){
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            if(withoutYear) {
                pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
            }
            if(withShortMonth){
                // Turns a full month name into its abbreviation, e.g. "d. MMMM" becomes "d. MMM";
                // a pattern without MMMM is left unchanged.
                pattern = pattern.replace("MMMM", "MMM");
            }
            ((SimpleDateFormat) dateFormat).applyPattern(pattern);
        } else {
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        }
        return dateFormat;
    }

    /**
     * The locale's short date format, e.g. "dd.MM.yy", or "dd.MM" without the year.
     */
    public static DateFormat getShortDateFormat(boolean withoutYear) {
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        if (withoutYear) {
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            ((SimpleDateFormat) dateFormat).applyPattern(pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        }
        return dateFormat;
    }

    public static DateFormat getMediumDateFormat(boolean withoutYear) {
        DateFormat dateFormat;
        if(withoutYear){
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
            ((SimpleDateFormat) dateFormat).applyPattern(pattern);
        } else {
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        }
        return dateFormat;
    }

    public static DateFormat getMonthYearFormat(){
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    public static DateFormat getLongDateFormat(boolean withoutYear) {
        DateFormat dateFormat;
        // Both branches use the SHORT date style; withoutYear strips the year with the same regex
        // as the other factories.
        if(withoutYear){
            dateFormat =  SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
            ((SimpleDateFormat) dateFormat).applyPattern(pattern);
        } else {
            dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        }
        return dateFormat;
    }

    public static DateFormat getTimeFormat() {
        // Android's time format follows the device's 12/24-hour setting, so it needs a Context,
        // taken here from the app's activity provider.
        return android.text.format.DateFormat.getTimeFormat(AppHolder.getService().getActivityProvider().getContext());
    }
}
