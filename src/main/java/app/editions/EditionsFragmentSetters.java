/*
 * Static setters that write values straight into an EditionsGridFragment's fields: setText fills
 * baseUrl, setConfig fills editionsProvider and setSource fills presenter.
 */
package app.editions;

import app.magazine.download.MagazineDownloader;
import app.pages.PageManager2;

public final class EditionsFragmentSetters {

    public static void setText(EditionsGridFragment fragment, String value) {
        fragment.baseUrl = value;
    }

    public static void setConfig(EditionsGridFragment fragment,
                                 MagazineDownloader value) {
        fragment.editionsProvider = value;
    }

    public static void setSource(EditionsGridFragment fragment, PageManager2 value) {
        fragment.presenter = value;
    }
}
