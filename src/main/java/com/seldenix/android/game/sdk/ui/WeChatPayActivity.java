/*
 * Receives WeChat Open SDK callbacks and forwards them as a broadcast. onCreate shrinks the
 * window, builds an IWXAPI from the configured WeChat payment app ID and hands it the launching
 * intent; later intents arrive through onNewIntent. handleIntent calls onResp, which copies the
 * response fields into numbered extras, broadcasts them through the application context and closes
 * this screen 50 ms later.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;

/**
 * @description 微信支付对应的Activity
 */
public class WeChatPayActivity extends Activity implements IWXAPIEventHandler
{
	@SuppressWarnings("unused")
	private static final String TAG = "WeChatPayActivity";
	
	private IWXAPI mWXApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		try
		{
			// A width of 0 collapses the window horizontally. Any failure while changing the
			// attributes is ignored and the activity carries on.
			WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = 0;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的包裹
			
			this.getWindow().setAttributes(p); // 设置生效        	
		}
		catch (Exception e)
		{
		}

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWXApi = WXAPIFactory.createWXAPI(this, ConfigWrapper.getInstance().getWeChatPaymentAppID());
		// handleIntent dispatches to onReq or onResp of this handler when the intent carries a
		// WeChat message.
		mWXApi.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onDestroy()
	{
		if (mWXApi != null)
		{
			// detach releases the API object when the screen goes away.
			mWXApi.detach();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// 需要使用setIntent更新IWXAPI的Intent，以使Intent总能获取到最新的参数内容        
		setIntent(intent);
		// mWXApi is set in onCreate, which runs before onNewIntent for this instance.
		mWXApi.handleIntent(intent, this);
	}

	/**
	 * WeChat requests are ignored; only responses produce a broadcast.
	 */
	@Override
	public void onReq(BaseReq req)
	{
		
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Intent intent = new Intent("com.seldenix.android.cf6c84607854c3d4ac70ba2e5184c110.action");
		// Receivers read fields by position. Parameters 0 to 3 (openId, errCode, errStr,
		// transaction) are present for every response, and 4 to 7 (type, prepayId, returnKey,
		// extData) only when the response is a PayResp.
		intent.putExtra("_action_type_", 1);
		
		String openID = resp.openId;
		int errorCode = resp.errCode;
		String errorString = resp.errStr;
		String transaction = resp.transaction;
		
		intent.putExtra("_action_parameter_0_", openID);
		intent.putExtra("_action_parameter_1_", errorCode);
		intent.putExtra("_action_parameter_2_", errorString);
		intent.putExtra("_action_parameter_3_", transaction);
		
		if (resp instanceof PayResp)
		{
			PayResp payResp = (PayResp) resp;

			int type = resp.getType();
			String prepayID = payResp.prepayId;
			String returnKey = payResp.returnKey;
			String extendedData = payResp.extData;
			
			intent.putExtra("_action_parameter_4_", type);
			intent.putExtra("_action_parameter_5_", prepayID);
			intent.putExtra("_action_parameter_6_", returnKey);
			intent.putExtra("_action_parameter_7_", extendedData);
		}
		
		// The application context sends the broadcast, so delivery does not depend on this
		// activity, which is about to close.
		ModuleManager.getApplicationContext().sendBroadcast(intent);

		// 稍作延迟后关闭当前界面
		ModuleManager.getUIHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				WeChatPayActivity.this.finish();			
			}
			
		}, 50);
	}
}
