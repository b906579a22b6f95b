/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.brilavia.utility;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {


}
