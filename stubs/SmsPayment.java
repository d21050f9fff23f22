/**
 * Stand-in for the SMS billing SDK, which is not part of this project.
 * It sends nothing and answers unpaid (-1) every time; only a test sets another answer.
 */
public class SmsPayment {
	// 付费失败后显示的帮助
	public static String helpText = "付费失败可能是因为信号不好、话费余额不足或手机不支持短信付费。请检查信号和余额后重试，如仍失败请拨打客服电话。";

	// 付费结果：0 成功，1 发送失败，-1 或 2 失败
	public static byte answer = -1;

	public byte payWithRetries(byte feeCode) {
		return answer;
	}

	public byte payWithFallback(byte feeCode) {
		return answer;
	}

	public byte sendPayment(byte feeCode) {
		return answer;
	}
}
