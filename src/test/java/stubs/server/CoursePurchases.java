package stubs.server;

/**
 * Marks a course bought on the stand-in server, as a paid order would: test code alone does this,
 * since the payment stand-ins answer "not paid".
 */
public final class CoursePurchases {

    private CoursePurchases() {
    }

    public static void buy(StandInServer server, String username, int courseId) {
        server.courses.buy(username, courseId);
    }
}
