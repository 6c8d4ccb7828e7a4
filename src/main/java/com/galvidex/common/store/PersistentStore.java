package com.galvidex.common.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galvidex.common.beans.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps beans to one SQLite table. The SQL text is built from getColumns() and getTableName(), and
 * rows are bound and read in column order.
 */
public abstract class PersistentStore<E extends Bean> {

	protected String createQuery;
	protected String insertQuery;
	protected String deleteQuery;
	protected String selectQuery;
	protected String updateQuery;

	/**
	 * Builds all the queries once through initQueries() so they won't have 
	 * to be re-created every time, then creates the table if needed.
	 */
	protected PersistentStore() {		
		// Runs during this constructor, before any subclass constructor body. getColumns() and
		// getTableName() may therefore use only static state.
		initQueries();

		// Not that efficient... but under normal circumstances, 
		// there won't be so many stores that this will pose a problem
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();

		db.execSQL(getCreateQuery()); // run the statement to create the table		
	}

	protected void initQueries() {
		String columns = "";
		String questions = "";
		String columnsUpdate = "";
		String comas;
		String createColumns = "";
		String selectColumns = "";

		// generate the SQL string using the column array in the subclass				
		for (int i = 0; i < getColumns().length; i ++) {
			// For WebImage this builds "INSERT INTO web_images(key, url, image) VALUES(?, ?, ?)",
			// with the id column left out.
			comas = (i == getColumns().length - 1) ? "" : ", ";

			// always generate the create query
			Column col = getColumns()[i];
			createColumns += col.getName() + " " + col.getType() + " " + col.getConstraints() + comas;
			selectColumns += col.getName() + comas;

			// some columns will have the AUTOINCREMENT 
			// constraints, so we won't include them in insert or update
			if (!col.hasConstraint(Column.CONSTRAINT_AUTOINCREMENT)) {
				String sep = (columns.length() == 0) ? "" : ", ";
				columns += sep + col.getName();
				questions += sep + "?";
				columnsUpdate += sep + col.getName() + " = ?";
			}
		}

		createQuery = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" + createColumns + ")";
		insertQuery = "INSERT INTO " + getTableName() + "(" + columns + ") VALUES(" + questions + ")";
		// Has no WHERE clause. update() appends the identity filter, and fill() binds values in
		// the same column order.
		updateQuery = "UPDATE " + getTableName() + " SET " + columnsUpdate;
		selectQuery = "SELECT " + selectColumns + " FROM " + getTableName();
		// With no filter this deletes every row. clear() relies on that.
		deleteQuery = "DELETE FROM " + getTableName();
	}

	protected String getCreateQuery() {
		return createQuery;
	}

	protected String getInsertQuery() {
		return insertQuery;
	}

	protected String getDeleteQuery() {
		return deleteQuery;
	}

	protected String getSelectQuery() {
		return selectQuery;
	}

	protected String getUpdateQuery() {
		return updateQuery;
	}	


	/**
	 * This method will be called before the item is inserted 
	 * in the data base, before the fill method is called.
	 * It should be overriden in the sub classes if needed.
	 */
	protected void beforeInsert(E item, SQLiteDatabase db) {

	}

	/**
	 * This method will be called after the item has been inserted 
	 * in the data base.
	 * It should be overriden in the sub classes if needed.
	 */
	protected void afterInsert(E item, SQLiteDatabase db) {

	}

	public void insert(E item) {		
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		insert(item, db);
	}

	public void insert(E item, SQLiteDatabase db) {
		SQLiteStatement statement = db.compileStatement(getInsertQuery());

		// beforeInsert runs after the statement compiles but before binding. afterInsert runs only
		// if execute() did not throw.
		beforeInsert(item, db);

		try {
			fill(item, statement);
			statement.execute();
		}
		finally {
			statement.close();
		}		

		afterInsert(item, db);
	}

	public void insert(List<E> items) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		
		// All items are written in one transaction. Any exception skips setTransactionSuccessful,
		// so none of the rows are kept.
		db.beginTransaction();
		
		try {
			insert(items, db);
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insert(List<E> items, SQLiteDatabase db) {

		for (E item : items) {
			insert(item, db);
		}		
	}

	public void updateRows(List<String> values, String filter) {				
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		updateRows(values, filter, db);
	}
	
	/**
	 * Each value is a raw "column = value" SQL fragment joined with commas. A null or empty filter
	 * updates every row.
	 */
	private void updateRows(List<String> values, String filter, SQLiteDatabase db) {
		String updateQuery = "UPDATE " + getTableName() + " SET ";
		
		boolean first = true;
		
		for (String columneVal : values) {
			if (!first) {
				updateQuery += ", ";
			} else {
				first = false;
			}
			
			updateQuery += columneVal;
		}					

		updateQuery = applyFilter(updateQuery, filter);		
		db.execSQL(updateQuery);		
	}

	public void updateAll(List<E> values) {
		for (E item : values) {
			update(item);
		}
	}

	public void update(E item) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		update(item, db);
	}

	public void update(E item, SQLiteDatabase db) {
		String updateQuery = getUpdateQuery();

		String filter = getIdentityFilter(item);

		updateQuery = applyFilter(updateQuery, filter);
		
		SQLiteStatement statement = db.compileStatement(updateQuery);

		try {
			fill(item, statement);
			statement.execute();
		}
		finally {
			statement.close();
		}		
	}


	public void delete(E item) {		
		String filter = getIdentityFilter(item);

		deleteByFilter(filter);
	}

	/**
	 * The filter is raw SQL text. Any literal inside it must already be escaped.
	 */
	public void deleteByFilter(String filter) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
		
		delete(filter, db);
	}
	
	public void delete(String filter, SQLiteDatabase db) {		
		String deleteQuery = getDeleteQuery();

		deleteQuery = applyFilter(deleteQuery, filter);

		db.execSQL(deleteQuery);
	}

	public List<E> listByFilter(String filter) {
		return listByFilter(filter, null);
	}

	public List<E> listByFilter(String filter, String limit) {
		return listByFilter(filter, limit, null);
	}

	public List<E> listByFilter(String filter, String limit, String order) {
		List<E> items = new ArrayList<E>();

		SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
		items = list(filter, db, limit, order);

		return items;
	}

	public List<E> list() {
		return listByFilter(null);
	}

	public List<E> list(SQLiteDatabase db) {
		return list(null, db, null, null);
	}

	public List<E> list(String filter, SQLiteDatabase db, String limit, String order) {
		List<E> items = new ArrayList<E>();

		String selectQuery = getSelectQuery();

		// Clauses go in SQL's required order: WHERE, ORDER BY, LIMIT.
		selectQuery = applyFilter(selectQuery, filter);
		selectQuery = applyOrder(selectQuery, order);
		selectQuery = applyLimit(selectQuery, limit);

		Cursor result = db.rawQuery(selectQuery, null);

		try {
			while (result.moveToNext()) {		
				E item = read(result);

				items.add(item);
			}
		} finally {
			result.close();
		}

		return items;
	}

	/**
	 * Returns one Object[] per row, holding the requested columns as text, or a blob column as its bytes.
	 */
	public List<Object> customSelect(List<String> columns, String filter, String limit, String order) {

		SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
		List<Object> items = customSelect(db, columns, filter, limit, order);

		return items;
	}

	private List<Object> customSelect(SQLiteDatabase db, List<String> columns, String filter, String limit, String order) {
		List<Object> items = new ArrayList<Object>();

		String selectQuery = "SELECT ";
		
		boolean first = true;
		
		for (Object columnObj : columns) {
			String column = (String)columnObj;
			
			// Null column names are skipped rather than emitted.
			if (column == null) {
				continue;
			}
			
			if (!first) {
				selectQuery += ", ";
			} else {
				first = false;
			}
			
			selectQuery += " " + column;
		}
		
		selectQuery += " FROM " + getTableName();

		selectQuery = applyFilter(selectQuery, filter);
		selectQuery = applyOrder(selectQuery, order);
		selectQuery = applyLimit(selectQuery, limit);

		Cursor result = db.rawQuery(selectQuery, null);

		try {
			while (result.moveToNext()) {		
				Object[] item = readArray(result);

				items.add(item);
			}
		} finally {
			result.close();
		}

		return items;
	}

	protected static String applyFilter(String query, String filter) {
		// Null and empty filters both leave the query unrestricted.
		if (!TextUtils.isEmpty(filter)) {
			query += " WHERE " + filter;
		}

		return query;
	}

	protected static String applyLimit(String query, String limit) {
		if (limit != null && !limit.equals("")) {
			query += " LIMIT " + limit;
		}

		return query;
	}

	protected static String applyOrder(String query, String order) {
		if (order != null && !order.equals("")) {			
			query += " ORDER BY " + order;
		}

		return query;
	}

	protected static long getLastInsertedId(SQLiteDatabase db) {
		// Returns the rowid of the last insert on this connection, so call it on the same db right
		// after the insert.
		Cursor cur = db.rawQuery("select last_insert_rowid()", null);

		try {
			cur.moveToNext();	
			return cur.getLong(0);		
		} finally {
			cur.close();
		}			
	}

	/**
	 * The list of columns is provided by each subclass.
	 */
	protected abstract Column[] getColumns();
	
	protected abstract SQLiteOpenHelper getSQLiteOpenHelper();

	protected abstract String getTableName();

	protected abstract String getIdentityFilter(E item);

	protected abstract void fill(E item, SQLiteStatement stmt);

	protected abstract E read(Cursor result);

	/**
	 * Reads every column as a string, except a blob column, which is read as its bytes.
	 */
	private Object[] readArray(Cursor result) {
		Object[] ets = new Object[result.getColumnCount()];

		for (int i = 0; i < ets.length; i ++) {
			ets[i] = result.getType(i) == Cursor.FIELD_TYPE_BLOB ? result.getBlob(i) : result.getString(i);
		}

		return ets;
	}
}
