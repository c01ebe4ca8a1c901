/*
 * Picks the locale for a context from the languages the web side supports and a fallback language.
 * The given context is returned unchanged in three cases: the device's system language is
 * supported, the supported list contains "n/a", or the fallback is "n/a". Otherwise the fallback
 * becomes the JVM default locale, and a new context built from a copied configuration carries it.
 */
package app.res;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Collection;
import java.util.Locale;

import app.rx.RxStream;

public class LocaleManager {
	public static Context applyLocale(final Context context, Collection<String> webLanguages, String defaultLanguage){
		String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();

		final StringBuilder sb=new StringBuilder();
		RxStream.of(webLanguages).forEach(next->{
			sb.append(next);
			sb.append(",");
		});
		// Drops the trailing comma: "de","en" builds "de,en," and yields "de,en". The string is
		// used only in log messages.
		final String webLanguagesString = sb.substring(0, sb.length()-1);

		// nothing to change if the system language is supported or no language is specified
		if(webLanguages.contains("n/a") || webLanguages.contains(systemLanguage)) {
			Log.i("LocaleManager", "supported languages: " + webLanguagesString + ". system language: "
					+ systemLanguage + ". Nothing to do");
			return context;
		}

		if(defaultLanguage.equals("n/a")){
			Log.i("LocaleManager", "no default language set. Nothing to do");
			return context;
		}

		Log.i("LocaleManager", "supported languages: " + webLanguagesString + " system language: "
				+ systemLanguage + ". Changing to " + defaultLanguage);


		final Locale locale = new Locale(defaultLanguage);
		Locale.setDefault(locale);

		Resources res = context.getResources();
		Configuration newConfig = new Configuration(res.getConfiguration());
		newConfig.setLocale(locale);
		return context.createConfigurationContext(newConfig);
	}
}
