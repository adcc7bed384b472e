/*
 * Holds one result of the ready-hand analysis: two tile indexes plus the HandAnalyzer that
 * produced them, all fixed at construction.
 */
package cn.zalleren.mahjong;

/**
 * One ready-hand result of HandAnalyzer: discarding tile index first leaves a hand that wins on
 * tile index second (indexes 0 to 33, as HandAnalyzer counts them).
 */
class WinCombo {
	final HandAnalyzer analyzer;
	final int first;
	final int second;

	WinCombo(HandAnalyzer analyzer, int first, int second) {
		this.analyzer = analyzer;
		this.first = first;
		this.second = second;
	}
}
