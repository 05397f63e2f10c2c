/*
 * Builds the index directory path from the SDK root, the current account and lucene/index, logging
 * it on every call.
 */
package com.netease.nimlib.lucene.manager;

import com.netease.nimlib.SdkStorage;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.core.impl.Logger;

public final class IndexPath
{
	public static String getIndexPath()
	{
		String path = SdkStorage.rootDir + "/" + AccountInfo.getAccount() + "/" + "lucene" + "/" + "index";
		Logger.info("LuceneIndex", "lucene index path=" + path);
		return path;
	}
}
