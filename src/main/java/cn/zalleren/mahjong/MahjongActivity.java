/*
 * Starts the mahjong game on MainGameActivity. createBridge hands back a MahjongScreen as the App,
 * and resolveCode turns a resource name into an id through Android's getIdentifier lookup in this
 * package.
 */
package cn.zalleren.mahjong;

import cn.zalleren.App;
import cn.zalleren.MainGameActivity;

/**
 * The launcher activity: the mahjong game on the base activity.
 */
public class MahjongActivity extends MainGameActivity {

    // MahjongScreen sets up App and the dispatcher that onCreate hands to setContentView.
    @Override
    public App createBridge(MainGameActivity activity) {
        return new MahjongScreen(activity);
    }

    // A resource's "type/name" (e.g. "string/app_name") to its id in this package; 0 when none.
    @Override
    public int resolveCode(String code) {
        return getResources().getIdentifier(code, null, getPackageName());
    }
}
