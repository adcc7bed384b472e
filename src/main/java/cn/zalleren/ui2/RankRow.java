/*
 * Lays out one 600 by 48 ranking row as five white labels filled from a UserScore: draws, name,
 * wins, a rank text and a status text.
 */
package cn.zalleren.ui2;

import cn.zalleren.model.UserScore;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;

class RankRow extends Widget {
		TextLabel indexLabel;
		TextLabel nameLabel;
		TextLabel scoreLabel;
		TextLabel rankLabel;
		TextLabel statusLabel;

		public RankRow(UserScore userScore) {
			this.setWidth(600);
			this.setHeight(48);
			indexLabel = new TextLabel(userScore.draws + "", 0xffffffff, 20);
			indexLabel.setX(25);
			indexLabel.setY(15);
			this.addChild(indexLabel);
			nameLabel = new TextLabel(userScore.name + "", 0xffffffff, 20);
			nameLabel.setX(97);
			nameLabel.setY(15);
			this.addChild(nameLabel);
			scoreLabel = new TextLabel(userScore.wins + "", 0xffffffff, 20);
			scoreLabel.setX(252);
			scoreLabel.setY(15);
			this.addChild(scoreLabel);
			// Scores above 10000 show a dash instead of a place, e.g. 3 gives "第3名" and 10001
			// gives the dash.
			rankLabel = new TextLabel(
					userScore.score > 10000 ? "    －  " : ("第" + userScore.score + "名"),
					0xffffffff, 20);
			rankLabel.setX(392);
			rankLabel.setY(15);
			this.addChild(rankLabel);
			// losses equal to 1 shows "比赛中"; any other value shows "等待".
			statusLabel = new TextLabel((userScore.losses==1) ? "比赛中" : "等待",
					0xffffffff, 20);
			statusLabel.setX(492);
			statusLabel.setY(15);
			this.addChild(statusLabel);
		}
	}
