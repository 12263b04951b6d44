/*
 * Part of the stand-in for the game's server (see GameServer): the Fusion layer's order path, which
 * the Bale plug-in's pay helper posts to (the fusion_order_url parameter of the Fusion host points
 * here). Success is code 1 with the order under data, as OrderResponseHandler parses it; a new
 * order id per request. Orders are not kept: the pay that follows goes through the XSDK order paths.
 */
package com.seldenix.android.game.server;

import com.seldenix.android.game.server.GameServer.Reply;
import com.seldenix.android.game.server.GameServer.Request;
import com.seldenix.android.game.server.GameServer.Route;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class FusionRoutes {

    /** The Fusion order path. */
    public static final String ORDER = "/fusion/order";

    static final int ORDER_PLACED = 1;

    private FusionRoutes() {
    }

    static void install(final GameServer server) {
        final AtomicInteger nextOrder = new AtomicInteger(1);

        server.route(ORDER, new Route() {
            @Override
            public Reply handle(Request request) {
                if (request.get("cporderid").isEmpty()) {
                    return Reply.json(SdkRoutes.BAD_PARAMETER, "订单号为空", null);
                }
                long price;
                try {
                    price = Long.parseLong(request.get("price"));
                } catch (NumberFormatException e) {
                    price = 0;
                }
                if (price <= 0) {
                    return Reply.json(SdkRoutes.BAD_PARAMETER, "支付金额错误", null);
                }
                String orderId = "FS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%04d", nextOrder.getAndIncrement() % 10000);
                String tm = String.valueOf(System.currentTimeMillis() / 1000);
                return Reply.json(ORDER_PLACED, "下单成功", Json.object(
                        "orderid", orderId,
                        "cporderid", request.get("cporderid"),
                        "ukey", request.get("ukey"),
                        "tm", tm,
                        "pay_notify_url", request.get("notifyurl"),
                        "spcialpara", "",
                        "signpara", request.get("signcontent"),
                        "sign", Accounts.sha256(orderId + "|" + request.get("cporderid") + "|" + price + "|" + tm).substring(0, 32),
                        "ext", request.get("ext")));
            }
        });
    }
}
