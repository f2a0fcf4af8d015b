/*
 * Tests the first sign-in of A1003: after the phone and ID are entered, the terms screen comes up,
 * and accepting it leads to the new-password screen. They check the terms flag on the server and
 * in the device file, what happens when the network is off, the order of the password rules, and
 * the saved result. A1004's sign-in skips the terms and goes straight to the new password. Every
 * test starts from a fresh phone and uses LoginTest's helpers.
 */
package com.fenrimex.general;

import static com.fenrimex.general.LoginTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The terms and the new password, on a first sign-in of A1003 (first password 071234), and A1004's code 4. */
@RunWith(RobolectricTestRunner.class)
public class LoginTermsTest {
	@Before
	public void phone() {
		Device.phone();
	}

	private static AgreementActivity terms() {
		// Signs in with the first password and then with phone and ID; for A1003 this opens
		// AgreementActivity.
		return Device.open(firstSignIn("A1003", "071234", "13800000003", "110101199003071234"));
	}

	private static Intent accept(AgreementActivity t) {
		t.findViewById(R.id.btnok).performClick();
		return next(t, UpdatePwdActivity.class);
	}

	private static String toast() {
		// Waits until any toast has been shown, since the tip comes from a network answer.
		assertTrue(Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the new password twice, taps the button and returns the tip shown. */
	private static String change(UpdatePwdActivity u, String pwd, String again) {
		((EditText) u.findViewById(R.id.editTextUpwd)).setText(pwd);
		((EditText) u.findViewById(R.id.editTextUpwd2)).setText(again);
		u.findViewById(R.id.btnUpdate).performClick();
		return ((TextView) u.findViewById(R.id.textViewTipUp)).getText().toString();
	}

	@Test
	public void acceptingTermsSavesTheFlagAndAsksANewPassword() throws Exception {
		// Accepting records the terms on the server and sets tkflag "1" in the device file.
		Intent i = accept(terms());
		assertTrue(Device.server.user("A1003").getBoolean("terms"));
		assertEquals("1", saved().getJSONObject("devicemsg").getString("tkflag"));
		assertEquals(text(), i.getStringExtra("appmsg"));
	}

	@Test
	public void termsNeedTheNetworkAndBackAsksToExit() throws Exception {
		AgreementActivity t = terms();
		Device.offline();
		t.findViewById(R.id.btnok).performClick();
		// With no network, accepting only shows a toast, and the server's terms flag stays false.
		assertEquals("网络无连接", toast());
		assertFalse(Device.server.user("A1003").getBoolean("terms"));
		exitDialog(t);
	}

	@Test
	public void newPasswordIsSavedAndTakenByTheServer() throws Exception {
		UpdatePwdActivity u = Device.open(accept(terms()));
		change(u, "abc123", "abc123");
		Intent main = next(u, MainActivity.class);
		JSONObject f = saved();
		assertEquals("OK", f.getString("status"));
		// The file keeps the password Base64-encoded; decoding it gives the new password.
		assertEquals("abc123", decoded(f.getString("pwd")));
		assertEquals(text(), main.getStringExtra("appmsg"));
		assertEquals("abc123", Device.server.user("A1003").getString("password"));
		// The next launch signs in with the new password and goes straight to main.
		next(launch(), MainActivity.class);// the next launch signs in with it
	}

	@Test
	public void newPasswordRulesAndFailure() throws Exception {
		UpdatePwdActivity u = Device.open(accept(terms()));
		// The checks run in this order: empty, shorter than 6, equal to the first password,
		// confirmation empty, mismatch; each tip stops at the first failing rule.
		assertEquals("请输入新密码", change(u, "", ""));
		assertEquals("新密码长度不能少于6位", change(u, "abc12", "abc12"));
		assertEquals("新密码不能与初始密码相同", change(u, "071234", "071234"));
		assertEquals("请确认新密码", change(u, "abc123", ""));
		assertEquals("密码输入不一致", change(u, "abc123", "abc124"));
		Device.offline();
		change(u, "abc123", "abc123");
		assertEquals("修改密码失败", toast());
		// A failed change clears both fields, and the server keeps the first password.
		assertEquals("", ((EditText) u.findViewById(R.id.editTextUpwd)).getText().toString());
		assertEquals("", ((EditText) u.findViewById(R.id.editTextUpwd2)).getText().toString());
		assertEquals("071234", Device.server.user("A1003").getString("password"));
	}

	@Test
	public void signInCode4RefusesTheFirstPasswordAsTheNewOne() throws Exception {
		// A1004 gets sign-in code 4, which opens UpdatePwdActivity without the terms screen.
		UpdatePwdActivity u = Device.open(firstSignIn("A1004", "125678", "13800000004", "110101199212125678"));
		assertEquals("新密码不能与初始密码相同", change(u, "125678", "125678"));
		assertEquals("125678", Device.server.user("A1004").getString("password"));
	}
}
