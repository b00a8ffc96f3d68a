/*
 * One saved search text, stored by ORMLite as a row of table "search" with a generated id.
 */
package com.belvaria.tvguide.CN.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="search")
public class MSearch {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    public String searchText;
}
