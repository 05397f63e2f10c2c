/*
 * Serializable holder for one map from a key string to a list of item id strings.
 */
package com.weldania.smsdk.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelfSelectGift implements Serializable{
	//SelfSelectItemIdMap，Map，对应key：userName的tokenkey 和 item_id
	public Map<String, List<String>> SelfSelectItemIdMap;
}
