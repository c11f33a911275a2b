/*
 * SQLite helper for the "games" table in games.db, at schema version 1. onCreate makes the table,
 * and onUpgrade drops it and makes it again, so raising the version loses every stored game.
 * addData inserts one row, getData returns a cursor over all rows, and deleteGame removes rows by
 * gameId. Each call goes through writableDatabase, which SQLiteOpenHelper opens on first use and
 * then reuses.
 */
package com.brarilin.brarilin.banankipl

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.json.JSONArray

/**
 * Stores the games sent by api/games/. The columns follow addData's argument order after the
 * integer id in column 0, so MainActivity reads 1 name, 7 bananas, 13 gameId and so on.
 */
class SqlLiteDatabaseManager(context: Context) : SQLiteOpenHelper(context, "games.db", null, 1) {

    /**
     * Every statement below uses this name, so it must match the table that onCreate makes.
     */
    private val TABLE_NAME = "games"

    override fun onCreate(db: SQLiteDatabase) {
        // gameId has no UNIQUE constraint. Adding the same game twice stores two rows, and
        // deleteGame then removes both.
        db.execSQL("CREATE TABLE $TABLE_NAME (ID INTEGER PRIMARY KEY AUTOINCREMENT, nameOfGame TEXT, platform TEXT, " +
                "title TEXT, type TEXT, vote TEXT, ytLink TEXT, bananas INTEGER, category TEXT, exp INTEGER, " +
                "imageOfGame TEXT, logoOfGame TEXT, playLink TEXT, gameId TEXT, badge TEXT, screens TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping the table discards all stored rows before onCreate makes it again empty.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns false when the row could not be inserted.
     */
    fun addData(nameOfGame: String, platform: String, title: String, type: String, vote: String, ytLink: String,
                bananas: Int, category: String, exp: Int, imageOfGame: String, logoOfGame: String, playLink: String,
                gameId: String, badge: String, screens: JSONArray): Boolean {
        val contentValues = ContentValues()
        contentValues.put("nameOfGame", nameOfGame)
        contentValues.put("platform", platform)
        contentValues.put("title", title)
        contentValues.put("type", type)
        contentValues.put("vote", vote)
        contentValues.put("ytLink", ytLink)
        contentValues.put("bananas", bananas)
        contentValues.put("category", category)
        contentValues.put("exp", exp)
        contentValues.put("imageOfGame", imageOfGame)
        contentValues.put("logoOfGame", logoOfGame)
        contentValues.put("playLink", playLink)
        contentValues.put("gameId", gameId)
        contentValues.put("badge", badge)
        // The array is stored as its JSON text; for example, an array of "a" and "b" becomes
        // ["a","b"]. A reader must parse it back into a JSONArray.
        contentValues.put("screens", screens.toString())
        // insert returns the new row id, or -1 when it fails, so only that -1 gives false.
        return writableDatabase.insert(TABLE_NAME, null, contentValues) != -1L
    }

    fun getData(): Cursor {
        // There is no ORDER BY, so row order is whatever SQLite returns. The caller owns the
        // cursor and must close it.
        return writableDatabase.rawQuery("SELECT * FROM $TABLE_NAME", null)
    }

    fun deleteGame(gameId: String) {
        // The id is bound to the "?" placeholder rather than pasted into the SQL. Every row with
        // that gameId is deleted, and an id that matches nothing deletes nothing.
        writableDatabase.delete(TABLE_NAME, "gameId = ?", arrayOf(gameId))
    }
}
