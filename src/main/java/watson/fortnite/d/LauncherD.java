package watson.fortnite.d;

import java.util.Arrays;

import watson.ui.FortniteLauncher;
import watson.util.Config;

/**
 * The achievements. Config.d holds one [achievement id, progress, unlock time in epoch ms] row per
 * achievement; the hidden-buttons row also keeps which of its nine buttons were pressed.
 */
public class LauncherD {

	public enum DData {
		S_BUTTON(1, "Corner Finder", "Clicked the hidden corner of the Launch tab.", 1),
		SC_BUTTON(2, "Code Supporter", "Clicked the creator code.", 1),
		HIDDEN_BTNS(3, "Button Tester", "Pressed each of the nine Connect and Manage buttons.", 9),
		ACCOUNT(4, "Connected", "Connected an Epic Games account.", 1),
		LAUNCH(5, "Launched", "Launched Fortnite.", 1),
		LAUNCH_A(6, "Creator", "Launched Unreal Editor for Fortnite.", 1),
		TWIT(7, "Follower", "Opened the Twitter page.", 1),
		SEE_B(8, "Visitor", "Opened the website.", 1),
		DISC(9, "Community", "Opened the Discord server.", 1),
		DONATE(10, "Supporter", "Opened the donation page.", 1),
		CLICK_P(11, "Island Curious", "Clicked the add-island button.", 1),
		P(12, "Island Collector", "Added an island.", 1),
		P_FAIL(13, "Wrong Code", "Had an island code refused.", 1),
		KONAMI(14, "Konami", "Entered the Konami code.", 1);

		private final long achId;
		private final String achName, achDesc;
		private final long numReq;

		private DData(long achId, String achName, String achDesc, long numReq) {
			this.achId = achId;
			this.achName = achName;
			this.achDesc = achDesc;
			this.numReq = numReq;
		}

		public long getAchId() {
			return achId;
		}

		public String getAchName() {
			return achName;
		}

		public String getAchDesc() {
			return achDesc;
		}

		public long getNumReq() {
			return numReq;
		}
	}

	/**
	 * An entry of the Achievements list, shown by its name.
	 */
	public static class DDisplay {
		private final long id;
		private final String name;

		public DDisplay(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public long getId() {
			return id;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static void increaseSButton(Config config) {
		increase(config, DData.S_BUTTON, 1);
	}

	public static void increaseSCButton(Config config) {
		increase(config, DData.SC_BUTTON, 1);
	}

	/**
	 * n (1 to 9) names the button; each button counts once, kept as a bit in the row's fourth
	 * value.
	 */
	public static void increaseHiddenBtns(Config config, int n) {
		long[] row = getRow(config, DData.HIDDEN_BTNS);
		if( (row[3] & (1L << n)) != 0 ) {
			return;
		}
		row[3] |= 1L << n;
		increase(config, DData.HIDDEN_BTNS, 1);
	}

	public static void increaseAccountD(Config config, int n) {
		increase(config, DData.ACCOUNT, n);
	}

	public static void increaseLaunchD(Config config, int n) {
		increase(config, DData.LAUNCH, n);
	}

	public static void increaseLaunchAD(Config config, int n) {
		increase(config, DData.LAUNCH_A, n);
	}

	public static void increaseTwit(Config config) {
		increase(config, DData.TWIT, 1);
	}

	public static void increaseSeeB(Config config) {
		increase(config, DData.SEE_B, 1);
	}

	public static void increaseDisc(Config config) {
		increase(config, DData.DISC, 1);
	}

	public static void increaseDonate(Config config) {
		increase(config, DData.DONATE, 1);
	}

	public static void clickP(Config config) {
		increase(config, DData.CLICK_P, 1);
	}

	public static void increaseP(Config config) {
		increase(config, DData.P, 1);
	}

	public static void pFail(Config config) {
		increase(config, DData.P_FAIL, 1);
	}

	public static void increaseKonami(Config config) {
		increase(config, DData.KONAMI, 1);
	}

	/**
	 * Adds progress, stamps the unlock time when the progress first reaches the requirement, then
	 * saves the config and refreshes the Achievements tab.
	 */
	private static void increase(Config config, DData data, long n) {
		long[] row = getRow(config, data);
		boolean locked = row[1] < data.getNumReq();
		row[1] += n;
		if( locked && row[1] >= data.getNumReq() ) {
			row[2] = System.currentTimeMillis();
		}
		FortniteLauncher.getSelf().save();
		FortniteLauncher.getSelf().displayAllD();
	}

	/**
	 * Finds the achievement's row, appending a new one (and d itself) when missing.
	 */
	private static long[] getRow(Config config, DData data) {
		long[][] d = config.getD() == null ? new long[0][] : config.getD();
		for( long[] row : d ) {
			if( row[0] == data.getAchId() ) {
				return row;
			}
		}
		d = Arrays.copyOf(d, d.length + 1);
		d[d.length - 1] = data == DData.HIDDEN_BTNS ? new long[] { data.getAchId(), 0, 0, 0 } : new long[] { data.getAchId(), 0, 0 };
		config.setD(d);
		return d[d.length - 1];
	}
}
