/*
 * Maps rows of one SQLite table to record objects. Subclasses supply the table name, the columns,
 * an identity filter, and how to bind a record into a statement and read one back from a cursor.
 * init turns that into the CREATE, INSERT, UPDATE, SELECT and DELETE text cached in the query
 * fields. Most write methods that take no database open the helper's writable database and run
 * inside a transaction, logging failures instead of throwing. The overloads that take a
 * SQLiteDatabase do the work inside the caller's transaction and throw RuntimeException. Filters,
 * orders and limits are raw SQL fragments appended as text.
 */
package com.galvidex.common.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galvidex.common.net.S2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import com.galvidex.common.logger.PingerLogger;
import core.ColumnDef;
import core.Record;

@S2(value = "53Sw4gbrvOLFqZ94yEl7qJl")
public abstract class MapPersistentStore<I, E extends Record<I, E>> {

	/**
	 * Built once by init and read back through the getters, so a subclass that overrides a getter
	 * changes the SQL every operation uses.
	 */
	protected String createQuery;

	protected String insertQuery;

	protected String updateQuery;

	protected String selectQuery;

	protected String deleteQuery;

	/**
	 * Must bind one value per '?' of the insert text, in column order, skipping AUTOINCREMENT
	 * columns; the same binding is reused for the update text, whose SET placeholders follow that
	 * same order.
	 */
	abstract protected void fill(E record, SQLiteStatement query);

	/**
	 * Called once per row with the cursor already positioned; columns arrive in getColumns order,
	 * as listed by the select text.
	 */
	abstract protected E read(Cursor cursor);

	abstract protected String getTableName();

	abstract protected ColumnDef[] getColumns();

	public abstract SQLiteOpenHelper getSQLiteOpenHelper();

	/**
	 * Returns a raw SQL condition, appended after WHERE, that picks out this record's row for
	 * update and delete.
	 */
	abstract protected String getIdentityFilter(E record);

	public MapPersistentStore() {
		// Runs init from the superclass constructor, so getColumns, getTableName and
		// getSQLiteOpenHelper are called before the subclass's field initializers and constructor
		// body run; they must work without them.
		init();
	}

	protected void init() {
		String createColumns = "";
		String insertColumns = "";
		String insertValues = "";
		String updateColumns = "";
		String selectColumns = "";
		for (int i = 0; i < getColumns().length; i++) {
			String separator = (i == getColumns().length - 1) ? "" : ", ";
			ColumnDef column = getColumns()[i];
			createColumns += column.getName() + " " + column.getType() + " " + column.getConstraints() + separator;
			selectColumns += column.getName() + separator;
			// AUTOINCREMENT columns are left to SQLite, so they appear only in CREATE and SELECT;
			// columns id (AUTOINCREMENT), name, age on table t give INSERT INTO t(name, age)
			// VALUES(?, ?) and UPDATE t SET name = ?, age = ?.
			if (!column.hasConstraint("AUTOINCREMENT")) {
				insertColumns += column.getName() + separator;
				insertValues += "?" + separator;
				updateColumns += column.getName() + " = ?" + separator;
			}
		}
		createQuery = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" + createColumns + ")";
		insertQuery = "INSERT INTO " + getTableName() + "(" + insertColumns + ") VALUES(" + insertValues + ")";
		// No WHERE here; update(E, SQLiteDatabase) appends the identity filter, and without it
		// every row would be rewritten.
		updateQuery = "UPDATE " + getTableName() + " SET " + updateColumns;
		selectQuery = "SELECT " + selectColumns + " FROM " + getTableName();
		deleteQuery = "DELETE FROM " + getTableName();

		// IF NOT EXISTS makes this repeatable for each new instance; an existing table is kept as
		// it is, even if its columns differ.
		getSQLiteOpenHelper().getWritableDatabase().execSQL(getCreateQuery());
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

	protected void beforeInsert(E record, SQLiteDatabase db) {};

	protected void afterInsert(E record, SQLiteDatabase db) {};

	/**
	 * On any exception the transaction ends without setTransactionSuccessful, so the insert and
	 * any hook writes roll back; the error is only logged and the caller is not told.
	 */
	public void insert(E record){
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            insert(record, db);
            db.setTransactionSuccessful();
        } catch(Exception e){
            PingerLogger.getInstance().log(Level.SEVERE, e);
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Runs in the caller's transaction, if any; both hooks get the same database, so their writes
	 * can commit or roll back together with the row.
	 */
	public void insert(E record, SQLiteDatabase db) {
		String query = getInsertQuery();
		SQLiteStatement insertQuery = db.compileStatement(query);
		beforeInsert(record, db);
		try {
			fill(record, insertQuery);
			insertQuery.execute();
		} catch (Exception e) {
			// The SQL text becomes the message so the failing statement is visible; afterInsert is
			// skipped because the exception leaves the method.
			throw new RuntimeException(query, e);
		} finally {
			insertQuery.close();
		}
		afterInsert(record, db);
	}

	/**
	 * One transaction covers the whole list, so a failure on any record also rolls back the
	 * records already inserted.
	 */
	public void insert(List<E> records){
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            insert(records, db);
            db.setTransactionSuccessful();
        }catch(Exception e){
            PingerLogger.getInstance().log(Level.SEVERE, e);
        } finally {
            db.endTransaction();
        }
    }

 	public void insert(List<E> records, SQLiteDatabase db){
 		for (E record : records){
			// Records whose isValid is false are skipped silently; update(List, SQLiteDatabase)
			// has no such check.
			if(record.isValid()) {
 				insert(record, db);
			}
 		}
	}

	/**
	 * Runs with no transaction of its own. Conditions a = 1 and b = 2 with filter id = 5 give
	 * UPDATE t SET a = 1, b = 2 WHERE id = 5, and a null or empty filter updates every row.
	 */
	public void updateRows(List<String> conditions, String filterCondition) {
		SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        updateRows(conditions, filterCondition, db);
	}

    private void updateRows(List<String> conditions, String filterCondition, SQLiteDatabase db) {
        //prepare SQL query
        String query = "UPDATE " + getTableName() + " SET ";
        boolean first = true;
        for (String condition : conditions) {
            // The separator goes before every item except the first, so the list has no trailing
            // comma.
            if(first) {
                first = false;
            } else {
                query +=", ";
            }
            query += condition;
        }
        //apply filter
        query = applyFilter(query, filterCondition);

        db.execSQL(query);
    }

    /**
     * All records share one transaction, so one failure undoes every update in the list.
     */
    public void update(List<E> records) {
        SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            update(records, db);
            db.setTransactionSuccessful();
        }catch(Exception e){
            PingerLogger.getInstance().log(Level.SEVERE, e);
        } finally {
            db.endTransaction();
        }
    }

    public void update(List<E> records, SQLiteDatabase db){
        for (E record : records) {
            update(record, db);
        }
    }

	public void update(E record) {
        SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            update(record,db);
            db.setTransactionSuccessful();
        }catch(Exception e){
            PingerLogger.getInstance().log(Level.SEVERE, e);
        } finally {
            db.endTransaction();
        }
	}

	/**
	 * fill binds only the SET placeholders; the identity filter is plain text appended after WHERE
	 * and gets no bound values.
	 */
	public void update(E record, SQLiteDatabase db) {
        String query = getUpdateQuery();
        String filterCondition = getIdentityFilter(record);
        query = applyFilter(query, filterCondition);
        SQLiteStatement insertQuery = db.compileStatement(query);
        try {
            fill(record, insertQuery);
            insertQuery.execute();
        } catch (Exception e) {
            throw new RuntimeException(query + filterCondition, e);
        } finally {
            insertQuery.close();
        }
	}

    /**
     * A failure is logged by deleteByFilter, not thrown.
     */
    public void delete(E record) {
        deleteByFilter(getIdentityFilter(record));
	}

    public void deleteByFilter(String filterCondition) {
        SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            delete(filterCondition, db);
            db.setTransactionSuccessful();
        }catch(Exception e){
            PingerLogger.getInstance().log(Level.SEVERE, e);
        } finally {
            db.endTransaction();
        }
	}

	/**
	 * A null or empty filter leaves no WHERE, so every row of the table is deleted.
	 */
	public void delete(String filterCondition, SQLiteDatabase db) {
        String query = getDeleteQuery();
        query = applyFilter(query, filterCondition);
		try{
            db.execSQL(query);
		} catch (Exception e) {
			throw new RuntimeException(query, e);
		}
	}

    /**
     * values is a raw SET list such as a = 1, b = 2; unlike the public updateRows, this runs on
     * the caller's database.
     */
    public void update(String values, String filterCondition, SQLiteDatabase db) {
        String query = "UPDATE " + getTableName();
        query += " SET ";
        query += values;
        query = applyFilter(query, filterCondition);
        db.execSQL(query);
    }

	protected static String applyFilter(String selectQuery, String filterCondition) {
		String query = selectQuery;
		// TextUtils.isEmpty treats null and "" alike, so either one means no filter.
		if (!TextUtils.isEmpty(filterCondition)) {
			query += " WHERE " + filterCondition;
		}
		return query;
	}

	protected static String applyLimit(String selectQuery, String limitCondition) {
		String query = selectQuery;
		if (limitCondition != null && !limitCondition.equals("")) {
			query += " LIMIT " + limitCondition;
		}
		return query;
	}

	protected static String applyOrder(String selectQuery, String orderCondition) {
		String query = selectQuery;
		// These helpers only append, so callers must apply filter, then order, then limit to keep
		// SQL clause order.
		if (orderCondition != null && !orderCondition.equals("")) {
			query += " ORDER BY " + orderCondition;
		}
		return query;
	}

	public List<E> listByFilter(String filterCondition) {
		return listByFilter(filterCondition, null);
	}

	public List<E> listByFilter(String filterCondition, String limitCondition) {
		return listByFilter(filterCondition, limitCondition, null);
	}

	public List<E> listByFilter(String filterCondition, String limitCondition, String orderCondition) {
		SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
		return list(filterCondition, db, limitCondition, orderCondition);
	}

    public List<E> list() {
        return listByFilter(null);
    }

    public List<E> list(SQLiteDatabase db) {
        return list(null, db, null, null);
    }

    /**
     * Filter age > 3, order name and limit 10 give SELECT id, name, age FROM t WHERE age > 3 ORDER
     * BY name LIMIT 10; no matching rows gives an empty list.
     */
    public List<E> list(String filterCondition, SQLiteDatabase db, String limitCondition, String orderCondition) {

        List<E> list = new ArrayList<E>();
        String query = getSelectQuery();
        query = applyFilter(query, filterCondition);
        query = applyOrder(query, orderCondition);
        query = applyLimit(query, limitCondition);
        // No bind arguments are passed, because every fragment is already inside the text.
        Cursor cursor = db.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            // Closed even when read throws, so the cursor is always released.
            cursor.close();
        }

        return list;
    }

	/**
	 * Retrieve last inserted id
	 */
	protected static long getLastInsertedId(SQLiteDatabase db) {

		// last_insert_rowid is tracked per database connection, so this must run on the same db
		// right after the insert, for example from afterInsert.
		Cursor cursor = db.rawQuery("select last_insert_rowid()", null);
		try {
			cursor.moveToNext();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads every column of the current row as text, in cursor column order.
	 */
	private String[] readArray(Cursor cursor) {
		String[] array = new String[cursor.getColumnCount()];
		for (int i = 0; i < array.length; i++) {
			array[i] = cursor.getString(i);
		}
		return array;
	}

}
