/*
 * Finds, for a hand given as tile codes, which held tile can be taken out and which added tile
 * then makes isWin true. The byte-array constructor turns codes into per-suit count arrays.
 * scanWinningTiles then removes each held tile in turn, and tryRemoveAndCheck adds candidates
 * back, recording each hit in winCombos. results ends up holding pair-based entries from findPairs
 * followed by one two-byte tile-code entry per combo.
 */
package cn.zalleren.mahjong;

import java.util.ArrayList;
import java.util.List;

public class HandAnalyzer
{
	/**
	 * Counts per tile kind, indexed by value minus one. They are static, so all instances share
	 * the same arrays. The scan changes them in place and restores each change before moving on.
	 */
	static int[] wanCounts = new int[] {3, 1, 1, 1, 2, 1, 1, 1, 3};
	static int[] tongCounts = new int[9];
	static int[] tiaoCounts = new int[9];
	static int[] zigCounts = new int[7];
	public ArrayList winCombos = new ArrayList();
	public List results;
	private int testTile = -1;
	private int pairTile = -1;
	public int checkCount = 0;

	public HandAnalyzer(byte[] tiles) {
		int i;
		wanCounts = new int[9];
		tongCounts = new int[9];
		tiaoCounts = new int[9];
		zigCounts = new int[7];
		for (i = 0; i < tiles.length; i++) {
			// The high nibble holds the suit and the low nibble the value. Code 35 gives suit 2,
			// index 2, so tongCounts[2] goes up. Suit 4 continues the honors after their first
			// four slots.
			int suit = tiles[i] / 16;
			int index = tiles[i] % 16 - 1;
			switch (suit) {
			case 0:
				wanCounts[index] += 1;
				break;
			case 1:
				tiaoCounts[index] += 1;
				break;
			case 2:
				tongCounts[index] += 1;
				break;
			case 3:
				zigCounts[index] += 1;
				break;
			case 4:
				zigCounts[index + 4] += 1;
				break;
			}

		}

		new HandAnalyzer(wanCounts, tongCounts, tiaoCounts, zigCounts);

		scanWinningTiles();
		this.results = new ArrayList();
		this.results.addAll(findPairs(tiles));

		for (i = 0; i < this.winCombos.size(); i++) {
			WinCombo combo = (WinCombo)this.winCombos.get(i);
			this.results.add(new byte[] { toTileCode(combo.first), toTileCode(combo.second) });
		}
	}

	public HandAnalyzer(int[] ints, int[] ints2, int[] ints3, int[] ints4) {
		wanCounts = ints;
		tongCounts = ints2;
		tiaoCounts = ints3;
		zigCounts = ints4;
	}

	/**
	 * Maps a flat index back to a tile code, undoing the constructor's layout (wan 0-8, tong 9-17,
	 * tiao 18-26, honors 27-33). Index 11 becomes code 35, and index 31 becomes suit 4, value 1,
	 * code 65.
	 */
	private static byte toTileCode(int i) {
		int j = i / 9;
		i %= 9;
		switch (j) {
		case 0:
			j = 0;
			break;
		case 1:
			j = 2;
			break;
		case 2:
			j = 1;
			break;
		case 3:
			if (i >= 4) {
				i -= 4;
				j++;
			}
			break;
		}

		return (byte)(j * 16 + i + 1);
	}

	/**
	 * Returns an empty list unless there are exactly 14 tiles and at least six pairs. Seven pairs
	 * give one [t, t] entry each. Six pairs give the two leftovers as [a, b] and [b, a].
	 */
	private static List findPairs(byte[] tiles)
	{
		List result = new ArrayList();
		if (tiles.length != 14) {
			return result;
		}
		int n = tiles.length;
		byte[] arrayOfByte = HandPattern.sortTiles(tiles);
		byte first = arrayOfByte[0];
		int pairCount = 0;
		int cur = 1;
		// cur is the length of the current run of equal tiles, so equal tiles must be adjacent
		// after sorting. Reaching 2 counts a pair, and going past 2 restarts at 1. So AAAA counts
		// two pairs, and AAA counts one pair plus a leftover.
		for (int i = 1; i < n; i++) {
			if (first == arrayOfByte[i])
				cur++;
			else {
				cur = 1;
			}
			first = arrayOfByte[i];
			if (cur == 2) {
				pairCount++;
				continue;
			}
			if (cur > 2)
				cur = 1;
		}
		if (pairCount < 6) {
			return result;
		}
		if (pairCount == 6) {
			first = arrayOfByte[0];
			byte[] singles = new byte[2];
			cur = 1;
			int j = 0;
			for (int i = 1; i < n; i++) {
				if (first == arrayOfByte[i]) {
					cur++;
				}
				else {
					// A run that ended at length 1 is a leftover; with six pairs in 14 tiles there
					// are two.
					if (cur == 1) {
						singles[j] = first;
						j++;
					}
					cur = 1;
				}
				first = arrayOfByte[i];
				if (cur == 2) {
					pairCount++;
					continue;
				}
				if (cur > 2)
					cur = 1;
			}
			// The last tile's group ends with the loop, so a single there is recorded here.
			if (cur == 1)
				singles[j] = first;
			result.add(new byte[] { singles[0], singles[1] });
			result.add(new byte[] { singles[1], singles[0] });
			return result;
		}

		// Seven sorted pairs sit at even offsets, so every second tile names one pair.
		for (int i = 0; i < n; i += 2) {
			result.add(new byte[] { arrayOfByte[i], arrayOfByte[i] });
		}

		return result;
	}

	private void scanWinningTiles() {
		// Each of the 34 flat indices the hand holds is tried as the removed tile. Its count is
		// put back so the next candidate starts from the full hand.
		for (int i = 0; i < 34; i++) {
			if ((i < 9) && (wanCounts[i] > 0)) {
				wanCounts[i] -= 1;
				this.testTile = i;
				if (tryRemoveAndCheck())
					wanCounts[i] += 1;
				else
					wanCounts[i] += 1;
			}
			else if ((i >= 9) && (i < 18) && (tongCounts[(i - 9)] > 0)) {
				tongCounts[(i - 9)] -= 1;
				this.testTile = i;
				if (tryRemoveAndCheck())
					tongCounts[(i - 9)] += 1;
				else
					tongCounts[(i - 9)] += 1;
			}
			else if ((i >= 18) && (i < 27) && (tiaoCounts[(i - 18)] > 0)) {
				tiaoCounts[(i - 18)] -= 1;
				this.testTile = i;
				if (tryRemoveAndCheck())
					tiaoCounts[(i - 18)] += 1;
				else
					tiaoCounts[(i - 18)] += 1;
			}
			else if ((i >= 27) && (zigCounts[(i - 27)] > 0)) {
				zigCounts[(i - 27)] -= 1;
				this.testTile = i;
				if (tryRemoveAndCheck())
					zigCounts[(i - 27)] += 1;
				else
					zigCounts[(i - 27)] += 1;
			}
		}
	}

	private static void clearArray(int[] array)
	{
		for (int i = 0; i < array.length; i++) {
		}
	}

	/**
	 * Adds one tile to each honor slot holding one or two, skipping the removed tile's slot. A
	 * single that fails to complete the hand ends the scan with false. One failing pair is
	 * allowed, but a second one also ends it.
	 */
	private boolean findWinPatterns(int[] shousCount, int baseIndex)
	{
		boolean success = false;
		boolean hasPair = false;
		for (int i = 0; i < shousCount.length; i++) {
			if (baseIndex + i == this.testTile)
				continue;
			if (shousCount[i] == 2) {
				shousCount[i] += 1;
				if (isWin(wanCounts, tongCounts, tiaoCounts, zigCounts)) {
					this.pairTile = (baseIndex + i);
					traceCounts();
					this.winCombos.add(new WinCombo(this, this.testTile, this.pairTile));
				}
				else {
					if (hasPair) {
						shousCount[i] -= 1;
						return success;
					}
					hasPair = true;
				}

				shousCount[i] -= 1;
			}
			else if (shousCount[i] == 1) {
				shousCount[i] += 1;
				if (isWin(wanCounts, tongCounts, tiaoCounts, zigCounts)) {
					this.pairTile = (baseIndex + i);
					traceCounts();
					this.winCombos.add(new WinCombo(this, this.testTile, this.pairTile));
				}
				else {
					shousCount[i] -= 1;
					return success;
				}
				shousCount[i] -= 1;
			}
		}
		return true;
	}

	/**
	 * Adds each tile of one suit in turn and records every addition that makes isWin true, under
	 * flat index baseIndex + i.
	 */
	private void collectWinTiles(int[] shousCount, int baseIndex) {
		for (int i = 0; i < shousCount.length; i++) {
			shousCount[i] += 1;
			if (isWin(wanCounts, tongCounts, tiaoCounts, zigCounts)) {
				this.winCombos.add(new WinCombo(this, this.testTile, baseIndex + i));
			}
			shousCount[i] -= 1;
		}
	}

	private boolean tryRemoveAndCheck()
	{
		boolean success = false;

		if (findWinPatterns(zigCounts, 27)) {
			success = true;
		}
		collectWinTiles(wanCounts, 0);
		collectWinTiles(tongCounts, 9);
		collectWinTiles(tiaoCounts, 18);
		return success;
	}

	private void traceCounts()
	{
		int i = 0;
		for (int j = 0; j < wanCounts.length; j++) {
		}
		for (int j = 0; j < tongCounts.length; j++) {
		}
		for (int j = 0; j < tiaoCounts.length; j++) {
		}
		for (; i < zigCounts.length; i++) {
		}
	}

	/**
	 * Passes copies so HuChecker can alter its arrays without touching the live counts the scan
	 * still uses.
	 */
	public boolean isWin(int[] shous, int[] dong, int[] nan, int[] chis)
	{
		int[] shous_clone = new int[shous.length];
		int[] dong_clone = new int[dong.length];
		int[] nan_clone = new int[nan.length];
		int[] chis_clone = new int[chis.length];
		System.arraycopy(shous, 0, shous_clone, 0, shous.length);
		System.arraycopy(dong, 0, dong_clone, 0, dong.length);
		System.arraycopy(nan, 0, nan_clone, 0, nan.length);
		System.arraycopy(chis, 0, chis_clone, 0, chis.length);

		boolean res = new HuChecker().isWinningHand(shous_clone, dong_clone, nan_clone, chis_clone);
		this.checkCount += 1;
		return res;
	}
}
