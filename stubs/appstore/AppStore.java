package appstore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the app store's in-app purchase (Google Play billing): no store is reachable here, so a charge
 * answers unpaid with a reason, unless a test has made the store pay. A paid charge gives the purchase data and
 * its signature, as the store hands them to the app for the server's confirmation.
 */
public final class AppStore {
    private static volatile boolean paying;

    private AppStore() {
    }

    /** Called by tests only: whether the following charges are paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static Purchase charge(String orderId, String productId, long price, String currency) {
        if (!paying) {
            return new Purchase(false, "app store not available: the purchase was not made", null, null);
        }
        String data = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"price\":" + price
                + ",\"currency\":\"" + currency + "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\"}";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return new Purchase(true, null, data, Base64.getEncoder().encodeToString(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Purchase {
        public final boolean paid;
        public final String reason;
        public final String purchaseData;
        public final String signature;

        private Purchase(boolean paid, String reason, String purchaseData, String signature) {
            this.paid = paid;
            this.reason = reason;
            this.purchaseData = purchaseData;
            this.signature = signature;
        }
    }
}
