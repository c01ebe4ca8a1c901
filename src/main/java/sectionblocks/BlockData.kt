/*
 * Marker interface with no members, implemented by the data classes that section blocks render.
 */
package sectionblocks

interface BlockData
