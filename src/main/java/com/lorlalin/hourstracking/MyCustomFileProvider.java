/*
 * Subclasses FileProvider and inherits all of its behaviour unchanged.
 */
package com.lorlalin.hourstracking;

import androidx.core.content.FileProvider;

public class MyCustomFileProvider extends FileProvider {
}
