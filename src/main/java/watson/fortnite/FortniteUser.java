package watson.fortnite;

/**
 * One entry of the account lookup answer.
 */
public class FortniteUser {
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}
}
