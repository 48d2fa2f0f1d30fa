/*
 * Base for ORMLite row classes: gives each subclass an integer id column that the database fills
 * on insert.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A table row with a generated id column "id".
 */
public abstract class BaseIdDatabaseContent {

	@DatabaseField(generatedId = true, columnName = "id")
	private int	id;
}
