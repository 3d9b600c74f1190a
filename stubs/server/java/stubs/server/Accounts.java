/*
 * Stand-in for the app's servers: the account store. Seeded from data/accounts.json, kept in
 * memory. Register, login (which binds the account to the device that logs in), the profile read
 * after login, and unbinding the device. The answers are the codes the app's tasks parse:
 * UserRegisterTask ("200", "8425", "34684"), UserLoginTask (UserLoginTask.LoginResponseCodes) and
 * Code.CONST for the JSON answers.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    // UserRegisterTask
    static final String REGISTER_OK = "200";
    static final String REGISTER_BAD_PARAMETERS = "8425";
    static final String REGISTER_USER_EXISTS = "34684";

    // UserLoginTask.LoginResponseCodes
    static final int LOGIN_VIP = 7847;
    static final int LOGIN_OK = 27847;
    static final int LOGIN_FAILED = 3572;
    static final int LOGIN_AUDITION_INVALID = 1234;
    static final int LOGIN_NEED_UNBIND = 4294;
    static final int LOGIN_NO_USER = 6687;

    // Code.CONST
    static final int CODE_SUCCESS = 1;
    static final int CODE_NO_USER = 10;
    static final int CODE_BAD_PASSWORD = 11;
    static final int CODE_UNBIND_TIMES_OVER = 12;
    static final int CODE_NO_PRODUCT = 13;

    /** A new account may unbind its device this many times. */
    static final int UNBINDS_PER_ACCOUNT = 3;

    /** One account; the fields of accounts.json plus the bound device. */
    static final class Account {
        long id;
        String username;
        String password;
        String name;
        int gender = -1;
        String img = "";
        String info = "";
        String qq = "";
        String key = "";
        boolean topicVip;
        int dedicated;
        int audition;
        String auditionUntil = "";
        int unbindsLeft = UNBINDS_PER_ACCOUNT;
        /** The meId of the device the account is bound to, null while unbound. */
        String device;
    }

    static final class LoginAnswer {
        final int code;
        final String session;

        LoginAnswer(int code, String session) {
            this.code = code;
            this.session = session;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Set<String> productTypes;
    private long nextId = 1;

    Accounts(File seedFile, Set<String> productTypes) throws IOException {
        this.productTypes = productTypes;
        String json = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        List<Account> seed = StandInServer.GSON.fromJson(json, new TypeToken<List<Account>>() {
        }.getType());
        for (Account account : seed) {
            if (isBlank(account.username) || isBlank(account.password)) {
                throw new IOException(seedFile + ": an account needs username and password");
            }
            // The app sends the MD5 hex of the password; the seed file holds it in plain text.
            account.password = md5(account.password);
            accounts.put(account.username, account);
            nextId = Math.max(nextId, account.id + 1);
        }
    }

    /** POST mobileUser/register.do: username, password, meId, d_channel, productType. */
    synchronized String register(Map<String, String> form) {
        String username = trim(form.get("username"));
        String password = form.get("password");
        if (isBlank(username) || isBlank(password)) {
            return REGISTER_BAD_PARAMETERS;
        }
        if (accounts.containsKey(username)) {
            return REGISTER_USER_EXISTS;
        }
        Account account = new Account();
        account.id = nextId++;
        account.username = username;
        account.password = password;
        account.name = username;
        accounts.put(username, account);
        return REGISTER_OK;
    }

    /**
     * POST mobileUser/login.do: username, password, meId, productType. The first login binds the
     * account to the device (meId); another device then has to unbind it first.
     */
    synchronized LoginAnswer login(Map<String, String> form) {
        Account account = accounts.get(trim(form.get("username")));
        if (account == null) {
            return new LoginAnswer(LOGIN_NO_USER, null);
        }
        if (!account.password.equals(form.get("password"))) {
            return new LoginAnswer(LOGIN_FAILED, null);
        }
        if (account.audition == 1 && auditionEnded(account.auditionUntil)) {
            return new LoginAnswer(LOGIN_AUDITION_INVALID, null);
        }
        String device = trim(form.get("meId"));
        if (account.device != null && !isBlank(device) && !account.device.equals(device)) {
            return new LoginAnswer(LOGIN_NEED_UNBIND, null);
        }
        if (account.device == null && !isBlank(device)) {
            account.device = device;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        return new LoginAnswer(account.topicVip ? LOGIN_VIP : LOGIN_OK, session);
    }

    /** GET xtk/v2/user/{username}.do?profession={productType}: the fields of the app's UserInfo. */
    synchronized JsonObject profile(String username, String productType) {
        JsonObject result = new JsonObject();
        Account account = accounts.get(username);
        if (account == null) {
            result.addProperty("code", CODE_NO_USER);
        } else if (productType != null && !productTypes.contains(productType)) {
            result.addProperty("code", CODE_NO_PRODUCT);
        } else {
            result.addProperty("code", CODE_SUCCESS);
            result.addProperty("id", account.id);
            result.addProperty("username", account.username);
            result.addProperty("name", account.name);
            result.addProperty("gender", account.gender);
            result.addProperty("img", account.img);
            result.addProperty("info", account.info);
            result.addProperty("qq", account.qq);
            result.addProperty("key", account.key);
            result.addProperty("VIPLevel", account.topicVip ? "9" : "0");
            result.addProperty("tmDevice", account.device == null ? "" : account.device);
            result.addProperty("dedicated", account.dedicated);
            result.addProperty("audition", account.audition);
        }
        return result;
    }

    /** The account whose username has this MD5 hex (as the pages of the app's site name a user), or null. */
    synchronized Account withMd5(String md5) {
        for (Account account : accounts.values()) {
            if (md5(account.username).equalsIgnoreCase(String.valueOf(md5))) {
                return account;
            }
        }
        return null;
    }

    /** GET user/{telephone}/{password}/unbind.do: frees the account from its device. */
    synchronized int unbind(String username, String password) {
        Account account = accounts.get(username);
        if (account == null) {
            return CODE_NO_USER;
        }
        // This one request carries the password as typed.
        if (!account.password.equals(md5(password))) {
            return CODE_BAD_PASSWORD;
        }
        if (account.unbindsLeft <= 0) {
            return CODE_UNBIND_TIMES_OVER;
        }
        account.unbindsLeft--;
        account.device = null;
        return CODE_SUCCESS;
    }

    /** The account of the user name, or null. */
    synchronized Account get(String username) {
        return username == null ? null : accounts.get(username.trim());
    }

    /** Whether another account than the given one goes by the nickname. */
    synchronized boolean nameTaken(String name, Account except) {
        for (Account account : accounts.values()) {
            if (account != except && name.equals(account.name)) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean auditionEnded(String until) {
        if (isBlank(until)) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(until.trim());
            return System.currentTimeMillis() >= end.getTime() + 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
