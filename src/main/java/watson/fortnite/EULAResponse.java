package watson.fortnite;

/**
 * A pending agreement answer; only its version is used.
 */
public class EULAResponse {
	private int version;

	public int getVersion() {
		return version;
	}
}
