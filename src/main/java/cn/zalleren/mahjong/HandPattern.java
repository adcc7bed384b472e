/*
 * Classifies a mahjong hand given as bytes, where tile/16 is the suit code (0–2 are number suits,
 * 3 winds, 4 dragons) and tile%16 is the face value starting at 1. getFan maps a pattern code to a
 * fan count. Each static predicate tests one hand shape, and most first call sortTiles, which
 * reorders the caller's array in place, then scan runs of equal or consecutive bytes. Several
 * predicates are built from others: isAllSimples, isFourOfAKind, isMixedSequenceTriplet and the
 * score checks. hasPureStraight passes its leftover tiles to isStandardWin, which builds per-suit
 * counts for HuChecker.
 */
package cn.zalleren.mahjong;

import java.util.ArrayList;
import java.util.List;

public class HandPattern {
    
    
    public static final long TIMEOUT_MS = 3000;

    // 手牌类型常量定义
    public static final int PATTERN_0 = 0;
    public static final int PATTERN_1 = 1;
    public static final int PATTERN_2 = 2;
    public static final int PATTERN_3 = 3;
    public static final int PATTERN_4 = 4;
    public static final int PATTERN_5 = 5;
    public static final int PATTERN_6 = 6;
    public static final int PATTERN_7 = 7;
    public static final int PATTERN_8 = 8;
    public static final int PATTERN_9 = 9;
    public static final int PATTERN_10 = 10;

    // 花色常量
    public static final int SUIT_0 = 0;
    public static final int SUIT_2 = 2;
    public static final int SUIT_1 = 1;
    public static final int SUIT_3 = 3;  // 风牌
    public static final int SUIT_4 = 4;  // 三元牌

    public static final short NO_TILE = -1;
    /**
     * hasFourTriplets rejects arrays shorter than this, and isPairsOnly requires exactly
     * HAND_SIZE+2, that is 14 tiles.
     */
    public static final int HAND_SIZE = 12;

    // 图片资源前缀
    public static final String IMAGE_PREFIX = "mahjong/";
    public static final int GROUP_SIZE = 0x04;
    public static final int NO_VALUE = -1;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    public static final int VALUE_10 = 10;

    public static final int TILE_KINDS = 8;

    public static final int KIND_0 = 0;
    public static final int KIND_2 = 2;
    public static final int KIND_1 = 1;
    /**
     * The _ALT constants repeat the values of KIND_0 through KIND_5, so a switch cannot use both
     * names of a pair as separate case labels; Java rejects duplicate case constants.
     */
    public static final int KIND_0_ALT = 0;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_1_ALT = 1;
    public static final int KIND_2_ALT = 2;
    public static final int KIND_3_ALT = 3;
    public static final int KIND_4_ALT = 4;
    public static final int KIND_5_ALT = 5;
    public static final int KIND_6 = 6;



    /**
     * 根据番型类型获取对应的番数（Fan）
     *
     * 番数说明：
     * - PATTERN_0和PATTERN_1：1番
     * - PATTERN_2至PATTERN_6：2番
     * - PATTERN_7至PATTERN_9：5番
     * - PATTERN_10：6番
     * - 其他情况：0番
     *
     */
    public static int getFan(int type) {
        int fan;
        // Any type outside 0–10, negative codes included, falls to default and scores 0 fan; e.g.
        // getFan(8) returns 5 and getFan(11) returns 0.
        switch(type) {
            case PATTERN_0:
            case PATTERN_1:
                fan = 1;
                break;
            case PATTERN_2:
            case PATTERN_3:
            case PATTERN_4:
            case PATTERN_5:
            case PATTERN_6:
                fan = 2;
                break;
            case PATTERN_7:
            case PATTERN_8:
            case PATTERN_9:
                fan = 5;
                break;
            case PATTERN_10:
                fan = 6;
                break;
            default:
                fan = 0;
        }

        return fan;
    }

    /**
     * 判断手牌是否为标准的胡牌
     * 该方法将输入的牌列表转换为各花色的计数数组，然后使用HuChecker进行胡牌检查
     *
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     * - 花色代码: 0、1、2 = 数牌, 3 = 字牌(风牌), 4 = 字牌(三元牌)
     * - 数字: 1-9
     *
     */
    private static boolean isStandardWin(List<Byte> tiles) {
        // 初始化各花色的牌计数数组
        int[] suit0Counts = new int[9];
        int[] suit2Counts = new int[9];
        int[] suit1Counts = new int[9];
        int[] honorCounts = new int[7];  // 字牌(风牌+三元牌，共7种)

        // 将牌列表转换为花色计数数组
        for(int index = 0; index < tiles.size(); ++index) {
            // Integer division and remainder by 16 split the byte, and value is shifted to a
            // 0-based index; e.g. 0x27 (39) gives suit 2 and value 7-1=6, so suit2Counts[6] is
            // incremented.
            int suit = (int)(tiles.get(index)).byteValue() / 16;  // 花色
            int value = (int)(tiles.get(index)).byteValue() % 16 - 1;  // 牌面值

            switch(suit) {
                case 0:
                    suit0Counts[value]++;
                    break;
                case 1:
                    suit1Counts[value]++;
                    break;
                case 2:
                    suit2Counts[value]++;
                    break;
                case 3:
                    honorCounts[value]++;  // 风牌
                    break;
                // Dragons are placed after the four wind slots, so dragon values 1–3 land at
                // honorCounts[4..6]; a suit code above 4 matches no case, and that tile is left
                // out of every count.
                case 4:
                    honorCounts[value + 4]++;  // 三元牌
            }
        }

        // 使用HuChecker进行胡牌检查
        HuChecker checker = new HuChecker();
        // The arrays are passed in the order suit 0, suit 2, suit 1, honors, and the method
        // returns whatever HuChecker reports for those counts.
        return checker.isWinningHand(suit0Counts, suit2Counts, suit1Counts, honorCounts);
    }

    /**
     * 对牌数组进行原地升序排序，并返回同一个数组
     *
     */
    public static byte[] sortTiles(byte[] tiles) {
        byte[] sortedTiles = new byte[tiles.length];

        // Selection-style pass: current starts as tiles[i] and trades places with every smaller
        // later tile, so it ends holding the minimum of tiles[i..] while the values it displaced
        // stay in the tail; e.g. {5,3,4} becomes {3,5,4} after i=0 and {3,4,5} after i=1.
        for(int i = 0; i < tiles.length; ++i) {
            // 当前位置的候选最小值
            byte current = tiles[i];

            // 将当前牌与后续所有牌比较，较小者换入current
            for(int j = i; j < tiles.length; ++j) {
                if (current > tiles[j]) {
                    // 交换位置
                    byte smaller = tiles[j];
                    tiles[j] = current;
                    current = smaller;
                }
            }

            // 将最小值放到原数组当前位置
            tiles[i] = current;
        }
        // The caller's array is reordered and returned, so every predicate that calls sortTiles
        // also reorders its argument.
        return tiles;
    }

     /**
     * 获取风牌的分值
     * 统计四种风牌（花色代码3，牌面值1-4）各自的张数，取其中最少的张数
     *
     * - 最少张数 >= 3：返回1
     * - 最少张数 == 2：返回2
     * - 其他情况：返回0
     */    
    public static int getHonorScore(byte[] tiles) {
        int score = 0;
        // An empty array skips counting and scores 0.
        if (tiles.length > 0) {
            // 对手牌排序
            byte[] sortedTiles = sortTiles(tiles);
            // 记录每种风牌的张数
            int[] counts = new int[4];

            // 遍历所有牌，统计风牌张数
            for(int index = 0; index < sortedTiles.length; ++index) {
                int suit = sortedTiles[index] / 16;  // 花色
                int value = sortedTiles[index] % 16;  // 牌面值
                if (suit == 3) {  // 风牌
                    // Wind values must be 1–4; any other value indexes outside counts and throws
                    // ArrayIndexOutOfBoundsException.
                    counts[value - 1] = counts[value - 1] + 1;
                }
            }

            // 找出张数最少的风牌
            int minCount = counts[0];
            // The scarcest wind decides the score, so one absent wind gives 0; e.g. counts
            // {3,3,2,3} give a minimum of 2 and return 2, and {3,4,3,3} give 3 and return 1.
            for (int i = 1; i < counts.length; ++i) {
                if (minCount > counts[i]) {
                    minCount = counts[i];
                }
            }

            // 根据最少张数确定分值
            if (minCount >= 3) {
                return 1;
            } else if (minCount == 2) {
                return 2;
            }
        }
        return score;
    }

    /**
     * 获取三元牌的分值
     * 统计三种三元牌（花色代码4，牌面值1-3）各自的张数，取其中最少的张数
     *
     * - 最少张数 >= 3：返回1
     * - 最少张数 == 2：返回2
     * - 其他情况：返回0
     */
    public static int getSuitScore(byte[] tiles) {
        int score = 0;
        if (tiles.length > 0) {
            // 对手牌排序
            byte[] sortedTiles = sortTiles(tiles);
            // 记录每种三元牌的张数
            int[] counts = new int[3];

            // 遍历所有牌，统计三元牌张数
            for(int tileIndex = 0; tileIndex < sortedTiles.length; ++tileIndex) {
                int suitCode = sortedTiles[tileIndex] / 16;
                int value = sortedTiles[tileIndex] % 16;
                if (suitCode == 4) {
                    // Dragon values must be 1–3 or the index falls outside the three-slot counts
                    // array.
                    counts[value - 1] = counts[value - 1] + 1;
                }
            }

            // 找到张数最少的三元牌
            int minCount = counts[0];
            // Same rule as the wind score, applied to the three dragon kinds; e.g. counts {2,3,2}
            // return 2, {3,3,4} return 1, and any missing dragon returns 0.
            for (int i = 1; i < counts.length; ++i) {
                if (minCount > counts[i]) {
                    minCount = counts[i];
                }
            }

            // 根据最少张数确定分值
            if (minCount >= 3) {
                return 1;
            } else if (minCount == 2) {
                return 2;
            }
        }
        return score;
    }
   
    /**
     * 检查四种风牌是否各有三张及以上
     */
    public static boolean isHonorPong(byte[] tiles) {
        // True only when every wind appears at least three times; the call also reorders tiles
        // through sortTiles.
        return getHonorScore(tiles) == 1;
    }

    /**
     * 判断手牌是否只有一种花色，且该花色1-9每种牌面值至少一张，1和9各至少三张
     *
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
    */
    public static boolean isSevenPairs(byte[] tiles) {
        boolean result = false;
        if (tiles.length > 0) {
            // 对手牌排序
            byte[] sortedTiles = sortTiles(tiles);
            
            // 统计各牌面值的数量
            int[] counts = new int[9];
            int lastSuit = -1;  // 前一个花色
            int suitCount = 0;   // 花色数量计数
            
            // 遍历排序后的手牌
            for(int index = 0; index < sortedTiles.length; ++index) {
                int suit = sortedTiles[index] / 16;  // 花色
                int value = sortedTiles[index] % 16;  // 牌面值
                
                // 出现第二种花色即不满足
                if (lastSuit != suit) {
                    // lastSuit starts at -1, so the first tile always counts as the first suit;
                    // sorting keeps equal suit codes together, so the next change means a second
                    // suit and the method returns false.
                    lastSuit = suit;
                    ++suitCount;
                    if (suitCount > 1) {
                        return result;
                    }
                }
                
                // 统计当前牌面值的数量
                counts[value - 1] = counts[value - 1] + 1;
            }
            
            // The 1-and-9 test does not depend on i, so it is checked on every pass; e.g. counts
            // {3,1,1,1,1,1,1,1,3} (13 tiles) pass, while {2,1,1,1,1,1,1,1,3} fail on the first
            // pass.
            for(int i = 0; i < counts.length; ++i) {
                // 每种牌面值至少一张，1和9至少三张
                if (counts[i] == 0 || (counts[0] < 3 || counts[8] < 3)) {
                    return result;
                }
            }
            
            return true;
        }
        return result;
    }

    public static boolean isThirteenOrphans(byte[] tiles) {
        return false;
    }

    // 检查三种三元牌是否各至少两张且最少的恰好两张
    public static boolean isSuitScoreTwo(byte[] tiles) {
        return getSuitScore(tiles) == 2;
    }
    
    /**
     * 判断手牌是否全部由字牌组成（全字牌）
     * 该方法检查手牌中的所有牌是否都是风牌或三元牌，不包含任何数牌
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     * - 花色代码: 0、1、2 = 数牌, 3 = 字牌(风牌), 4 = 字牌(三元牌)
     */
    public static boolean isHonorOnly(byte[] tiles) {
        // An empty array returns false; otherwise the first tile whose suit code is neither 3 nor
        // 4 ends the scan. E.g. {0x31,0x43} has suits 3 and 4 and returns true, while adding 0x19
        // (suit 1) makes it return false.
        boolean result = false;  // 返回值，默认为false
        Boolean.valueOf(false);
        
        // 检查手牌是否为空
        if (tiles.length > 0) {
            // 对手牌进行排序
            byte[] sortedTiles = sortTiles(tiles);
            
            // 遍历所有手牌，检查是否全部为字牌
            for(int tileIndex = 0; tileIndex < sortedTiles.length; ++tileIndex) {
                // 获取牌的花色
                int suitCode = sortedTiles[tileIndex] / 16;
                
                // 检查花色是否为字牌（风牌或三元牌）
                if (suitCode != 3 && suitCode != 4) {
                    // 如果不是字牌，返回false
                    return result;
                }
            }
            
            // 如果所有牌都是字牌，返回true
            return true;
        }
        
        // 手牌为空，返回false
        return result;
    }

    /**
     * True when every tile's face value (tile%16) is 1 or 9, whatever its suit, so honor tiles
     * with value 1 pass too; an empty array returns false. E.g. {0x01,0x19,0x29} passes,
     * {0x01,0x12} fails on value 2.
     */
    public static boolean isTerminalOnly(byte[] tiles) {
        boolean result = false;
        if (tiles.length > 0) {
            // 对手牌排序
            byte[] sortedTiles = sortTiles(tiles);
            
            // 遍历所有手牌，检查牌面值是否全部为1或9
            for(int index = 0; index < sortedTiles.length; ++index) {
                // 获取牌面值
                int value = sortedTiles[index] % 16;
                
                // 检查牌面值是否为1或9
                if (value != 1 && value != 9) {
                    return result;
                }
            }
            
            // 如果所有牌面值都是1或9，返回true
            return true;
        }
        
        // 手牌为空，返回false
        return result;
    }

    /**
     * Sorting puts identical bytes side by side, so sameCount is the length of the current run and
     * the first run to reach 3 returns false. An empty array returns false, while a single tile
     * skips the loop and returns true. E.g. {5,5,7,5} sorts to {5,5,5,7} and fails at the third 5.
     */
    public static boolean hasNoTriplet(byte[] tiles) {
        boolean result = true;
        if (tiles.length > 0) {
            // 对手牌排序
            byte[] sortedTiles = sortTiles(tiles);
            int sameCount = 1;  // 当前牌的计数
            byte previous = sortedTiles[0];  // 前一张牌
            
            // 遍历所有手牌，检查是否有三张相同的牌
            for(int index = 1; index < sortedTiles.length; ++index) {
                if (previous == sortedTiles[index]) {
                    ++sameCount;  // 当前牌与前一张牌相同，计数加1
                } else {
                    sameCount = 1;  // 当前牌与前一张牌不同，计数重置为1
                }

                if (sameCount == 3) {
                    // 发现三张相同的牌
                    return false;
                }

                // 更新前一张牌
                previous = sortedTiles[index];
            }
        } else {
            return false;
        }
        return result;
    }

    public static boolean isAllSimples(byte[] tiles) {
        // Needs one number suit plus at least one honor, and every identical group closed during
        // the scan to hold two or more tiles with at most one pair; each check sorts the same
        // array again.
        return isMixedSuitHonor(tiles) && isConsecutiveRun(tiles);
    }

    /**
     * Only a 14-tile hand of seven adjacent pairs reaches the scan; there a run of four identical
     * bytes means two pairs share a tile and returns true, e.g. {1,1,1,1,2,2,3,3,4,4,5,5,6,6}.
     */
    public static boolean isFourOfAKind(byte[] tiles) {
        boolean result = true;
        
        // 判断是否为7个对子（共14张）
        if (isPairsOnly(tiles)) {
            // 对手牌进行排序
            byte[] sortedTiles = sortTiles(tiles);
            // previous starts at -1 so the first tile normally opens a new run with sameCount 1.
            byte previous = -1;  // 前一张牌
            int sameCount = 1;    // 当前相同牌的计数
            
            // 遍历所有手牌，检查是否有四张相同的牌
            for(int index = 0; index < sortedTiles.length; ++index) {
                if (previous == sortedTiles[index]) {
                    ++sameCount;  // 当前牌与前一张牌相同，计数加1
                } else {
                    previous = sortedTiles[index];  // 更新前一张牌
                    sameCount = 1;  // 当前牌与前一张牌不同，计数重置为1
                }
                
                // 有四张相同的牌
                if (sameCount == 4) {
                    return result;
                }
            }
        }

        // 没有四张相同的牌
        return false;
    }

    /**
     * 判断手牌是否只有一种花色，且满足isConsecutiveRun的条件
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     */
    public static boolean isMixedSequenceTriplet(byte[] tiles) {
        // isSameSuit compares only suit codes of neighbours, so the unsorted order it sees does
        // not change its answer; if any two suits differ, some adjacent pair differs too.
        return isSameSuit(tiles) && isConsecutiveRun(tiles);
    }

    public static boolean isSingleSuitScoreTwo(byte[] tiles) {
        // getHandType returns 2 only when every number tile is a 1 or 9, at least one such tile
        // exists and at least one honor is present; e.g. {0x01,0x09,0x31} qualifies.
        return getHandType(tiles) == 2;
    }

    // 检查四种风牌是否各至少两张且最少的恰好两张
    public static boolean isHonorScoreTwo(byte[] tiles) {
        return getHonorScore(tiles) == 2;
    }

    public static boolean hasFourTriplets(byte[] tiles) {
        // 检查手牌是否为null或数量不足
        if (tiles == null || tiles.length < HAND_SIZE) {
            return false;
        }

        Boolean result = false;
        // 对手牌进行排序（升序）
        byte[] sortedTiles = sortTiles(tiles);

        // Each window of three equal bytes counts one triplet, and the index then jumps past it. A
        // run of four counts once, because its fourth tile starts a window whose next two bytes
        // differ, and a run of six counts twice. E.g. {1,1,1,2,2,2,3,3,3,4,4,4} counts 4 and
        // returns true; a fifth triplet makes 5 and false.
        int tripletCount = 0;
        // 遍历排序后的手牌，统计刻子数量
        for (int index = 0; index < sortedTiles.length - 2; ++index) {
            // 检查当前牌及其后两张牌是否相同
            if (sortedTiles[index] == sortedTiles[index + 1] && sortedTiles[index] == sortedTiles[index + 2]) {
                ++tripletCount;  // 发现一组刻子
                index += 2;  // 跳过已检查的两张牌
            }
        }
        // 检查是否正好四组刻子
        return tripletCount == 4 ? true : result;

    }

    public static boolean isAlwaysFalse(byte[] tiles) {
        return (Boolean)false;
    }

    // 检查三种三元牌是否各有三张及以上
    public static boolean isSuitScoreOne(byte[] tiles) {
        return getSuitScore(tiles) == 1;
    }

    /**
     * 判断手牌是否全部由牌面值为二、五、八的牌组成
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     */
    public static boolean isTerminalSimpleMix(byte[] tiles) {
        // Only the face value is tested, so suit does not matter: {0x12,0x25,0x48} has values 2, 5
        // and 8 and passes; an empty array returns false.
        boolean result = false;  // 返回值，默认为false
        
        // 检查手牌是否为空
        if (tiles.length > 0) {
            // 对手牌进行排序
            byte[] sortedTiles = sortTiles(tiles);
            
            // 遍历所有手牌，检查是否全部为二、五、八
            for(int index = 0; index < sortedTiles.length; ++index) {
                // 获取牌面值
                int value = sortedTiles[index] % 16;
                
                // 检查牌面值是否为2、5或8
                if (value != 2 && value != 5 && value != 8) {
                    return result;
                }
            }
            
            // 如果所有牌都是二、五、八，返回true
            return true;
        }
        
        // 手牌为空，返回false
        return result;
    }

    /**
     * 判断手牌是否全部由对子组成
     * 该方法检查手牌是否由7个对子组成（共14张牌）
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
    */
    public static boolean isPairsOnly(byte[] tiles) {
        // Length must be exactly 14, and after sorting positions 0-1, 2-3 and so on must hold
        // equal bytes. Four identical tiles count as two pairs. The even length keeps tileIndex+1
        // inside the array.
        boolean result = false;
        // 检查手牌是否为14张
        if (tiles.length > 0 && tiles.length == HAND_SIZE+2) {
         // 对手牌进行排序
        byte[] sortedTiles = sortTiles(tiles);
        // 步长为2，意味着两个相邻的牌为一对
        for(int tileIndex = 0; tileIndex < sortedTiles.length; tileIndex = tileIndex + 2) {
            // 如果相邻的两张牌不同，则返回false
            if (sortedTiles[tileIndex] != sortedTiles[tileIndex + 1]) {
                return result;
            }
        }
        // 如果所有的牌都是成对的，则返回true
        return true;
        }
        // 如果手牌数量不是14张，则返回false
        return result;
    }

    /**
     * 判断相同的牌是否都至少两张一组，且恰好两张的组最多一组
     */
    public static boolean isConsecutiveRun(byte[] tiles) {
        // A group is judged only when the next different byte starts it closing. E.g.
        // {4,4,4,6,6,7,7,7} passes with one pair, while {4,4,6,6,7,7,7} fails when the 6-group
        // closes, because that is the second group of exactly two.
        boolean result = false;
        if (tiles.length > 0) {
            byte[] sortedTiles = sortTiles(tiles);
            byte previous = sortedTiles[0];  // 当前组的牌
            int sameCount = 1;  // 当前组的张数
            int pairCount = 0;  // 恰好两张的组数
            for (int index = 1; index < sortedTiles.length; index++) {
                if (sortedTiles[index] - previous == 0) {
                    sameCount++;
                } else {
                    previous = sortedTiles[index];
                    // 单张，或出现第二组对子
                    if (sameCount == 1 || sameCount == 2 && ++pairCount > 1) {
                        return result;
                    }
                    sameCount = 1;
                }
            }
            return true;
        }
        return result;
    }

    /**
     * 判断手牌中是否含有同一花色牌面值连续的九张牌，
     * 若有，则去掉这九张后用剩余的牌判断是否为标准胡牌
     */
    public static boolean hasPureStraight(byte[] tiles) {
        // Over the sorted bytes, runLength grows when a tile is exactly one above the previous
        // one, is unchanged on a repeat, and resets on any other gap. Under the encoding, reaching
        // 9 means one suit holds all values 1–9, e.g. 0x01 through 0x09.
        boolean result = false;
        if (tiles.length > 0) {
            byte[] sortedTiles = sortTiles(tiles);
            byte previous = sortedTiles[0];
            int runLength = 1;  // 当前连续的牌面值个数
            for (int index = 1; index < sortedTiles.length; index++) {
                if (sortedTiles[index] - previous == 1) {
                    runLength++;
                } else if (sortedTiles[index] - previous != 0) {
                    runLength = 1;
                }
                // The method returns as soon as the first nine-long run is found, so later runs
                // are never examined.
                if (runLength == 9) {
                    byte last = sortedTiles[index];
                    // 九个连续牌面值各去掉一张（置为0）
                    for (byte offset = 0; offset < 9; offset++) {
                        // Steps back from the run's last tile, blanking one copy of each of the
                        // nine values with 0. This works because no valid tile byte is 0, since
                        // values start at 1. Because sortedTiles is the caller's array, the caller
                        // sees those zeros.
                        int target = last - offset;
                        boolean removed = false;
                        for (int k = 0; k < sortedTiles.length; k++) {
                            if (sortedTiles[k] == target && !removed) {
                                sortedTiles[k] = 0;
                                removed = true;
                            }
                        }
                    }
                    byte first = sortedTiles[0];
                    List<Byte> remaining = new ArrayList<>();
                    for (int k = 0; k < sortedTiles.length; k++) {
                        if (sortedTiles[k] != 0) {
                            remaining.add(Byte.valueOf(sortedTiles[k]));
                        }
                    }
                    // The tiles left after the nine-tile run, e.g. five tiles from a 14-tile hand,
                    // decide the result through isStandardWin.
                    if (isStandardWin(remaining)) {
                        result = true;
                    }
                    return result;
                }
                previous = sortedTiles[index];
            }
            return result;
        }
        return result;
    }

    /**
     * 判断手牌是否为同花色
     * 该方法检查手牌是否由同一花色的牌组成，不考虑数字
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     */
    public static boolean isSameSuit(byte[] tiles) {
        // An empty array returns false and a single tile returns true; otherwise any neighbour
        // with a different tile/16 returns false.
        boolean result = true;
        // 检查手牌是否为空
        if (tiles.length > 0) {
            // 初始化前一张牌
            byte previous = tiles[0];
            // 遍历所有牌，比较花色
            for(int index = 1; index < tiles.length; ++index) {
                // 如果花色不同，返回false
                if (previous / 16 != tiles[index] / 16) {
                    return false;
                }
                // 更新前一张牌
                previous = tiles[index];
            }

        } else {
            return false;
        }
        return result;
    }

    /**
     * 判断手牌是否为单色数牌和字牌的组合
     * 该方法检查手牌是否只含一种数牌花色，并且包含字牌（风牌或三元牌）
     * 
     * 牌的编码规则：byte值除以16为花色，对16取余为牌面值
     * - 花色代码: 0、1、2 = 数牌, 3 = 字牌(风牌), 4 = 字牌(三元牌)
     */
    public static boolean isMixedSuitHonor(byte[] tiles) {
        // Sorting puts number suits 0–2 before honor suits 3 and 4. numberSuitCount counts each
        // change to a new number suit, and any honor tile sets hasHonor without moving
        // currentSuit. E.g. {0x11,0x15,0x31,0x41} gives one number suit plus honors and returns
        // true; {0x01,0x11,0x31} gives two and returns false; an all-honor hand gives 0 and
        // returns false.
        boolean result = false;  // 返回值，默认为false
        
        // 检查手牌是否为空
        if (tiles.length > 0) {
            tiles = sortTiles(tiles);
            int currentSuit = tiles[0] / 16;  // 初始花色
            boolean hasHonor = false;  // 是否包含字牌
            int numberSuitCount = currentSuit != 4 && currentSuit != 3 ? 1 : 0;  // 数牌的花色数量
            
            // 处理剩余牌
            for(int index = 1; index < tiles.length; ++index) {
                int suit = tiles[index] / 16;  // 当前牌的花色
                if (suit != currentSuit) {
                    // 检查是否是字牌
                    if (suit != 4 && suit != 3) {
                        // 数牌且花色不同
                        ++numberSuitCount;
                        currentSuit = suit;
                    } else {
                        hasHonor = true;
                    }
                }
            }
            
            // 只允许一种数牌的花色，并且必须包含字牌
            if (numberSuitCount == 1 && hasHonor) {
                result = true;
            }
        }
        return result;
    }

    // 数牌只含1和9时：含字牌返回2，不含字牌返回1；其他情况返回0
    private static int getHandType(byte[] tiles) {
        int type = 0;

        if (tiles.length > 0) {
            byte[] sortedTiles = sortTiles(tiles);
            int hasTerminal = 0;  // 是否包含1或9（幺九牌）
            int hasWord = 0;  // 是否包含字牌（风牌和三元牌）
            
            // 遍历所有手牌
            for(int index = 0; index < sortedTiles.length; ++index) {
                // 获取当前牌的花色和数字
                byte tile = sortedTiles[index];
                int suit = tile / 16;
                int number = tile % 16;
                
                // Any number tile other than 1 or 9 returns 0 immediately. E.g. {0x01,0x29,0x43}
                // sets both flags and gives 2, {0x11,0x19} gives 1, and an all-honor hand gives 0
                // because hasTerminal stays 0.
                if (suit != 3 && suit != 4) {
                    if (number != 1 && number != 9) {
                        // 数牌不是幺九牌，直接返回0
                        return type;
                    }
                    hasTerminal = 1;
                } else {
                    // 字牌
                    hasWord = 1;
                }
            }

            if (hasTerminal != 0) {
                type = hasWord != 0 ? 2 : 1;
            }
        }
        return type;
    }

}
