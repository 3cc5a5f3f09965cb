package watson.fortnite;

/**
 * An exchange code answer.
 */
public class OAuthExchange {
	private String code;

	public String getCode() {
		return code;
	}
}
