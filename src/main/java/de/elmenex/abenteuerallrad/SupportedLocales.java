/*
 * Language codes BrandingApplication reports: a mutable set holding "de" and "en".
 */
package de.elmenex.abenteuerallrad;

import java.util.HashSet;
import java.util.Set;

public final class SupportedLocales {

    public static final Set<String> LOCALES = new HashSet<String>() {{add("de");add("en");}};
}
