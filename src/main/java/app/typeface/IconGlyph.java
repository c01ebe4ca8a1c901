/*
 * Pairs a single glyph character with the factory for the typeface that draws it.
 */
package app.typeface;

public interface IconGlyph {

	char getCharacter();
	
	TypefaceFactory getTypeface();
}
