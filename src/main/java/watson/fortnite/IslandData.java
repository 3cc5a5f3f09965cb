package watson.fortnite;

/**
 * The links service's answer for an island code, or only an error message.
 */
public class IslandData {
	private String creatorName, mnemonic, errorMessage;
	private Metadata metadata;

	private static class Metadata {
		private String title;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public String getTitle() {
		return metadata == null ? null : metadata.title;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
