/*
 * Checks the hand rules: HuChecker decides a standard win from per-suit count arrays, HandPattern
 * recognises pair-only and four-of-a-kind shapes from tile codes, and HandAnalyzer lists
 * discard-and-wait pairs for ready hands. Count arrays put face n at index n - 1, so {3, 0, ...}
 * is three of face 1. HuChecker takes its suits in the order wan, tong, tiao, while the tile codes
 * number them wan 0, tiao 1, tong 2; 0x21 is therefore tong 1 and 0x13 tiao 3.
 */
package cn.zalleren.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The hand rules the table rests on. Tile codes: suit * 16 + face (wan 0, tiao 1, tong 2, winds 3, dragons 4). */
public class HandRulesTest {

	/** Counts for HuChecker: wan, tong, tiao (9 each) and honours (7). */
	private static boolean wins(int[] wan, int[] tong, int[] tiao, int[] word) {
		// Every array is cloned, so nothing isWinningHand does to the counts reaches the caller,
		// and arrays such as none can be shared between calls.
		return new HuChecker().isWinningHand(wan.clone(), tong.clone(), tiao.clone(), word.clone());
	}

	/** Ready-hand results of HandAnalyzer as "discard>wait" strings in hex. */
	private static List<String> readyPairs(byte... tiles) {
		List<String> out = new ArrayList<>();
		// results holds byte arrays with the discard at index 0 and the wait at index 1; East 0x31
		// discarded for tiao 2 0x12 reads "31>12".
		for (Object o : new HandAnalyzer(tiles).results) {
			byte[] r = (byte[]) o;
			// A negative byte would print as ffffff.. in hex; every tile code used here is
			// positive.
			out.add(Integer.toHexString(r[0]) + ">" + Integer.toHexString(r[1]));
		}
		return out;
	}

	@Test
	public void winningHand() {
		// 123 456 789 wan, 111 tong, 22 tiao
		assertTrue(wins(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, new int[] {3, 0, 0, 0, 0, 0, 0, 0, 0},
				new int[] {0, 2, 0, 0, 0, 0, 0, 0, 0}, new int[7]));
		// 123 456 789 wan, 1 2 9 tong, 22 tiao: no set in tong
		assertFalse(wins(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, new int[] {1, 1, 0, 0, 0, 0, 0, 0, 1},
				new int[] {0, 2, 0, 0, 0, 0, 0, 0, 0}, new int[7]));
		// seven pairs (TingPanel's QD) and a hand with a single left over
		assertTrue(HandPattern.isPairsOnly(new byte[] {1, 1, 2, 2, 3, 3, 0x11, 0x11, 0x22, 0x22, 0x31, 0x31, 0x41, 0x41}));
		// The last two tiles are dragons 1 and 2, so the hand ends in two singles instead of a
		// seventh pair.
		assertFalse(HandPattern.isPairsOnly(new byte[] {1, 1, 2, 2, 3, 3, 0x11, 0x11, 0x22, 0x22, 0x31, 0x31, 0x41, 0x42}));
	}

	@Test
	public void readyHandAndItsWaitingTiles() {
		// 123 456 wan, 111 tong, 55 34 tiao and East: discarding East waits on tiao 2 and 5
		List<String> r = readyPairs((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
				(byte) 0x21, (byte) 0x21, (byte) 0x21, (byte) 0x15, (byte) 0x15, (byte) 0x13, (byte) 0x14, (byte) 0x31);
		// The whole list is the failure message, so a miss shows every pair HandAnalyzer found.
		assertTrue(r.toString(), r.contains("31>12") && r.contains("31>15"));
		// six pairs and two singles (the last one sorts last): discard one single, wait on the other
		r = readyPairs((byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 5, (byte) 5, (byte) 7, (byte) 7,
				(byte) 8, (byte) 8, (byte) 0x11, (byte) 0x11, (byte) 0x31, (byte) 0x41);
		// Either single can be the discard, so both orders must be listed.
		assertTrue(r.toString(), r.contains("31>41") && r.contains("41>31"));
		// nothing is close to a win
		assertEquals(0, readyPairs((byte) 1, (byte) 4, (byte) 7, (byte) 0x12, (byte) 0x15, (byte) 0x18, (byte) 0x23,
				(byte) 0x26, (byte) 0x29, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34, (byte) 0x41).size());
	}

	@Test
	public void chowPungKongChoice() {
		int[] none = new int[9];
		int[] tiao456 = {0, 0, 0, 1, 1, 1, 0, 0, 0};
		int[] tong789 = {0, 0, 0, 0, 0, 0, 1, 1, 1};
		// chow: 11123 wan is only a win as pair 11 + chow 123, not as pung 111
		assertTrue(wins(new int[] {3, 1, 1, 0, 0, 0, 0, 0, 0}, tong789, tiao456, new int[] {3, 0, 0, 0, 0, 0, 0}));
		// 111 2 4 wan has no split: pung 111 leaves 2 and 4 with no pair, and pair 11 leaves 1 2 4
		// with no chow.
		assertFalse(wins(new int[] {3, 1, 0, 1, 0, 0, 0, 0, 0}, tong789, tiao456, new int[] {3, 0, 0, 0, 0, 0, 0}));
		// pung: East x3 is a set and South x2 the pair; two honour pairs are not
		assertTrue(wins(new int[] {1, 1, 1, 1, 1, 1, 0, 0, 0}, none, tiao456, new int[] {3, 2, 0, 0, 0, 0, 0}));
		// 6 wan, 3 tiao and 5 honours make 14 tiles, but two honour pairs and a lone last honour
		// give one pair too many and a single.
		assertFalse(wins(new int[] {1, 1, 1, 1, 1, 1, 0, 0, 0}, none, tiao456, new int[] {2, 2, 0, 0, 0, 0, 1}));
		// kong: four of a kind among seven pairs (HHQD); plain seven pairs are not
		assertTrue(HandPattern.isFourOfAKind(new byte[] {1, 1, 1, 1, 2, 2, 3, 3, 0x11, 0x11, 0x22, 0x22, 0x31, 0x31}));
		assertFalse(HandPattern.isFourOfAKind(new byte[] {1, 1, 5, 5, 2, 2, 3, 3, 0x11, 0x11, 0x22, 0x22, 0x31, 0x31}));
	}

	@Test
	public void fourOfAKindInHandIsAPungAndATile() {
		int[] none = new int[9];
		// 111 234 444 wan, 22 tong, East x3: the fourth wan 4 goes into the chow
		assertTrue(wins(new int[] {3, 1, 1, 4, 0, 0, 0, 0, 0}, new int[] {0, 2, 0, 0, 0, 0, 0, 0, 0}, none, new int[] {3, 0, 0, 0, 0, 0, 0}));
		// 1111 2222 4444 wan or East, South, West x4, and a pair: no four sets
		assertFalse(wins(new int[] {4, 4, 0, 4, 0, 0, 0, 0, 0}, new int[] {0, 2, 0, 0, 0, 0, 0, 0, 0}, none, new int[7]));
		// Fourteen tiles, yet each four of a kind can only serve as a pung plus one loose tile, so
		// the three leftovers keep it from winning.
		assertFalse(wins(new int[] {2, 0, 0, 0, 0, 0, 0, 0, 0}, none, none, new int[] {4, 4, 4, 0, 0, 0, 0}));
	}

	@Test
	public void oneCheckerForSeveralHands() {
		// The failed check runs first on the same checker, so any state left from its search would
		// show up as a wrong answer on the winning hand.
		HuChecker checker = new HuChecker();
		// East and South pairs: no win; then 123 456 789 wan, 111 tong, 22 tiao wins on the same checker
		assertFalse(checker.isWinningHand(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, new int[9], new int[9], new int[] {2, 2, 0, 0, 0, 0, 0}));
		assertTrue(checker.isWinningHand(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, new int[] {3, 0, 0, 0, 0, 0, 0, 0, 0},
				new int[] {0, 2, 0, 0, 0, 0, 0, 0, 0}, new int[7]));
	}
}
