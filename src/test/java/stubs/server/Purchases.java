package stubs.server;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * For tests alone: what a user has bought on the stand-in server, which itself sells nothing, and
 * what it received.
 */
public final class Purchases {

    private Purchases() {
    }

    /** The account holds the question-bank VIP from its next login on. */
    @SuppressWarnings("unchecked")
    public static void topicVip(StandInServer server, String username) throws ReflectiveOperationException {
        Field accounts = Accounts.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        ((Map<String, Accounts.Account>) accounts.get(server.accounts)).get(username).topicVip = true;
    }

    /** The user has bought the secret pre-exam set of the subject. */
    public static void accurateSet(StandInServer server, String username, String productType) {
        server.topicBank.accurateBuyers.add(username + "|" + productType);
    }

    /** The feedback and error reports the server received, as sent. */
    public static List<Map<String, String>> feedback(StandInServer server) {
        return server.accountArea.feedback;
    }
}
