/*
 * Jackson-bound response of a favorites sync, holding favorites, notes, star ratings, tags and a
 * current time. The annotated no-argument constructor lets Jackson create the object and fill each
 * public field from the JSON key of the same name; absent keys leave fields null.
 */
package favorites2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.elmenex.messeapp.core.legacy.favorites.UserClassificationRating;
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTag;

import java.util.List;

public class SyncResponse {
    @JsonProperty
    public String currentTime;
    @JsonProperty
    public List<FavoriteEntry> favorites;
    @JsonProperty
    public List<FavoriteEntry> notes;
    @JsonProperty
    public List<UserClassificationRating> starRatings;
    @JsonProperty
    public List<UserClassificationTag> tags;

    @JsonCreator
    public SyncResponse() {
    }
}
