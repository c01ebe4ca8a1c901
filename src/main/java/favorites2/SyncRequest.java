/*
 * Jackson-serialized request body for a favorites sync, listing changed favorites, notes, star
 * ratings and tags together with two times and a password. Each public field becomes a JSON key of
 * the same name, and NON_NULL leaves unset fields out of the output.
 */
package favorites2;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.elmenex.messeapp.core.legacy.favorites.UserClassificationRating;
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTag;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncRequest {
    @JsonProperty
    public List<FavoriteEntry> changedFavorites;
    @JsonProperty
    public List<FavoriteEntry> changedNotes;
    @JsonProperty
    public List<UserClassificationRating> changedStarRatings;
    @JsonProperty
    public List<UserClassificationTag> changedTags;
    @JsonProperty
    public String currentTime;
    @JsonProperty
    public String lastSyncTime;
    @JsonProperty
    public String password;
}
