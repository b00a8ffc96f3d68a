/*
 * Carries a text change: the new text and its start, before and count values.
 */
package com.belvaria.tvguide.CN.events;

public class MTextChangedEvent {

	public int before;
	public int count;
	public int start;
	public String text;

}
