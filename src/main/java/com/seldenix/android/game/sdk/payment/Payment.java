/*
 * Builds the checkout view that shows the amount, the item description and the platform-currency
 * balance, and lets the user pick Alipay, WeChat or platform-currency payment. getView inflates
 * the layout once, hides the methods that ConfigWrapper reports closed and wires the click
 * handlers. The setters write into those views, so getView must be called before any of them. A
 * tap on a payment icon records the way in mWay and passes it to OnPaymentListener.onPayment, and
 * the back icon calls onClose; amounts are held in hundredths.
 */
package com.seldenix.android.game.sdk.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.util.BtnClickUtil;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

/**
 * 说明：支付页面
 */
public class Payment {
    // 支付的方式
    public static final int WAY_ALI = 1;
    public static final int WAY_WECHAT = 2;
    public static final int WAY_PLATFORMCURRENCY = 3;
    /**
     * Last chosen way; it changes just before onPayment and only when a listener is set.
     */
    private int mWay = WAY_ALI;

    // 微信支付 支付宝支付 平台币支付
    private ImageView mIvWechatPay;
    private ImageView mIvAliPay;
    private ImageView mIvPlatformCurrencyPay;

    //平台币布局
    private LinearLayout mLlPlatformCurrency;
    // 商品说明
    private TextView mTvRechargeSubjectDescription;
    // 要支付的金额
    private TextView mTvRechargeAmount;
    // 平台币余额
    private TextView mTvPlatformCurrency;
    // 是否是固定支付
    private boolean mIsFixedPayments;
    // 支付的金额
    private long mComingAmount;
    /**
     * Platform-currency balance in the same hundredths unit as mComingAmount.
     */
    private long mPlatformCurrency;

    // 关闭
    private ImageView mIvBack;

    // 回调监听器
    private OnPaymentListener mListener;

    private View mView;
    private Context mContext;

    public Payment(Context context) {
        this.mContext = context;
    }

    // 显示支付金额
    private void displayAmount(float amount) {
        // Formats to two decimals with the default locale's separator, e.g. 1999 hundredths passed
        // as 19.99 shows "19.99".
        String price = String.format("%.2f", amount);
        mTvRechargeAmount.setText(price);
    }


    private void displayPlatformCurrencyImageView() {
        // The balance is reset to 0 on every call. With any positive amount, e.g. 500 > 0, the
        // disabled icon is chosen, and a tap on it shows the insufficient-balance toast.
        mPlatformCurrency = 0;
        setPlatformCurrency(mPlatformCurrency / 100f);
        if (mComingAmount > mPlatformCurrency) {
            mIvPlatformCurrencyPay.setImageResource(DynamicResource.drawable(mContext, "xsdk_recharge_un_platform_currency"));
        } else {
            mIvPlatformCurrencyPay.setImageResource(DynamicResource.drawable(mContext, "xsdk_recharge_platform_currency"));
        }
    }

    // 动态创建页面
    private void inflater() {
        // Inflates without a parent and resolves every id by name through DynamicResource, so the
        // layout must define each of these ids.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_payment"), null);
        mIvWechatPay = mView.findViewById(DynamicResource.id(mContext, "ivWechatPay"));
        mIvAliPay = mView.findViewById(DynamicResource.id(mContext, "ivAliPay"));
        mIvPlatformCurrencyPay = mView.findViewById(DynamicResource.id(mContext, "ivPlatformCurrencyPay"));

        mTvRechargeSubjectDescription = mView.findViewById(DynamicResource.id(mContext, "tvRechargeSubjectDescription"));
        mTvRechargeAmount = mView.findViewById(DynamicResource.id(mContext, "tvRechargeAmount"));
        mTvPlatformCurrency = mView.findViewById(DynamicResource.id(mContext, "tvPlatformCurrency"));
        mLlPlatformCurrency = mView.findViewById(DynamicResource.id(mContext, "llPlatformCurrency"));
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        // Visibility is set first; hidden icons still receive listeners but cannot be tapped.
        setPayStyleShow();
        initEvents();
    }

    /**
     * 监听器
     */
    private void initEvents() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps flagged by BtnClickUtil are dropped on every control.
                if (BtnClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mIvAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mWay = WAY_ALI;
                    mListener.onPayment(mWay);
                }
            }
        });
        mIvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mWay = WAY_WECHAT;
                    mListener.onPayment(mWay);
                }
            }
        });
        mIvPlatformCurrencyPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Compares in hundredths: with an amount of 1000 and a balance of 800, the toast
                // shows and onPayment is not called.
                if (mComingAmount > mPlatformCurrency) {
                    ToastUtil.getInstance().show(mContext, "平台币不足，请选择别的支付方式！");
                } else {
                    if (mListener != null) {
                        mWay = WAY_PLATFORMCURRENCY;
                        mListener.onPayment(mWay);
                    }
                }
            }
        });

    }

    private void setPayStyleShow() {
        // Each method is shown unless its config flag says it is closed; closing platform currency
        // also hides the balance row.
        if (!ConfigWrapper.getInstance().isWeChatPaymentTypeClosed()) {
            mIvWechatPay.setVisibility(View.VISIBLE);
        } else {
            mIvWechatPay.setVisibility(View.GONE);
        }
        if (!ConfigWrapper.getInstance().isAliPaymentTypeClosed()) {
            mIvAliPay.setVisibility(View.VISIBLE);
        } else {
            mIvAliPay.setVisibility(View.GONE);
        }
        if (!ConfigWrapper.getInstance().isPlatformCurrencyPaymentTypeClosed()) {
            mIvPlatformCurrencyPay.setVisibility(View.VISIBLE);
            mLlPlatformCurrency.setVisibility(View.VISIBLE);
        } else {
            mLlPlatformCurrency.setVisibility(View.GONE);
            mIvPlatformCurrencyPay.setVisibility(View.GONE);
        }
    }

    @SuppressLint("all")
    private void setPlatformCurrency(float platformCurrency) {
        // Prefixes the balance label and prints two decimals, e.g. 12.5 becomes 12.50.
        String price = String.format("%s%.2f", "你现有平台币：", platformCurrency);
        mTvPlatformCurrency.setText(price);
    }

    // 返回支付页面
    public View getView() {
        // The first call inflates the layout and wires the listeners; later calls return the same
        // view.
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    // 是否为固定支付
    public void setFixedPayments(boolean fixedPayments) {
        this.mIsFixedPayments = fixedPayments;
        // Clears only the underline bit of the paint flags and drops any click listener on the
        // amount; this happens whatever value is passed.
        mTvRechargeAmount.getPaint().setFlags(mTvRechargeAmount.getPaint().getFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        mTvRechargeAmount.setOnClickListener(null);
    }


    // 设置回调监听器
    public void setOnPaymentListener(OnPaymentListener listener) {
        this.mListener = listener;
    }


    // 设置要支付的金额
    public void setPayAmount(long amount) {
        // The amount is in hundredths, so 1999 shows as 19.99; the platform-currency icon is then
        // refreshed against it.
        this.mComingAmount = amount;
        displayAmount(amount / 100f);
        displayPlatformCurrencyImageView();
    }

    // 设置商品说明
    public void setSubjectDescription(String describe) {
        // describe is inserted into the markup unescaped and rendered by Html.fromHtml, so any
        // tags in it are interpreted.
        String text = "<font color='#848C94'>商品信息：</font><font color='#323538'> " + describe + "</font>";
        mTvRechargeSubjectDescription.setText(Html.fromHtml(text));
    }

    /**
     * Implemented by the caller; way is one of the WAY_ constants.
     */
    public interface OnPaymentListener {
        void onPayment(int way);

        void onClose();
    }
}
