/*
 * Holds process-wide client state entirely in static fields: login and account data, the room and
 * table in play, cached goods, props and tasks, friend and message lists, server time bases, hall
 * tab switches and leaderboards. Network and UI code read and write these fields directly, with no
 * locking and no reset point. The few methods are helpers over that state: they choose the current
 * table, search the goods catalog and a leaderboard, derive server time, rebuild the pending task
 * list, and file an incoming leaderboard into its slot by id.
 */
package cn.zalleren.model;

import cn.zalleren.AppLogger;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unchecked", "rawtypes"})
public class GameContext
{
    public static String resourcePath;
    public static String[] ipAddresses;
    public static RecordNode rootView = null;
    // -1 marks no room, and getCurrentTable uses this value as the lookup key into roomById when
    // not connected.
    public static int roomId = -1;
    public static int city = 0;
    public static String loginName;
    public static String loginPassword;
    public static String mainTitle;
    public static String gameVersion;
    public static int province = 0;
    public static byte gender = 0;
    public static String currentUser;
    public static RoomNode currentTable;
    public static boolean inGame = false;
    public static String nickname = "";
    public static long gold = 0;
    public static String[] tipMessages;
    public static int minBet = -1;
    public static String[] serverNames;
    public static RecordNode connection = null;
    public static int roomType;
    public static ArrayList<MemberInfo> roomList = new ArrayList();
    public static long timeSyncBase = 0;
    // Chooses the source in getCurrentTable: true returns currentTable, and false looks the table
    // up by roomId.
    public static boolean connected = false;
    public static Date serverDate;
    public static String[] emoticonNames;
    public static String[] faceNames;
    public static String[] itemNames;
    public static String[] titleNames;
    public static String[] labelNames;
    public static String[] goodsNames;
    public static String[] propNames;
    public static Hashtable<Integer, PropInfo> propById = new Hashtable();
    // Keyed by task type; refreshSortedTasks filters and sorts its values into sortedTasks.
    public static Hashtable<Integer, TaskEntry> taskById = new Hashtable();
    // Null until filled, and findGoods iterates it, so it must be set before any lookup.
    public static ArrayList goodsList = null;
    public static ArrayList propList = null;
    public static ArrayList awardList = null;
    public static boolean loggedIn = false;
    // Rebuilt in place by refreshSortedTasks, so any holder of this list sees the new contents.
    public static ArrayList sortedTasks = new ArrayList();
    public static Hashtable playerById = new Hashtable();
    public static Hashtable<Integer, Integer> cache = null;
    public static int selectedIndex = 0;
    public static LinkedHashMap friendMap = new LinkedHashMap();
    public static ArrayList<MessageRecord> messageList = new ArrayList();
    // Keyed by the boxed room id, and getCurrentTable looks up roomId here.
    public static Hashtable roomById = new Hashtable();
    public static long userId = -1;
    // serverNow adds this server time recorded at sync and subtracts the local time taken at the
    // same moment, both in milliseconds as Date.getTime gives them.
    public static long serverTimeBase;
    public static long localTimeBase;
    public static RoomInfo currentRoomInfo = null;
    public static int[] betLevels = new int[]{5, 10, 20, 40, 80, 160, 320};
    public static int[] scoreLevels = new int[]{10, 15, 30, 55, 100, 185, 350};
    public static HashMap imageCache = new HashMap();
    public static ArrayList<UserScore> bannedUsers = new ArrayList();
    public static boolean soundEnabled = false;
    public static int taskId = -1;
    public static int chairId = -1;
    public static short protocolVersion = 0x1500;
    public static boolean debugMode = false;

    public static boolean musicOn = true;
    public static String userToken = "";
    // -1 means the day count has not been set in memory, and isFirstDay then falls back to the
    // stored "days" preference.
    public static int dayCount = -1;
    // When non-null, DeviceInfo's constructor replaces the manifest channel id with this value;
    // versionOverride does the same for the version code.
    public static String channelKey = null;
    public static String versionOverride = null;

    public static GameResult currentUserInfo = null;
    public static int retryCount = 0;

    public static java.util.Date startDate = new java.util.Date();
    public static String lastMessage = "";

    public static String[] levelNames = new String[0];
    public static boolean hasUpdate = false;

    public static Hashtable<Long, AccountState> playerInfo = new Hashtable();

    public static List friendList = new ArrayList();
    public static List blackList = new ArrayList();

    public static Hashtable mailMap = new Hashtable();
    // 商品的支付方式（ItemInfo），键为商品ID的字符串
    public static Hashtable<String, ItemInfo> paymentMap = new Hashtable();
    public static List<LoginInfo> rewardList = new ArrayList();
    public static ArrayList exchangeGoods = null;
    public static Hashtable matchPlayers = new Hashtable();
    public static String[] typeLabels = { "" }, typeDescriptions = { "" };
    public static boolean matchReconnecting = false;
    public static String account = "";
    public static int loginFlags = 0;
    public static String cid = "";
    public static boolean loginSent = false;
    public static boolean cidSent = false;
    public static boolean tasksChecked = false;
    public static boolean paused = false;
    public static long lastPacketTime = new Date().getTime();
    public static Date lastCheckTime = null;
    public static Date matchDate = null;
    public static int loadCount = 0;
    // 大厅三个页签的显示状态：娱乐场、比赛场、自建房
    public static boolean entertainmentEnabled = true;
    public static boolean matchEnabled = true;
    public static boolean reservationEnabled = true;
    // 云端配置
    public static String[] betMinGolds;
    public static String[] betRates;
    public static String[] quickBuyFlow = new String[0];
    public static int quickBuyIndex = 0;

    // 排行榜数据
    public static RegionInfo charmRank = null; // 魅力
    // 榜单
    public static RegionInfo richRank = null;// 财富
    // 榜单
    public static RegionInfo winRank = null;// 胜率
    // 榜单
    public static RegionInfo scoreRank = null;// 综合
    // 榜单
    public static RegionInfo levelRank = null;// 等级
    // 榜单
    public static RegionInfo moneyRank = null;// VIP
    // 榜单
    public static RegionInfo monthRank = null;// 月榜
    public static RegionInfo weekRank = null;// 周榜
    public static RegionInfo totalRank = null;// 总榜

    public static String localScoreKey = "local_score";
    public static String localMoneyKey = "local_money";
    public static String localCharmKey = "local_charm";



    public static String stateScoreKey = "state_score";
    public static String stateMoneyKey = "state_money";
    public static String stateCharmKey = "state_charm";

    public static boolean isLoaded = false;
    public static long startTime = new Date().getTime();
    public static int roomCategory = 0;
    public static int roomLevel = 0;

    public static Boolean tipsEnabled = true;
    public static Boolean vibrateEnabled = false;
    public static Boolean autoReadyEnabled = false;

    // Returns the live table while connected; otherwise it returns the table cached in roomById
    // under roomId, or null when that id is absent, including the -1 default.
    public static RoomNode getCurrentTable()
    {
        if (connected)
            return currentTable;
        else
            return (RoomNode) roomById.get(roomId);
    }


    // Linear scan of goodsList comparing goodsId, returning the first match or null; every element
    // must be a GoodsItem or the cast fails.
    public static GoodsItem findGoods(int goodsId)
    {

        Iterator iterator = goodsList.iterator();
        while (iterator.hasNext())
        {
            GoodsItem item = (GoodsItem) iterator.next();
            if (item.goodsId == goodsId)
                return item;
        }

        return null;
    }

    // Returns the last matching entry of the rank list
    public static GameRecord findRankItem(int index, RegionInfo rankInfo)
    {
        // Scans every record without stopping early and matches on the amount field, so with
        // amounts 3, 5, 3 and index 3 the third record is returned; no match or a null rankInfo
        // gives null.
        GameRecord rankItem = null;
        if (rankInfo != null)
        {
            for (int i = 0; i < rankInfo.records.size(); i++)
            {
                rankItem = index == ((GameRecord) rankInfo.records.get(i)).amount ? (GameRecord) rankInfo.records.get(i)
                        : rankItem;
            }

        }
        return rankItem;
    }

    public static Date serverNow()
    {
        // Shifts local now by the offset captured at sync: with localTimeBase 1000, serverTimeBase
        // 5000 and a local clock at 1600, the result is 5600.
        return new Date(new Date().getTime() - localTimeBase + serverTimeBase);
    }

    public static boolean isFirstDay()
    {
        // A count of 0, from memory or preferences, means first day, and any other value gives
        // false.
        int i = dayCount == -1 ? PrefsHelper.getInt("days") : dayCount;
        return i == 0;
    }

    public static void refreshSortedTasks()
    {
        // Clears first so completed or removed tasks do not linger from a previous call.
        sortedTasks.clear();
        Iterator it = taskById.keySet().iterator();
        while (it.hasNext())
        {
            Integer taskType = (Integer) it.next();
            TaskEntry task = taskById.get(taskType.intValue());
            // Skips tasks whose progress has reached the configured target and tasks whose config
            // subType is anything but 1, so only unfinished subType 1 tasks are kept.
            if (task.count >= task.config.count || task.config.subType != 1)
                continue;

            sortedTasks.add(task);
        }

        TaskTypeComparator c = new TaskTypeComparator();
        // Order comes from TaskTypeComparator; the hashtable's own iteration order is not kept.
        Collections.sort(sortedTasks, c);
    }


    public static void setRankList(RegionInfo rankList)
    {

        // Ids 1 to 9 each replace one leaderboard field; any other id is only logged and the list
        // is dropped.
        switch (rankList.id)
        {
            case 1:
                richRank = rankList;
                break;
            case 2:
                charmRank = rankList;
                break;
            case 3:
                winRank = rankList;
                break;
            case 4:
                levelRank = rankList;
                break;
            case 5:
                scoreRank = rankList;
                break;
            case 6:
                moneyRank = rankList;
                break;
            case 7:
                weekRank = rankList;
                break;
            case 8:
                monthRank = rankList;
                break;
            case 9:
                totalRank = rankList;
                break;
            default:
                AppLogger.logDebug(null, "收到排行榜信息,数据错误！");
                break;
        }
    }
}
