package com.netease.nimlib.lucene.document;

import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.segment.TextSegmenter;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

public final class RecordDocumentMapper
{
	/**
	 * Indexed by document only (no frequencies or positions), untokenized and stored, so a whole
	 * value such as an id matches exactly and can be read back unchanged.
	 */
	private static final FieldType keywordFieldType;

	static
	{
		keywordFieldType = new FieldType();
		keywordFieldType.setIndexOptions(IndexOptions.DOCS);
		keywordFieldType.setTokenized(false);
		keywordFieldType.setStored(true);
	}

	public static final Document toDocument(NIMIndexRecord record)
	{
		Document doc  = new Document();

		Field type = new Field(FieldNames.typeField, String.valueOf(record.type), keywordFieldType);
		StoredField subtype = new StoredField(FieldNames.subtypeField,record.subtype);
		Field dataid = new Field(FieldNames.dataIdField, String.valueOf(record.dataid), keywordFieldType);
		Field id = new Field(FieldNames.idField, record.id, keywordFieldType);
		// Same id under the same field name as sorted doc values; the no-argument getBytes uses
		// the platform default charset.
		SortedDocValuesField sdv = new SortedDocValuesField(FieldNames.idField, new BytesRef(record.id.getBytes()));
		LongField time = new LongField(FieldNames.timeField,record.time, Field.Store.YES);
		NumericDocValuesField tns = new NumericDocValuesField(FieldNames.timeField, record.time);
		// The segmented text is only indexed, not stored; the readable original goes into
		// original_content, which createRecord reads back.
		TextField content = new TextField(FieldNames.contentField, tokenizedContent(record), Field.Store.NO);
		StoredField storeContent = new StoredField(FieldNames.originalContentField, record.content);


		doc.add(type);
		doc.add(subtype);
		doc.add(dataid);
		doc.add(id);
		doc.add(sdv);
		doc.add(time);
		doc.add(tns);
		doc.add(content);
		doc.add(storeContent);
		return doc;
	}

	/**
	 * Builds a record with the given count and no score.
	 */
	public static final NIMIndexRecord toRecord(Document doc, int count)
	{
		return createRecord(doc, count, null);
	}

	/**
	 * Count is fixed at 1 and the hit's ScoreDoc is kept in record.doc.
	 */
	public static final NIMIndexRecord toRecordWithScore(Document doc, ScoreDoc score)
	{
		return createRecord(doc, 1, score);
	}

	private static final NIMIndexRecord createRecord(Document doc, int count, ScoreDoc score)
	{
		NIMIndexRecord record = new NIMIndexRecord();
		record.type =  Long.parseLong(doc.get(FieldNames.typeField));
		record.subtype = Long.parseLong(doc.get(FieldNames.subtypeField));
		record.dataid = Long.parseLong(doc.get(FieldNames.dataIdField));
		record.id = doc.get(FieldNames.idField);
		record.time = Long.parseLong(doc.get(FieldNames.timeField));
		record.content = doc.get(FieldNames.originalContentField);
		record.count = count;
		record.doc = score;
		return record;
	}

	// joins the segmented content with spaces so the analyzer can split it again
	private static final String tokenizedContent(NIMIndexRecord record)
	{
		ArrayList<String> tokenized = TextSegmenter.Holder.INSTANCE.segment(record.content,true);
		StringBuilder sb = new StringBuilder();
		for(String token : tokenized){
			sb.append(token).append(" ");
		}
		// trim drops the separator left after the last token, e.g. tokens [a, b] give "a b " and
		// then "a b".
		return sb.toString().trim();
	}
}
