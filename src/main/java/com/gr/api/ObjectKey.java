/*
 * Group lookup key; a null field means that part was not given.
 */
package com.gr.api;

public class ObjectKey {
	public String id;
	public String name;
}
