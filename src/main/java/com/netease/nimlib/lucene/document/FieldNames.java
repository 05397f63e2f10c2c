/*
 * Holds the field names that the record-to-document mapper uses both when it writes index
 * documents and when it reads records back.
 */
package com.netease.nimlib.lucene.document;

public final class FieldNames {
    public static String typeField = "type";

    public static String subtypeField = "subtype";

    public static String dataIdField = "dataid";

    public static String idField = "id";

    public static String timeField = "time";

    public static String contentField = "content";

    public static String originalContentField = "original_content";
}
