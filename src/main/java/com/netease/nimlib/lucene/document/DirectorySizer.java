/*
 * Sums the byte lengths of every file under a folder, recursing into subfolders; if anything
 * throws, the trace is printed and the sum so far is returned.
 */
package com.netease.nimlib.lucene.document;

import java.io.File;

public final class DirectorySizer
{
	public static long directorySize(File folder)
	{
		long length = 0;
		try
		{
			File[] files = folder.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					length += directorySize(files[i]);
				}
				else
				{
					length += files[i].length();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return length;
	}
}
