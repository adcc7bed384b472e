/*
 * Tests whether a hand can be used up entirely by sets plus exactly one pair. The hand is given as
 * per-index tile counts for three suits and the honours. countRemaining removes pungs, a pair and,
 * for suit arrays only, runs of three consecutive indices, recursing after each removal, and
 * returns the tiles left. pairUsed is shared across all four arrays, so one pair is allowed per
 * hand, and the arrays are changed in place.
 */
package cn.zalleren.mahjong;

public class HuChecker {

    private boolean pairUsed;

    public HuChecker() {
        pairUsed = false;
    }

    // Recursively removes pungs, chows and a single pair; returns how many tiles are left over.
    private int countRemaining(int tiles[]) {
        // Seven-entry arrays take only pungs and one exact pair, never runs.
        if (tiles.length == 7) {
            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] == 3 || tiles[i] == 4) {
                    tiles[i] -= 3;
                    countRemaining(tiles);
                }
                if (tiles[i] == 2 && !pairUsed) {
                    tiles[i] = 0;
                    pairUsed = true;
                    countRemaining(tiles);
                }
            }

        } else {
            for (int i = 0; i < tiles.length; i++) {
                if (!pairUsed && tiles[i] >= 2) {
                    tiles[i] -= 2;
                    pairUsed = true;
                    if (countRemaining(tiles) != 0) {
                        tiles[i] += 2;
                        pairUsed = false;
                    }
                }
                // The i < 7 check keeps i + 2 inside a nine-entry array.
                if (tiles[i] != 0 && i < 7 && tiles[i + 1] != 0 && tiles[i + 2] != 0) {
                    tiles[i]--;
                    tiles[i + 1]--;
                    tiles[i + 2]--;
                    countRemaining(tiles);
                    if (countRemaining(tiles) != 0) {
                        tiles[i]++;
                        tiles[i + 1]++;
                        tiles[i + 2]++;
                    }
                }
                if (tiles[i] == 3 || tiles[i] == 4) {
                    int old = tiles[i];
                    tiles[i] -= 3;
                    countRemaining(tiles);
                    if (countRemaining(tiles) != 0) {
                        tiles[i]++;
                        tiles[i] = old;
                    }
                }
            }

        }
        int left = 0;
        for (int i = 0; i < tiles.length; i++) {
            left += tiles[i];
        }

        return left;
    }

    public static void main(String args[]) {
        HuChecker check = new HuChecker();
        // Sample hand: runs at indices 6-8 and 4-6, a pair at index 3 of the third array and no
        // honours, which isWinningHand accepts.
        int nine0[] = new int[9];
        nine0[6] = 1;
        nine0[7] = 1;
        nine0[8] = 1;
        int nine[] = new int[9];
        nine[4] = 1;
        nine[5] = 1;
        nine[6] = 1;
        int nine2[] = new int[9];
        nine2[3] = 2;
        int seven[] = new int[7];
        System.currentTimeMillis();
        check.isWinningHand(nine0, nine, nine2, seven);
        System.currentTimeMillis();
    }

    public boolean isWinningHand(int wan[], int tong[], int tiao[], int honors[]) {
        // Reset so a previous call's pair does not carry over; honours are checked first, and the
        // && chain stops at the first array with tiles left.
        pairUsed = false;
        return countRemaining(honors) == 0 && countRemaining(wan) == 0 && countRemaining(tong) == 0 && countRemaining(tiao) == 0 && pairUsed;
    }

}
