/*
 * Map of strings sorted by key; a later put for the same key replaces the earlier value.
 */
package com.gr.api;

import java.util.TreeMap;

public class SearchObject extends TreeMap<String, String> {

}
