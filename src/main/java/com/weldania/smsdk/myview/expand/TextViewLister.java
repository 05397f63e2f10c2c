/*
 * Callback that DisplayTextView calls with the drawn text height and line count.
 */
package com.weldania.smsdk.myview.expand;

public abstract  class TextViewLister {

    public abstract void setHeight(int height,int line);
}
