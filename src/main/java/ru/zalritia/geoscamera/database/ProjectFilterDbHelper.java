/*
 * Opens the app's SQLite database at schema version 1. When the file is first created, it builds
 * the one two-column text table that ProjectFilterStore reads and writes, using that store's table
 * and column name constants.
 */
package ru.zalritia.geoscamera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProjectFilterDbHelper extends SQLiteOpenHelper
{
    public ProjectFilterDbHelper(Context context)
    {
        super (context,"geoscamera.db",null,1);
    }

    private void createTable(SQLiteDatabase db)
    {
        StringBuilder table = new StringBuilder();
        // Both columns are NOT NULL, so SQLite rejects any row with a null project or filter name.
        table.append("CREATE TABLE ").append(ProjectFilterStore.TABLE_NAME).append(" (").
                append(ProjectFilterStore.PROJECT_COLUMN_NAME).append(" TEXT NOT NULL, ").
                append(ProjectFilterStore.FILTER_COLUMN_NAME).append(" TEXT NOT NULL);");
        db.execSQL(table.toString());
    }

    public void onCreate(SQLiteDatabase db)
    {
        createTable(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
