/*
 * Static setters that write values straight into the fields of a TopicSwitcherParser.
 */
package app.garteto;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice;

import app.res.TopicManager;

public final class JobOfferSetters {
    /**
     * Despite the method name, the value lands in backendUrl.
     */
    public static void setTitle(TopicSwitcherParser view, String value) {
        view.backendUrl = value;
    }

    public static void setWebservice(TopicSwitcherParser view, JsonS3SeriesOfTopicsWebservice source) {
        view.jsonS3Webservice = source;
    }

    /**
     * The TopicManager is stored in the settings field.
     */
    public static void setSource(TopicSwitcherParser container, TopicManager source) {
        container.settings = source;
    }
}
