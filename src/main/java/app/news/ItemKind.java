/*
 * Kinds of news item; NewsItem stores one as its constant's name.
 */
package app.news;

public enum  ItemKind {

    UNKNOWN,

    STORY,

    EVENTORGANIZER,

    ORGANIZATION;}
