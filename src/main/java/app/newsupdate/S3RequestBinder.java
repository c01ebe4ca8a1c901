/*
 * Sets the jsonS3Webservice field of a given NewsParser directly through a static helper.
 */
package app.newsupdate;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;

public final class S3RequestBinder {

    public static void setWebservice(NewsParser s3Request, JsonS3Webservice jsonS3Webservice) {
        s3Request.jsonS3Webservice = jsonS3Webservice;
    }

}
