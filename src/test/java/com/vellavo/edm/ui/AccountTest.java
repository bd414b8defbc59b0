/*
 * Drives the account flows reached from the me tab against the in-process EdmServer: logging in,
 * registering with an SMS code, the four-step password reset, the profile screen, logging out, and
 * the rows that need a login. The tests read the server's users map and its last captcha and SMS
 * codes, both to type correct codes and to check what was stored. Most checks go through toast,
 * which clicks a view and returns the toast that answers it, and through Screens.until waits,
 * because the screens update only after their replies are handled. Users are seeded with user
 * before a screen opens. EdmServer.down makes the server fail for a single step.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

import edmserver.EdmServer;

/** The account jobs from the me tab: log in, register, reset the password, profile, log out, the rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Screens {

	/**
	 * Sets the text of the TextView with that id under v. EditText is a TextView, so this serves
	 * every input field here.
	 */
	static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	static View root(Activity a) {
		// The decor view, so lookups by id reach every view in the activity's window.
		return a.getWindow().getDecorView();
	}

	/** Clicks and waits for the toast that answers it. */
	static String toast(View v) {
		// The count is taken before the click, so the wait ends only on a toast shown after it,
		// not on one left over from an earlier step.
		final int shown = ShadowToast.shownToastCount();
		v.performClick();
		Screens.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the captcha image is no longer the one shown before (null: the placeholder), then gives its code. */
	static String captcha(final ImageView image, Drawable.ConstantState before) {
		// With no earlier image given, the placeholder drawable's shared state stands for the
		// image to move past. The comparison is by identity of the constant state, so any newly
		// loaded image ends the wait.
		final Drawable.ConstantState shown = before != null ? before
				: image.getResources().getDrawable(R.drawable.vercode).getConstantState();
		Screens.until(() -> image.getDrawable().getConstantState() != shown);
		// The code comes from the server, not from reading the image.
		return EdmServer.lastCaptcha();
	}

	@Test
	public void logInShowsTheName() {
		HomeActivity home = home().get();
		// This phone and password log in without being seeded here, so they come from the server's
		// own data.
		logIn(loginScreen(home), "13912345678", "123456");
		assertEquals("13912345678", text(root(home), R.id.username));
		assertFalse(home.findViewById(R.id.login_regist).isShown());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		final String phone = "13700000301";
		HomeActivity home = home().get();
		final LoginActivity login = loginScreen(home);
		// The view with id 25000 is what opens the register screen.
		login.findViewById(25000).performClick();
		RegiestActivity reg = next(login, RegiestActivity.class);
		type(root(reg), R.id.userText, phone);
		assertEquals("验证码发送成功，请注意查收", toast(reg.findViewById(R.id.authCode_button)));
		assertFalse(reg.findViewById(R.id.authCode_button).isEnabled());
		// The SMS code is read from the server for this phone.
		type(root(reg), R.id.autocodetext, EdmServer.lastSms(phone));
		type(root(reg), R.id.passwordText, "reg301");
		assertEquals("注册成功", toast(reg.findViewById(R.id.agreenregiest)));
		// Success closes the register screen and stores the password. The login screen then gets
		// the phone filled in, which the wait below covers.
		assertTrue(reg.isFinishing());
		assertEquals("reg301", EdmServer.users.get(phone).password);
		Screens.until(() -> phone.equals(text(root(login), R.id.userText)));
		logIn(login, phone, "reg301");
		assertEquals(phone, text(root(home), R.id.username));
	}

	static FindPasswordActivity resetScreen(LoginActivity login) {
		// Opens the reset screen from the login screen's forgotten-password link.
		login.findViewById(R.id.forgetpassword).performClick();
		return next(login, FindPasswordActivity.class);
	}

	/** The step in front: each adds its fragment on top in tab_content. */
	static View front(Activity find) {
		ViewGroup steps = (ViewGroup) find.findViewById(R.id.tab_content);
		// The last child is the newest step. With no children, the index is −1 and getChildAt
		// gives null.
		return steps.getChildAt(steps.getChildCount() - 1);
	}

	@Test
	public void resetForgottenPasswordInFourSteps() {
		final String phone = "13700000302";
		user(phone, "old302");
		final LoginActivity login = loginScreen(home().get());
		final FindPasswordActivity find = resetScreen(login);
		// Step one takes the phone and the image captcha.
		type(front(find), R.id.userText, phone);
		type(front(find), R.id.authCodeText, captcha((ImageView) front(find).findViewById(R.id.authCode), null));
		front(find).findViewById(R.id.nextBtn).performClick();
		// Each step is awaited by a field only it holds: mobileText for the SMS step, oldpass for
		// the password step, and oldpass gone for the final step.
		Screens.until(() -> front(find).findViewById(R.id.mobileText) != null);
		assertEquals(phone, text(front(find), R.id.mobileText));
		assertEquals("验证码发送成功，请注意查收", toast(front(find).findViewById(R.id.authCode)));
		type(front(find), R.id.authcodeText, EdmServer.lastSms(phone));
		front(find).findViewById(R.id.nextBtn).performClick();
		Screens.until(() -> front(find).findViewById(R.id.oldpass) != null);
		// Here the oldpass field takes the new password and newpass takes its confirmation.
		type(front(find), R.id.oldpass, "new302");
		type(front(find), R.id.newpass, "new302");
		front(find).findViewById(R.id.nextBtn).performClick();
		Screens.until(() -> front(find).findViewById(R.id.oldpass) == null);
		assertEquals("new302", EdmServer.users.get(phone).password);
		// The final step's button closes the reset screen and hands the phone back to the login
		// screen.
		front(find).findViewById(R.id.nextBtn).performClick();
		assertTrue(find.isFinishing());
		Screens.until(() -> phone.equals(text(root(login), R.id.userText)));
		// The old password must now be refused.
		type(root(login), R.id.passwordText, "old302");
		assertEquals("用户名或密码错误，请重新输入", toast(login.findViewById(R.id.loginBtn)));
		logIn(login, phone, "new302");
	}

	@Test
	public void loginAnswersEmptyFieldsFrozenUserWrongPasswordThenCaptcha() {
		user("13700000306", "pw0306");
		HomeActivity home = home().get();
		final LoginActivity login = loginScreen(home);
		View ok = login.findViewById(R.id.loginBtn);
		// The checks run in turn: empty phone, then empty password, then the account's state.
		assertEquals("请输入手机号", toast(ok));
		type(root(login), R.id.userText, "13800000001");
		assertEquals("请输入密码", toast(ok));
		type(root(login), R.id.passwordText, "654321");
		// 13800000001 is answered as frozen. It is not seeded here, so it comes from the server's
		// own data.
		assertEquals("该用户已被冻结", toast(ok));
		type(root(login), R.id.userText, "13700000306");
		type(root(login), R.id.passwordText, "wrong");
		// The same wrong password gives the same toast on both tries.
		assertEquals("用户名或密码错误，请重新输入", toast(ok));
		assertEquals("用户名或密码错误，请重新输入", toast(ok));
		// 第三次错了才要图片验证码
		ok.performClick();
		Screens.until(() -> login.findViewById(R.id.authCodeView).isShown());
		ImageView image = (ImageView) login.findViewById(R.id.authCode);
		// Waits for the captcha image to load before the empty-code check.
		captcha(image, null);
		assertEquals("请输入验证码", toast(ok));
		type(root(login), R.id.authCodeText, "0000");
		// A code of 0000 is expected to be rejected.
		assertEquals("验证码错误，请重新输入", toast(ok));
		// 重开的登录页藏着验证码行：一试就显出来，对的密码加对的验证码登录
		final LoginActivity again = loginScreen(home);
		type(root(again), R.id.userText, "13700000306");
		type(root(again), R.id.passwordText, "pw0306");
		again.findViewById(R.id.loginBtn).performClick();
		Screens.until(() -> again.findViewById(R.id.authCodeView).isShown());
		type(root(again), R.id.authCodeText, captcha((ImageView) again.findViewById(R.id.authCode), null));
		// With the right password and the current captcha, the reopened screen logs in.
		assertEquals("登陆成功", toast(again.findViewById(R.id.loginBtn)));
	}

	@Test
	public void registerRefusesEmptyFieldsBadOrUsedPhoneAndWrongCode() {
		LoginActivity login = loginScreen(home().get());
		login.findViewById(25000).performClick();
		RegiestActivity reg = next(login, RegiestActivity.class);
		View send = reg.findViewById(R.id.authCode_button), ok = reg.findViewById(R.id.agreenregiest);
		// Both fields empty gives the catch-all prompt.
		assertEquals("请检查", toast(ok));
		type(root(reg), R.id.userText, "1370000");
		// A seven-digit number is refused before any code is sent.
		assertEquals("手机号不正确", toast(send));
		type(root(reg), R.id.userText, "13912345678");
		// A number the server already holds cannot get a code.
		assertEquals("该号码已注册，不能获取验证码", toast(send));
		type(root(reg), R.id.userText, "13700000307");
		assertEquals("验证码发送成功，请注意查收", toast(send));
		type(root(reg), R.id.autocodetext, "000000");
		type(root(reg), R.id.passwordText, "pw0307");
		// 000000 is expected not to match the code sent, so registering fails and no user is
		// stored.
		assertEquals("验证码错误", toast(ok));
		assertFalse(EdmServer.users.containsKey("13700000307"));
	}

	@Test
	public void resetRefusesWrongCaptchaWrongSmsCodeAndBadNewPasswords() {
		user("13700000308", "old308");
		final FindPasswordActivity find = resetScreen(loginScreen(home().get()));
		ImageView image = (ImageView) front(find).findViewById(R.id.authCode);
		// The captcha must have loaded before the empty form is sent.
		captcha(image, null);
		assertEquals("请检查输入是否正确", toast(front(find).findViewById(R.id.nextBtn)));
		type(front(find), R.id.userText, "13700000308");
		type(front(find), R.id.authCodeText, "0000");
		// The image on screen is remembered because a failed check loads a new captcha. Passing it
		// to captcha waits for that new image rather than the placeholder.
		Drawable.ConstantState shown = image.getDrawable().getConstantState();
		assertEquals("验证码填写错误，请重新输入", toast(front(find).findViewById(R.id.nextBtn)));
		type(front(find), R.id.authCodeText, captcha(image, shown));
		front(find).findViewById(R.id.nextBtn).performClick();
		Screens.until(() -> front(find).findViewById(R.id.mobileText) != null);
		View next = front(find).findViewById(R.id.nextBtn);
		assertEquals("请输入验证码", toast(next));
		type(front(find), R.id.authcodeText, "000000");
		// Before any SMS is sent in this step, a code is answered as expired. After a send, the
		// same wrong code is answered as mistyped.
		assertEquals("验证码已经过期,请重新获取", toast(next));
		assertEquals("验证码发送成功，请注意查收", toast(front(find).findViewById(R.id.authCode)));
		assertEquals("验证码输入有误,请重新填写", toast(next));
		type(front(find), R.id.authcodeText, EdmServer.lastSms("13700000308"));
		next.performClick();
		Screens.until(() -> front(find).findViewById(R.id.oldpass) != null);
		next = front(find).findViewById(R.id.nextBtn);
		assertEquals("请输入新密码", toast(next));
		type(front(find), R.id.oldpass, "new308");
		// A new password with no confirmation gives the confirm prompt; differing values give the
		// mismatch toast.
		assertEquals("请确认新密码", toast(next));
		type(front(find), R.id.newpass, "new309");
		assertEquals("确认密码与输入的新密码不相符", toast(next));
		// n-308 contains a hyphen, which the format rule in the expected toast excludes.
		type(front(find), R.id.oldpass, "n-308");
		type(front(find), R.id.newpass, "n-308");
		assertEquals("密码格式不正确,密码为6-15个字符,可以为字母,数字和下划线", toast(next));
		// None of the refused steps changed the stored password.
		assertEquals("old308", EdmServer.users.get("13700000308").password);
	}

	@Test
	public void smsCodeTappedTwiceCountsDownOnce() throws Exception {
		user("13700000309", "old309");
		final FindPasswordActivity find = resetScreen(loginScreen(home().get()));
		type(front(find), R.id.userText, "13700000309");
		type(front(find), R.id.authCodeText, captcha((ImageView) front(find).findViewById(R.id.authCode), null));
		front(find).findViewById(R.id.nextBtn).performClick();
		Screens.until(() -> front(find).findViewById(R.id.mobileText) != null);
		// The send button is the same view whose label shows the countdown.
		TextView send = (TextView) front(find).findViewById(R.id.authCode);
		final int shown = ShadowToast.shownToastCount();
		send.performClick();
		send.performClick();
		// Both taps produce a toast before the timing starts.
		Screens.until(() -> ShadowToast.shownToastCount() == shown + 2);
		// 三秒约走四下：两个计时器会走八下
		Thread.sleep(3000);
		// Idling runs whatever tick updates have been posted to the main looper, so the label is
		// current when read.
		shadowOf(Looper.getMainLooper()).idle();
		// The label is a number followed by a fixed suffix. Stripping the suffix leaves the
		// seconds, and the bound of 55 fails if the count fell at twice one timer's pace.
		assertTrue(send.getText().toString(), Integer.parseInt(send.getText().toString().replace("秒后重新获取", "")) >= 55);
	}

	@Test
	public void smsLoginScreenOpensAndGoesBack() {
		LoginActivity login = loginScreen(home().get());
		login.findViewById(R.id.smslogin).performClick();
		SMSLoginActivity sms = next(login, SMSLoginActivity.class);
		assertEquals("短信验证码登陆", text(root(sms), R.id.title_msg));
		sms.findViewById(R.id.title_return).performClick();
		assertTrue(sms.isFinishing());
	}

	@Test
	public void profileThenLogOutThenLastUserAndCartStay() {
		final String phone = "13700000305";
		user(phone, "pw0305");
		EdmServer.users.get(phone).sex = "女";
		EdmServer.users.get(phone).birthday = "1995-03-04";
		HomeActivity home = home().get();
		logIn(loginScreen(home), phone, "pw0305");
		// 资料取不到时说出来
		EdmServer.down = true;
		home.findViewById(R.id.l2).performClick();
		next(home, MyInfoActivity.class);
		Screens.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		home.findViewById(R.id.l2).performClick();
		final MyInfoActivity info = next(home, MyInfoActivity.class);
		// The nickname appears once the profile reply is handled, so it is waited for before the
		// other fields are read.
		Screens.until(() -> "测试0305".equals(text(root(info), R.id.nickname)));
		assertEquals(phone, text(root(info), R.id.nick_mobile));
		assertEquals("女", text(root(info), R.id.info_sexxt));
		assertEquals("1995-03-04", text(root(info), R.id.info_birthda));
		// Logging out closes the profile screen and puts the me tab back in its logged-out state.
		info.findViewById(R.id.personlogout).performClick();
		Screens.until(info::isFinishing);
		assertTrue(home.findViewById(R.id.login_regist).isShown());
		assertEquals("", text(root(home), R.id.username));
		// 退出后：登录页填上刚才的用户；退出期间放进购物车的东西登录后还在
		Checkout.put("3206010001", "300101_1_0", 1);
		LoginActivity login = loginScreen(home);
		assertEquals(phone, text(root(login), R.id.userText));
		logIn(login, phone, "pw0305");
		// The single shop row must still be the one added while logged out.
		assertEquals("老街面馆", text(Checkout.cartTab(home, 1).getChildAt(0), R.id.shopName));
	}

	/** The rows that the other tests open only when logged in. */
	@Test
	public void rowsNeedingLoginOpenTheLoginScreen() {
		// No login happens here, so each row should lead to the login screen.
		HomeActivity home = me(home().get());
		for (int id : new int[] {R.id.l2, R.id.l3, R.id.l7, R.id.l9}) {
			home.findViewById(id).performClick();
			// peek waits without taking the intent, and getNextStartedActivity then takes it, so
			// each pass of the loop starts with none pending.
			Screens.until(() -> shadowOf(home).peekNextStartedActivity() != null);
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void inviteCopiesTheLink() {
		HomeActivity home = home().get();
		logIn(loginScreen(home), "13912345678", "123456");
		home.findViewById(R.id.l9).performClick();
		// The invite row shows an alert dialog; its positive button copies the link and toasts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("复制成功，您现在可以分享给您的朋友们了", toast(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the invite link, with the user's phone as the buserid parameter.
		assertEquals("http://www.invite.example:80/yqregist.html?buserid=13912345678", clip.getText().toString());
	}

	@Test
	public void customerServiceStartsTheCall() {
		HomeActivity home = me(home().get());
		home.findViewById(R.id.l12).performClick();
		// Confirming the dialog starts an ACTION_CALL intent rather than a dial one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}
}
