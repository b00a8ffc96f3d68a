/*
 * Carries the text of a search in one public field.
 */
package com.belvaria.tvguide.CN.events;

public class MSearchEvent {
	public String searchText;
}
