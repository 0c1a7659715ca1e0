/*
 * A row of statistics text: a label and its value.
 */
package com.wellaren.data;

public final class StatisticsEntry {
	public String label;
	public String value;
}
