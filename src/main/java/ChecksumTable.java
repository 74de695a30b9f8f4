/**
 * The values that the guarded methods compare with their seeds: 0-7 for MahjongAi.checkSeed0-7,
 * 8-13 for the GameScreen2 gates and 14-17 for LandlordGame.checkCode14-17.
 */
public final class ChecksumTable {
	public static final int[] entries = {
		48440, 14399, 31270, 24679, 19052, 49340, 13654, 44404,
		46612, 52680, 4832, 36682, 30522, 14734,
		36710, 15048, 25298, 31270 };
}
