/*
 * Serializable pair of a word to search with and a word to display.
 */
package com.weldania.x7market.component_base.bean.searchbean;

import java.io.Serializable;

public class SearchWordBean implements Serializable {
   public String search_word;
   public String show_word;
}
