package com.belvaria.tvguide.CN.model;

/**
 * The detail of a movie. It adds nothing to ProgramDetail.
 */
public class MovieDetail extends ProgramDetail {
}
