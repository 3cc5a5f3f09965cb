package watson.fortnite;

/**
 * A saved island: i is the island code, cn the creator name and t the title.
 */
public class IslandSave {
	private String i, cn, t;

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}
}
