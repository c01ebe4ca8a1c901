/*
 * Lists the entity kinds that can be configured as global search types.
 */
package app.res

enum class GlobalSearchType {
    EVENTDATE,
    EXHIBITOR,
    TRADEMARK,
    PRODUCT,
    JOBOFFER,
    PROMOTION,
    PERSON,
    NEWSITEM,
    CUSTOMENTITY,
    NETWORKING
}
