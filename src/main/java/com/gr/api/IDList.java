/*
 * Plain ordered list of id strings; duplicates are kept.
 */
package com.gr.api;

import java.util.LinkedList;

public class IDList extends LinkedList<String> {
}
