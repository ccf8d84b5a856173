/*
 * Checks the local user table through DBUtil's static calls. Inserting a user code that already
 * exists replaces its row, so a count query finds one row with the latest password and city.
 * Deleting one user leaves the others.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.almevel.keneiwang.android.ztone.utility.DBUtil;
import com.almevel.keneiwang.support.ztone.domain.User;

import org.junit.Test;

/** The local cache of users. */
public class DBUtilTest extends AppTestBase {

	@Test
	public void insertReplacesTheUsersRowAndDeleteRemovesIt() {
		// DBUtil's static instance was cleared in setUpApp, so this call builds one for this test.
		DBUtil db = DBUtil.Instance(app);
		DBUtil.insertUserData(db, "zhangsan", "secret1", "4201", "武汉");
		DBUtil.insertUserData(db, "lisi", "secret9", "3504", "莆田");
		DBUtil.insertUserData(db, "zhangsan", "secret2", "3504", "莆田");
		assertTrue(DBUtil.isUserExist(db, "zhangsan"));
		// Counting with a raw query shows the second insert replaced the row instead of adding a
		// second one.
		Cursor rows = db.getReadableDatabase().rawQuery("select count(*) from user where USER_CODE = ?",
				new String[] { "zhangsan" });
		rows.moveToFirst();
		assertEquals(1, rows.getInt(0));
		User user = DBUtil.selectUserinfo(db, "zhangsan");
		assertEquals("secret2", user.getUserPass());
		assertEquals("3504", user.getCityCode());
		assertEquals("莆田", user.getCityName());

		DBUtil.delSingUser(db, "zhangsan");
		assertFalse(DBUtil.isUserExist(db, "zhangsan"));
		// Deleting zhangsan must leave lisi's row untouched.
		assertTrue(DBUtil.isUserExist(db, "lisi"));
	}
}
