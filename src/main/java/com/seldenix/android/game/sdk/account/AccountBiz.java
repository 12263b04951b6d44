/*
 * Starts network requests for a captcha, logins by password, phone, QQ, token and WX,
 * registration, password reset and a password-retrieval check, and relays each result to the
 * caller's listener. Every request method takes the same path. It returns at once if the context
 * is null, takes a number from the shared SequenceNumber singleton and registers it with
 * addSequenceNumber together with a second value. It then hands that number to the matching
 * NetworkAPI call, along with a wrapper around the caller's listener. The wrapper removes the
 * number from SequenceNumber in both onError and onFinish before it forwards the callback.
 * cancelNetworkRequest and cancelRequest reach the same singleton to cancel pending work.
 */
package com.seldenix.android.game.sdk.account;

import android.content.Context;
import android.os.Bundle;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;
import com.seldenix.android.game.sdk.network.bean.LoginQQBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.LoginWXBean;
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

/**
 * 账户Biz
 */
public class AccountBiz implements IAccountBiz {

    /**
     * Cancels by the values 3, 4 and 5, which are the second arguments the request methods below
     * pass to addSequenceNumber: 3 for dynamicCaptcha, registerRand and simpleRegister, 4 for
     * resetPassword and retrieveAccountPasswordCheck, and 5 for the five login methods.
     * phoneRegister registers with 10, which this method does not pass.
     */
    @Override
    public void cancelNetworkRequest() {
        SequenceNumber.getInstance().cancelRequest(3);
        SequenceNumber.getInstance().cancelRequest(4);
        SequenceNumber.getInstance().cancelRequest(5);
    }

    /**
     * Passes the given value straight to SequenceNumber.cancelRequest and keeps no state of its
     * own, so any value a caller registered elsewhere can be handed in here.
     */
    @Override
    public void cancelRequest(int sequenceNumber) {
        SequenceNumber.getInstance().cancelRequest(sequenceNumber);
    }

    /**
     * When context is null this returns without calling the listener, so a caller waiting for
     * onError or onFinish gets neither. Otherwise the request takes a fresh number and is
     * registered with the value 3 before NetworkAPI is called, so the entry exists before
     * NetworkAPI can deliver any callback.
     */
    @Override
    public void dynamicCaptcha(Context context, DynamicCaptchaParameters dynamicCaptchaParameters, UiDataListener<DynamicCaptchaBean> uiDataListener) {
        if (context == null) {
            return;
        }

        // The same number goes into both the registration and the NetworkAPI call; the callbacks
        // later receive a sequence number of their own and use that one for removal.
        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 3);

        // Copies the parameter into a final local so the anonymous listener below can capture it;
        // a null listener is allowed and only skips the forwarding.
        final UiDataListener<DynamicCaptchaBean> listener = uiDataListener;

        // The wrapper's callback parameters shadow the outer sequenceNumber, so removal and
        // forwarding use whatever number NetworkAPI reports back, not the captured local.
        NetworkAPI.dynamicCaptcha(context, sequenceNumber, dynamicCaptchaParameters, new UiDataListener<DynamicCaptchaBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                // Removal runs before forwarding, so the registration is cleared even if the
                // caller's listener throws.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                // With a null listener the removal above still happens; only the relay is skipped.
                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, DynamicCaptchaBean dynamicCaptchaBean, Bundle bundle) {
                // Same clean-up as onError: the registration is dropped here, then the result bean
                // and bundle are passed through as received.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, dynamicCaptchaBean, bundle);
                }
            }
        });
    }

    /**
     * Same flow as dynamicCaptcha, but the registration value is 5, one of the values
     * cancelNetworkRequest passes; a null context again returns with no callback.
     */
    @Override
    public void loginByPassword(Context context, LoginPasswordParameters loginPasswordParameters, UiDataListener<LoginPasswordBean> uiDataListener) {
        if (context == null) {
            return;
        }

        // The number is taken only after the null-context check, so an early return never draws a
        // number from SequenceNumber.
        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

        final UiDataListener<LoginPasswordBean> listener = uiDataListener;

        // The login bean reaches the caller only through onFinish; onError passes the code,
        // message and bundle from NetworkAPI on without interpreting them.
        NetworkAPI.loginByPassword(context, sequenceNumber, loginPasswordParameters, new UiDataListener<LoginPasswordBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, LoginPasswordBean loginPasswordBean, Bundle bundle) {

                // Clears the registration before the caller sees the login result, so a listener
                // that starts another request finds this entry already removed.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, loginPasswordBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 5 like the other login methods, then runs the shared wrap-and-forward pattern
     * around NetworkAPI.loginByPhone.
     */
    @Override
    public void loginByPhone(Context context, LoginPhoneParameters loginPhoneParameters, UiDataListener<LoginPhoneBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

        final UiDataListener<LoginPhoneBean> listener = uiDataListener;

        NetworkAPI.loginByPhone(context, sequenceNumber, loginPhoneParameters, new UiDataListener<LoginPhoneBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                // A failed phone login removes its registration too, before the error is relayed.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, LoginPhoneBean loginPhoneBean, Bundle bundle) {

                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, loginPhoneBean, bundle);
                }
            }
        });
    }

    /**
     * QQ login follows the same pattern with registration value 5; only the parameter and bean
     * types differ from loginByPassword.
     */
    @Override
    public void loginByQQ(Context context, LoginQQParameters loginQQParameters, UiDataListener<LoginQQBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

        final UiDataListener<LoginQQBean> listener = uiDataListener;

        NetworkAPI.loginByQQ(context, sequenceNumber, loginQQParameters, new UiDataListener<LoginQQBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, LoginQQBean loginQQBean, Bundle bundle) {

                // Removes the number the callback reports, then forwards the QQ login bean if a
                // listener was given.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, loginQQBean, bundle);
                }
            }
        });
    }

    /**
     * Token login, registered with 5 and wrapped the same way; nothing here checks the parameters
     * object, which goes to NetworkAPI as given.
     */
    @Override
    public void loginByToken(Context context, LoginTokenParameters loginTokenParameters, UiDataListener<LoginTokenBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

        final UiDataListener<LoginTokenBean> listener = uiDataListener;

        NetworkAPI.loginByToken(context, sequenceNumber, loginTokenParameters, new UiDataListener<LoginTokenBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, LoginTokenBean loginTokenBean, Bundle bundle) {

                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, loginTokenBean, bundle);
                }
            }
        });
    }

    /**
     * WX login, registered with 5 and forwarded through the same removing wrapper.
     */
    @Override
    public void loginByWX(Context context, LoginWXParameters loginWXParameters, UiDataListener<LoginWXBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

        final UiDataListener<LoginWXBean> listener = uiDataListener;

        NetworkAPI.loginByWX(context, sequenceNumber, loginWXParameters, new UiDataListener<LoginWXBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, LoginWXBean loginWXBean, Bundle bundle) {

                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, loginWXBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 10, the only value in this class outside the 3, 4 and 5 that
     * cancelNetworkRequest passes to cancelRequest.
     */
    @Override
    public void phoneRegister(Context context, PhoneRegisterParameters phoneRegisterParameters, UiDataListener<PhoneRegisterBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 10);

        final UiDataListener<PhoneRegisterBean> listener = uiDataListener;

        NetworkAPI.phoneRegister(context, sequenceNumber, phoneRegisterParameters, new UiDataListener<PhoneRegisterBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, PhoneRegisterBean phoneRegisterBean, Bundle bundle) {

                // Removal precedes forwarding here as in every other wrapper in this class.
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, phoneRegisterBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 3, the same value as dynamicCaptcha and simpleRegister, so one
     * cancelNetworkRequest call reaches all three kinds.
     */
    @Override
    public void registerRand(Context context, RegisterRandParameters registerRandParameters, UiDataListener<RegisterRandBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 3);

        final UiDataListener<RegisterRandBean> listener = uiDataListener;

        NetworkAPI.registerRand(context, sequenceNumber, registerRandParameters, new UiDataListener<RegisterRandBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, RegisterRandBean registerRandBean, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, registerRandBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 4, a value shared only with retrieveAccountPasswordCheck.
     */
    @Override
    public void resetPassword(Context context, ResetPasswordParameters resetPasswordParameters, UiDataListener<ResetPasswordBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 4);

        final UiDataListener<ResetPasswordBean> listener = uiDataListener;

        NetworkAPI.resetPassword(context, sequenceNumber, resetPasswordParameters, new UiDataListener<ResetPasswordBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, ResetPasswordBean resetPasswordBean, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, resetPasswordBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 4; apart from its types, the flow is the same as resetPassword.
     */
    @Override
    public void retrieveAccountPasswordCheck(Context context, RetrieveAccountPasswordCheckParameters retrieveAccountPasswordCheckParameters, UiDataListener<RetrieveAccountPasswordCheckBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 4);

        final UiDataListener<RetrieveAccountPasswordCheckBean> listener = uiDataListener;

        NetworkAPI.retrieveAccountPasswordCheck(context, sequenceNumber, retrieveAccountPasswordCheckParameters, new UiDataListener<RetrieveAccountPasswordCheckBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, RetrieveAccountPasswordCheckBean retrieveAccountPasswordCheckBean, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, retrieveAccountPasswordCheckBean, bundle);
                }
            }
        });
    }

    /**
     * Registers with 3; both callbacks remove the number, then forward to the listener if one was
     * given.
     */
    @Override
    public void simpleRegister(Context context, SimpleRegisterParameters simpleRegisterParameters, UiDataListener<SimpleRegisterBean> uiDataListener) {
        if (context == null) {
            return;
        }

        final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 3);

        final UiDataListener<SimpleRegisterBean> listener = uiDataListener;

        NetworkAPI.simpleRegister(context, sequenceNumber, simpleRegisterParameters, new UiDataListener<SimpleRegisterBean>() {
            @Override
            public void onError(int sequenceNumber, int resultCode, String resultMsg, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onError(sequenceNumber, resultCode, resultMsg, bundle);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, SimpleRegisterBean simpleRegisterBean, Bundle bundle) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                if (listener != null) {
                    listener.onFinish(sequenceNumber, simpleRegisterBean, bundle);
                }
            }
        });
    }
}
