/*
 * Part of the stand-in for the game's server (see GameServer): the answer of every path
 * NetworkAPI sends, one route per path, and the plain HTML pages the H5 screens open. Success is
 * code 0, except the two pay orders (200) that their helpers take as 1..399.
 */
package com.seldenix.android.game.server;

import com.seldenix.android.game.base.DigestUtil;
import com.seldenix.android.game.server.Accounts.Account;
import com.seldenix.android.game.server.Accounts.Order;
import com.seldenix.android.game.server.GameServer.Reply;
import com.seldenix.android.game.server.GameServer.Request;
import com.seldenix.android.game.server.GameServer.Route;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class SdkRoutes {

    static final int BAD_PARAMETER = 1001;
    static final int NO_ACCOUNT = 1002;
    static final int WRONG_PASSWORD = 1003;
    static final int ACCOUNT_EXISTS = 1004;
    static final int WRONG_CAPTCHA = 1005;
    static final int TOO_OFTEN = 1006;
    static final int TOKEN_INVALID = 1007;
    static final int WRONG_IDENTITY = 1008;
    static final int NO_ORDER = 1009;
    /** Heartbeat: the minor's play time is used up, the client shows the exit screen. */
    static final int PLAY_TIME_OVER = 1;
    static final int ORDER_PLACED = 200;

    private static final String ACCOUNT_PATTERN = "[A-Za-z0-9_]{6,20}";
    private static final String PASSWORD_PATTERN = "\\S{6,20}";
    private static final String PHONE_PATTERN = "1\\d{10}";

    private SdkRoutes() {
    }

    static void install(final GameServer server) {
        final Accounts accounts = server.getAccounts();
        final String api = GameServer.API;

        server.route(api + "/sdk/initialize", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.byToken(request.get("token"));
                Map<String, Object> data = Json.object(
                        "notice", server.get("notice"),
                        "notice_url", server.get("notice_url").isEmpty()
                                ? server.getWebUrl() + "/notice.html" : server.get("notice_url"),
                        "third_login", server.get("third_login"),
                        "certification", server.isOn("certification") && account != null
                                && !account.isCertified() ? "0" : "1",
                        "verify_idcard", server.get("verify_idcard"),
                        "anti_addiction", server.get("anti_addiction"));
                if (server.isOn("login_limit")) {
                    data.put("login_limit", Json.object(
                            "is_adult", account != null ? account.isAdult() : 0,
                            "interval_time", server.getInt("interval_time", 0),
                            "heart_rate", server.getInt("heart_rate", 0),
                            "not_play", server.getInt("not_play", 0)));
                }
                return Reply.json(0, "初始化成功", data);
            }
        });

        server.route(api + "/sdk/timestamp", new Route() {
            @Override
            public Reply handle(Request request) {
                long now = System.currentTimeMillis();
                return Reply.json(0, "ok", Json.object("second", now / 1000, "millisecond", now));
            }
        });

        server.route(api + "/sdk/upgrade", new Route() {
            @Override
            public Reply handle(Request request) {
                String code = server.get("upgrade_version_code").isEmpty()
                        ? request.get("version_code") : server.get("upgrade_version_code");
                if (!code.matches("\\d+")) {
                    return Reply.json(BAD_PARAMETER, "版本号错误", null);
                }
                String url = server.get("upgrade_url").isEmpty()
                        ? server.getWebUrl() + "/download/game.apk" : server.get("upgrade_url");
                return Reply.json(0, "ok", Json.object(
                        "code", Integer.parseInt(code),
                        "sdk_version_code", code,
                        "name", server.get("upgrade_version_name"),
                        "add_time", System.currentTimeMillis() / 1000,
                        "forced", server.get("upgrade_forced"),
                        // The package is hashed only when a newer version is announced.
                        "hash", server.get("upgrade_hash").isEmpty() && !server.get("upgrade_version_code").isEmpty()
                                ? packageHash(server) : server.get("upgrade_hash"),
                        "download_url", url,
                        "mark", server.get("upgrade_mark"),
                        "content", server.get("upgrade_content")));
            }
        });

        server.route(api + "/user/heartbeat", new Route() {
            @Override
            public Reply handle(Request request) {
                String token = request.get("token");
                if (accounts.byToken(token) == null) {
                    return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
                }
                int state = parseInt(request.get("state"), 3);
                long played = accounts.beat(token, state);
                if (state != 2 && server.isOn("anti_addiction") && !"1".equals(request.get("is_adult"))
                        && played >= server.getInt("interval_time", Integer.MAX_VALUE)) {
                    return Reply.json(PLAY_TIME_OVER, "您今日的游戏时间已用完，请注意休息", Json.object("played", played));
                }
                return Reply.json(0, "ok", Json.object("played", played));
            }
        });

        server.route(api + "/user/role", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.byToken(request.get("token"));
                if (account == null) {
                    return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
                }
                if (!request.get("cp_uid").isEmpty() && !request.get("cp_uid").equals(String.valueOf(account.cpUid()))) {
                    return Reply.json(BAD_PARAMETER, "用户不匹配", null);
                }
                synchronized (accounts) {
                    account.role.putAll(request.params);
                    account.role.remove("token");
                }
                return Reply.json(0, "提交成功", null);
            }
        });

        server.route(api + "/user/switch_uid", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.byToken(request.get("token"));
                if (account == null) {
                    return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
                }
                return Reply.json(0, "ok", Json.object("uid", account.cpUid(), "utoken", account.cpToken()));
            }
        });

        server.route(api + "/sms/captcha", new Route() {
            @Override
            public Reply handle(Request request) {
                String mobile = request.get("mobile");
                String type = request.get("type");
                if (!mobile.matches(PHONE_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "手机号码格式不正确", null);
                }
                boolean registered = accounts.find(mobile) != null;
                if ("1".equals(type) && !registered) {
                    return Reply.json(NO_ACCOUNT, "该手机号尚未注册", null);
                }
                if ("2".equals(type) && registered) {
                    return Reply.json(ACCOUNT_EXISTS, "该手机号已注册", null);
                }
                int ttl = server.getInt("captcha_ttl", 60);
                if (accounts.issueCaptcha(mobile, type, server.get("captcha_code"), ttl) == null) {
                    return Reply.json(TOO_OFTEN, "验证码发送过于频繁，请稍后再试", null);
                }
                return Reply.json(0, "验证码已发送", Json.object("ttl", ttl));
            }
        });

        server.route(api + "/user/login", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.find(request.get("account"));
                if (account == null) {
                    return Reply.json(NO_ACCOUNT, "账号不存在", null);
                }
                if (!account.password.equals(request.get("password"))) {
                    return Reply.json(WRONG_PASSWORD, "密码错误", null);
                }
                return login(server, account);
            }
        });

        server.route(api + "/user/login_phone", new Route() {
            @Override
            public Reply handle(Request request) {
                String mobile = request.get("mobile");
                Account account = accounts.find(mobile);
                if (account == null) {
                    return Reply.json(NO_ACCOUNT, "该手机号尚未注册", null);
                }
                if (!accounts.useCaptcha(mobile, "1", request.get("captcha"))) {
                    return Reply.json(WRONG_CAPTCHA, "验证码错误", null);
                }
                return login(server, account);
            }
        });

        server.route(api + "/user/login_token", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.byToken(request.get("token"));
                String aid = request.get("aid");
                if (account == null || (!aid.isEmpty() && !aid.equals(String.valueOf(account.aid)))) {
                    return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
                }
                return login(server, account);
            }
        });

        server.route(api + "/user/login_qq", new Route() {
            @Override
            public Reply handle(Request request) {
                return thirdLogin(server, "qq", request.get("open_id"), request.get("access_token"));
            }
        });

        server.route(api + "/user/login_wx", new Route() {
            @Override
            public Reply handle(Request request) {
                return thirdLogin(server, "wx", request.get("code"), request.get("code"));
            }
        });

        server.route(api + "/user/register_rand", new Route() {
            @Override
            public Reply handle(Request request) {
                return Reply.json(0, "ok", Json.object("account", accounts.freeName(),
                        "password", Accounts.newToken().substring(0, 8)));
            }
        });

        server.route(api + "/user/register", new Route() {
            @Override
            public Reply handle(Request request) {
                String name = request.get("account");
                String password = request.get("password");
                if (!name.matches(ACCOUNT_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "账号须为6-20位字母、数字或下划线", null);
                }
                if (!password.matches(PASSWORD_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "密码须为6-20位", null);
                }
                synchronized (accounts) {
                    if (accounts.find(name) != null) {
                        return Reply.json(ACCOUNT_EXISTS, "账号已存在", null);
                    }
                    return registered(accounts.create(name, password), "注册成功");
                }
            }
        });

        server.route(api + "/user/register_phone", new Route() {
            @Override
            public Reply handle(Request request) {
                String mobile = request.get("mobile");
                String password = request.get("password");
                if (!mobile.matches(PHONE_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "手机号码格式不正确", null);
                }
                if (!password.matches(PASSWORD_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "密码须为6-20位", null);
                }
                synchronized (accounts) {
                    if (accounts.find(mobile) != null) {
                        return Reply.json(ACCOUNT_EXISTS, "该手机号已注册", null);
                    }
                    if (!accounts.useCaptcha(mobile, "2", request.get("captcha"))) {
                        return Reply.json(WRONG_CAPTCHA, "验证码错误", null);
                    }
                    Account account = accounts.create(mobile, password);
                    account.phone = mobile;
                    return registered(account, "注册成功");
                }
            }
        });

        server.route(api + "/user/retrieve_check", new Route() {
            @Override
            public Reply handle(Request request) {
                Object checked = checkIdentity(accounts, request);
                return checked instanceof Reply ? (Reply) checked : Reply.json(0, "验证通过", null);
            }
        });

        server.route(api + "/user/reset_password", new Route() {
            @Override
            public Reply handle(Request request) {
                Object checked = checkIdentity(accounts, request);
                if (checked instanceof Reply) {
                    return (Reply) checked;
                }
                if (!request.get("password").matches(PASSWORD_PATTERN)) {
                    return Reply.json(BAD_PARAMETER, "密码须为6-20位", null);
                }
                Account account = (Account) checked;
                synchronized (accounts) {
                    account.password = request.get("password");
                    account.token = Accounts.newToken();
                }
                return Reply.json(0, "密码修改成功，请重新登录", Json.object("uid", String.valueOf(account.aid),
                        "account", account.account));
            }
        });

        server.route(api + "/user/real_name", new Route() {
            @Override
            public Reply handle(Request request) {
                Account account = accounts.byToken(request.get("token"));
                if (account == null) {
                    return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
                }
                if (!Accounts.isRealName(request.get("name"))) {
                    return Reply.json(WRONG_IDENTITY, "姓名格式不正确", null);
                }
                if (!Accounts.isIdCard(request.get("id_card"))) {
                    return Reply.json(WRONG_IDENTITY, "身份证号码不正确", null);
                }
                synchronized (accounts) {
                    account.realName = request.get("name");
                    account.idCard = request.get("id_card").toUpperCase();
                }
                return Reply.json(0, "实名认证成功", Json.object("is_adult", account.isAdult()));
            }
        });

        server.route(api + "/pay/order_ali", new Route() {
            @Override
            public Reply handle(Request request) {
                Object placed = placeOrder(accounts, request, "alipay");
                if (placed instanceof Reply) {
                    return (Reply) placed;
                }
                Order order = (Order) placed;
                String orderInfo = "out_trade_no=" + order.orderNo + "&total_amount=" + order.amount
                        + "&subject=" + order.productName;
                return orderReply(order, Json.write(Json.object("orderInfo", orderInfo)));
            }
        });

        server.route(api + "/pay/order_wechat", new Route() {
            @Override
            public Reply handle(Request request) {
                Object placed = placeOrder(accounts, request, "wechat");
                if (placed instanceof Reply) {
                    return (Reply) placed;
                }
                Order order = (Order) placed;
                String nonce = Accounts.newToken().substring(0, 16);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + order.orderNo;
                return orderReply(order, Json.write(Json.object(
                        "appid", "wx0000000000000000",
                        "partnerid", "1900000000",
                        "prepayid", prepayId,
                        "noncestr", nonce,
                        "timestamp", timestamp,
                        "package", "Sign=WXPay",
                        "sign", Accounts.sha256(prepayId + nonce + timestamp).substring(0, 32).toUpperCase(),
                        "extdata", order.orderNo)));
            }
        });

        server.route(api + "/pay/order_google", new Route() {
            @Override
            public Reply handle(Request request) {
                Order order = accounts.order(request.get("order_no"));
                if (order == null) {
                    return Reply.json(NO_ORDER, "订单不存在", null);
                }
                if (request.get("purchase_token").isEmpty() || request.get("google_order_no").isEmpty()) {
                    return Reply.json(BAD_PARAMETER, "购买凭证为空", null);
                }
                synchronized (accounts) {
                    order.state = "purchase " + request.get("google_order_no");
                }
                return Reply.json(ORDER_PLACED, "订单已处理", null);
            }
        });

        server.route(GameServer.WEB + "/protocol.html", new Route() {
            @Override
            public Reply handle(Request request) {
                return Reply.html(page("用户协议", "<p>欢迎使用本游戏服务。注册或登录即表示您同意遵守本协议。</p>"
                        + "<p>一、您应妥善保管账号和密码，因保管不善造成的损失由您自行承担。</p>"
                        + "<p>二、我们依法保护您的个人信息，不会向第三方泄露。</p>"
                        + "<p>三、请合理安排游戏时间，注意休息。</p>"));
            }
        });

        server.route(GameServer.WEB + "/notice.html", new Route() {
            @Override
            public Reply handle(Request request) {
                return Reply.html(page("游戏公告", "<p>" + escape(server.get("notice_text")) + "</p>"));
            }
        });

        server.route(GameServer.WEB + "/download/game.apk", new Route() {
            @Override
            public Reply handle(Request request) {
                return new Reply(200, "application/vnd.android.package-archive", upgradePackage(server));
            }
        });
    }

    /** The bytes the server's download answers. */
    private static byte[] upgradePackage(GameServer server) {
        return ("stand-in upgrade package " + server.get("upgrade_version_name")).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The hash of the server's download as the client computes it after downloading: the code's
     * own DigestUtil over the same bytes in a file (its algorithm name is kept as given).
     */
    private static String packageHash(GameServer server) {
        try {
            File file = File.createTempFile("xsdk-upgrade", ".apk");
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(upgradePackage(server));
                out.close();
                return DigestUtil.digestFile(file);
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply login(GameServer server, Account account) {
        boolean certified = !server.isOn("certification") || account.isCertified();
        return Reply.json(0, "登录成功", Json.object(
                "aid", account.aid,
                "account", account.account,
                "atoken", account.token,
                "avatar", account.avatar,
                "nickname", account.nickname,
                "certification", certified ? "1" : "0"));
    }

    private static Reply registered(Account account, String message) {
        return Reply.json(0, message, Json.object(
                "aid", account.aid,
                "account", account.account,
                "atoken", account.token,
                "nickname", account.nickname,
                "avatar", account.avatar));
    }

    private static Reply thirdLogin(GameServer server, String kind, String id, String credential) {
        if (id.isEmpty() || credential.isEmpty()) {
            return Reply.json(BAD_PARAMETER, "授权信息为空", null);
        }
        Accounts accounts = server.getAccounts();
        synchronized (accounts) {
            Account account = accounts.byThirdId(kind + ":" + id);
            if (account == null) {
                account = accounts.create(kind + "_" + Accounts.sha256(kind + id).substring(0, 12), Accounts.newToken());
                account.thirdId = kind + ":" + id;
            }
            return login(server, account);
        }
    }

    /** The account when its identity (ID card number) matches, else the error reply. */
    private static Object checkIdentity(Accounts accounts, Request request) {
        Account account = accounts.find(request.get("account"));
        if (account == null) {
            return Reply.json(NO_ACCOUNT, "账号不存在", null);
        }
        if (!account.isCertified()) {
            return Reply.json(WRONG_IDENTITY, "该账号未实名认证，无法找回密码", null);
        }
        if (!account.idCard.equalsIgnoreCase(request.get("identity"))) {
            return Reply.json(WRONG_IDENTITY, "身份证号码与账号不符", null);
        }
        return account;
    }

    /** The new order, or the error reply. */
    private static Object placeOrder(Accounts accounts, Request request, String paymentType) {
        Account account = accounts.byToken(request.get("token"));
        if (account == null || (!request.get("uid").isEmpty() && !request.get("uid").equals(String.valueOf(account.aid)))) {
            return Reply.json(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        long amount = parseInt(request.get("amount"), 0);
        if (amount <= 0) {
            return Reply.json(BAD_PARAMETER, "支付金额错误", null);
        }
        return accounts.createOrder(account, amount, paymentType, request.get("product_name"));
    }

    private static Reply orderReply(Order order, String extend) {
        return Reply.json(ORDER_PLACED, "下单成功", Json.object(
                "order_no", order.orderNo,
                "amount", order.amount,
                "extend", extend));
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
