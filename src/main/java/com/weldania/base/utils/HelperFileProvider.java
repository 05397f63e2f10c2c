package com.weldania.base.utils;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the authority {@code <package>.provider} (AssetHelper's pay helper package);
 * a class of its own, as one manifest can't declare two providers of the same class.
 */
public class HelperFileProvider extends FileProvider {
}
