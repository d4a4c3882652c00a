/*
 * Stand-in for the two servers this program talks to and that can't be had here:
 *  - the USPA sign-in service (/uspa/...): sign-in, user info, menu, create operator, bind role, reset and
 *    change password; operators are kept in memory, the admin account comes from the arguments, and each operator
 *    it creates is also recorded in `user`.user_operator (CODE, NAME, STATE 1), as the USPA service does, through
 *    the mariadb command-line client (127.0.0.1:3306, root, no password);
 *  - the DMP push server's /push/mobiledata, which prints each message it gets.
 * Plain and JDK only: java stubs/server/StandInServer.java [port] [adminCode] [adminPassword]
 * (defaults 8090 admin admin123, matching application.properties). Requests are form posts; answers are JSON.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final String RESET_PASSWORD = "123456";

    static class Operator {
        String id, code, name, password, roles = "";
    }

    static final Map<String, Operator> operatorsByCode = new ConcurrentHashMap<>();
    static final Map<String, Operator> operatorsById = new ConcurrentHashMap<>();
    static final Map<String, Operator> sessions = new ConcurrentHashMap<>();
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Operator admin = addOperator(args.length > 1 ? args[1] : "admin", "管理员");
        admin.password = args.length > 2 ? args[2] : "admin123";
        admin.roles = "1";

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/uspa/login", exchange -> {
            Map<String, String> form = form(exchange);
            Operator operator = operatorsByCode.get(String.valueOf(form.get("userCode")));
            if (operator == null || !operator.password.equals(form.get("passWord"))) {
                answer(exchange, "{\"code\":\"401\",\"MESSAGE\":\"用户名或密码错误\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, operator);
            answer(exchange, "{\"code\":\"200\",\"data\":{\"accessToken\":\"" + token + "\"}}");
        });
        server.createContext("/uspa/userInfo", exchange -> signedIn(exchange, (form, user) ->
                "{\"code\":\"200\",\"data\":{\"accessToken\":\"" + form.get("accessToken") + "\",\"nickname\":\"" + user.name
                        + "\",\"organizeName\":\"体验组织\",\"userId\":\"" + user.id + "\",\"organizeId\":\"0000\"}}"));
        server.createContext("/uspa/menu", exchange -> signedIn(exchange, (form, user) -> {
            StringBuilder menus = new StringBuilder();
            for (String role : user.roles.split(",")) {
                if (role.equals("1") || role.equals("10006")) {
                    menus.append(menus.length() == 0 ? "" : ",").append("{\"role\":\"").append(role)
                            .append("\",\"menus\":[\"设备管理\",\"产品管理\"").append(role.equals("1") ? ",\"用户管理\"" : "").append("]}");
                }
            }
            return "{\"code\":\"200\",\"userCode\":\"" + user.code + "\",\"data\":[" + menus + "]}";
        }));
        server.createContext("/uspa/operator/create", exchange -> signedIn(exchange, (form, user) -> {
            String data = form.getOrDefault("data", "");
            String code = field(data, "CODE");
            if (code == null || operatorsByCode.containsKey(code)) {
                return "{\"CODE\":\"-1\",\"MESSAGE\":\"操作员编码为空或已存在\"}";
            }
            Operator operator = addOperator(code, field(data, "NAME"));
            recordOperator(operator);
            return "{\"CODE\":\"0\",\"RESULT\":{\"ID\":\"" + operator.id + "\"}}";
        }));
        server.createContext("/uspa/operator/bindRole", exchange -> signedIn(exchange, (form, user) -> {
            String data = form.getOrDefault("data", "");
            Operator operator = operatorsById.get(String.valueOf(field(data, "OPERATOR_ID")));
            if (operator == null) {
                return "{\"CODE\":\"-1\",\"MESSAGE\":\"操作员不存在\"}";
            }
            operator.roles = operator.roles + "," + field(data, "ROLE_ID_LIST");
            return "{\"CODE\":\"0\"}";
        }));
        server.createContext("/uspa/operator/resetPassword", exchange -> signedIn(exchange, (form, user) -> {
            Operator operator = operatorsById.get(String.valueOf(form.get("userId")));
            if (operator == null) {
                return "{\"CODE\":\"-1\",\"MESSAGE\":\"操作员不存在\"}";
            }
            operator.password = RESET_PASSWORD;
            return "{\"CODE\":\"0\"}";
        }));
        server.createContext("/uspa/operator/changePassword", exchange -> signedIn(exchange, (form, user) -> {
            Operator operator = operatorsById.get(String.valueOf(form.get("userId")));
            if (operator == null) {
                return "{\"CODE\":\"-1\",\"MESSAGE\":\"操作员不存在\"}";
            }
            if (!operator.password.equals(form.get("oldPassWord")) || form.get("newPassWord") == null) {
                return "{\"CODE\":\"-1\",\"MESSAGE\":\"原密码错误\"}";
            }
            operator.password = form.get("newPassWord");
            return "{\"CODE\":\"0\",\"MESSAGE\":\"密码修改成功\"}";
        }));
        server.createContext("/push/mobiledata", exchange -> {
            Map<String, String> form = form(exchange);
            System.out.println("push/mobiledata action=" + form.get("action") + " data=" + form.get("data"));
            System.out.flush();
            answer(exchange, "{\"X_RESULTCODE\":\"0\",\"X_RESULTINFO\":\"推送成功\"}");
        });
        server.start();
        System.out.println("stand-in server listening on 127.0.0.1:" + port);
    }

    interface SignedInCall {
        String answer(Map<String, String> form, Operator user);
    }

    static void signedIn(HttpExchange exchange, SignedInCall call) throws IOException {
        Map<String, String> form = form(exchange);
        Operator user = sessions.get(String.valueOf(form.get("accessToken")));
        answer(exchange, user == null ? "{\"code\":\"401\",\"CODE\":\"-1\",\"MESSAGE\":\"未登录\"}" : call.answer(form, user));
    }

    static synchronized Operator addOperator(String code, String name) {
        Operator operator = new Operator();
        operator.id = String.valueOf(nextId++);
        operator.code = code;
        operator.name = name;
        operator.password = RESET_PASSWORD;
        operatorsByCode.put(code, operator);
        operatorsById.put(operator.id, operator);
        return operator;
    }

    static void recordOperator(Operator operator) {
        String sql = "insert into `user`.user_operator (CODE, NAME, STATE) values (" + quote(operator.code) + ", "
                + quote(operator.name) + ", 1)";
        try {
            Process mariadb = new ProcessBuilder("mariadb", "--default-character-set=utf8mb4", "-uroot", "-h", "127.0.0.1")
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            try (OutputStream in = mariadb.getOutputStream()) {
                in.write(sql.getBytes(StandardCharsets.UTF_8));
            }
            if (mariadb.waitFor() != 0) {
                System.err.println("could not record operator " + operator.code + " in user.user_operator");
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("could not record operator " + operator.code + ": " + e);
        }
    }

    static String quote(String value) {
        return value == null ? "NULL" : "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
