/*
 * Builds a URL by appending a target and an optional markedstands list of JSON objects, each
 * pairing a comma-separated stand list with a mark type. buildUrl resets the shared fields and
 * writes the base and target. collectMarkedParts then gathers the selected and where-am-I parts
 * from its arguments, and the favorite, scheduled, visited, entry, exit and group parts from an
 * ExhibitorRepository and the SyncRecord. Each part helper returns null when it has nothing to
 * mark, and only non-null parts are appended. The query, hasParts and url fields are instance
 * state rewritten on every buildUrl call.
 */
package app.solrarix.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.RealmUtils;
import app.content.UserContentType;
import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;
import app.res.AppHolder;
import app.route.Node;
import app.sync3.SyncRecord;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import venue.Stand;
import venue.StandPlacement;

public class MarkedStandsUrlBuilder {
    /**
     * Working text of the markedstands section; null until collectMarkedParts starts it with the
     * opening bracket.
     */
    private String query;
    /**
     * True once a part has been appended, so that each later part gets a leading comma.
     */
    private boolean hasParts;
    private String url;

    /**
     * Null parts are skipped without touching the separator state, so no empty entries or doubled
     * commas appear.
     */
    private void appendPart(String part) {
        if (part != null) {
            if (hasParts) {
                query = query + ",";
            }

            query = query + part;
            hasParts = true;
        }
    }

    /**
     * Parts are collected in a fixed order (selected, where-am-I, favorite, scheduled, visited,
     * entries, exits, group), and that is the order in which they appear in the output.
     */
    private void collectMarkedParts(String standId, String selectedStand, String whereAmIStand, Set<String> standIds, SyncRecord syncRecord) {
        List parts = new ArrayList();
        String selected = selectedPart(standId, selectedStand);
        if (selected != null) {
            parts.add(selected);
        }
        String whereAmI = whereAmIPart(standId, whereAmIStand);
        if (whereAmI != null) {
            parts.add(whereAmI);
        }
        // The repository is open only for the lookups below and is closed by try-with-resources
        // before the query string is assembled.
        try (ExhibitorRepository repository = ExhibitorRepository.builder().build()) {
            String favorites = favoritePart(repository);
            if (favorites != null) {
                parts.add(favorites);
            }
            // A null SyncRecord passes a null date to the scheduled lookup instead of failing
            // here.
            String scheduled = scheduledPart(repository, syncRecord == null ? null : syncRecord.getDate());
            if (scheduled != null) {
                parts.add(scheduled);
            }
            String visited = visitedPart(repository);
            if (visited != null) {
                parts.add(visited);
            }
            String entries = entriesPart(syncRecord);
            if (entries != null) {
                parts.add(entries);
            }
            String exits = exitsPart(syncRecord);
            if (exits != null) {
                parts.add(exits);
            }
            String groups = groupPart(repository, standIds);
            if (groups != null) {
                parts.add(groups);
            }
        }

        // With no parts the url stays as base plus target. Example: only a selected stand A5 on
        // target S1 gives ...&target=S1&markedstands=[{"stands":"S1,A5","markType":"selected"}].
        if (!parts.isEmpty()) {
            query = "&markedstands=[";
            for (Object o : parts) {
                String part = (String) o;
                appendPart(part);
            }

            query = query + "]";
            url = url + query;
        }

    }

    private String entriesPart(SyncRecord syncRecord) {
        return partOrNull(overviewKey(syncRecord), "entries");
    }

    private String groupPart(ExhibitorRepository repository, Set<String> standIds) {
        String names = standNames(repository, standIds);
        return !AppUtils.isNullOrBlank(names) ? markedJson(names, "group") : null;
    }

    private String exitsPart(SyncRecord syncRecord) {
        return partOrNull(overviewExitKey(syncRecord), "exits");
    }

    private String favoritePart(ExhibitorRepository repository) {
        return partOrNull(favoriteIds(repository), "favorite");
    }

    /**
     * Looks up exhibitors whose realmId is in ids and emits a hall-code, stand-id pair for each
     * stand placement, so the result is a flat comma list such as Hall_3,12,B,7. An empty id array
     * skips the query, and no pairs gives null.
     */
    private String exhibitorIdList(String[] ids, ExhibitorRepository repository) {
        List<ExhibitorRealm> exhibitors = ids.length > 0 ? repository.getRealm().where(ExhibitorRealm.class).in("realmId", ids).findAll() : Collections.EMPTY_LIST;

        List standParts = new ArrayList();
        for (ExhibitorRealm exhibitor : exhibitors) {
            for (StandPlacement standPlacement : exhibitor.getStandBindings()) {
                Stand stand = standPlacement.getStand();
                String hallCode = stand.getHall().getCode();
                // A missing hall code becomes an underscore, and every character outside A-Z, a-z
                // and 0-9 is replaced by an underscore, so Hall 3 becomes Hall_3 and a comma
                // inside a code cannot split a pair.
                if (hallCode == null) {
                    hallCode = "_";
                }

                hallCode = hallCode.replaceAll("[^A-Za-z0-9]", "_");
                String part = hallCode + "," + stand.getRealmId();
                standParts.add(part);
            }
        }
        if (standParts.isEmpty()) {
            return null;
        }
        return AppUtils.join(",", standParts);
    }

    private String scheduledPart(ExhibitorRepository repository, Date date) {
        return partOrNull(scheduledIds(repository, date), "scheduled");
    }

    private String selectedPart(String standId, String selectedStand) {
        return selectedStand != null ? markedJson(standId + "," + selectedStand, "selected") : null;
    }

    private String visitedPart(ExhibitorRepository repository) {
        return partOrNull(visitedIds(repository), "visited");
    }

    /**
     * Emits two objects for the same stands, one marked whereami and one marked selected, joined
     * by a comma so both sit side by side in the list.
     */
    private String whereAmIPart(String standId, String whereAmIStand) {
        if (whereAmIStand != null) {
            String stands = standId + "," + whereAmIStand;
            return markedJson(stands, "whereami") + "," + markedJson(stands, "selected");
        } else {
            return null;
        }
    }

    private void reset() {
        hasParts = false;
        url = "";
        query = null;
    }

    /**
     * Returns null for null stands; otherwise builds the JSON object by plain concatenation, with
     * no escaping of either value.
     */
    private String markedJson(String stands, String markType) {
        return stands != null ? "{\"stands\":\"" + stands + "\",\"markType\":\"" + markType + "\"}" : null;
    }

    /**
     * Null or blank stand lists yield null, which every caller treats as having no part to add.
     */
    private String partOrNull(String stands, String markType) {
        return !AppUtils.isNullOrBlank(stands) ? markedJson(stands, markType) : null;
    }

    /**
     * Returns an empty string, not null, when there is no record or no matching node, and
     * partOrNull then drops it. A nickname takes priority over the date lookup through the input
     * selector.
     */
    public String overviewKey(@Nullable SyncRecord syncRecord) {
        if (syncRecord == null) {
            return "";
        } else if (syncRecord.getNickname() != null) {
            return "overview,overview__" + syncRecord.getNickname();
        } else {
            Node node = AppHolder.getService().getJsonParser().getInputSelector().findNodeByDate(syncRecord.getDate());
            return node == null ? "" : "overview,overview__" + node.getId();
        }
    }

    /**
     * Finds stands whose exhibitors belong to any of the given category ids, using the path from
     * standBindings down to categoryId, and lists them as hall,stand pairs. An empty set returns
     * null before any query runs.
     */
    public String standNames(ExhibitorRepository repository, Set<String> standIds) {
        String names = "";
        if(standIds.isEmpty()) {
            return null;
        } else {
            List stands = repository.getRealm().where(Stand.class).in(
                    RealmUtils.joinWithDots("standBindings", "exhibitor", "categoryBindings", "category", "categoryId"),
                    standIds.toArray(new String[0])).findAll();

            for (Object s : stands) {
                Stand stand = (Stand) s;
                String hallCode = stand.getHall().getCode();
                if (hallCode == null) {
                    hallCode = "_";
                }

                hallCode = hallCode.replaceAll("[^A-Za-z0-9]", "_");
                // Each pair is prefixed with a comma and the leading comma is removed afterwards,
                // so ,A,1,B,2 becomes A,1,B,2.
                names = names + "," + hallCode + "," + stand.getRealmId();
            }
            names = "".equals(names) ? names : names.substring(1);
            return !AppUtils.isNullOrBlank(names) ? names : null;
        }
    }

    /**
     * Mirrors overviewKey for exits, using the display name first and the output selector for the
     * date lookup.
     */
    public String overviewExitKey(@Nullable SyncRecord syncRecord) {
        if (syncRecord == null) {
            return "";
        } else if (syncRecord.getDisplayName() != null) {
            return "overview,overview__" + syncRecord.getDisplayName();
        } else {
            Node node = AppHolder.getService().getJsonParser().getOutputSelector().findNodeByDate(syncRecord.getDate());
            return node==null?"":"overview,overview__" + node.getId();
        }
    }

    /**
     * The favorite, scheduled and visited lookups differ only in which names array they read from
     * the secondary realm; each array is resolved to stands by exhibitorIdList.
     */
    public String favoriteIds(@NonNull ExhibitorRepository repository) {
        return exhibitorIdList(RealmUtils.findFavoriteNamesArray(repository.getSecondaryRealm(), UserContentType.EXHIBITOR), repository);
    }

    public String scheduledIds(@NonNull ExhibitorRepository repository, @Nullable Date date) {
        return exhibitorIdList(RealmUtils.findScheduledNamesArrayOn(repository.getSecondaryRealm(), UserContentType.EXHIBITOR, date), repository);
    }

    public String scheduledIdsFor(@NonNull ExhibitorRepository repository, @Nullable SyncRecord syncRecord) {
        return scheduledIds(repository, syncRecord == null ? null : syncRecord.getDate());
    }

    public String visitedIds(@NonNull ExhibitorRepository repository) {
        return exhibitorIdList(RealmUtils.findNamesArray(repository.getSecondaryRealm(), UserContentType.EXHIBITOR), repository);
    }

    /**
     * The target doubles as the first stand of the selected and where-am-I pairs. The result is
     * built in instance fields that are reset at the start of each call.
     */
    public String buildUrl(String baseQuery, String target, String selectedStand, String whereAmIStand, Set<String> standIds, SyncRecord syncRecord) {
        reset();
        url = baseQuery + "&target=" + target;
        collectMarkedParts(target, selectedStand, whereAmIStand, standIds, syncRecord);
        return url;
    }
}
