/*
 * Sets the jsonWebservice field of a given TwitterNewsParser directly through a static helper.
 */
package app.newsupdate;

import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice;

public final class WebserviceBinder {

    public static void setWebservice(TwitterNewsParser object, JsonWebservice service) {
        object.jsonWebservice = service;
    }
}
