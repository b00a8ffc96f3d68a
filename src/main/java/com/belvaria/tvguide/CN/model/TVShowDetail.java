/*
 * A MovieDetail under its own type for TV shows; it declares no members.
 */
package com.belvaria.tvguide.CN.model;

public class TVShowDetail extends MovieDetail{
}
