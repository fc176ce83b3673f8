/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.Alsavo.fxw.adapter;

public class RecyclerViewAdapter {
}
