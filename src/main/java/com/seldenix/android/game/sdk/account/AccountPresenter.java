/*
 * Drives the account screen by linking a view (IAccountView) to a business layer (AccountBiz) for
 * login, registration, captcha, password recovery and screenshots. Each network action shows a
 * loading state, calls the business layer with a UiDataListener, then hides loading and sends the
 * result to the view or a toast. Successful logins are saved locally through saveLoginUser.
 * Auto-login runs a background thread that posts a tick to UIHandler every second. The handler
 * counts down from 3 and at zero posts a start message that runs a token login; cancelAutoLogin
 * stops the thread and removes any queued messages.
 */
package com.seldenix.android.game.sdk.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.account.login.LoginParametersHolder;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.manager.DirectoryManager;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;
import com.seldenix.android.game.sdk.network.bean.RetrieveAccountPasswordCheckBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPhoneParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginQQParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginWXParameters;
import com.seldenix.android.game.sdk.network.parameter.PhoneRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.ResetPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.RetrieveAccountPasswordCheckParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.util.FileUtil;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.StreamUtil;
import com.seldenix.android.game.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountPresenter {

	/**
	 * Message "what" codes handled by handleUIMessage; the captcha code is public so any holder of
	 * getUIHandler() can post it, with the two values to show in arg1 and arg2.
	 */
	private static final int FLAG_AUTO_LOGIN = 0x01;
	private static final int FLAG_AUTO_LOGIN_START = 0x02;
	public static final int FLAG_DYNAMIC_CAPTCHA_COOL_DOWN = 0x03;

	private static final String TAG = AccountPresenter.class.getSimpleName();

	/**
	 * Seconds left before auto-login fires. autoLogin sets it to 3, each tick decrements it on the
	 * handler thread, and startAutoLogin sets it to 0 to skip the wait.
	 */
	private AtomicInteger mAutoLoginCountDown = new AtomicInteger(0);
	/**
	 * Loop condition of the auto-login thread; set true when the countdown reaches zero or when
	 * cancelAutoLogin is called.
	 */
	private AtomicBoolean mAutoLoginThreadCancel = new AtomicBoolean(false);

	private IAccountView mAccountView;
	private IAccountBiz mAccountBiz;

	/**
	 * Only stored and returned here; callers set it and read it back.
	 */
	private boolean mIsSwitchAccount = false;

	private boolean mFromFloatWindow = false;

	/**
	 * Built in the field initializer with the no-argument Handler constructor, so it binds to the
	 * Looper of the thread that creates the presenter, and that thread must have one.
	 */
	private UIHandler mHandler = new UIHandler(this);

	public AccountPresenter(IAccountView accountView) {
		mAccountView = accountView;
		mAccountBiz = new AccountBiz();
	}

	/**
	 * Shows the change-account dialog with the user's display name, or the user id if that name is
	 * empty, then starts a thread that drives the countdown through handler messages; the
	 * countdown is armed before the thread starts so the first tick sees 3.
	 */
	private void autoLogin(final UserEntity user, LoginViewType loginViewType, final int loginFrom) {

		mAccountView.showChangeAccountDialog();

		String displayName = user.getDisplayAccount();
		if (TextUtils.isEmpty(displayName)) {
			displayName = user.getUserId();
		}

		mAutoLoginCountDown.set(3);

		mAccountView.setChangeAccountDialogText(displayName);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// One holder is built and reused for every tick; login type 3 makes login() choose
				// the token path, using the stored user id and token.
				LoginParametersHolder holder = new LoginParametersHolder();

				holder.mUserId = user.getUserId();
				holder.mLoginToken = user.getLoginToken();
				holder.mPlainText = false;
				holder.mLoginType = 3;
				holder.mLoginFrom = loginFrom;

				// ticks once per second until the countdown cancels the thread
				while (!mAutoLoginThreadCancel.get()) {
					Message message = mHandler.obtainMessage(FLAG_AUTO_LOGIN, holder);
					mHandler.sendMessage(message);

					// An interrupted sleep is only logged, so the loop keeps ticking until the
					// cancel flag is set.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the handler's thread, and only after UIHandler has checked that the activity is not
	 * finishing.
	 */
	private void handleUIMessage(Message msg) {
		int flag = msg.what;
		switch (flag) {
			case FLAG_AUTO_LOGIN:

				// With the countdown at 3, successive ticks yield 2, 1, 0, so login starts on the
				// third tick, about two seconds after the first; after startAutoLogin the next
				// tick yields -1 and starts at once.
				int second = mAutoLoginCountDown.decrementAndGet();

				if (second <= 0) {

					mAccountView.hideChangeAccountDialog();

					// The start message carries the same holder the tick carried; the cancel flag
					// is set either way so the thread stops even when no login is posted.
					if(!mAccountView.isActivityFinishing()) {
						Message autoLoginStartMsg = mHandler.obtainMessage(FLAG_AUTO_LOGIN_START, msg.obj);
						mHandler.sendMessage(autoLoginStartMsg);
					}
					mAutoLoginThreadCancel.set(true);
				}
				break;
			case FLAG_AUTO_LOGIN_START:
				LoginParametersHolder holder = (LoginParametersHolder) msg.obj;
				login(holder);
				break;
			case FLAG_DYNAMIC_CAPTCHA_COOL_DOWN:
				// arg1 and arg2 are passed to the view unchanged.
				mAccountView.setDynamicCaptchaText(msg.arg1, msg.arg2);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取记录中的允许自动登录状态值
	 *
	 * @return true allow / false not allow
	 */
	private boolean isAllowAutoLogin() {

		return InternalAccountPreference.getInstance().isAllowAutoLogin();
	}

	/**
	 * 根据用户名密码登录
	 */
	private void loginByPassword(LoginPasswordParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.loginByPassword(mAccountView.getActivity(), parameters, new UiDataListener<LoginPasswordBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				// The key matches the one login() writes into the request extras; without a bundle
				// the source defaults to 0.
				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				mAccountView.showLoginFailedView(1, resultCode, resultMessage, loginFrom);
			}

			@Override
			public void onFinish(int requestId, LoginPasswordBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				// Saved as login type 1, which adds the default account bit; a null phone leaves
				// any stored phone number unchanged.
				UserEntity user = saveLoginUser(1, responseBean.getUserId(), responseBean.getAccount(), null, responseBean.getToken());

				setDisablePaymentType(responseBean.getDisablePaymentType());

				// The first argument tells the view which login path succeeded (1 = password),
				// matching the type used in login().
				mAccountView.showLoginSuccessView(1, loginFrom, responseBean.getCode(), responseBean.getMessage(), user);
			}
		});
	}

	/**
	 * 根据手机号和验证码登录
	 */
	private void loginByPhone(final LoginPhoneParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.loginByPhone(mAccountView.getActivity(), parameters, new UiDataListener<LoginPhoneBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				// Type 2 marks a phone-captcha failure for the view.
				mAccountView.showLoginFailedView(2, resultCode, resultMessage, loginFrom);
			}

			@Override
			public void onFinish(int requestId, LoginPhoneBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				// The phone number comes from the request parameters, not the response, and is
				// stored because it is non-empty.
				UserEntity user = saveLoginUser(2, responseBean.getUserId(), responseBean.getAccount(),
						parameters.getPhone(), responseBean.getToken());

				setDisablePaymentType(responseBean.getDisablePaymentType());

				mAccountView.showLoginSuccessView(2, loginFrom,
						responseBean.getCode(), responseBean.getMessage(), user);
			}
		});
	}

	private void loginByQQ(LoginQQParameters parameters) {

	}

	/**
	 * 根据 TOKEN 登录
	 */
	private void loginByToken(final LoginTokenParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.loginByToken(mAccountView.getActivity(), parameters, new UiDataListener<LoginTokenBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				// Type 3 marks a token-login failure, including one started by the auto-login
				// countdown.
				mAccountView.showLoginFailedView(3, resultCode, resultMessage, loginFrom);
			}

			@Override
			public void onFinish(int requestId, LoginTokenBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				int loginFrom = 0;
				if (param != null) {
					loginFrom = param.getInt("bundle_login_from_key", 0);
				}

				// Type 3 leaves the stored account-type bits unchanged; only account, token and
				// login time are refreshed.
				UserEntity user = saveLoginUser(3, responseBean.getUserId(), responseBean.getAccount(), null, responseBean.getToken());

				setDisablePaymentType(responseBean.getDisablePaymentType());

				mAccountView.showLoginSuccessView(3, loginFrom, responseBean.getCode(), responseBean.getMessage(), user);
			}
		});
	}

	private void loginByWX(LoginWXParameters parameters) {

	}

	private void saveBitmap(Bitmap bitmap, String fileName) {
		Activity activity = mAccountView.getActivity();

		// The PNG is written to the screenshots directory under the caller's file name.
		File file = new File(DirectoryManager.getScreenshotsDir(), fileName);
		String filePath = file.getAbsolutePath();
		if (FileUtil.createFile(filePath, 1)) {
			if (FileUtil.isExist(filePath)) {
				FileOutputStream fs = null;
				boolean written = false;
				// written becomes true only if compress reports success and flush does not throw;
				// the stream is closed in every case.
				try {
					fs = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
					fs.flush();
					written = compressed;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					StreamUtil.close(fs);
				}
				// A failed write leaves no picture to show in the gallery.
				if (!written) {
					return;
				}

				// register the file with the media store so it shows up in the gallery
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// The URI returned by the insert is what the scan broadcast refers to.
				Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
		}
	}

	/**
	 * Loads the user by id, or creates a registered user if none is stored. Login type 1 ORs in
	 * the default account bit and type 2 the phone bit, so the bits build up: a user who logs in
	 * by password and later by phone keeps both. Other types leave the bits as they are.
	 */
	public static UserEntity saveLoginUser(int loginType, String userId, String account, String phoneNumber, String token) {

		UserEntity entity = UserDAO.get(userId);

		if (entity == null) {
			entity = new UserEntity();
			entity.setUserId(userId);
			entity.setUserType(UserEntity.USER_TYPE_REGISTERED);
		}

		switch (loginType) {
			case 1:
				entity.setAccountType(entity.getAccountType() | UserEntity.ACCOUNT_TYPE_DEFAULT);
				break;
			case 2:
				entity.setAccountType(entity.getAccountType() | UserEntity.ACCOUNT_TYPE_PHONE);
				break;
			case 3:
				break;
			default:
				break;
		}

		entity.setAccount(account);
		// The stored password is always cleared; later logins rely on the token saved on the next
		// line.
		entity.setPassword("");
		entity.setLoginToken(token);
		entity.setLoginTime(System.currentTimeMillis());

		// Only a non-empty number overwrites the phone, so password and token logins keep a phone
		// saved earlier.
		if (!TextUtils.isEmpty(phoneNumber)) {
			entity.setPhone(phoneNumber);
		}

		UserDAO.save(entity, true);

		return entity;
	}

	private void setDisablePaymentType(List<Integer> list) {

	}

	/**
	 * The thread exits after its current sleep; removing queued ticks and start messages keeps an
	 * already posted one from starting a login. A login request already in progress is not
	 * affected here.
	 */
	public void cancelAutoLogin() {
		mAutoLoginThreadCancel.set(true);
		mHandler.removeMessages(FLAG_AUTO_LOGIN);
		mHandler.removeMessages(FLAG_AUTO_LOGIN_START);
	}

	public void cancelNetworkRequest() {
		mAccountBiz.cancelNetworkRequest();
	}

	/**
	 * 检查是否为第一次登录，以决定是否自动登录
	 */
	public boolean checkAutoLogin() {

		boolean autoLogin = false;

		boolean isFirstLogin = ConfigWrapper.getInstance().getIsFirst();
		if (isFirstLogin) {
			ConfigWrapper.getInstance().setIsFirst(false);

			// 不允许自动登陆
			if (!isAllowAutoLogin()) {
				Log.i(TAG, "#* II: disallow auto login");
				autoLogin = false;
			} else {
				// 允许自动登录
				boolean isHasUser = true;

				// One-element array used as an out-parameter for the view type of the last login.
				LoginViewType[] loginViewTypes = new LoginViewType[1];
				UserEntity userEntity = getLatestLoginAccount(loginViewTypes);
				if (userEntity == null) {
					isHasUser = false;
				}

				if (isHasUser) {

					String token = userEntity.getLoginToken();
					if (TextUtils.isEmpty(token)) {
						Log.w(TAG, "# WW: Token is empty!");
						isHasUser = false;
					}

					if (isHasUser) {
						LoginViewType type = loginViewTypes[0];
						// Login source 1 by default and 4 when the last login used the phone view;
						// the callbacks read it back from the request extras.
						int loginFrom = 1;

						if (type == LoginViewType.PHONE) {
							loginFrom = 4;
						}

						autoLogin(userEntity, type, loginFrom);
						autoLogin = true;
					}
				}
			}
		}

		return autoLogin;
	}

	/**
	 * 发送动态验证码
	 */
	public void dynamicCaptcha(final DynamicCaptchaParameters parameters, final int type) {

		mAccountView.showLoading();

		mAccountBiz.dynamicCaptcha(mAccountView.getActivity(), parameters, new UiDataListener<DynamicCaptchaBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				mAccountView.updateCoolDownSecond(0, type);

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), resultMessage, 0);
			}

			@Override
			public void onFinish(int requestId, DynamicCaptchaBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				mAccountView.updateCoolDownSecond(responseBean.getCoolDownSecond(), type);

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), responseBean.getMessage(), 0);
			}
		});
	}

	/**
	 * 获取最近登录账号
	 */
	public UserEntity getLatestLoginAccount(LoginViewType[] loginViewTypes) {
		loginViewTypes[0] = LoginViewType.NORMAL;

		Object[] objects = new Object[2];
		if (!InternalAccountPreference.getInstance().getLatestLoginAccount(objects)) {
			return null;
		}

		String userId = (String) objects[0];
		loginViewTypes[0] = (LoginViewType) objects[1];

		if (TextUtils.isEmpty(userId)) {
			return null;
		}

		UserEntity entity = UserDAO.get(userId);
		if (entity == null) {
			entity = new UserEntity();
			entity.setUserId(userId);
			entity.setPhone("");
			entity.setAccount("");
			entity.setPassword("");
			entity.setLoginToken("");
			entity.setAvatar("");
			entity.setUserType(UserEntity.USER_TYPE_REGISTERED);
			entity.setAccountType(UserEntity.ACCOUNT_TYPE_DEFAULT);
		}

		return entity;
	}

	public UIHandler getUIHandler() {
		return mHandler;
	}

	public boolean isFromFloatWindow() {
		return mFromFloatWindow;
	}

	public boolean isSwitchAccount() {
		return mIsSwitchAccount;
	}

	/**
	 * Routes by mLoginType: 1 uses account and password, 2 uses phone and captcha, 3 uses user id
	 * and token; any other value does nothing. mLoginFrom goes into the extras under the key the
	 * callbacks read.
	 */
	public void login(LoginParametersHolder loginParams) {

		mAccountBiz.cancelRequest(5);

		switch (loginParams.mLoginType) {
			case 1: {

				Bundle extras = new Bundle();
				extras.putInt("bundle_login_from_key", loginParams.mLoginFrom);

				loginByPassword(new LoginPasswordParameters(loginParams.mAccount, loginParams.mPassword, extras));
			}
			break;
			case 2: {

				Bundle extras = new Bundle();
				extras.putInt("bundle_login_from_key", loginParams.mLoginFrom);
				// The phone number is also put in the extras, in addition to the phone parameters.
				extras.putString("phone_number", loginParams.mPhoneNumber);

				loginByPhone(new LoginPhoneParameters(loginParams.mPhoneNumber, loginParams.mDynamicCaptcha, extras));
			}
			break;
			case 3: {

				Bundle extras = new Bundle();
				extras.putInt("bundle_login_from_key", loginParams.mLoginFrom);

				loginByToken(new LoginTokenParameters(loginParams.mUserId, loginParams.mLoginToken, extras));
			}
			break;
			default:
				break;
		}
	}

	public void phoneRegister(final PhoneRegisterParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.cancelRequest(10);

		mAccountBiz.phoneRegister(mAccountView.getActivity(), parameters, new UiDataListener<PhoneRegisterBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), resultMessage, 0);
			}

			@Override
			public void onFinish(int requestId, PhoneRegisterBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				// A phone registration is saved like a phone login (type 2), with the mobile
				// number taken from the request.
				UserEntity userEntity = saveLoginUser(2, responseBean.getUserId(),
						responseBean.getAccount(), parameters.getMobile(), responseBean.getToken());

				// The source is always 0 here, because this callback does not read the bundle.
				mAccountView.showLoginSuccessView(2, 0,
						responseBean.getCode(), responseBean.getMessage(), userEntity);
			}
		});
	}

	public void registerRand(RegisterRandParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.cancelRequest(3);

		mAccountBiz.registerRand(mAccountView.getActivity(), parameters, new UiDataListener<RegisterRandBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				// On failure the view gets empty user name and password, together with the
				// callback bundle.
				mAccountView.setRegisterView("", "", param);
			}

			@Override
			public void onFinish(int requestId, RegisterRandBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				mAccountView.setRegisterView(responseBean.getUserName(), responseBean.getPassword(), param);
			}
		});
	}

	public void resetPassword(final ResetPasswordParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.cancelRequest(4);

		mAccountBiz.resetPassword(mAccountView.getActivity(), parameters, new UiDataListener<ResetPasswordBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), resultMessage, 0);
			}

			@Override
			public void onFinish(int requestId, ResetPasswordBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), responseBean.getMessage(), 0);

				// The view is told about success using the user id from the response.
				mAccountView.retrieveResetResponseSuccess(responseBean.getUserId());
			}
		});
	}

	public void retrieveAccountPasswordCheck(final RetrieveAccountPasswordCheckParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.cancelRequest(4);

		mAccountBiz.retrieveAccountPasswordCheck(mAccountView.getActivity(), parameters, new UiDataListener<RetrieveAccountPasswordCheckBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), resultMessage, 0);
			}

			@Override
			public void onFinish(int requestId, RetrieveAccountPasswordCheckBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				// The response body is not used; the view gets the account and identity from the
				// request.
				mAccountView.retrieveVerifyResponseSuccess(parameters.getAccount(), parameters.getIdentity());
			}
		});
	}

	public void saveLatestLoginAccount(String account, LoginViewType viewType) {
		InternalAccountPreference.getInstance().saveLatestLoginAccount(account, viewType);
	}

	public void setFromFloatWindow(boolean fromFloatWindow) {
		this.mFromFloatWindow = fromFloatWindow;
	}

	public void setSwitchAccount(boolean switchAccount) {
		this.mIsSwitchAccount = switchAccount;
	}

	public void simpleRegister(final SimpleRegisterParameters parameters) {

		mAccountView.showLoading();

		mAccountBiz.cancelRequest(3);

		mAccountBiz.simpleRegister(mAccountView.getActivity(), parameters, new UiDataListener<SimpleRegisterBean>() {
			@Override
			public void onError(int requestId, int resultCode, String resultMessage, Bundle param) {

				mAccountView.hideLoading();

				ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), resultMessage, 0);
			}

			@Override
			public void onFinish(int requestId, SimpleRegisterBean responseBean, Bundle param) {

				mAccountView.hideLoading();

				// Unlike phoneRegister, the user is not saved here; the whole response and bundle
				// go to the view.
				mAccountView.showRegisterResultView(responseBean, param);
			}
		});
	}

	/**
	 * The screen is captured before the permission check. Any exception from the capture or the
	 * save is caught and logged, so the caller never sees a failure.
	 */
	public void snapshotActivity(String fileName) {
		try {
			Activity activity = mAccountView.getActivity();

			Bitmap shot = ScreenUtil.captureActivity(activity);

			int result = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
			if (result == PackageManager.PERMISSION_GRANTED) {
				saveBitmap(shot, fileName);
			} else {
				ToastUtil.getInstance().show(activity, "未开启写入权限，截图失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting 0 makes the next tick decrement to -1, which meets the <= 0 test and starts the
	 * login at once; this has an effect only while the countdown thread is running.
	 */
	public void startAutoLogin() {
		mAutoLoginCountDown.set(0);
	}

	/**
	 * Uses one more than the largest stored access timestamp, so this user gets a value above
	 * every other: if the largest is 41, this user gets 42.
	 */
	public void updateLoginTokenAndAccessTimestamp(String userId, String token) {
		long maxNum = UserDAO.getMaxAccessTimestamp() + 1;
		UserDAO.updateLoginTokenAndAccessTimestamp(userId, token, maxNum);
	}

	/**
	 * Holds the presenter through a WeakReference, so queued messages do not keep it alive. A
	 * message that arrives after the presenter is collected is dropped.
	 */
	public static class UIHandler extends Handler {

		private WeakReference<AccountPresenter> mWeakRef = null;

		public UIHandler(AccountPresenter accountPresenter) {
			mWeakRef = new WeakReference<AccountPresenter>(accountPresenter);
		}

		@Override
		public void handleMessage(Message msg) {
			final AccountPresenter accountPresenter = mWeakRef.get();
			if (accountPresenter != null) {

				// Messages that arrive while the activity is finishing are logged with their code
				// and dropped, so no dialog update or login runs against a closing screen.
				if(!accountPresenter.mAccountView.isActivityFinishing()) {
					accountPresenter.handleUIMessage(msg);
				} else {
					Log.w(TAG, "# WW: finishing is true " + msg.what);
				}

			}
		}
	}
}
