/*
 * Everything the server keeps (users, orders, coupons, bills, comments, messages, uploads and
 * verify codes) lives only in this object's maps and lists. All of it is lost when the process
 * ends, and each start begins again from the seed rows of the data file alone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend: answers every server method (POST /method) on 127.0.0.1 from in-memory
 * data seeded from data.txt. Run: java stubs/server/MoveServer.java [port] [data file].
 */
public class MoveServer {
    /** A record: field name to value (String, List or R), written as a JSON object. */
    static class R extends LinkedHashMap<String, Object> {
        R w(String k, Object v) { put(k, v); return this; }
        String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        /** A copy holding only the given comma-separated fields. */
        R pick(String keys) {
            R r = new R();
            for (String k : keys.split(",")) r.put(k, get(k) == null ? "" : get(k));
            return r;
        }
    }

    /** The fields of a request, and the stored names of its uploaded files by field. */
    static class Req {
        final Map<String, String> p = new HashMap<>(), f = new HashMap<>();
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    private static final String[] STATE_NAMES = {"待付定金", "待付尾款", "待评价", "已完成"};
    private static final String ORDER_LIST = "order_id,order_sn,service_name,carry_time,start_address,start_house_no,"
            + "end_address,end_house_no,total_price,final_payment,prepay_fees,order_state";
    private static final String ORDER_INFO = "order_sn,carry_time,start_address,start_house_no,start_floor_name,end_address,"
            + "end_house_no,end_floor_name,total_price,coupon_amount,final_payment,prepay_fees,base_price,start_floor_price,"
            + "end_floor_price,order_state,order_memo,distance_fess,distance,goods_price_list";
    private static final String SURE_ORDER = "total_price,prepay_fees,base_price,start_floor_price,end_floor_price,"
            + "distance,distance_fess,goods_price_list";

    private final HttpServer http;
    private final String base;
    private final Path dir;
    private final Map<String, List<String[]>> seed = new HashMap<>();
    private final Map<String, R> users = new HashMap<>();
    private final Map<String, String> phones = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<R> addresses = new ArrayList<>(), orders = new ArrayList<>(), coupons = new ArrayList<>(),
            bills = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>();
    private final Random random = new Random();
    private int seq;

    public static void main(String[] args) throws IOException {
        MoveServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/server/data.txt");
        System.out.println("MoveServer listening on " + s.base);
    }

    /** Starts the server on the port (0 = any free one) with the data file stubs/server/data.txt. */
    public static MoveServer start(int port) throws IOException {
        return start(port, "stubs/server/data.txt");
    }

    public static MoveServer start(int port, String dataFile) throws IOException {
        return new MoveServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private MoveServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        dir = Paths.get(dataFile).toAbsolutePath().getParent();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json;charset=UTF-8";
        byte[] out;
        boolean chunked = false;
        if ("GET".equals(ex.getRequestMethod())) {
            // pictures (img/<name>), uploaded files (files/<name>) and the pages whose links the replies hand out
            String[] seg = path.substring(1).split("/");
            if (seg[0].equals("page")) {
                String page = page(seg[1], seg[2]);
                out = page == null ? null : page.getBytes(UTF_8);
                type = "text/html;charset=UTF-8";
            } else {
                out = seg[0].equals("img") ? png(seg[1]) : files.get(seg[1]);
                if (out == null && seg[1].equals(all("version").get(0)[6]) && Files.exists(dir.resolve(seg[1]))) {
                    // the update package that checksoftversion offers, read from beside the data file and sent in
                    // chunks, with no length
                    out = Files.readAllBytes(dir.resolve(seg[1]));
                    chunked = true;
                }
                type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(seg[1]), "application/octet-stream");
            }
        } else {
            Req q = parse(ex);
            String method = path.substring(path.lastIndexOf('/') + 1);
            R reply;
            try {
                reply = call(method, q);
            } catch (RuntimeException e) {
                // an unknown user or id, or a field that cannot be read
                reply = fail("参数错误");
            }
            StringBuilder sb = new StringBuilder("{\"code\":");
            str(sb, reply.s("code"));
            sb.append(",\"message\":");
            str(sb, reply.s("message"));
            sb.append(",\"result\":");
            json(sb, reply.get("result"));
            out = sb.append('}').toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, chunked ? 0 : out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** Runs one server method on the stored data. */
    private R call(String m, Req q) {
        String uid = q.p("user_id");
        R u = users.get(uid);
        R o;
        String[] r;
        switch (m) {
            case "homeindex": {
                String[] c = all("company").get(0);
                boolean show = u != null && !claimable(uid).isEmpty();
                List<R> adverts = all("advert").stream().map(a -> new R().w("link_url", base + "page/advert/" + a[1])
                        .w("advert_type", a[3]).w("big_img", img(a[4])).w("advert_title", a[2])).collect(Collectors.toList());
                List<R> lately = orders.stream().limit(10).map(x -> new R().w("order_str",
                        "尾号" + tail(x.s("contact_tel")) + " 预约了" + x.s("service_name"))).collect(Collectors.toList());
                List<R> services = all("service").stream().map(s -> new R().w("service_id", s[1]).w("service_name", s[2])
                        .w("service_img", img(s[3]))).collect(Collectors.toList());
                return ok("获取成功", new R()
                        .w("user_info", (u == null ? new R().w("head_image", "").w("login_name", "") : u.pick("head_image,login_name"))
                                .w("service_hotline", conf("hotline", 1)))
                        .w("company_info", new R().w("company_id", c[1]).w("company_img", img(c[5])).w("company_name", c[2])
                                .w("company_tel", c[3]).w("company_address", c[4]))
                        .w("coupon_info", new R().w("is_show", show ? "1" : "0").w("bg_img", img("coupon")))
                        .w("advert_list", adverts).w("lately_order_list", lately).w("service_list", services));
            }
            case "startpageinfo":
                r = all("splash").get(0);
                return ok("获取成功", new R().w("source_img", img(r[2])).w("timestamp", r[1]));
            case "edituserheadimage":
                u.put("head_image", base + "files/" + q.f.get("head_image"));
                return ok("头像修改成功", null);
            case "serviceinfo":
                r = one("service", 1, q.p("service_id"));
                return r == null ? fail("服务不存在") : ok("获取成功", new R().w("service_detail", r[6]));
            case "receiveaddresslist":
                return list(mine(addresses, uid, "address_id,address_detail,house_number,la,lo"), q);
            case "delreceiveaddress":
                return addresses.removeIf(a -> a.s("address_id").equals(q.p("address_id")) && a.s("user_id").equals(uid))
                        ? ok("删除成功", null) : fail("地址不存在");
            case "cityisopen":
                for (String[] c : all("city")) {
                    if (c[1].equals(q.p("province_name")) && c[2].equals(q.p("city_name"))) return ok("该城市已开通服务", null);
                }
                return fail(q.p("city_name") + "暂未开通服务");
            case "addreceiveaddress":
                addresses.add(0, new R().w("address_id", next()).w("user_id", uid).w("address_detail", q.p("address_detail"))
                        .w("house_number", q.p("house_number")).w("la", q.p("la")).w("lo", q.p("lo")));
                return ok("地址添加成功", null);
            case "billlist":
                return list(mine(bills, uid, "apply_time,bill_money,bill_rise,bill_state"), q);
            case "addbill":
                if (num(q.p("bill_money")) <= 0) return fail("请输入发票金额");
                bills.add(0, new R().w("user_id", uid).w("apply_time", now()).w("bill_money", money(num(q.p("bill_money"))))
                        .w("bill_rise", q.p("bill_rise")).w("bill_state", "待开票"));
                return ok("发票申请已提交", null);
            case "billtypelist":
                return list(all("bill_type").stream().map(b -> new R().w("bill_type_id", b[1]).w("bill_type_name", b[2]))
                        .collect(Collectors.toList()), q);
            case "companyintroduce":
                r = one("company", 1, q.p("company_id"));
                return r == null ? fail("公司不存在") : ok("获取成功",
                        new R().w("company_url", base + "page/company/" + r[1]).w("cost_url", base + "page/cost/" + r[1]));
            case "ordercommentlist":
                return list(comments, q);
            case "orderdetaileinfo":
                o = find(orders, "order_id", q.p("order_id"));
                return o == null ? fail("订单不存在") : ok("获取成功", o.pick(SURE_ORDER)
                        .w("amount", o.s("coupon_amount")).w("warm_prompt", conf("prompt", 1)));
            case "orderinfo":
                o = find(orders, "order_id", q.p("order_id"));
                return o == null ? fail("订单不存在") : ok("获取成功", o.pick(ORDER_INFO));
            case "orderlist": {
                // tabs: "0" every order, "1" awaiting a payment (states 0 and 1), "2" awaiting a review (state 2)
                String mark = q.p("order_mark");
                return list(orders.stream().filter(x -> x.s("user_id").equals(uid) && (mark.equals("0")
                        || mark.equals("1") && "01".contains(x.s("order_state")) || mark.equals("2") && x.s("order_state").equals("2")))
                        .map(x -> x.pick(ORDER_LIST).w("order_state_name", STATE_NAMES[Integer.parseInt(x.s("order_state"))]))
                        .collect(Collectors.toList()), q);
            }
            case "cancelorderinfo":
                o = find(orders, "order_id", q.p("order_id"));
                if (o == null) return fail("订单不存在");
                if (!o.s("order_state").equals("0")) return fail("订单已支付定金，不能取消");
                orders.remove(o);
                R used = find(coupons, "coupon_id", o.s("user_coupon_id"));
                if (used != null) used.put("state", "1");
                return ok("订单已取消", null);
            case "floorlist":
                return list(all("floor").stream().map(f -> new R().w("floor_id", f[1]).w("floor_name", f[2]).w("price", f[3]))
                        .collect(Collectors.toList()), q);
            case "servicegoodsinfo":
                r = one("service", 1, q.p("service_id"));
                if (r == null) return fail("101", "服务不存在");
                return ok("获取成功", new R().w("base_price", r[4]).w("explain", r[5]).w("service_goods_list",
                        rows("goods", 1, r[1]).stream().map(g -> new R().w("goods_id", g[2]).w("goods_name", g[3]))
                                .collect(Collectors.toList())));
            case "distanceandfeesinfo":
                return ok("获取成功", new R().w("distance_fees", money(fee(km(q)))));
            case "goodspricelist":
                return list(rows("price", 1, q.p("goods_id")).stream().map(p -> new R().w("goods_price_id", p[2])
                        .w("goods_memo", p[3]).w("price", p[4])).collect(Collectors.toList()), q);
            case "addorderinfo":
                return addOrder(q, u);
            case "hybridpaycashier": {
                o = find(orders, "order_sn", q.p("order_sn"));
                if (o == null) return fail("103", "订单不存在");
                String mark = q.p("pay_mark"), state = o.s("order_state");
                boolean deposit = mark.equals("1");
                if (!(deposit && state.equals("0") || mark.equals("2") && state.equals("1"))) return fail("104", "该订单当前无需支付");
                return pay(o, num(o.s(deposit ? "prepay_fees" : "final_payment")), q.p("pay_type"), deposit ? "1" : "2",
                        deposit ? "定金" : "尾款");
            }
            case "addordersubsidyinfo": {
                o = find(orders, "order_id", q.p("order_id"));
                if (o == null) return fail("103", "订单不存在");
                if (!o.s("order_state").equals("1")) return fail("104", "该订单当前无需补款");
                double amount = num(q.p("subsidy_amount"));
                if (amount <= 0) return fail("请输入补款金额");
                return pay(o, amount, q.p("pay_type"), null, "补款");
            }
            case "addcommentinfo": {
                o = find(orders, "order_id", q.p("order_id"));
                if (o == null) return fail("订单不存在");
                if (!o.s("order_state").equals("2")) return fail("该订单当前不能评价");
                List<R> gallery = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    String file = q.f.get("image_" + i);
                    if (file != null) gallery.add(new R().w("thumb_img", base + "files/" + file).w("big_img", base + "files/" + file));
                }
                String phone = u.s("login_name");
                comments.add(0, new R().w("login_name", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone)
                        .w("head_image", u.s("head_image")).w("add_time", now()).w("total_score", q.p("total_score"))
                        .w("comment_content", q.p("comment_content")).w("gallery_list", gallery));
                o.put("order_state", "3");
                return ok("评价成功", null);
            }
            case "couponlist":
                return list(claimable(uid).stream().map(c -> new R().w("coupon_id", c[1]).w("amount", c[2]).w("coupon_name", c[3])
                        .w("start_time", day(0)).w("end_time", day(Integer.parseInt(c[4])))).collect(Collectors.toList()), q);
            case "addusercoupon":
                r = one("coupon", 1, q.p("coupon_id"));
                if (!claimable(uid).contains(r)) return fail("您已领取过该优惠券");
                coupons.add(0, new R().w("coupon_id", next()).w("tpl", r[1]).w("user_id", uid).w("amount", r[2])
                        .w("coupon_name", r[3]).w("start_time", day(0)).w("end_time", day(Integer.parseInt(r[4]))).w("state", "1"));
                return ok("领取成功", null);
            case "usercouponlist":
                return list(coupons.stream().filter(c -> c.s("user_id").equals(uid))
                        .map(c -> c.pick("coupon_id,amount,coupon_name,start_time,end_time").w("state", state(c)))
                        .filter(c -> c.s("state").equals(q.p("state"))).collect(Collectors.toList()), q);
            case "getuserhelperurl":
                r = one("helper", 1, q.p("helper_id"));
                return r == null ? fail("页面不存在") : ok("获取成功", new R().w("detail_url", base + "page/help/" + r[1]));
            case "editoldpwd":
                if (!u.s("login_pwd").equals(q.p("login_pwd"))) return fail("原密码错误");
                u.put("login_pwd", q.p("new_pwd"));
                return ok("密码修改成功，请重新登录", null);
            case "editloginname": {
                String tel = q.p("new_login_name");
                if (!u.s("login_pwd").equals(q.p("login_pwd"))) return fail("密码错误");
                if (phones.containsKey(tel)) return fail("该手机号已注册");
                if (!codeOk(tel, "0", q.p("verify_code"))) return fail("验证码错误");
                phones.remove(u.s("login_name"));
                phones.put(tel, uid);
                u.put("login_name", tel);
                return ok("手机号修改成功，请重新登录", null);
            }
            case "emptysystemuserinfo":
                messages.removeIf(x -> x.s("user_id").equals(uid));
                return ok("消息已清空", null);
            case "systeminfo":
                o = find(messages, "system_id", q.p("system_id"));
                return o == null ? fail("消息不存在") : ok("获取成功", o.pick("content"));
            case "delsinglesystemuser":
                return messages.removeIf(x -> x.s("system_id").equals(q.p("info_id")) && x.s("user_id").equals(uid))
                        ? ok("删除成功", null) : fail("消息不存在");
            case "systemlist":
                return list(messages.stream().filter(x -> x.s("user_id").equals(uid)).map(x -> x.pick("system_id,title,add_time")
                        .w("content", x.s("content").replaceAll("<[^>]*>", ""))).collect(Collectors.toList()), q);
            case "addfeedback":
                // The feedback is only printed to standard output and is not stored anywhere.
                System.out.println("feedback from user " + uid + ": " + q.p("feed_back_content"));
                return ok("感谢您的反馈", null);
            case "updatepwd": {
                String tel = q.p("login_name");
                u = users.get(phones.get(tel));
                if (u == null) return fail("该手机号未注册");
                if (!codeOk(tel, "2", q.p("verify_code"))) return fail("验证码错误");
                u.put("login_pwd", q.p("new_login_pwd"));
                return ok("密码已重置", null);
            }
            case "regist": {
                String tel = q.p("login_name");
                if (phones.containsKey(tel)) return fail("该手机号已注册");
                if (!codeOk(tel, "1", q.p("verify_code"))) return fail("验证码错误");
                String id = next();
                users.put(id, new R().w("user_id", id).w("login_name", tel).w("login_pwd", q.p("login_pwd"))
                        .w("nick_name", "用户" + tail(tel)).w("head_image", "").w("balance", money(num(conf("balance", 1)))));
                phones.put(tel, id);
                for (String[] w : all("message")) {
                    messages.add(new R().w("system_id", next()).w("user_id", id).w("title", w[1]).w("add_time", now()).w("content", w[2]));
                }
                return ok("注册成功", null);
            }
            case "getverifycode": {
                String tel = q.p("user_tel"), mark = q.p("code_mark");
                if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号");
                boolean known = phones.containsKey(tel);
                if (mark.equals("2") != known) return fail(known ? "该手机号已注册" : "该手机号未注册");
                // The code is only printed to standard output and is not sent to the phone. A
                // later request for the same number and mark replaces it under the same "tel/mark"
                // key.
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(tel + "/" + mark, code);
                System.out.println("verify code for " + tel + " (mark " + mark + "): " + code);
                return ok("验证码已发送", null);
            }
            case "login":
                u = users.get(phones.get(q.p("logion_name")));
                if (u == null) return fail("该手机号未注册");
                if (!u.s("login_pwd").equals(q.p("login_pwd"))) return fail("密码错误");
                return ok("登录成功", u.pick("user_id,nick_name,head_image"));
            case "updatedevicestate":
                // user "0": the device is logging out
                System.out.println("device of user " + uid + ": " + q.p("device_token"));
                // The token is only printed, and no device record is kept, so nothing is ever
                // pushed to that device from here.
                return ok("设备已更新", null);
            case "updateorderinfo":
                o = find(orders, "order_id", q.p("order_id"));
                if (o == null) return fail("订单不存在");
                if (!o.s("order_state").equals("3")) return fail("只能删除已完成的订单");
                orders.remove(o);
                return ok("订单已删除", null);
            case "recommendregisteraddress":
                r = all("share").get(0);
                return ok("获取成功", new R().w("share_title", r[1]).w("share_content", r[2])
                        .w("share_url", base + "page/share/" + uid).w("coupon_amount", r[3]));
            case "edituserinfo":
                if (u == null) return fail("100001", "用户不存在");
                phones.remove(u.s("login_name"));
                return ok("账号已注销", null);
            case "checksoftversion":
                r = all("version").get(0);
                return ok("获取成功", new R().w("edition_num", r[1]).w("is_compel_update", r[3]).w("update_content", r[4])
                        .w("address", base + "files/" + r[6]));
            default:
                return fail("未知的方法 " + m);
        }
    }

    /** addorderinfo: prices the order from the server's own data and stores it awaiting its deposit. */
    private R addOrder(Req q, R u) {
        String[] sv = one("service", 1, q.p("service_id")), sf = one("floor", 1, q.p("start_floor_id")),
                ef = one("floor", 1, q.p("end_floor_id"));
        double km = km(q), fee = fee(km), goods = 0, off = 0;
        List<R> lines = new ArrayList<>();
        for (String item : q.p("order_detaile_str").split("\\|")) {
            if (item.isEmpty()) continue;
            String[] g = item.split(",");
            String[] p = one("price", 2, g[0]);
            int n = Integer.parseInt(g[2]);
            goods += num(p[4]) * n;
            lines.add(new R().w("goods_memo", one("goods", 2, p[1])[3] + " " + p[3] + " ×" + n).w("price", money(num(p[4]) * n)));
        }
        R coupon = null;
        if (!q.p("coupon_id").equals("0")) {
            coupon = find(coupons, "coupon_id", q.p("coupon_id"));
            if (coupon == null || !coupon.s("user_id").equals(u.s("user_id")) || !state(coupon).equals("1")) return fail("优惠券不可用");
            off = num(coupon.s("amount"));
            coupon.put("state", "2");
        }
        double total = Math.max(0, num(sv[4]) + num(sf[3]) + num(ef[3]) + fee + goods - off);
        double prepay = Math.round(total * num(conf("fees", 3)) * 100) / 100.0;
        String id = next();
        R o = new R().w("order_id", id).w("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id)
                .w("user_id", u.s("user_id")).w("user_coupon_id", coupon == null ? "" : coupon.s("coupon_id"))
                .w("service_name", sv[2]).w("contact_tel", q.p("contact_tel"))
                .w("carry_time", q.p("carry_time")).w("start_address", q.p("start_address")).w("start_house_no", q.p("start_house_no"))
                .w("start_floor_name", sf[2]).w("end_address", q.p("end_address")).w("end_house_no", q.p("end_house_no"))
                .w("end_floor_name", ef[2]).w("total_price", money(total)).w("coupon_amount", money(off))
                .w("final_payment", money(total - prepay)).w("prepay_fees", money(prepay)).w("base_price", money(num(sv[4])))
                .w("start_floor_price", money(num(sf[3]))).w("end_floor_price", money(num(ef[3]))).w("order_state", "0")
                .w("order_memo", q.p("order_memo")).w("distance_fess", money(fee)).w("distance", money(km)).w("goods_price_list", lines);
        orders.add(0, o);
        return ok("下单成功", o.pick("order_id,order_sn"));
    }

    /** Pays an amount of an order: from the balance at once (moving the order to the next state, or adding an
     *  extra amount when next is null), or replies for the Alipay / WeChat payment that the app hands to their SDK. */
    private R pay(R o, double amount, String type, String next, String what) {
        // No payment service is contacted. For Alipay ("1") and WeChat ("2") the reply carries
        // only fields built from the order, with a nonce taken from System.nanoTime, and the
        // order's state is left as it is. So only a balance payment ever moves an order on, e.g.
        // from "0" to "1" once the deposit is paid.
        if (type.equals("1")) {
            return ok("请在支付宝中完成支付", new R().w("alipay_result", "out_trade_no=\"" + o.s("order_sn") + "\"&subject=\""
                    + o.s("service_name") + what + "\"&total_fee=\"" + money(amount) + "\""));
        }
        if (type.equals("2")) {
            return ok("请在微信中完成支付", new R().w("prepayid", o.s("order_sn") + what).w("noncestr", Long.toHexString(System.nanoTime()))
                    .w("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        R u = users.get(o.s("user_id"));
        double balance = num(u.s("balance"));
        if (balance + 1e-9 < amount) return fail("105", "余额不足");
        u.put("balance", money(balance - amount));
        if (next != null) o.put("order_state", next);
        else o.put("total_price", money(num(o.s("total_price")) + amount));
        return ok(what + "支付成功", null);
    }

    private static R ok(String message, Object result) {
        return new R().w("code", "100").w("message", message).w("result", result);
    }

    private static R fail(String message) {
        return fail("102", message);
    }

    private static R fail(String code, String message) {
        return new R().w("code", code).w("message", message).w("result", null);
    }

    /** One page (page from 1, page_size; all when absent) of the rows; 101 when it is empty. */
    private static R list(List<R> rows, Req q) {
        int page = q.p("page").isEmpty() ? 1 : Integer.parseInt(q.p("page"));
        int size = q.p("page_size").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(q.p("page_size"));
        List<R> out = rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
        return out.isEmpty() ? new R().w("code", "101").w("message", "暂无数据").w("result", out) : ok("获取成功", out);
    }

    private static List<R> mine(List<R> rows, String uid, String keys) {
        return rows.stream().filter(x -> x.s("user_id").equals(uid)).map(x -> x.pick(keys)).collect(Collectors.toList());
    }

    private static R find(List<R> rows, String key, String value) {
        for (R x : rows) if (x.s(key).equals(value)) return x;
        return null;
    }

    private List<String[]> all(String type) {
        return seed.getOrDefault(type, List.of());
    }

    private List<String[]> rows(String type, int col, String value) {
        return all(type).stream().filter(f -> f[col].equals(value)).collect(Collectors.toList());
    }

    private String[] one(String type, int col, String value) {
        List<String[]> l = rows(type, col, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private String conf(String type, int col) {
        return all(type).get(0)[col];
    }

    /** The seed coupons that the user has not claimed yet. */
    private List<String[]> claimable(String uid) {
        return all("coupon").stream().filter(c -> coupons.stream().noneMatch(x -> x.s("user_id").equals(uid) && x.s("tpl").equals(c[1])))
                .collect(Collectors.toList());
    }

    /** A user coupon's state: "2" used, "3" expired, else "1" unused. */
    private static String state(R c) {
        return c.s("state").equals("2") ? "2" : c.s("end_time").compareTo(day(0)) < 0 ? "3" : "1";
    }

    private boolean codeOk(String tel, String mark, String code) {
        // a code serves once, and only when it matches
        return !code.isEmpty() && code.equals(codes.get(tel + "/" + mark)) && codes.remove(tel + "/" + mark) != null;
    }

    /** Haversine distance in km between start_lat/start_lng and end_lat/end_lng. */
    private static double km(Req q) {
        double la1 = Math.toRadians(Double.parseDouble(q.p("start_lat"))), la2 = Math.toRadians(Double.parseDouble(q.p("end_lat")));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(q.p("end_lng")) - Double.parseDouble(q.p("start_lng")));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    /** The distance fee: the per-km fee for every km beyond the free ones. */
    private double fee(double km) {
        return Math.round(Math.max(0, km - num(conf("fees", 1))) * num(conf("fees", 2)) * 100) / 100.0;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private static String tail(String tel) {
        return tel.length() > 4 ? tel.substring(tel.length() - 4) : tel;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /** A simple HTML page for a link the replies hand out: help/<id>, company/<id>, cost/<id>, advert/<id>, share/<user>. */
    private String page(String kind, String id) {
        String[] r;
        switch (kind) {
            case "help": r = one("helper", 1, id); return r == null ? null : html(r[2], r[3]);
            case "company": r = one("company", 1, id); return r == null ? null : html(r[2], r[6]);
            case "cost": r = one("company", 1, id); return r == null ? null : html(r[2], r[7]);
            case "advert": r = one("advert", 1, id); return r == null ? null : html(r[2], "<p>" + r[2] + "</p>");
            case "share": r = all("share").get(0); return html(r[1], "<p>" + r[2] + "</p>");
            default: return null;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A plain picture in a colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() | 0x404040;
        for (int x = 0; x < 120; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every picture is a generated 120×80 block of a single colour, never a real image. The
        // same name always gives the same colour, and the OR with 0x404040 keeps each RGB channel
        // at 0x40 or above.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Writes a value: records as objects, lists as arrays, every other leaf as a base64 (UTF-8) string. */
    private static void json(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("{}");
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                str(sb, e.getKey().toString());
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object x : (List<?>) v) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                json(sb, x);
            }
            sb.append(']');
        } else {
            str(sb, Base64.getEncoder().encodeToString(v.toString().getBytes(UTF_8)));
        }
    }

    private static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    /** Reads the body: a url-encoded form, or multipart/form-data whose files are kept in memory. */
    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            multipart(q, body, ("--" + ct.substring(ct.indexOf("boundary=") + 9)).getBytes(ISO_8859_1));
        } else {
            form(q, new String(body, UTF_8));
        }
        return q;
    }

    private static void form(Req q, String s) {
        if (s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            q.p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void multipart(Req q, byte[] b, byte[] delim) {
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length, next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file == null) {
                q.p.put(name, new String(data, UTF_8));
            } else {
                int dot = file.lastIndexOf('.');
                String stored = "u" + next() + (dot < 0 ? ".jpg" : file.substring(dot).toLowerCase(Locale.ROOT));
                // The uploaded bytes are held only in the files map. They are served back by GET
                // files/<stored name> until the server stops.
                files.put(stored, data);
                q.f.put(name, stored);
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
