/*
 * Implements SQLiteDao on the shared SQLiteHelper. Each method that touches the database pairs one
 * openDatabase with one closeDatabase around a single statement or query, keeping the helper's
 * open counter balanced. Both inserts delete matching rows first: insertUser leaves only the new
 * user in t_user, and insertMakeProblemQuestionData replaces any row with the same question. Both
 * selects return a new bean, not null, even when no row matches.
 */
package com.lantara.aixizi.commonlib.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lantara.aixizi.commonlib.bean.User;
import com.lantara.aixizi.commonlib.bean.UserData;

public class SQLiteDaoImpl implements SQLiteDao {
	private SQLiteHelper dbHelper;

	public SQLiteDaoImpl(Context context) {
		// Uses the process-wide helper, so all instances share one connection and one open
		// counter.
		dbHelper = SQLiteHelper.getSqliteHelper(context);
	}


	@Override
	public synchronized void insertUser(UserData userData) {
		if (userData != null) {
			// deleteUser opens and closes the database on its own. The counter drops back to zero
			// and the connection closes before the insert reopens it.
			deleteUser();
			SQLiteDatabase database = dbHelper.openDatabase();
			// Values bind to the ? placeholders in the listed column order; the token comes from
			// UserData and the other five values come from its nested User.
			database.execSQL(
					"insert into " + "t_user" + "(username, nickname, mugshot, last_login_ip, book, token" + ") values(" + "?,?,?,?,?,?" + ")",
			new Object[]{userData.getUser().getUsername(), userData.getUser().getNickname(),userData.getUser().getMugshot(), userData.getUser().getLast_login_ip(), userData.getUser().getBook(), userData.getToken()});
			dbHelper.closeDatabase();
		}
	}

	@Override
	public synchronized void deleteUser() {
		SQLiteDatabase database = dbHelper.openDatabase();
		database.execSQL("delete from " + "t_user", new Object[]{});
		dbHelper.closeDatabase();
	}


	@Override
	public UserData selectUser() {
		SQLiteDatabase database = dbHelper.openDatabase();
		UserData userData=new UserData();
		Cursor cursor = database.rawQuery("select * from " + "t_user", null);

		// Only the first row is read. With no row, none of the setters are called on the returned
		// UserData.
		if (cursor.moveToFirst())
		{
			userData.setToken(cursor.getString(cursor.getColumnIndex("token")));
			User user=new User();
			user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			user.setMugshot(cursor.getString(cursor.getColumnIndex("mugshot")));
			user.setBook(cursor.getString(cursor.getColumnIndex("book")));
			user.setLast_login_ip(cursor.getString(cursor.getColumnIndex("last_login_ip")));
			userData.setUser(user);
		}
		cursor.close();
		dbHelper.closeDatabase();
		return userData;
	}



	@Override
	public void updateNickNameByToken(String token,String nickname) {

		SQLiteDatabase database = dbHelper.openDatabase();
		// Rows are matched by token; if no row has that token, nothing changes and no error is
		// raised.
		database.execSQL("update t_user set nickname=? where token = ?", new Object[]{nickname, token});
		dbHelper.closeDatabase();

	}

	@Override
	public void updateMugshotByToken(String token, String mugshot) {
		SQLiteDatabase database = dbHelper.openDatabase();
		database.execSQL("update t_user set mugshot=? where token = ?", new Object[]{mugshot, token});
		dbHelper.closeDatabase();
	}

	@Override
	public void updateBookByToken(String token, String book) {
		SQLiteDatabase database = dbHelper.openDatabase();
		database.execSQL("update t_user set book=? where token = ?", new Object[]{book, token});
		dbHelper.closeDatabase();
	}

	@Override
	public void insertMakeProblemQuestionData(MakeProblemQuestionData makeProblemQuestionData) {
		if (makeProblemQuestionData != null) {
			// Removes any row with the same question value first, so saving a question again
			// replaces it instead of adding a second row.
			deleteMakeProblemQuestionDataByUrl(makeProblemQuestionData.getQuestion());
			SQLiteDatabase database = dbHelper.openDatabase();
			database.execSQL(
					"insert into " + "t_makeproblem" + "(interpret_tree_id, question, question_index, filepath" + ") values(" + "?,?,?,?" + ")",
					new Object[]{makeProblemQuestionData.getInterpret_tree_id(), makeProblemQuestionData.getQuestion(),makeProblemQuestionData.getQuestion_index(), makeProblemQuestionData.getFilePath()});
			dbHelper.closeDatabase();
		}
	}

	@Override
	public void deleteMakeProblemQuestionDataByUrl(String url) {
		SQLiteDatabase database = dbHelper.openDatabase();
		// The url argument is compared against the question column, the same value the insert
		// above passes in.
		database.execSQL("delete from " + "t_makeproblem"+" where question=?", new Object[]{url});
		dbHelper.closeDatabase();
	}

	@Override
	public MakeProblemQuestionData selectMakeProblemQuestionDataByUrl(String questionUrl) {
		SQLiteDatabase database = dbHelper.openDatabase();
		MakeProblemQuestionData makeProblemQuestionData=new MakeProblemQuestionData();
		Cursor cursor = database.rawQuery("select * from " + "t_makeproblem"+" where question=?", new String[]{questionUrl});

		if (cursor.moveToFirst())
		{
			makeProblemQuestionData.setInterpret_tree_id(cursor.getString(cursor.getColumnIndex("interpret_tree_id")));
			makeProblemQuestionData.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
			// question_index is read as an int, matching its INTEGER column. The other fields stay
			// unset on the returned object when nothing matched.
			makeProblemQuestionData.setQuestion_index(cursor.getInt(cursor.getColumnIndex("question_index")));
			makeProblemQuestionData.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
		}
		cursor.close();
		dbHelper.closeDatabase();
		return makeProblemQuestionData;
	}


}
