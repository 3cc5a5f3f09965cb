package watson.fortnite;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth token answer, or only an error code when an agreement blocks the login.
 */
public class FortniteAuth {
	@SerializedName("access_token")
	private String accessToken;
	private String errorCode;

	public String getAccessToken() {
		return accessToken;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
