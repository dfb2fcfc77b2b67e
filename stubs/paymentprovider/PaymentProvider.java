// Stand-in for the payment provider (Alipay or WeChat Pay) that wallet.PayDemoActivity pays
// through: a billing service, which is not rebuilt, and nothing leaves the machine. It answers
// every payment unpaid; only a test's own call to setPaid(true) makes it answer paid.
package paymentprovider;

public class PaymentProvider {

	private static boolean paid;

	/** For tests only: whether the payments that follow are answered paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * Pays the order through the channel ("zfb" or "wx") and tells whether it was paid.
	 */
	public static boolean pay(String channel, String orderId, String amount) {
		return paid;
	}
}
