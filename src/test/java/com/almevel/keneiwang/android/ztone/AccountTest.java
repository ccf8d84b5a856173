/*
 * Drives the index, login, register, personal-center, password and binding screens through the
 * AppTestBase helpers against the data the test setup serves. The tests check toasts, the user and
 * city held in MainHolder, saved preferences, and which screen opens next. Tests that need a user
 * start from loggedIn(). runTasks() follows each action whose work goes through a provider, so its
 * result is in place before the assertions.
 */
package com.almevel.keneiwang.android.ztone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.almevel.keneiwang.android.ztone.activity.ZTBillListActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTBindingActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTEntretenimientohMainTabActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTIndexActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTLoginActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTPersonalCenterActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTRegisterActivity;
import com.almevel.keneiwang.android.ztone.activity.ZTUpdatePwdActivity;
import com.almevel.keneiwang.android.ztone.parameter.MainHolder;

import org.junit.Test;

/** The index with the portal's cities, and the account screens on the router. */
public class AccountTest extends AppTestBase {

	@Test
	public void indexLoadsCitiesAndCountsDownToTheChosenCitysExam() {
		ZTIndexActivity index = openIndex();
		// The two province codes together yield four cities.
		assertEquals(4, MainHolder.Instance(app).getCitys().size());
		// No city is held yet, so showCity falls back to the default label.
		assertEquals(app.getString(R.string.default_location_text), text(index, R.id.base_left));
		chooseCity(index, 3);
		assertEquals("莆田", text(index, R.id.base_left));
		assertEquals("3504", MainHolder.Instance(app).getCity().getCityCode());
		// A day count above zero means countListener's time arrived and countDown ran, with the
		// exam more than a day ahead.
		assertTrue(Integer.parseInt(text(index, R.id.count_time_d_tv)) > 0);
		assertTrue(index.findViewById(R.id.base_left).isClickable());
	}

	@Test
	public void loginRefusesEmptyAndWrongAndKeepsTheRightAccount() {
		ZTIndexActivity index = openIndex();
		index.findViewById(R.id.base_right).performClick();
		ZTLoginActivity login = follow(index, ZTLoginActivity.class);
		login.procLogin(null);
		// Empty fields are refused with a toast before any request is made.
		assertEquals(app.getString(R.string.txt_not_null), lastToast());
		type(login, R.id.account_et, "zhangsan");
		type(login, R.id.pwd_et, "wrong99");
		login.procLogin(null);
		runTasks();
		assertEquals("用户名或密码不正确", lastToast());
		// A failed login keeps the login screen open.
		assertFalse(login.isFinishing());

		index = loggedIn();
		assertEquals("张三", MainHolder.Instance(app).getUser().getUserName());
		SharedPreferences saved = app.getSharedPreferences("user_info", 0);
		assertEquals("zhangsan", saved.getString("UserCode", null));
		assertTrue(saved.getBoolean("isKeepPass", false));
		assertEquals("武汉", text(index, R.id.base_left));
		// After login the city follows the user, and the city button is locked, as addressReceiver
		// sets it from the broadcast flag.
		assertFalse(index.findViewById(R.id.base_left).isClickable());
		assertEquals(app.getString(R.string.titlebar_personal_center_text), text(index, R.id.base_right));
	}

	@Test
	public void registerChecksTheFormThenLogsInAndOpensTheIndex() {
		ZTIndexActivity index = openIndex();
		index.findViewById(R.id.base_right).performClick();
		ZTLoginActivity login = follow(index, ZTLoginActivity.class);
		login.findViewById(R.id.reg_tv).performClick();
		ZTRegisterActivity register = follow(login, ZTRegisterActivity.class);
		type(register, R.id.input_accountname_et, "ab");
		register.procReg(null);
		// A two-character account name fails the form check, which shows its hint as the error.
		assertEquals(View.VISIBLE, register.findViewById(R.id.reg_accountname_error_tv).getVisibility());
		assertEquals(app.getString(R.string.reg_accountname_hint_txt), text(register, R.id.reg_accountname_error_tv));

		type(register, R.id.input_accountname_et, "wangwu_2027");
		type(register, R.id.input_accountpwd_et, "ww123456");
		type(register, R.id.input_confirmpwd_et, "ww123456");
		type(register, R.id.input_realname_et, "王五");
		((Spinner) register.findViewById(R.id.location_sp)).setSelection(3);
		runTasks();
		register.procReg(null);
		runTasks();
		nextScreen(register, ZTIndexActivity.class);
		assertEquals("王五", MainHolder.Instance(app).getUser().getUserName());
		// Spinner position 3 saves the same city code as the fourth city picked in the index test.
		assertEquals("3504", MainHolder.Instance(app).getUser().getCityCode());
	}

	@Test
	public void personalCenterShowsTheUserAndLeadsOnAndLogsOut() {
		ZTIndexActivity index = loggedIn();
		index.findViewById(R.id.base_right).performClick();
		ZTPersonalCenterActivity center = follow(index, ZTPersonalCenterActivity.class);
		assertEquals("姓名：张三", text(center, R.id.realname_tv));
		assertEquals("账号：zhangsan", text(center, R.id.accountname_tv));
		ListView menu = (ListView) center.findViewById(R.id.center_menu_lv);
		assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.center_order_new_bill_iv).getVisibility());
		TextView binding = (TextView) center.findViewById(R.id.idnum_value_tv);
		// The underline marks the binding value as a tappable link.
		assertTrue((binding.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		binding.performClick();
		nextScreen(center, ZTBindingActivity.class);
		// Menu row 0 opens the bills; row 1 opens the password change.
		menu.performItemClick(null, 0, 0);
		nextScreen(center, ZTBillListActivity.class);
		menu.performItemClick(null, 1, 1);
		nextScreen(center, ZTUpdatePwdActivity.class);

		center.procLogout(null);
		// Logout finishes the center with result code 2.
		assertEquals(2, shadowOf(center).getResultCode());
		// Delivering that result to the index runs onActivityResult, which turns the right button
		// back to login and frees the city button.
		shadowOf(index).receiveResult(new Intent(app, ZTPersonalCenterActivity.class), 2, new Intent());
		assertEquals(app.getString(R.string.titlebar_login_text), text(index, R.id.base_right));
		assertTrue(index.findViewById(R.id.base_left).isClickable());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneAndSavesTheNewOne() {
		// With no user held, the change fails whatever is typed.
		MainHolder.Instance(app).setUser(null);
		ZTUpdatePwdActivity restored = start(ZTUpdatePwdActivity.class, null).get();
		type(restored, R.id.input_old_pwd_et, "zs123456");
		type(restored, R.id.input_new_pwd_et, "zs654321");
		type(restored, R.id.input_confirm_new_pwd_et, "zs654321");
		restored.procUpdatepwd(null);
		assertEquals(app.getString(R.string.updatepwd_fail), lastToast());

		ZTIndexActivity index = loggedIn();
		index.findViewById(R.id.base_right).performClick();
		ZTPersonalCenterActivity center = follow(index, ZTPersonalCenterActivity.class);
		((ListView) center.findViewById(R.id.center_menu_lv)).performItemClick(null, 1, 1);
		ZTUpdatePwdActivity change = follow(center, ZTUpdatePwdActivity.class);
		type(change, R.id.input_old_pwd_et, "zs000000");
		type(change, R.id.input_new_pwd_et, "zs654321");
		type(change, R.id.input_confirm_new_pwd_et, "zs654321");
		change.procUpdatepwd(null);
		// A wrong old password marks its field and toasts the failure.
		assertEquals(app.getString(R.string.updatepwd_error_text), text(change, R.id.old_pwd_error_tv));
		assertEquals(app.getString(R.string.updatepwd_fail), lastToast());

		type(change, R.id.input_old_pwd_et, "zs123456");
		change.procUpdatepwd(null);
		runTasks();
		// Success ends the screen with result code 4 and stores the new password.
		assertEquals(4, shadowOf(change).getResultCode());
		assertEquals("zs654321", app.getSharedPreferences("user_info", 0).getString("UserPass", null));
		MainHolder.Instance(app).userLogout();
		// Logging out and validating again shows the account itself now takes the new password.
		assertTrue(MainHolder.Instance(app).userValidator("zhangsan", "zs654321"));
	}

	@Test
	public void bindingMatchesTheNameAndCoolsDownOtherwise() throws Exception {
		ZTIndexActivity index = loggedIn();
		index.findViewById(R.id.searchIBT).performClick();
		ZTBindingActivity binding = follow(index, ZTBindingActivity.class);
		// An empty name is refused before any query.
		binding.findViewById(R.id.binding_btn).performClick();
		assertEquals("请输入姓名", lastToast());
		type(binding, R.id.input_realname_et, "张三");
		type(binding, R.id.input_idnum_et, "420100099");
		type(binding, R.id.input_idnum_confirm_et, "420100099");
		binding.findViewById(R.id.binding_btn).performClick();
		runTasks();
		// A name that does not match this id fails and starts a cool-down that makes the button
		// unclickable.
		assertEquals(app.getString(R.string.sign_num_info_fail), lastToast());
		Button query = (Button) binding.findViewById(R.id.binding_btn);
		assertFalse(query.isClickable());
		// Gives the cool-down's delayed update time to fall due before runTasks runs it.
		Thread.sleep(300);
		runTasks();
		assertEquals("5秒后可再次查询", query.getText().toString());

		type(binding, R.id.input_idnum_et, "420100001");
		type(binding, R.id.input_idnum_confirm_et, "420100001");
		// performClick calls the listener even though the button is not clickable, so this query
		// runs during the cool-down.
		binding.findViewById(R.id.binding_btn).performClick();
		runTasks();
		nextScreen(binding, ZTEntretenimientohMainTabActivity.class);
		// The matched id is kept both on the held user and in the preferences.
		assertEquals("420100001", MainHolder.Instance(app).getUser().getSignup_id());
		assertEquals("420100001", app.getSharedPreferences("user_info", 0).getString("UserIDCode", null));
	}
}
