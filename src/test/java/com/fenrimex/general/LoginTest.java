/*
 * Tests sign-in and exit, and also provides the static helpers the other Login*Test classes
 * import. Screens are opened by launching StartActivity and following each started intent with
 * next and Device.open. submit fills the login fields in order and waits for one of three answers:
 * a tip, the verification row or a new screen. The device file at SysData.rootpath + syspath +
 * filenamenew is read as raw text to compare with appmsg extras, and as JSON to check the saved
 * fields.
 */
package com.fenrimex.general;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selbetra.SysData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in and exit; the static helpers serve the other Login*Test classes too. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void phone() {
		Device.phone();
	}

	static StartActivity launch() {
		// ACTION_MAIN matches how the launcher starts the app, and setup takes the activity
		// through create, start and resume.
		return Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** The next screen that from opens, which must be cls. */
	static Intent next(Activity from, Class<?> cls) {
		// Fails unless the screen that from started next is cls.
		Intent i = Device.nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static LoginActivity loginScreen() {
		return Device.open(next(launch(), LoginActivity.class));
	}

	/** Fills user, password, phone, ID, code (as many as given), taps 登录 and waits for the answer. */
	static void submit(LoginActivity a, String... in) {
		TextView[] f = {a.etUsername, a.etPwd, a.findViewById(R.id.editTextPhone), a.findViewById(R.id.editTextPID), a.etYzm};
		// Only as many fields as values given are set, so later fields keep their text; for
		// example, five values set the verification code with phone and ID left empty.
		for (int i = 0; i < in.length; i++) f[i].setText(in[i]);
		a.btnLogin.performClick();
		// peekNextStartedActivity leaves the intent in place, so next can still read it
		// afterwards.
		assertTrue(Device.waitFor(() -> a.tvtip.length() > 0 || a.llhint.getVisibility() == View.VISIBLE
				|| shadowOf(a).peekNextStartedActivity() != null));
	}

	static Intent signIn(String user, String pwd) {
		LoginActivity a = loginScreen();
		submit(a, user, pwd);
		return next(a, MainActivity.class);
	}

	/** Signs in with a first password, then again with phone and ID; the screen that opens. */
	static Intent firstSignIn(String... in) {
		LoginActivity a = loginScreen();
		// The first submit brings up the phone and ID fields; the second fills every value given.
		submit(a, in[0], in[1]);
		submit(a, in);
		return Device.nextStarted(a);
	}

	static String text() throws Exception {
		// The raw bytes as UTF-8, so they can be compared exactly with the appmsg extras.
		return new String(Files.readAllBytes(Paths.get(SysData.rootpath + SysData.syspath + SysData.filenamenew)), UTF_8);
	}

	static JSONObject saved() throws Exception {
		return new JSONObject(text());
	}

	static String decoded(String b64) {
		return new String(Base64.getDecoder().decode(b64), UTF_8);
	}

	/** Presses back and returns the dialog it shows, which must ask 确定要退出吗?. */
	static AlertDialog exitDialog(Activity a) {
		// onKeyDown is called directly, so the screen's own back handling runs and shows its
		// dialog.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void signInSavesTheUserAndOpensMain() throws Exception {
		// The user name is typed in lower case and saved in upper case.
		Intent main = signIn("a1001", "wm2024");
		JSONObject f = saved(), dev = f.getJSONObject("devicemsg");
		assertEquals("OK", f.getString("status"));
		assertEquals("A1001", f.getString("username"));
		assertEquals("wm2024", decoded(f.getString("pwd")));
		assertEquals("0", dev.getString("loginstate"));
		assertFalse(dev.getString("lastlogintime").isEmpty());
		assertEquals(text(), main.getStringExtra("appmsg"));
		// updateDeviceMsg: the server records the device's details under its uuid
		assertTrue(Device.waitFor(() -> Device.server.device(dev.optString("uuid")).has("tokenstring")));
	}

	@Test
	public void emptyFieldsAskFirstAndRefusalsShowTheServersText() throws Exception {
		LoginActivity a = loginScreen();
		submit(a, "", "wm2024");
		assertEquals("用户名不能为空", a.tvtip.getText().toString());
		submit(a, "A1001", "");
		assertEquals("密码不能为空", a.tvtip.getText().toString());
		// Empty fields are caught on the phone; the server never hears from this device.
		assertNull(Device.server.device(saved().getJSONObject("devicemsg").getString("uuid")));
		submit(a, "A1001", "wrong");
		assertEquals("密码错误", a.tvtip.getText().toString());
		// A refused sign-in starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void firstPasswordAsksPhoneAndIdThenTermsOrNewPassword() {
		LoginActivity a = loginScreen();
		submit(a, "A1003", "071234");
		assertEquals("请输入手机号及身份证号", a.tvtip.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.editTextPhone).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.editTextPID).getVisibility());
		submit(a, "A1003", "071234", "13800000003", "110101199003071234");
		next(a, AgreementActivity.class);
		Intent i = firstSignIn("A1004", "125678", "13800000004", "110101199212125678");
		assertEquals(UpdatePwdActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void verificationCodeRowThenSignIn() {
		LoginActivity a = loginScreen();
		// A1005's first submit only shows the verification row; the second adds the code as the
		// fifth value, with phone and ID left empty.
		submit(a, "A1005", "cj2024");
		assertEquals(View.VISIBLE, a.llhint.getVisibility());
		submit(a, "A1005", "cj2024", "", "", "8866");
		next(a, MainActivity.class);
	}

	@Test
	public void backKeyAsksThenConfirmClosesEveryScreen() {
		StartActivity s = launch();
		LoginActivity a = Device.open(next(s, LoginActivity.class));
		submit(a, "A1001", "wm2024");
		MainActivity m = Device.open(next(a, MainActivity.class));
		// The negative button keeps the screen open.
		exitDialog(a).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(a.isFinishing());
		// Confirming on any one screen finishes every screen and empties SysExitUtil.activityList.
		exitDialog(m).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(s.isFinishing() && a.isFinishing() && m.isFinishing());
		assertTrue(SysExitUtil.activityList.isEmpty());
	}
}
