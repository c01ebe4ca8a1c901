/*
 * Subclasses the androidx FileProvider and adds no members.
 */
package de.elmenex.messeapp.core.legacy;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
