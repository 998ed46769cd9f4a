package com.zenvenex.renfu.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's back end, which cannot be had. A small HTTP server (JDK HttpServer and
 * gson) answering every request RequestManager sends, on in-memory state seeded from seed.json
 * beside this class. Replies use the app's envelope: rescode 0 for success, 1 with resdesc for a
 * refusal, -999 for an unknown session.
 *
 * It cannot send SMS: codes are logged. Payments are a billing stand-in: they create unpaid orders
 * and answer with prepay parameters or a pay-page link; only a test's own call (markOrderPaid,
 * setMemberLevel) marks an order paid or makes a user a member. Its QR images are patterns drawn
 * from the ticket key, not scannable codes.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8090;

    private static final int SUCCESS = 0;
    private static final int REFUSED = 1;
    private static final int SESSION_UNKNOWN = -999;

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static Seed state;
    private static Map<String, String> codes;
    private static Map<String, Order> orders;
    private static String lastOrderKey;
    private static int counter;
    private static Map<String, String> pagesAsked;
    private static List<String> failingPages;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int bound = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + bound + "/");
        new CountDownLatch(1).await();
    }

    /**
     * Starts on 127.0.0.1 with fresh state from the seed; port 0 picks a free port. Returns the
     * port it listens on.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = loadSeed();
        codes = new HashMap<>();
        orders = new LinkedHashMap<>();
        lastOrderKey = null;
        counter = 2000;
        pagesAsked = new HashMap<>();
        failingPages = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- test-only hooks ----

    /**
     * The last code sent to phone for type, or null.
     */
    public static synchronized String codeSentTo(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    public static synchronized String lastOrderKey() {
        return lastOrderKey;
    }

    /**
     * Marks an order paid, as the payment provider's notice would; a membership order raises the
     * buyer's level, a coupon order adds its coupons.
     */
    public static synchronized boolean markOrderPaid(String orderKey) {
        Order order = orders.get(orderKey);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        Account buyer = account(order.userKey);
        if (buyer != null && order.level != null) {
            buyer.level = order.level;
        }
        if (buyer != null) {
            for (int i = 0; i < order.tickets; i++) {
                addTicket(buyer);
            }
        }
        return true;
    }

    public static synchronized boolean isOrderPaid(String orderKey) {
        Order order = orders.get(orderKey);
        return order != null && order.paid;
    }

    /**
     * What an order is for ("member:" + product code, "member-page", "coupon:" + product key,
     * ...), or null for an unknown order.
     */
    public static synchronized String orderProduct(String orderKey) {
        Order order = orders.get(orderKey);
        return order == null ? null : order.product;
    }

    public static synchronized void setMemberLevel(String userKey, String level) {
        account(userKey).level = level;
    }

    /**
     * Gives a user a bound card ("bank(last four)"), as a finished binding would.
     */
    public static synchronized void setBankCardInfo(String userKey, String bankCardInfo) {
        account(userKey).bankCardInfo = bankCardInfo;
    }

    public static synchronized void setDownloadAddress(String downloadAddress) {
        state.downloadAddress = downloadAddress;
    }

    /**
     * The next call of api for page pageNumber fails with HTTP 500, as a dropped request would.
     */
    public static synchronized void failPage(String api, String pageNumber) {
        failingPages.add(api + "|" + pageNumber);
    }

    /**
     * The pageNumber of api's last call, or null.
     */
    public static synchronized String lastPageAsked(String api) {
        return pagesAsked.get(api);
    }

    // ---- HTTP ----

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                String name = path.substring("/api/".length());
                String pageNumber = form.get("pageNumber");
                JsonObject reply;
                boolean failing;
                synchronized (StubServer.class) {
                    pagesAsked.put(name, pageNumber);
                    failing = failingPages.remove(name + "|" + pageNumber);
                    reply = failing ? null : api(name, form, host);
                }
                if (failing) {
                    send(exchange, 500, "text/plain; charset=utf-8", "failed".getBytes(StandardCharsets.UTF_8));
                } else if (reply == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/qr/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", qrPattern(path.substring(4, path.length() - 4)));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", plainImage(path));
            } else if (path.startsWith("/page/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                send(exchange, 200, "text/html; charset=utf-8", payPage(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    // ---- the API ----

    private static JsonObject api(String name, Map<String, String> form, String host) {
        switch (name) {
            case "sendVerificationCode":
                return sendVerificationCode(form);
            case "loginAccount":
                return loginAccount(form);
            case "registerUser":
                return registerUser(form);
            case "resetPassword":
                return resetPassword(form);
            default:
                break;
        }
        String userKey = sessions().get(value(form, "SessionId"));
        Account me = userKey != null && userKey.equals(value(form, "UserKey")) ? account(userKey) : null;
        if (me == null) {
            return envelope(SESSION_UNKNOWN, "登录已过期，请重新登录");
        }
        switch (name) {
            case "getUserInfo":
                return getUserInfo(me, host);
            case "getCarouselFigureList":
                return withList(ok(), "CarouselFigureList", absolute(state.carousel, host, "ImgUrl"));
            case "getHotInformationList":
                return paged(form, "pageNumber", "pageSize", absolute(absolute(state.information, host, "ImgUrl"), host, "linkAddress"), "HotInformationList", ok());
            case "getMyIntegral": {
                JsonObject reply = ok();
                reply.addProperty("current_integral", String.valueOf(me.integral));
                return paged(form, "pageNumber", "pageSize", me.integralRows, "data", reply);
            }
            case "getUserIncomeList":
                return getUserIncomeList(me, form);
            case "addWithdrawalIncome":
                return addWithdrawalIncome(me, form);
            case "getStockRightList": {
                JsonObject reply = ok();
                reply.addProperty("current_show", me.stockShow == null ? "0" : me.stockShow);
                return paged(form, "pageNumber", "pageSize", me.stockRows, "data", reply);
            }
            case "getMyBounty":
                return paged(form, "pageNumber", "pageSize", me.bounties, "List", ok());
            case "createTicketInformation":
            case "addBonusCash":
            case "addIntegralExchange":
                return convertBounty(me, name, value(form, "bountyKey"));
            case "getChangeRecords":
                return paged(form, "pageNumber", "pageSize", me.changeRecords, "data", ok());
            case "getLowerUserList":
                return paged(form, "pageNumber", "pageSize", lowerUsers(me), "data", ok());
            case "getMyRecommendCode":
                return getMyRecommendCode(me, form);
            case "getTherapeuticList":
                return paged(form, "pageNumber", "pageSize", ticketsWithStatus(me, value(form, "status")), "List", ok());
            case "getTicketQrCode":
                return getTicketQrCode(me, value(form, "ticketKey"), host);
            case "getPurchaseProductList":
                return withList(ok(), "data", state.products);
            case "payPurchaseProduct":
                return payPurchaseProduct(me, value(form, "productKey"));
            case "createMember":
                return createMember(me, form);
            case "addBankCard":
                return addBankCard(me, form);
            case "requestPayment":
                return requestPayment(me, value(form, "productCode"), host);
            case "requestOrderPayment":
                return requestOrderPayment(me, value(form, "orderKey"));
            case "requestRechargeWechatPay":
                return requestRechargeWechatPay(me, value(form, "amount"));
            default:
                return null;
        }
    }

    private static JsonObject sendVerificationCode(Map<String, String> form) {
        String phone = value(form, "phone");
        String type = value(form, "type");
        if (!phone.matches("1\\d{10}")) {
            return refuse("请输入正确的手机号");
        }
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return refuse("验证码类型错误");
        }
        if (type.equals("2") && accountsOf(phone).isEmpty()) {
            return refuse("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        System.out.println("[stub sms] code " + code + " for " + phone + " (type " + type + ")");
        return envelope(SUCCESS, "验证码已发送至" + phone);
    }

    private static JsonObject loginAccount(Map<String, String> form) {
        List<Account> accounts = accountsOf(value(form, "phone"));
        if (accounts.isEmpty()) {
            return refuse("该手机号未注册");
        }
        JsonArray list = new JsonArray();
        for (Account account : accounts) {
            if (!account.password.equals(value(form, "password"))) {
                continue;
            }
            String sessionId = "S" + token();
            sessions().put(sessionId, account.userKey);
            JsonObject item = new JsonObject();
            item.addProperty("sessionId", sessionId);
            item.addProperty("roleType", account.level);
            item.addProperty("roleTypeShow", levelName(account.level));
            item.addProperty("cardNumber", account.userNumber);
            item.addProperty("userKey", account.userKey);
            item.addProperty("ContactName", account.name);
            list.add(item);
        }
        if (list.size() == 0) {
            return refuse("密码错误");
        }
        JsonObject reply = withList(ok(), "data", list);
        reply.addProperty("downloadAddress", state.downloadAddress == null ? "" : state.downloadAddress);
        return reply;
    }

    private static JsonObject registerUser(Map<String, String> form) {
        String phone = value(form, "phone");
        String recommendPhone = value(form, "recommendPhone");
        String recommendCode = value(form, "recommendCode");
        if (value(form, "name").isEmpty()) {
            return refuse("请输入姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return refuse("请输入正确的手机号");
        }
        if (value(form, "password").isEmpty()) {
            return refuse("请输入密码");
        }
        if (!accountsOf(phone).isEmpty()) {
            return refuse("该手机号已注册");
        }
        String parentKey = "";
        if (!recommendPhone.isEmpty()) {
            List<Account> parents = accountsOf(recommendPhone);
            if (parents.isEmpty()) {
                return refuse("推荐人手机号不存在");
            }
            parentKey = parents.get(0).userKey;
        }
        JsonObject usedCode = null;
        if (!recommendCode.isEmpty()) {
            for (Account owner : state.accounts) {
                for (JsonElement element : owner.recommendCodes) {
                    JsonObject item = element.getAsJsonObject();
                    if (recommendCode.equals(str(item, "tuijianma")) && "未使用".equals(str(item, "shifoushiyong"))) {
                        usedCode = item;
                        if (parentKey.isEmpty()) {
                            parentKey = owner.userKey;
                        }
                    }
                }
            }
            if (usedCode == null) {
                return refuse("推荐码无效");
            }
        }
        if (!useCode(phone, "1", value(form, "code"))) {
            return refuse("验证码错误");
        }
        if (usedCode != null) {
            usedCode.addProperty("shifoushiyong", "已使用");
            usedCode.addProperty("shiyongren", phone);
        }
        newAccount(phone, value(form, "password"), value(form, "name"), "", "1", parentKey);
        return envelope(SUCCESS, "注册成功");
    }

    private static JsonObject resetPassword(Map<String, String> form) {
        String phone = value(form, "phone");
        List<Account> accounts = accountsOf(phone);
        if (accounts.isEmpty()) {
            return refuse("该手机号未注册");
        }
        if (value(form, "password").isEmpty()) {
            return refuse("请输入新密码");
        }
        if (!useCode(phone, "2", value(form, "code"))) {
            return refuse("验证码错误");
        }
        for (Account account : accounts) {
            account.password = value(form, "password");
        }
        return envelope(SUCCESS, "密码重置成功");
    }

    private static JsonObject getUserInfo(Account me, String host) {
        List<Account> lower = new ArrayList<>();
        int vipCount = 0;
        for (Account account : state.accounts) {
            if (me.userKey.equals(account.parentKey)) {
                lower.add(account);
                if (!"1".equals(account.level)) {
                    vipCount++;
                }
            }
        }
        Account parent = account(me.parentKey);
        JsonObject info = new JsonObject();
        info.addProperty("sKey", me.userKey);
        info.addProperty("NickName", me.nickName);
        info.addProperty("Telephone", me.phone);
        info.addProperty("UserNumber", me.userNumber);
        info.addProperty("MemberLevel", me.level);
        info.addProperty("MemberLevelName", levelName(me.level));
        info.addProperty("KYBalance", String.valueOf(me.kyBalance));
        info.addProperty("UserAvatar", host + "/img/avatar-" + me.userKey + ".png");
        info.addProperty("UserCount", String.valueOf(lower.size()));
        info.addProperty("VipUserCount", String.valueOf(vipCount));
        info.addProperty("UserQRUrl", host + "/qr/" + me.userKey + ".png");
        info.addProperty("ParentTelephone", parent == null ? "" : parent.phone);
        info.addProperty("BankCardInfo", me.bankCardInfo);
        info.addProperty("TuiJianMaCount", String.valueOf(me.recommendCodes.size()));
        info.addProperty("WoDeJiFen", String.valueOf(me.integral));
        info.addProperty("GuQuanShouYi", me.stockShow == null ? "0" : me.stockShow);
        info.addProperty("WoDeYongJin", String.valueOf(me.settlementNo));
        info.addProperty("ShenFenZhengHao", me.idCard);
        info.addProperty("extension_grade", me.extensionGrade);
        info.addProperty("promotion_gold", String.valueOf(me.promotionGold));
        JsonObject reply = ok();
        reply.add("UserInfo", info);
        return reply;
    }

    private static JsonObject getUserIncomeList(Account me, Map<String, String> form) {
        JsonObject reply = ok();
        JsonObject info = new JsonObject();
        info.addProperty("cumulative_total", String.valueOf(me.cumulativeTotal));
        info.addProperty("settlement_yes", String.valueOf(me.settlementYes));
        info.addProperty("settlement_no", String.valueOf(me.settlementNo));
        info.addProperty("same_month", String.valueOf(me.sameMonth));
        reply.add("income_info", info);
        if ("0".equals(value(form, "type"))) {
            return paged(form, "pageNumber", "pageSize", me.extractionRows, "extraction_data", reply);
        }
        return paged(form, "pageNumber", "pageSize", me.commissionRows, "record_data", reply);
    }

    private static JsonObject addWithdrawalIncome(Account me, Map<String, String> form) {
        int money = number(value(form, "money"));
        if (money <= 0 || money % 100 != 0) {
            return refuse("请输入正确的提现金额");
        }
        if (me.bankCardInfo.isEmpty()) {
            return refuse("请先绑定银行卡");
        }
        if (money > me.settlementNo) {
            return refuse("可提现金额不足");
        }
        me.settlementNo -= money;
        me.cumulativeTotal += money;
        JsonObject row = new JsonObject();
        row.addProperty("sKey", "E" + next());
        row.addProperty("record_type", "0");
        row.addProperty("record_type_show", "审核中");
        row.addProperty("money", String.valueOf(money));
        row.addProperty("create_date", now("yyyy-MM-dd HH:mm"));
        prepend(me.extractionRows, row);
        return envelope(SUCCESS, "提现申请已提交");
    }

    /**
     * Each reward-gold entry converts once: to 2 treatment coupons, to 7000 in cash (bound card
     * needed) or to 18000 points. The entry leaves the list and a change record is added.
     */
    private static JsonObject convertBounty(Account me, String kind, String bountyKey) {
        int index = -1;
        for (int i = 0; i < me.bounties.size(); i++) {
            if (bountyKey.equals(str(me.bounties.get(i).getAsJsonObject(), "SSkey"))) {
                index = i;
            }
        }
        if (index < 0) {
            return refuse("奖励金不存在或已转换");
        }
        String description;
        String status = "已完成";
        if (kind.equals("createTicketInformation")) {
            addTicket(me);
            addTicket(me);
            description = "奖励金转换为2张治疗券";
        } else if (kind.equals("addBonusCash")) {
            if (me.bankCardInfo.isEmpty()) {
                return refuse("请先绑定银行卡");
            }
            me.cumulativeTotal += 7000;
            JsonObject row = new JsonObject();
            row.addProperty("sKey", "E" + next());
            row.addProperty("record_type", "0");
            row.addProperty("record_type_show", "奖励金提现");
            row.addProperty("money", "7000");
            row.addProperty("create_date", now("yyyy-MM-dd HH:mm"));
            prepend(me.extractionRows, row);
            description = "奖励金转换为现金7000元";
            status = "处理中";
        } else {
            me.integral += 18000;
            JsonObject row = new JsonObject();
            row.addProperty("money", "+18000");
            row.addProperty("create_date", now("yyyy-MM-dd HH:mm"));
            row.addProperty("remarks", "奖励金转换");
            row.addProperty("record_type", "奖励金转换");
            prepend(me.integralRows, row);
            description = "奖励金转换为18000积分";
        }
        me.bounties.remove(index);
        JsonObject record = new JsonObject();
        record.addProperty("skey", "R" + next());
        record.addProperty("miaoshu", description);
        record.addProperty("zhuangtaixianshi", status);
        record.addProperty("shijian", now("yyyy-MM-dd HH:mm"));
        prepend(me.changeRecords, record);
        return envelope(SUCCESS, "转换成功");
    }

    private static JsonObject getMyRecommendCode(Account me, Map<String, String> form) {
        int used = 0;
        for (JsonElement element : me.recommendCodes) {
            if ("已使用".equals(str(element.getAsJsonObject(), "shifoushiyong"))) {
                used++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("zongshu", String.valueOf(me.recommendCodes.size()));
        data.addProperty("yishiyong", String.valueOf(used));
        data.addProperty("weishiyong", String.valueOf(me.recommendCodes.size() - used));
        JsonObject page = paged(form, "pageNumber", "pageSize", me.recommendCodes, "result_list_data", data);
        if (page.has("rescode")) {
            return page;
        }
        JsonObject reply = ok();
        reply.add("data", page);
        return reply;
    }

    private static JsonObject getTicketQrCode(Account me, String ticketKey, String host) {
        for (JsonElement element : me.tickets) {
            if (ticketKey.equals(str(element.getAsJsonObject(), "Skey"))) {
                JsonObject reply = ok();
                reply.addProperty("QRCodeUrl", host + "/qr/" + ticketKey + ".png");
                return reply;
            }
        }
        return refuse("治疗券不存在");
    }

    private static JsonObject payPurchaseProduct(Account me, String productKey) {
        for (JsonElement element : state.products) {
            JsonObject product = element.getAsJsonObject();
            if (productKey.equals(str(product, "sKey"))) {
                Order order = newOrder(me, "coupon:" + productKey, product.get("price").getAsInt());
                order.tickets = product.get("tickets").getAsInt();
                return envelope(SUCCESS, "订单" + order.key + "已创建，待支付￥" + order.amount);
            }
        }
        return refuse("请选择要购买的产品");
    }

    private static JsonObject createMember(Account me, Map<String, String> form) {
        String memberType = value(form, "memberType");
        String phone = value(form, "phone");
        if (!"1".equals(me.extensionGrade)) {
            return refuse("您没有注册会员的权限");
        }
        JsonObject product = null;
        for (Map.Entry<String, JsonElement> entry : state.memberProducts.entrySet()) {
            if (memberType.equals(str(entry.getValue().getAsJsonObject(), "level"))) {
                product = entry.getValue().getAsJsonObject();
            }
        }
        if (product == null) {
            return refuse("会员类型错误");
        }
        int price = product.get("price").getAsInt();
        if (me.promotionGold < price) {
            return refuse("可用推广金额不足");
        }
        if (!phone.matches("1\\d{10}") || value(form, "name").isEmpty() || value(form, "password").isEmpty()) {
            return refuse("会员信息不完整");
        }
        if (!useCode(phone, "1", value(form, "code"))) {
            return refuse("验证码错误");
        }
        me.promotionGold -= price;
        newAccount(phone, value(form, "password"), value(form, "name"), value(form, "idCard"), memberType, me.userKey);
        return envelope(SUCCESS, "注册会员成功");
    }

    private static JsonObject addBankCard(Account me, Map<String, String> form) {
        String cardNumber = value(form, "cardNumber");
        if (!value(form, "phone").equals(me.phone)) {
            return refuse("手机号与账户不符");
        }
        if (cardNumber.length() < 4 || value(form, "bankName").isEmpty()) {
            return refuse("银行卡信息不完整");
        }
        if (!useCode(me.phone, "3", value(form, "code"))) {
            return refuse("验证码错误");
        }
        me.bankCardInfo = value(form, "bankName") + "(" + cardNumber.substring(cardNumber.length() - 4) + ")";
        if (me.idCard.isEmpty()) {
            me.idCard = value(form, "idCard");
        }
        return envelope(SUCCESS, "绑定成功");
    }

    /**
     * "9" is the second pay option: an unpaid order answered with a link to its pay page. Other
     * codes are membership products answered with prepay parameters.
     */
    private static JsonObject requestPayment(Account me, String productCode, String host) {
        if (productCode.equals("9")) {
            Order order = newOrder(me, "member-page", 0);
            JsonObject orderInfo = new JsonObject();
            orderInfo.addProperty("linkAddress", host + "/pay/" + order.key);
            JsonObject reply = ok();
            reply.add("orderInfo", orderInfo);
            return reply;
        }
        JsonElement product = state.memberProducts.get(productCode);
        if (product == null) {
            return refuse("产品不存在");
        }
        Order order = newOrder(me, "member:" + productCode, product.getAsJsonObject().get("price").getAsInt());
        order.level = str(product.getAsJsonObject(), "level");
        return prepay(order);
    }

    private static JsonObject requestOrderPayment(Account me, String orderKey) {
        if (orderKey.isEmpty()) {
            return refuse("订单号不能为空");
        }
        Order order = orders.get(orderKey);
        if (order != null && order.paid) {
            return refuse("订单已支付");
        }
        if (order == null) {
            order = new Order();
            order.key = orderKey;
            order.userKey = me.userKey;
            order.product = "shop";
            orders.put(orderKey, order);
            lastOrderKey = orderKey;
        }
        return prepay(order);
    }

    private static JsonObject requestRechargeWechatPay(Account me, String amount) {
        int money = number(amount);
        if (money <= 0) {
            return refuse("充值金额不正确");
        }
        return prepay(newOrder(me, "recharge", money));
    }

    private static JsonObject prepay(Order order) {
        JsonObject payment = new JsonObject();
        String nonce = token();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id here is built from the order key and the sign is a SHA-1 of the joined
        // values; a WeChat app payment takes its prepay id from WeChat's unified order and its
        // sign over the sorted key=value pairs with the merchant key.
        String prepayId = "wx" + order.key;
        payment.addProperty("appId", state.appId);
        payment.addProperty("mchId", state.mchId);
        payment.addProperty("prepayId", prepayId);
        payment.addProperty("signType", "Sign=WXPay");
        payment.addProperty("nonceStr", nonce);
        payment.addProperty("timeStamp", timeStamp);
        payment.addProperty("paySign", sha1(state.appId + state.mchId + prepayId + nonce + timeStamp));
        JsonObject reply = ok();
        reply.add("payment", payment);
        return reply;
    }

    // ---- state helpers ----

    private static Seed loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not found beside StubServer");
        }
        Seed seed;
        try {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        for (Account account : seed.accounts) {
            account.fillDefaults();
        }
        if (seed.sessions == null) {
            seed.sessions = new HashMap<>();
        }
        return seed;
    }

    private static Map<String, String> sessions() {
        return state.sessions;
    }

    private static Account account(String userKey) {
        for (Account account : state.accounts) {
            if (account.userKey.equals(userKey)) {
                return account;
            }
        }
        return null;
    }

    private static List<Account> accountsOf(String phone) {
        List<Account> list = new ArrayList<>();
        for (Account account : state.accounts) {
            if (account.phone.equals(phone)) {
                list.add(account);
            }
        }
        return list;
    }

    private static void newAccount(String phone, String password, String name, String idCard, String level, String parentKey) {
        Account account = new Account();
        int n = next();
        account.userKey = "U" + n;
        account.userNumber = "RF" + n;
        account.phone = phone;
        account.password = password;
        account.name = name;
        account.nickName = name;
        account.idCard = idCard;
        account.level = level;
        account.parentKey = parentKey;
        account.createTime = now("yyyy-MM-dd");
        account.fillDefaults();
        state.accounts.add(account);
    }

    private static JsonArray lowerUsers(Account me) {
        JsonArray list = new JsonArray();
        for (Account account : state.accounts) {
            if (me.userKey.equals(account.parentKey)) {
                JsonObject item = new JsonObject();
                item.addProperty("sKey", account.userKey);
                item.addProperty("ContactPhone", account.phone);
                item.addProperty("CreateTime", account.createTime);
                item.addProperty("UserType", account.level);
                list.add(item);
            }
        }
        return list;
    }

    private static JsonArray ticketsWithStatus(Account me, String status) {
        JsonArray list = new JsonArray();
        for (JsonElement element : me.tickets) {
            if (status.equals(str(element.getAsJsonObject(), "status"))) {
                list.add(element);
            }
        }
        return list;
    }

    private static void addTicket(Account account) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String start = format.format(calendar.getTime());
        calendar.add(Calendar.YEAR, 1);
        int n = next();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("Skey", "T" + n);
        ticket.addProperty("TNo", "NO." + now("yyyyMMdd") + n);
        ticket.addProperty("TSDt", start);
        ticket.addProperty("TDDt", format.format(calendar.getTime()));
        ticket.addProperty("status", "1");
        prepend(account.tickets, ticket);
    }

    private static Order newOrder(Account me, String product, int amount) {
        Order order = new Order();
        order.key = "O" + next();
        order.userKey = me.userKey;
        order.product = product;
        order.amount = amount;
        orders.put(order.key, order);
        lastOrderKey = order.key;
        System.out.println("[stub pay] unpaid order " + order.key + " " + product + " " + amount + " for " + me.userKey);
        return order;
    }

    private static boolean useCode(String phone, String type, String code) {
        String sent = codes.get(phone + "|" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone + "|" + type);
        return true;
    }

    private static String levelName(String level) {
        if ("2".equals(level)) {
            return "金会员";
        } else if ("5".equals(level)) {
            return "银会员";
        }
        return "普通用户";
    }

    // ---- reply helpers ----

    private static JsonObject envelope(int code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rescode", code);
        reply.addProperty("resdesc", desc);
        return reply;
    }

    private static JsonObject ok() {
        return envelope(SUCCESS, "成功");
    }

    private static JsonObject refuse(String desc) {
        return envelope(REFUSED, desc);
    }

    private static JsonObject withList(JsonObject reply, String key, JsonArray list) {
        reply.add(key, list);
        return reply;
    }

    /**
     * Puts page pageNumber (from 1) of pageSize rows under key, or answers a refusal when the
     * paging values are not positive numbers.
     */
    private static JsonObject paged(Map<String, String> form, String pageKey, String sizeKey, JsonArray rows,
                                    String key, JsonObject reply) {
        int page = number(value(form, pageKey));
        int size = number(value(form, sizeKey));
        if (page <= 0 || size <= 0) {
            return refuse("分页参数错误");
        }
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            slice.add(rows.get(i));
        }
        reply.add(key, slice);
        return reply;
    }

    /**
     * A copy of rows whose field, when it is a path on this server, is made a full URL.
     */
    private static JsonArray absolute(JsonArray rows, String host, String field) {
        JsonArray list = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String url = str(item, field);
            if (url.startsWith("/")) {
                item.addProperty(field, host + url);
            }
            list.add(item);
        }
        return list;
    }

    private static void prepend(JsonArray rows, JsonElement row) {
        JsonArray copy = new JsonArray();
        copy.add(row);
        copy.addAll(rows);
        while (rows.size() > 0) {
            rows.remove(0);
        }
        rows.addAll(copy);
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int next() {
        return ++counter;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String token() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages and images ----

    private static String page(String key) {
        synchronized (StubServer.class) {
            for (JsonElement element : state.information) {
                JsonObject item = element.getAsJsonObject();
                if (key.equals(str(item, "sKey"))) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + str(item, "Title") + "</title></head><body><h1>"
                            + str(item, "Title") + "</h1><p>" + str(item, "BriefDescription") + "</p><p>"
                            + str(item, "Author") + " " + str(item, "CreateTime") + "</p></body></html>";
                }
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>页面不存在</p></body></html>";
    }

    private static String payPage(String orderKey) {
        Order order;
        synchronized (StubServer.class) {
            order = orders.get(orderKey);
        }
        String text = order == null ? "订单不存在" : "订单" + order.key + (order.paid ? "已支付" : "待支付");
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text + "</p></body></html>";
    }

    /**
     * A 25 x 25 module pattern drawn from the key's hash, with the three corner squares of a QR
     * code; it stands for the ticket's code but is not a scannable QR code.
     */
    private static byte[] qrPattern(String key) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int modules = 25;
        int scale = 8;
        int margin = 2;
        int side = (modules + 2 * margin) * scale;
        byte[] pixels = new byte[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int mx = x / scale - margin;
                int my = y / scale - margin;
                boolean dark = false;
                if (mx >= 0 && my >= 0 && mx < modules && my < modules) {
                    if (inFinder(mx, my, 0, 0) || inFinder(mx, my, modules - 7, 0) || inFinder(mx, my, 0, modules - 7)) {
                        dark = finderDark(mx, my, modules);
                    } else {
                        int bit = (my * modules + mx) % (hash.length * 8);
                        dark = ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
                    }
                }
                pixels[y * side + x] = (byte) (dark ? 0 : 255);
            }
        }
        return png(side, side, pixels);
    }

    private static boolean inFinder(int x, int y, int left, int top) {
        return x >= left && x < left + 7 && y >= top && y < top + 7;
    }

    private static boolean finderDark(int x, int y, int modules) {
        int fx = x >= modules - 7 ? x - (modules - 7) : x;
        int fy = y >= modules - 7 ? y - (modules - 7) : y;
        boolean ring = fx == 0 || fy == 0 || fx == 6 || fy == 6;
        boolean core = fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4;
        return ring || core;
    }

    /**
     * A 320 x 160 grey image whose shade comes from the path, standing for banners, news pictures
     * and avatars.
     */
    private static byte[] plainImage(String path) {
        int width = 320;
        int height = 160;
        byte shade = (byte) (96 + (path.hashCode() & 0x7f));
        byte[] pixels = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = shade;
        }
        return png(width, height, pixels);
    }

    /**
     * Encodes 8-bit greyscale pixels as a PNG.
     */
    private static byte[] png(int width, int height, byte[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                deflater.write(pixels, y * width, width);
            }
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 0, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    // ---- seeded state ----

    private static class Seed {
        String appId;
        String mchId;
        String downloadAddress;
        Map<String, String> sessions;
        List<Account> accounts;
        JsonArray carousel;
        JsonArray information;
        JsonArray products;
        JsonObject memberProducts;
    }

    private static class Account {
        String userKey;
        String phone;
        String password;
        String name;
        String nickName;
        String idCard;
        String userNumber;
        String level;
        String parentKey;
        String extensionGrade;
        String bankCardInfo;
        String createTime;
        String stockShow;
        int promotionGold;
        int kyBalance;
        int integral;
        int cumulativeTotal;
        int settlementYes;
        int settlementNo;
        int sameMonth;
        JsonArray integralRows;
        JsonArray extractionRows;
        JsonArray commissionRows;
        JsonArray stockRows;
        JsonArray bounties;
        JsonArray changeRecords;
        JsonArray tickets;
        JsonArray recommendCodes;

        void fillDefaults() {
            idCard = idCard == null ? "" : idCard;
            parentKey = parentKey == null ? "" : parentKey;
            extensionGrade = extensionGrade == null ? "0" : extensionGrade;
            bankCardInfo = bankCardInfo == null ? "" : bankCardInfo;
            integralRows = integralRows == null ? new JsonArray() : integralRows;
            extractionRows = extractionRows == null ? new JsonArray() : extractionRows;
            commissionRows = commissionRows == null ? new JsonArray() : commissionRows;
            stockRows = stockRows == null ? new JsonArray() : stockRows;
            bounties = bounties == null ? new JsonArray() : bounties;
            changeRecords = changeRecords == null ? new JsonArray() : changeRecords;
            tickets = tickets == null ? new JsonArray() : tickets;
            recommendCodes = recommendCodes == null ? new JsonArray() : recommendCodes;
        }
    }

    private static class Order {
        String key;
        String userKey;
        String product;
        int amount;
        int tickets;
        String level;
        boolean paid;
    }
}
