/*
 * Stores project-name/filter-name pairs in SQLite behind a process-wide singleton that owns one
 * ProjectFilterDbHelper. Each query and write method first opens the database through a helper
 * that turns SQLiteException into null; on null it does nothing, returns null or returns false.
 * Query methods hand back open Cursors, and the caller must close them. addFilter and updateFilter
 * query the existing rows before writing. addFilter, updateFilter and deleteByFilterName are
 * synchronized on the singleton, so their check-then-write steps do not interleave with each
 * other.
 */
package ru.zalritia.geoscamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class ProjectFilterStore
{
    private static ProjectFilterStore instance;
    private ProjectFilterDbHelper dbHelper;

    static final String TABLE_NAME = "proj_filter";
    public static final String PROJECT_COLUMN_NAME = "name";
    public static final String FILTER_COLUMN_NAME = "filter_name";


    private ProjectFilterStore(Context context)
    {
        this.dbHelper = new ProjectFilterDbHelper(context);
    }

    /**
     * Only the Context from the first call is used; later calls return the same instance whatever
     * Context they pass.
     */
    public static synchronized ProjectFilterStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ProjectFilterStore(context);
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the database cannot be opened, so every caller has to
     * check for null.
     */
    private SQLiteDatabase openWritableDatabase()
    {
        SQLiteDatabase db = null;
        try
        {
            db = this.dbHelper.getWritableDatabase();
        }
        catch (SQLiteException e)
        {
            //ignore
        }
        return db;
    }

    /**
     * Same null-on-failure contract as openWritableDatabase, for read access.
     */
    private SQLiteDatabase openReadableDatabase()
    {
        SQLiteDatabase db = null;
        try
        {
            db = this.dbHelper.getReadableDatabase();
        }
        catch (SQLiteException e)
        {
            //ignore
        }
        return db;
    }

    public Cursor queryAll()
    {
        SQLiteDatabase db = openReadableDatabase();
         // Returns every row with both columns, in no guaranteed order, or null when the database
         // cannot be opened.
         return db == null ? null : db.query(TABLE_NAME,null,null,
                 null,null,null,
                 null);
    }

    public Cursor getNamesByFilter(String filter)
    {
        Cursor c = null;
        SQLiteDatabase db = openReadableDatabase();
        if (db != null)
        {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ").
                    append(PROJECT_COLUMN_NAME).append(" FROM ").append(TABLE_NAME).
                    append(" WHERE ").
                    append(FILTER_COLUMN_NAME).append("=?");

            // The filter is bound as a parameter, so quote characters in it are matched literally
            // instead of being parsed as SQL.
            c = db.rawQuery(query.toString(), new String[]{filter});
        }
        return c;
    }

    public synchronized void addFilter(String nameProject,String nameFilter)
    {
        SQLiteDatabase db = openWritableDatabase();
        if (db != null)
        {
            // Looks for an identical pair first. Adding ("A", "f1") twice leaves one row, while
            // ("A", "f2") adds a second row for the same project.
            Cursor c = db.query(TABLE_NAME, null,
                    PROJECT_COLUMN_NAME + " = ? AND " + FILTER_COLUMN_NAME + "= ?",
                    new String[]{nameProject, nameFilter}, null, null, null);
            boolean exists = false;
            if (c != null)
            {
                exists = c.getCount() > 0;
                c.close();
            }

            if (!exists)
            {
                ContentValues cv = new ContentValues();
                cv.put(PROJECT_COLUMN_NAME, nameProject);
                cv.put(FILTER_COLUMN_NAME, nameFilter);
                db.insert(TABLE_NAME, null, cv);
            }
        }
    }

    public Cursor getFiltersByName(String name)
    {
        SQLiteDatabase db = openReadableDatabase();
        Cursor cursor = null;
        if (db != null)
        {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ").
                    append(FILTER_COLUMN_NAME).append(" FROM ").append(TABLE_NAME).
                    append(" WHERE ").append(PROJECT_COLUMN_NAME).append(" = ?");
            cursor = db.rawQuery(query.toString(), new String[]{name});
        }
        return cursor;
    }

    public synchronized void updateFilter(String name,String newValueFilter)
    {
        SQLiteDatabase db = openWritableDatabase();
        if (db != null)
        {
            boolean keyExists = false;
            // The existence check goes through getFiltersByName, which takes its own readable
            // handle from the same helper.
            Cursor c = getFiltersByName(name);
            if (c != null)
            {
                keyExists = c.getCount() > 0;
                c.close();
            }
            if (keyExists)
            {
                ContentValues cv = new ContentValues();
                cv.put(FILTER_COLUMN_NAME,newValueFilter);
                // Rewrites the filter of every row for this project. A project holding f1 and f2
                // ends up with two rows that both carry newValueFilter, and a project with no rows
                // gets no insert.
                db.update(TABLE_NAME, cv,PROJECT_COLUMN_NAME + " =?", new String[]{name});
            }
        }
    }

    public synchronized boolean deleteByFilterName(String nameFilter)
    {
        SQLiteDatabase db = openWritableDatabase();
        int res = -1;
        if (db != null)
        {
            // This cursor only acts as a non-null gate for the delete and is never read.
            Cursor c = getNamesByFilter(nameFilter);
            if (c != null)
            {
                c.close();
                // delete returns the number of removed rows, which is zero when no row had this
                // filter.
                res = db.delete(TABLE_NAME, FILTER_COLUMN_NAME + "=?",new String[]{nameFilter});
            }
        }
        // res stays -1 when the database or cursor is null, so both failure and deleting nothing
        // give false.
        return res > 0;
    }

    public boolean deleteByName(String nameProject)
    {
        SQLiteDatabase db = openWritableDatabase();
        int res = -1;
        if (db == null)
        {
            return false;
        }
        // The delete runs inside a transaction that is always ended in finally; if
        // setTransactionSuccessful is not reached, the delete is rolled back.
        db.beginTransaction();
        try
        {
            res =db.delete(TABLE_NAME,
                    PROJECT_COLUMN_NAME + "=? ",
                    new String[]{nameProject});
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        return res > 0;
    }
    /**
     * Closes the helper's database when this store object is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        if (this.dbHelper != null)
        {
            this.dbHelper.close();
        }
        super.finalize();
    }
}
