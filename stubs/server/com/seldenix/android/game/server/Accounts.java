/*
 * Part of the stand-in for the game's server (see GameServer): the accounts, SMS captchas,
 * heartbeat sessions and orders, kept in memory only. The SMS itself is not sent: the code is
 * printed and can be read with lastCaptcha.
 */
package com.seldenix.android.game.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    /** One account. */
    public static class Account {
        public final int aid;
        public final String account;
        public String password;
        public String phone = "";
        public String nickname;
        public String avatar = "";
        public String token;
        public String thirdId = "";
        public String realName = "";
        public String idCard = "";
        public final Map<String, String> role = new LinkedHashMap<String, String>();

        Account(int aid, String account, String password) {
            this.aid = aid;
            this.account = account;
            this.password = password;
            this.nickname = account;
            this.token = newToken();
        }

        public boolean isCertified() {
            return !idCard.isEmpty();
        }

        /** 1 when the ID card says 18 or older, 0 otherwise (also when not certified). */
        public int isAdult() {
            return isCertified() && ageOf(idCard) >= 18 ? 1 : 0;
        }

        /** The game-side (CP) uid, derived from the account id. */
        public int cpUid() {
            return 100000000 + aid;
        }

        /** The game-side token, derived from the account and its login token. */
        public String cpToken() {
            return sha256("cp|" + aid + "|" + account + "|" + token).substring(0, 32);
        }
    }

    /** One order; orders stay unpaid, as the pay stand-ins answer unpaid. */
    public static class Order {
        public final String orderNo;
        public final int aid;
        public final long amount;
        public final String paymentType;
        public final String productName;
        public String state = "unpaid";

        Order(String orderNo, int aid, long amount, String paymentType, String productName) {
            this.orderNo = orderNo;
            this.aid = aid;
            this.amount = amount;
            this.paymentType = paymentType;
            this.productName = productName;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private final AtomicInteger mNextAid = new AtomicInteger(10001);
    private final AtomicInteger mNextOrder = new AtomicInteger(1);
    private final Map<String, Account> mByName = new HashMap<String, Account>();
    private final Map<String, String[]> mCaptchas = new HashMap<String, String[]>();
    private final Map<String, Long> mSessions = new HashMap<String, Long>();
    private final Map<String, Integer> mLastBeats = new HashMap<String, Integer>();
    private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();

    public synchronized Account create(String account, String password) {
        Account a = new Account(mNextAid.getAndIncrement(), account, password);
        mByName.put(account.toLowerCase(), a);
        return a;
    }

    /** By account name, or by the phone bound to it. */
    public synchronized Account find(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) {
            return null;
        }
        Account a = mByName.get(nameOrPhone.toLowerCase());
        if (a == null) {
            for (Account each : mByName.values()) {
                if (nameOrPhone.equals(each.phone)) {
                    return each;
                }
            }
        }
        return a;
    }

    public synchronized Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account each : mByName.values()) {
            if (token.equals(each.token)) {
                return each;
            }
        }
        return null;
    }

    public synchronized Account byThirdId(String thirdId) {
        for (Account each : mByName.values()) {
            if (thirdId.equals(each.thirdId)) {
                return each;
            }
        }
        return null;
    }

    /** A name no account has yet. */
    public synchronized String freeName() {
        String name;
        do {
            name = "xs" + (10000000 + RANDOM.nextInt(90000000));
        } while (mByName.containsKey(name));
        return name;
    }

    /** Issues a captcha for a phone and purpose; null while the last one is still cooling down. */
    public synchronized String issueCaptcha(String phone, String type, String fixedCode, int coolDownSeconds) {
        long now = System.currentTimeMillis();
        String[] last = mCaptchas.get(phone + ":" + type);
        if (last != null && now - Long.parseLong(last[1]) < coolDownSeconds * 1000L) {
            return null;
        }
        String code = fixedCode.isEmpty() ? String.valueOf(100000 + RANDOM.nextInt(900000)) : fixedCode;
        mCaptchas.put(phone + ":" + type, new String[]{code, String.valueOf(now)});
        System.out.println("GameServer SMS to " + phone + " (type " + type + "): " + code);
        return code;
    }

    /** The last captcha issued for this phone and purpose, or null. */
    public synchronized String lastCaptcha(String phone, String type) {
        String[] last = mCaptchas.get(phone + ":" + type);
        return last == null ? null : last[0];
    }

    /** True once, when the code is the one issued (within 10 minutes); the code is then used up. */
    public synchronized boolean useCaptcha(String phone, String type, String code) {
        String[] last = mCaptchas.get(phone + ":" + type);
        if (last == null || !last[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(last[1]) > 600 * 1000L) {
            return false;
        }
        mCaptchas.remove(phone + ":" + type);
        return true;
    }

    /** Seconds played since the session of this token started; state 1 starts it, 2 ends it. */
    public synchronized long beat(String token, int state) {
        mLastBeats.put(token, state);
        long now = System.currentTimeMillis();
        Long start = mSessions.get(token);
        if (state == 1 || start == null) {
            start = now;
            mSessions.put(token, start);
        }
        if (state == 2) {
            mSessions.remove(token);
        }
        return (now - start) / 1000;
    }

    /** The state of the last heartbeat of this token, or null when none came. */
    public synchronized Integer lastBeat(String token) {
        return mLastBeats.get(token);
    }

    public synchronized Order createOrder(Account account, long amount, String paymentType, String productName) {
        String orderNo = "XS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", mNextOrder.getAndIncrement() % 10000);
        Order order = new Order(orderNo, account.aid, amount, paymentType, productName);
        mOrders.put(orderNo, order);
        return order;
    }

    public synchronized Order order(String orderNo) {
        return mOrders.get(orderNo);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 18 characters, a valid birth date not in the future, and the check character right. */
    public static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECK.charAt(sum % 11)) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Date birth = format.parse(id.substring(6, 14));
            return !birth.after(new Date()) && ageOf(id) < 150;
        } catch (Exception e) {
            return false;
        }
    }

    /** Two to twenty Chinese characters, with the middle dot of transcribed names allowed. */
    public static boolean isRealName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,20}");
    }

    static int ageOf(String id) {
        Calendar today = Calendar.getInstance();
        int year = Integer.parseInt(id.substring(6, 10));
        int monthDay = Integer.parseInt(id.substring(10, 14));
        int age = today.get(Calendar.YEAR) - year;
        if ((today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
