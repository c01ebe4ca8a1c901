/*
 * Gives code outside FlexNaviParser a way to set that parser's jsonWebservice and settings fields
 * directly, through two static setters that each overwrite one field on the given parser.
 */
package app.navigation;

import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice;

import app.res.TopicManager;

public final class FieldSetters {
    public static void setWebservice(FlexNaviParser parser, JsonWebservice value) {
        parser.jsonWebservice = value;
    }

    public static void setConfig(FlexNaviParser parser, TopicManager value) {
        parser.settings = value;
    }
}
