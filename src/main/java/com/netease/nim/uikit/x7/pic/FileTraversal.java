/*
 * A Parcelable bundle of one image folder's name and the list of image paths inside it.
 */
package com.netease.nim.uikit.x7.pic;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 
 * 将本地图片的文件名+内容装订在一起
 */
@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable
{
    public String filename;
    public List<String> filecontent = new ArrayList<String>();
    public final static Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>()
    {
        public FileTraversal[] newArray(int size)
        {
            return null;
        }
        /** 
         * 将数据重新组装起来给到对应的调用方 
         */
        public FileTraversal createFromParcel(Parcel in)
        {
            FileTraversal mFileTraversal = new FileTraversal();
            // Reads the name and then the list, the same order writeToParcel writes them; changing
            // the order on either side alone would misread the parcel.
            mFileTraversal.filename = in.readString();
            // readArrayList returns an untyped list, which is assigned here as List<String>
            // because writeToParcel writes the filecontent strings.
            mFileTraversal.filecontent = in.readArrayList(FileTraversal.class.getClassLoader());
            return mFileTraversal;
        }
    };
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }
    /** 
     * 将文件名和图片路径列表写入Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(filename);
        dest.writeList(filecontent);
    }
}
