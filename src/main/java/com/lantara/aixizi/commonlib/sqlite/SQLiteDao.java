/*
 * Declares storage operations for the user record, which is updated by matching its token, and for
 * saved question records, which are looked up and removed by their question URL.
 */
package com.lantara.aixizi.commonlib.sqlite;

import com.lantara.aixizi.commonlib.bean.MakeProblemQuestionData;
import com.lantara.aixizi.commonlib.bean.UserData;

public interface SQLiteDao {


	void insertUser(UserData userdata);

	void deleteUser();

	UserData selectUser();

	void updateNickNameByToken(String token, String nickname);

	void updateMugshotByToken(String token, String mugshot);

	void updateBookByToken(String token, String book);



	void insertMakeProblemQuestionData(MakeProblemQuestionData makeProblemQuestionData);

	void deleteMakeProblemQuestionDataByUrl(String url);

	MakeProblemQuestionData selectMakeProblemQuestionDataByUrl(String questionUrl);


}
