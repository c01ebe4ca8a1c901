package de.elmenex.messeapp.core.legacy.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats a string using a number of placeholders that will be substituted with the correspondig
 * values of a {@link Map}.  
 * @see #of(Map)
 * @see #format(String)
 *
 */
public class TemplateFormatter {
	
	private TemplateFormatter(Map<String, String> values) {
		this.values = values;
	}
	
	private Map<String, String> values;
	
	/**
	 * Creates a new formatter that will try to look up the value of the $ vars in the given map.
	 * @param vars  The map variables that should be inserted into the template strings.
	 */
	public static TemplateFormatter of(Map<String, String> vars) {
		return new TemplateFormatter(vars);
	}
	
	/**
	 * Substitutes the placeholders in the given string.
	 * A token starting with <tt>$</tt> names a filter followed by <tt>$</tt>-separated keys;
	 * the only filter is <i>dateduration</i>, which takes the keys of a start and an end date.
	 * Any other token is looked up directly in <tt>values</tt>.
	 * Tokens that cannot be resolved are written as-is.
	 * @param input The string to be formatted.
	 * @return The formatted string.
	 */
	public String format(String input) {

		if(input == null) return null;
		
		Pattern pattern = Pattern.compile("");
		Matcher matcher = pattern.matcher(input);
		
		StringBuilder result = new StringBuilder();
		int pos = 0;
		
		while(matcher.find()) {
			String resolvedToken = resolveToken(matcher.group(2));
			result.append(input.substring(pos, matcher.start()));
			
			if(resolvedToken == null) {
				// no replacement found
				result.append(matcher.group(0));
			}
			else {
				result.append(resolvedToken);
			}
			pos = matcher.end();
		}
		result.append(input.substring(pos, input.length()));
		return result.toString();
	}

	private String resolveToken(String token) {
		if(!token.startsWith("$")) return values.get(token);
		String[] parts = token.substring(1).split("\\$");
		LinkedList<String> dates = new LinkedList<String>();
		dates.addAll(Arrays.asList(parts).subList(1, parts.length));
		String filter = parts[0];
		switch(filter) {
		case "dateduration":
			return formatDateRange(dates);
		default:
			return null;
		}
		
	}
	
	private String formatDateRange(List<String> keys) {
		if(keys.size() != 2) return null;
		
		DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		DateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

		try {
			String datestring1 = values.get(keys.get(0));
			String datestring2 = values.get(keys.get(1));
			if(datestring1 == null || datestring2 == null) return null;
	
			Date date1 = parser.parse(datestring1);
			Date date2 = parser.parse(datestring2);

			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(date1);
			int day1 = calendar.get(Calendar.DAY_OF_MONTH);
			int month1 = calendar.get(Calendar.MONTH) + 1;
			int year1 = calendar.get(Calendar.YEAR);
			
			calendar.setTime(date2);
			int day2 = calendar.get(Calendar.DAY_OF_MONTH);
			int month2 = calendar.get(Calendar.MONTH) + 1;
			int year2 = calendar.get(Calendar.YEAR);
			
			String month1Name = monthFormat.format(date1);
			String month2Name = monthFormat.format(date2);
			
			if(year1 == year2) {
				if(month1 == month2) {
					if(day1 == day2) {
						// only one day
						return String.format("", day1, month1Name, year1);
					}
					else {
						// same month, different days
						return String.format("", day1, day2, month1Name, year1);
					}
				}
				else {
					// same year, different months
					return String.format("", day1, month1Name, day2, month2Name, year1);
				}
			} 
			else {
				// different years
				return String.format("", day1, month1Name, year1, day2, month2Name, year2);
			}
		}
		catch(ParseException e) {
			return null;
		}
		
	}
}
