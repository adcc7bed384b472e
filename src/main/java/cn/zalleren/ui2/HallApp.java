/*
 * Runs the game hall: it owns the socket connection, turns every incoming server packet into
 * changes to the shared GameContext state, and switches between the hall, room list, table, shop,
 * bag, rank and match screens. Control enters through start(), which reads local server settings,
 * registers the SMS receiver and opens the SocketConnection. onSocketConnected() then sends the
 * login, and each later packet goes through handleCommand(). onTick() drives the once-a-second
 * countdown, the heartbeat check, the per-minute online count and the 25-second silence timeout.
 * Payment requests are sent out over SMS, UPay or Alipay, and their results return through
 * sendPayResult(). Only the screen fields kept non-null by clearPagesExcept() and the show methods
 * are updated.
 */
package cn.zalleren.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import cn.dm.android.DMOfferWall;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.MainGameActivity;
import cn.zalleren.mahjong.HelpScreen;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.media.DownloadListener;
import cn.zalleren.model.MemberInfo;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.RoomInfo;
import cn.zalleren.model.ScheduleInfo;
import cn.zalleren.model.TableState;
import cn.zalleren.model.UserScore;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.model.AccountState;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.b.protocol.ConnectionListener;
import cn.zalleren.b.protocol.HeartbeatPacket;
import cn.zalleren.b.protocol.LogoutCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.b.protocol.SocketConnection;
import cn.zalleren.b.b.gamemsg.LastLoginMessage;
import cn.zalleren.b.b.gamemsg.BagInfoCommand;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.model.protocol.command.CidCommand;
import cn.zalleren.b.b.gamemsg.CloudConfigCommand;
import cn.zalleren.model.protocol.command.CreateTableCommand;
import cn.zalleren.b.b.gamemsg.CustomRoomListCommand;
import cn.zalleren.b.b.gamemsg.RangeMessage;
import cn.zalleren.b.b.gamemsg.ExchangeListCommand;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.b.b.gamemsg.GivePropCommand;
import cn.zalleren.b.b.gamemsg.GoodsListCommand;
import cn.zalleren.b.b.gamemsg.GoodsPaymentListCommand;
import cn.zalleren.b.b.gamemsg.ArrayListMessage;
import cn.zalleren.b.b.gamemsg.LikeCommand;
import cn.zalleren.b.b.gamemsg.EnterCustomRoomCommand;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.GameOverCommand;
import cn.zalleren.b.b.sysmsg.GameStartCommand;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.b.b.gamemsg.JoinGameCommand;
import cn.zalleren.b.b.gamemsg.LoginNameMessage;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.MailListCommand;
import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.b.b.gamemsg.OnlineCountCommand;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.b.b.gamemsg.PropChangeCommand;
import cn.zalleren.b.b.gamemsg.ItemList;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.b.gamemsg.RoomTreeCommand;
import cn.zalleren.model.protocol.command.SitTableCommand;
import cn.zalleren.b.b.gamemsg.TableRefreshCommand;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.b.b.gamemsg.UpdateCommand;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.net.protocol.roommsg.MatchWaitCommand;
import cn.zalleren.b.b.gamemsg.MatchPlayerCountCommand;
import cn.zalleren.b.b.gamemsg.LongList;
import cn.zalleren.b.b.gamemsg.MatchStageCommand;
import cn.zalleren.net.protocol.roommsg.MatchExitCommand;
import cn.zalleren.net.protocol.roommsg.MatchSignResultCommand;
import cn.zalleren.net.protocol.roommsg.MatchCancelCommand;
import cn.zalleren.net.protocol.roommsg.MatchRankListCommand;
import cn.zalleren.net.protocol.roommsg.ReadyStatusCommand;
import cn.zalleren.net.protocol.roommsg.MatchStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchGameStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchReconnectCommand;
import cn.zalleren.net.protocol.roommsg.SignedMatchListCommand;
import cn.zalleren.net.protocol.roommsg.MatchAwardCommand;
import cn.zalleren.b.b.sysmsg.GameReconnectCommand;
import cn.zalleren.b.b.sysmsg.TableReconnectCommand;
import cn.zalleren.pay.SignUtils;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * Screens are held in the page fields below, and the packet handlers refresh whichever of them are
 * non-null. Subclasses supply the app name and the concrete table screen through
 * createTablePage().
 */
public abstract class HallApp extends App implements ConnectionListener, TouchListener, DownloadListener {
	/**
	 * Action of the PendingIntent given to SmsManager in handlePayment; start() registers
	 * smsReceiver for this same action, so the result of each payment SMS comes back to this app.
	 */
	public static final String SMS_SENT_ACTION = "Poker_Game_SMS_Sent_OK";
	public static final byte CODE_NONE = 0;
	public static final byte CODE_3 = 3;
	public static final byte CODE_4 = 4;
	public static final byte CODE_6 = 6;
	public static final byte CODE_NEG2 = -2;
	public static final byte CODE_NEG1 = -1;
	public static final byte CODE_MAX = 127;
	public static final byte CODE_1 = 1;
	public static final byte CODE_2 = 2;

	public static final int TAB_0 = 0;
	public static final int TAB_1 = 1;
	public static final int TAB_2 = 2;
	public static final int TAB_3 = 3;

	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	public static final int CODE_104 = 104;

	// 提示框的模式
	public static final int CODE_121 = 121;
	public static final int CODE_122 = 122;

	/**
	 * Page codes given to clearPagesExcept to name the screen that must be kept.
	 */
	protected static final int PAGE_LOADING = 1;
	protected static final int PAGE_HALL = 2;
	protected static final int PAGE_SIT = 3;
	protected static final int PAGE_TABLE = 4;
	protected static final int PAGE_ACCOUNT = 5;
	protected static final int PAGE_INFO = 6;
	protected static final int PAGE_7 = 7;
	protected static final int PAGE_SHOP = 8;
	protected static final int PAGE_BAG = 9;
	protected static final int PAGE_10 = 10;
	protected static final int PAGE_BACK_KEY = 11;
	protected static final int PAGE_12 = 12;
	protected static final int PAGE_RANK = 13;
	protected static final int PAGE_MATCH_WAIT = 14;
	protected static final int PAGE_MATCH = 15;

	/**
	 * Address of the payment channel, copied from the ItemInfo title in handlePayment and sent
	 * back as ownerName in sendPayResult.
	 */
	String smsAddress;
	/**
	 * Key into GameContext.paymentMap for the payment in progress, set from the server's
	 * PaymentCommand.tableId before any payment channel is started.
	 */
	int paymentId;
	RoomNode selectedRoom;
	boolean pendingFlag;
	String lastNoticeText;
	boolean hasDialog;
	String updateUrl;
	String updateDescription;
	private ProgressDialog progressDialog;
	PaymentCommand pendingPayment;
	TouchListener touchListener;
	boolean busy;
	Boolean updateForced;
	/**
	 * Null until start() runs, and null again after a disconnect, a 25-second silence or onStop.
	 * trySend then returns false, and the Toast buttons in dispatchTouch exit or relaunch the app.
	 */
	SocketConnection netClient = null;

	LoadingLayer loadingPage = null;
	public RoomTabPanel hallPage = null;
	OptionList sitPage = null;
	public BaseRoomLayer tablePage = null;
	AccountDialog accountDialog = null;
	UserInfoScreen infoPage = null;
	ShopScreen shopPage = null;
	RankLayer rankPage = null;
	BagScreen bagPage = null;
	QuickBuyDialog buyDialogPage = null;
	public BackKeyLayer backKeyLayer = null;
	MatchPage waitPage = null;
	MatchDetailPage matchPage = null;
	boolean exiting = false;
	AlertDialog alertDialog = null;

	/**
	 * Time of the last online-count request or hall entry; onTick asks again once this is more
	 * than 60000 ms old.
	 */
	long lastRefreshTime = new Date().getTime();
	/**
	 * Starts at 0, so the first onTick hides the daily reward at once and pushes this 24 hours
	 * ahead. A login with a positive day count resets it to now, so the reward screen stays up for
	 * about 5 seconds.
	 */
	long lastSyncTime = 0;
	/**
	 * Marks the last one-second step of the countdown in onTick.
	 */
	long lastTickTime = new Date().getTime();

	/**
	 * Registered in start() for SMS_SENT_ACTION.
	 */
	private BroadcastReceiver smsReceiver = new SmsReceiver(this);
	private ProgressDialog loadingDialog = null;

	/**
	 * Default server address and port. loadServerConfig can replace them, and start() calls it
	 * before the SocketConnection is built from these fields.
	 */
	String serverIp = "203.0.113.10";
	int serverPort = 6064;

	/**
	 * Receives what=2 after a login result. downloadHandler receives what=0 once the update fields
	 * have been filled from an UpdateCommand.
	 */
	public Handler uiHandler = new MainHandler(this);
	private Handler downloadHandler = new UpdateHandler(this);
	public Activity activity;

	/**
	 * The loading screen is set up here so something is on screen before start(). start() builds
	 * it again only if clearPagesExcept has cleared it in the meantime.
	 */
	public HallApp(MainGameActivity activity) {
		super(activity);
		this.activity = activity;

		AppLogger.logDebug(null, "Enter cn.zalleren.hall.App()");

		loadingPage = new LoadingLayer();
		dispatcher.setScreen(loadingPage);
	}

	/**
	 * Suffix added after the signature in the Alipay order string built in handlePayment.
	 */
	public static String signType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Closes the spinner opened by showProgress; it does nothing when no spinner exists or it is
	 * already hidden.
	 */
	final void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Signs the order text with the given key through SignUtils. handlePayment passes the
	 * server-supplied extraD as the key and URL-encodes the result.
	 */
	public static String sign(String content, String key) {
		return SignUtils.sign(content, key);
	}

	/**
	 * Joins the order fields as key="value" pairs with '&' between them, then appends the fixed
	 * service, payment type, charset, timeout and display fields. The caller passes the fee
	 * already turned into a decimal string, for example "1.5" for 150 fen.
	 */
	public static String buildOrderString(String subject, String body, String amount, String partner, String seller, String outTradeNo, String notifyUrl) {
		String content = "partner=\"" + partner + "\"";
		content += "&";
		content += "seller_id=\"" + seller + "\"";
		content += "&";
		content += "out_trade_no=\"" + outTradeNo + "\"";
		content += "&";
		content += "subject=\"" + subject + "\"";
		content += "&";
		content += "body=\"" + body + "\"";
		content += "&";
		content += "total_fee=\"" + amount + "\"";
		content += "&";
		content += "notify_url=\"" + notifyUrl + "\"";
		content += "&service=\"mobile.securitypay.pay\"";
		content += "&payment_type=\"1\"";
		content += "&_input_charset=\"utf-8\"";
		content += "&it_b_pay=\"30m\"";
		content += "&show_url=\"m.alipay.com\"";

		return content;
	}

	// 把自建房数据转成当前房间信息
	public static void applyCustomRoom(MemberInfo room) {
		// Replaces the current table with a new RoomNode in state 6, built from the custom room's
		// nickName, ranking, gold and vip fields.
		GameContext.currentTable = new RoomNode();
		GameContext.currentTable.state = 6;
		GameContext.currentTable.name = room.nickName;
		GameContext.currentTable.mode = room.ranking;
		GameContext.currentTable.extra = room.gold;
		GameContext.currentTable.defense = room.vip;

		// Finds the rate entry whose first field equals the room's vip value and takes hp and luck
		// from the same index. With propNames {10,20}, betMinGolds {1000,5000} and betRates {2,3},
		// a vip of 20 gives hp 5000 and luck 3. With no match, hp and luck keep their defaults.
		for (int i = 0; i < GameContext.propNames.length; i++) {
			if (Integer.parseInt(GameContext.propNames[i]) == room.vip) {
				GameContext.currentTable.hp = Integer.parseInt(GameContext.betMinGolds[i]);
				GameContext.currentTable.luck = Integer.parseInt(GameContext.betRates[i]);
				break;
			}
		}

		// The signature holds options as "key=value" pairs split by ';'; only Time2 is read. For
		// example "Time2=30;Foo=1" sets minLevel to 30.
		if (room.signature.length() > 1) {
			String[] options = room.signature.split(";");
			for (int idx = 0; idx < options.length; idx++) {
				String[] option = options[idx].split("=");
				if (option[0].equals("Time2")) {
					GameContext.currentTable.minLevel = Short.parseShort(option[1]);
				}
			}
		}

		// The label is copied from the first room under the tree's first child's first child,
		// which is the list showHall loads into tab 0.
		GameContext.currentTable.label = ((RoomNode) ((RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(0)).children.get(0)).label;
	}

	/**
	 * Reports a payment outcome for the order recorded by handlePayment, which must run first to
	 * set paymentId and smsAddress. paymentMap must hold an entry for that id, filled by
	 * GoodsPaymentListCommand. The order id goes into both capacity and tableId, the user id goes
	 * into roomId, and the result text goes into notice.
	 */
	private void sendPayResult(String result) {
		ItemInfo payment = GameContext.paymentMap.get(new StringBuilder(String.valueOf(paymentId)).toString());

		PaymentCommand packet = new PaymentCommand();
		packet.ownerName = smsAddress;
		packet.name = payment.content;
		packet.layout = payment.type;
		packet.minLevel = 1;
		packet.capacity = paymentId;
		packet.tableId = paymentId;
		packet.roomId = (int) GameContext.userId;
		packet.notice = result;

		getInstance().trySend(packet);
	}

	// 支付结果（短信、U派、支付宝）上报服务器
	void handlePaymentResult(PaymentCommand payment) {
		sendPayResult(payment.notice);
	}

	/**
	 * Casts the shared App.instance, so the running App must be a HallApp or a subclass of it.
	 */
	public static HallApp getInstance() {
		return (HallApp) App.instance;
	}

	@Override
	public void onFailed() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onStart() {
		AppLogger.logInfo("Update", "OnDownloadStarted");
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(currentActivity);
			progressDialog.setMessage("正在下载");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Besides the hall gold text, this drops a user info screen that is not on display, so the
	 * next showInfo builds it again with the new gold.
	 */
	public void refreshGold() {
		if (hallPage != null) {
			hallPage.goldText.setText("金币:" + GameContext.gold);
		}

		if (dispatcher.getCurrentScreen() != infoPage && infoPage != null) {
			infoPage = null;
		}
	}

	// 从应用私有目录（只有本应用能写）读取服务器地址等调试配置，最多读 100 行
	public void loadServerConfig() {
		int num = 0;
		String filePath = currentActivity.getFilesDir() + "/mobiip_sdmj.txt";
		if (ByteUtil.fileExists(filePath)) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(filePath));
				do {
					if (reader == null || !reader.ready()) {
						return;
					}
					String line = reader.readLine();
					if (line != null && line.length() > 0) {
						String[] tmp = line.trim().split(":");
						if (tmp.length == 2 && tmp[0] != null && tmp[1] != null) {
							if (tmp[0].trim().compareToIgnoreCase("ip") == 0) {
								serverIp = tmp[1].trim();
							} else if (tmp[0].trim().compareToIgnoreCase("port") == 0) {
								serverPort = Integer.valueOf(tmp[1].trim());
							} else if (tmp[0].trim().compareToIgnoreCase("chanelid") == 0) {
								GameContext.channelKey = tmp[1].trim();
							} else if (tmp[0].trim().compareToIgnoreCase("versioncode") == 0) {
								GameContext.versionOverride = tmp[1].trim();
							}
						}
					}
				} while (++num < 100);
			} catch (Exception e) {
				AppLogger.logInfo("", "ip解析错误");
			}
		}
	}

	@Override
	public void tick() {
		super.tick();
	}

	/**
	 * Empty payment-start callback.
	 */
	public void onPayStarted(int orderId, HashMap param) {
	}

	@Override
	public void onTick(long currentTime) {
		super.onTick(currentTime);

		// The countdown goes down by only one each time more than 1000 ms have passed, so a
		// 2.5-second gap between ticks takes off a single second.
		if (currentTime - lastTickTime > 1000L) {
			lastTickTime = currentTime;

			// currentUserInfo.timestamp acts as a countdown in seconds; it stops at 0 here, and a
			// PropChangeCommand with id -18 adds to it.
			if (GameContext.currentUserInfo != null && GameContext.currentUserInfo.timestamp > 0L) {
				GameContext.currentUserInfo.timestamp -= 1L;
			}
		}

		if (netClient != null) {
			// 心跳检测
			netClient.checkHeartbeat(currentTime);

			// 每分钟请求一次在线人数
			if (currentTime - lastRefreshTime > 60000L) {
				if (netClient.isOnline() && hallPage != null || waitPage != null) {
					try {
						AppLogger.logDebug(null, "发送在线用户数更新");
						getInstance().trySend(new OnlineCountCommand());
					} catch (Exception e) {
					}
				}

				lastRefreshTime = currentTime;
			}
		}

		// See lastSyncTime: this hides the daily reward screen at most once per push of the
		// timestamp.
		if (currentTime - lastSyncTime > 5000L) {
			DailyRewardScreen.hide();

			lastSyncTime = 24 * 60 * 60 * 1000L + currentTime;
		}

		// 超过 25 秒没有收到数据视为连接断开
		if (currentTime - GameContext.lastPacketTime > 25000L && netClient != null && !GameContext.paused) {
			GameContext.lastPacketTime = 0L;
			AppLogger.logDebug(null, "网络连接已断开!");

			Toast.show("网络连接已经断开，请点击确定后退出并重试", this);
			netClient = null;
		}
	}

	/**
	 * Starts the payment channel chosen by the server in message.layout and records the order in
	 * pendingPayment, paymentId and smsAddress. Those fields are what sendPayResult later reports
	 * back.
	 */
	public void handlePayment(PaymentCommand message) {
		String orderInfo = null;
		pendingPayment = message;
		paymentId = message.tableId;

		ItemInfo payment = GameContext.paymentMap.get(new StringBuilder(String.valueOf(paymentId)).toString());

		if (payment != null) {
			smsAddress = payment.title;
		}

		AppLogger.logDebug(null, "短信支付==" + (int) message.layout);

		switch (message.layout) {
			// For -2 the goods price in fen is looked up by goods id in capacity and written into
			// maxLevel, and the same packet is sent back to the server. If the goods are not
			// found, maxLevel is sent unchanged.
			case -2: {
				GoodsItem goods = null;
				for (int i = 0; i < GameContext.goodsList.size(); i++) {
					GoodsItem item = (GoodsItem) GameContext.goodsList.get(i);
					if (item.goodsId == message.capacity) {
						goods = item;
						break;
					}
				}

				if (goods != null) {
					message.maxLevel = goods.priceFen;
				}

				getInstance().trySend(message);
				break;
			}
			// For -1 the pending order is dropped and the user is told that buying is not possible
			// on this device.
			case -1:
				AppLogger.logDebug(null, "不支持支付");

				pendingPayment = null;

				Toast.show("暂不支持平板电脑或未插入SIM卡的手机进行交易，建议您通过手机购买及赠送功能获得该物品", null);
				break;
			// For 0 the text in message.name is sent by SMS to message.ownerName. Only the sent
			// intent is passed, and its broadcast goes to smsReceiver.
			case 0: {
				AppLogger.logDebug(null, "短信支付");

				SmsManager smsManager = SmsManager.getDefault();
				PendingIntent sentIntent = PendingIntent.getBroadcast(currentActivity, 0, new Intent(SMS_SENT_ACTION), 0);

				smsManager.sendTextMessage(message.ownerName, null, message.name, sentIntent, null);
				break;
			}
			// For 6 the UPay flow runs on the activity's UI thread through UpayPayTask.
			case 6:
				AppLogger.logDebug(null, "U派支付");

				currentActivity.runOnUiThread(new UpayPayTask(this, message));
				break;
			// For 127 an Alipay order is built for the prop whose id is paymentId. If no such prop
			// is known, nothing is started.
			case 127: {
				PropInfo prop = GameContext.propById.get(paymentId);
				if (prop == null) {
					AppLogger.logDebug("Payment_UPay", "没取到物品");
					break;
				}

				try {
					// maxLevel is in fen and becomes a decimal amount in yuan: 600 gives "6" after
					// trailing zeros are stripped, and 150 gives "1.5".
					BigDecimal totalFee = new BigDecimal("" + message.maxLevel / 100.0F).stripTrailingZeros();
					String orderString = buildOrderString(prop.propName, prop.propDesc, "" + totalFee, message.extraA, message.extraB, message.extraC, message.extraE);

					// 完整的符合支付宝参数规范的订单信息
					String signature = URLEncoder.encode(sign(orderString, message.extraD), "UTF-8");
					// The signed order ends as: order fields, &sign="<url-encoded signature>",
					// then the sign_type field.
					orderInfo = orderString + "&sign=" + "\"" + signature + "\"" + "&" + signType();
				} catch (UnsupportedEncodingException e) {
				}

				// The order is handed to AlipayPayThread together with the PaymentCommand, so the
				// payment call runs off the calling thread.
				new AlipayPayThread(this, orderInfo, message).start();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Lists the children of a tree node as options, using each child's name as the label and the
	 * node itself as the item data. An existing OptionList is cleared and reused.
	 */
	public void showNodeList(RecordNode node) {
		clearPagesExcept(PAGE_SIT);

		if (sitPage == null) {
			sitPage = new OptionList();
		} else {
			sitPage.clearItems();
		}

		for (int idx = 0; idx < node.children.size(); idx++) {
			RecordNode n = (RecordNode) node.children.get(idx);
			AppLogger.logDebug(null, "节点ID=" + n.code + ",名称=" + n.name);
			sitPage.addItem(n.name, n);
		}

		dispatcher.setScreen(sitPage);
	}

	/**
	 * Always builds a new MatchPage for the given room, so no state is kept from a wait page shown
	 * before.
	 */
	public void showMatchWait(RoomNode room) {
		clearPagesExcept(PAGE_MATCH_WAIT);
		if (waitPage != null) {
			waitPage = null;
		}
		waitPage = new MatchPage(room);
		dispatcher.setScreen(waitPage);
	}

	/**
	 * Opens the quick-buy dialog on top of the current scene. Only a purchase started from the
	 * hall, not from inside a room or while joining a game, is counted as a ClickRoomQuickBuy
	 * event.
	 */
	public void showQuickBuy(RoomNode room, boolean inRoom, String limitTime, String duration, boolean joinGame) {
		try {
			buyDialogPage = new QuickBuyDialog(null, room, inRoom, true, joinGame);
			dispatcher.pushScene(buyDialogPage);

			if (!inRoom && !joinGame) {
				MobclickAgent.onEvent(currentActivity, "ClickRoomQuickBuy");
			}
		} catch (Exception localException) {
			if (!inRoom) {
				AppLogger.logDebug(null, "没有快捷购买数据，弹出进不了房间的消息框。");
				Toast.show("进入此房间至少需要" + room.hp + "金币，点击确定后将进入商城。", hallPage);
			} else {
				AppLogger.logDebug(null, "没有快捷购买数据，发送离开房间消息。");

				EnterRoomCommand enterRoom = new EnterRoomCommand();
				enterRoom.y = -1;
				enterRoom.x = (int) GameContext.userId;
				getInstance().trySend(enterRoom);

				Toast.show("继续在此房间游戏至少需要" + room.hp + "金币，点击确定后将进入商城。", hallPage);
			}

			// Marks the Toast that was just shown with dialog id 1.
			Toast.dialogId = 1;
		}
	}

	/**
	 * Walks GameContext.quickBuyFlow one step per call, and only for purchases started from the
	 * hall. Once the index reaches the end, a call resets it to 0 and shows nothing. With the flow
	 * {scorewall, task} and a room without bit 0x400 set, the offer wall is skipped and the task
	 * dialog is shown, leaving the index at 2. The next call then resets the index. A null room,
	 * as passed by onResume, always allows the offer wall.
	 */
	public void showQuickBuyFlow(RoomNode room, boolean inRoom, boolean joinGame) {
		boolean canShowOfferWall = false;
		if (!inRoom && !joinGame) {
			if (GameContext.quickBuyIndex >= GameContext.quickBuyFlow.length) {
				GameContext.quickBuyIndex = 0;
			} else {
				if (room == null || (room.extra & 0x400) == 1024) {
					canShowOfferWall = true;
				}

				String content = GameContext.quickBuyFlow[GameContext.quickBuyIndex];
				GameContext.quickBuyIndex++;
				if (content.equals("scorewall")) {
					if (canShowOfferWall) {
						DMOfferWall.getInstance(currentActivity).showOfferWall(currentActivity);
						MobclickAgent.onEvent(currentActivity, "ShowOfferWall");
					} else if (GameContext.quickBuyIndex < GameContext.quickBuyFlow.length) {
						// 不能展示积分墙时跳到下一步；积分墙是最后一步时本次什么也不展示
						content = GameContext.quickBuyFlow[GameContext.quickBuyIndex];
						GameContext.quickBuyIndex++;
					}
				}

				if (content.equals("task")) {
					TaskDialog.show();
					MobclickAgent.onEvent(currentActivity, "QuickBuyTaskShow");
				}

				content.equals("");
			}
		}
	}

	/**
	 * Reuses one spinner dialog for all messages and only changes its text. The style argument is
	 * not used. dismissProgress, MatchSignResultCommand and MatchRankListCommand close it.
	 */
	public void showProgress(String text, int style) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(currentActivity);
			loadingDialog.setIndeterminate(false);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(text);
		loadingDialog.show();
	}

	@Override
	public void onProgress(Long... values) {
		AppLogger.logDebug("", "onUpdateProgress");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress((int) (values[1].longValue() * 100.0 / values[0].longValue()));
		}
	}

	@Override
	public boolean handleCommand(Packet message) {
		// Every packet, heartbeats included, restarts the 25-second silence timer that onTick
		// checks.
		GameContext.lastPacketTime = new Date().getTime();

		if (message instanceof HeartbeatPacket) {
			return true;
		}

		if (message instanceof UpdateCommand) {
			AppLogger.logDebug(null, "收到自动升级命令");

			// The update data is stored in fields before the what=0 message is posted, so the
			// values are already there whenever downloadHandler receives it.
			Message msg = new Message();
			msg.what = 0;
			updateForced = ((UpdateCommand) message).forced;
			updateUrl = ((UpdateCommand) message).url;
			updateDescription = ((UpdateCommand) message).description;

			downloadHandler.sendMessage(msg);

		} else if (message instanceof GivePropCommand) {
			AppLogger.logDebug(null, "收到玩家给的物品");

			GivePropCommand sendPropCommand = (GivePropCommand) message;

			// The table sees every gift. The charm change below applies only when this user
			// receives it: prop 19 adds 2 charm and prop 20 takes off 1.
			if (tablePage != null) {
				tablePage.onGift(sendPropCommand.fromUserId, sendPropCommand.toUserId, sendPropCommand.propId);
			}

			if (sendPropCommand.toUserId == GameContext.userId) {
				switch (sendPropCommand.propId) {
					case 19:
						GameContext.currentUserInfo.charm += 2;
						break;
					case 20:
						GameContext.currentUserInfo.charm -= 1;
						break;
				}
			}
		} else if (message instanceof LoginResultCommand) {
			// Copies the login account into GameContext. The packet's seatIndex carries the
			// consecutive-day count, nickname carries the tip lines split on '\n', and roomId
			// carries the login flags.
			LoginResultCommand initCommand = (LoginResultCommand) message;
			loadingPage.showMessage("正在获取数据...", LoadingLayer.STATE_LOADING);

			GameContext.userId = initCommand.table.accountNo;
			GameContext.nickname = initCommand.table.nickname;
			GameContext.gold = initCommand.table.gold;
			GameContext.account = initCommand.table.account;
			GameContext.province = initCommand.table.province;
			GameContext.city = initCommand.table.city;
			GameContext.dayCount = initCommand.seatIndex;
			// A day count of -1 leaves the stored days, province and city as they were.
			if (GameContext.dayCount != -1) {
				PrefsHelper.putInt("days", GameContext.dayCount);
				PrefsHelper.putInt("prov", GameContext.province);
				PrefsHelper.putInt("city", GameContext.city);
			}

			GameContext.tipMessages = initCommand.nickname.split("\n");
			GameContext.loginFlags = initCommand.roomId;

			short[] propArray = initCommand.cards;
			long userID = initCommand.table.accountNo;

			// This user's account record in playerInfo is replaced with the one from the login
			// result.
			if (GameContext.playerInfo.contains(userID)) {
				GameContext.playerInfo.remove(Long.valueOf(userID));
			}
			GameContext.playerInfo.put(userID, initCommand.table);

			GameContext.currentUserInfo = initCommand.seat;

			AppLogger.logDebug(null, "往 GlobalData.cachedUsersData 中增加数据，key=" + userID + ",size=" + GameContext.playerInfo.size() + ",userName=" + GameContext.nickname + ",money=" + GameContext.gold);

			AppLogger.logDebug("", "continueLoginDays = " + GameContext.dayCount);

			// The reward screen gets the day count and the prop ids from the packet's cards.
			// Resetting lastSyncTime makes onTick hide it about 5 seconds later.
			if (GameContext.dayCount > 0) {
				DailyRewardScreen.show(GameContext.dayCount, propArray);

				lastSyncTime = new Date().getTime();
			}

			if (hallPage != null) {
				hallPage.refreshNameText();
				hallPage.refreshGoldText();
				hallPage.refreshHeadImage();
			}
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);
		} else if (message instanceof ItemList) {
			AppLogger.logDebug(null, "收到道具列表");

			ItemList propCommand = (ItemList) message;

			AppLogger.logDebug(null, "道具数量：" + propCommand.items.size());

			// Each prop is stored by its id, and a newer entry replaces an older one with the same
			// id. Props missing from this list keep their earlier entries.
			for (int i = 0; i < propCommand.items.size(); i++) {
				PropInfo propInfo = (PropInfo) propCommand.items.get(i);
				if (GameContext.propById.containsKey(propInfo.propId)) {
					GameContext.propById.put(propInfo.propId, propInfo);
				} else {
					GameContext.propById.put(propInfo.propId, propInfo);
				}
			}

		} else if (message instanceof GoodsListCommand) {
			AppLogger.logDebug(null, "收到商品列表");

			GoodsListCommand sellCommand = (GoodsListCommand) message;

			// Replaces the goods list that showShop checks and closes the "fetching data" dialog
			// it opened; the shop page is not opened from here.
			GameContext.goodsList = sellCommand.entries;
			AppLogger.logDebug(null, "商品数量：" + sellCommand.entries.size());

			if (alertDialog != null) {
				alertDialog.dismiss();
			}

		} else if (message instanceof ExchangeListCommand) {
			AppLogger.logDebug(null, "收到兑换商品列表");

			GameContext.exchangeGoods = ((ExchangeListCommand) message).records;

		} else if (message instanceof BagInfoCommand) {
			AppLogger.logDebug(null, "收到背包信息");

			BagInfoCommand info = (BagInfoCommand) message;

			// Replaces the whole bag cache with a map of prop id to count. hallPage must be
			// non-null here, because the counts of prop 28 and prop 30 are written into it.
			GameContext.cache = info.items.counts;

			AppLogger.logDebug(null, "背包物品数量：" + info.items.counts.size());

			if (alertDialog != null)
				alertDialog.dismiss();

			MobclickAgent.onEvent(currentActivity, "EnterPackage");

			// Prop 28's count goes into the trumpet panel; without any, the send button is hidden.
			if (GameContext.cache.containsKey(28)) {
				hallPage.trumpetPanel.updateCount(GameContext.cache.get(Integer.valueOf(28)).intValue());
			} else {
				hallPage.trumpetPanel.sendButton.setVisible(false);
			}

			if (GameContext.cache != null) {
				// The count of the bag entry whose prop id is 30 is shown in the hall's item
				// counter. Every key must have an entry in propById.
				for (Integer key : GameContext.cache.keySet()) {
					if (GameContext.propById.get(Integer.valueOf(key.intValue())).propId == 30) {
						hallPage.itemCountText.setText("" + GameContext.cache.get(key).intValue());
					}
				}
			}

		} else if (message instanceof ShortIntMessage) {
			AppLogger.logDebug(null, "收到道具销售信息");

			// The packet's left field is the id of the prop obtained; the user is told the prop's
			// name, or given a general message when the id is unknown.
			ShortIntMessage sellCommand = (ShortIntMessage) message;

			PropInfo info = GameContext.propById.get(new Integer(sellCommand.left));

			if (info != null) {
				// At the table the Toast is set to the table screen, and props 24 and 28 give it
				// dialog id CODE_122 or CODE_121 respectively.
				if (tablePage != null && dispatcher.getCurrentScreen() == tablePage) {
					Toast.show("您已获得[" + info.propName + "]，请留意背包或金币的更新", tablePage, -1, false);

					switch (sellCommand.left) {
						case 24:
							Toast.dialogId = CODE_122;
							break;
						case 28:
							Toast.dialogId = CODE_121;
							break;
					}
				} else {
					Toast.show("您已获得[" + info.propName + "]，请留意背包或金币的更新", null, -1, false);
				}
			} else {
				Toast.show("道具获取成功，请留意背包或金币的更新", null, -1, false);
			}

		} else if (message instanceof RegionInfo) {
			AppLogger.logDebug(null, "收到排行榜信息");

			// Answers a rank request. Both the "fetching data" dialog from showRank and the rank
			// page's own dialog are closed before the result is used.
			RegionInfo rankCommand = (RegionInfo) message;

			if (alertDialog != null)
				alertDialog.dismiss();

			if (rankPage != null && rankPage.dialog != null) {
				rankPage.dialog.dismiss();
			}

			// With rows, the list is stored and either the rank screen is opened or the page for
			// the received board id is shown.
			if (rankCommand.records.size() != 0) {
				GameContext.setRankList(rankCommand);

				if (rankPage == null) {
					getInstance().showRank();
				} else {
					rankPage.showPage(rankCommand.id);
				}
			} else if (rankPage == null) {
				clearPagesExcept(PAGE_RANK);
				rankPage = new RankLayer();
				dispatcher.setScreen(rankPage);
				rankPage.dispatchTouch(rankPage.tabButtons[2], 0, 0);
				rankPage.tabButtons[0].setVisible(false);
				rankPage.tabButtons[1].setVisible(false);
				rankPage.tabButtons[2].setVisible(false);

			} else {
				((ToggleItem) rankPage.charmLocalTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.scoreLocalTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.moneyLocalTab.items.get(0)).selected = true;
				((ToggleItem) rankPage.charmStateTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.scoreStateTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.moneyStateTab.items.get(0)).selected = true;
				((ToggleItem) rankPage.charmNationalTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.scoreNationalTab.items.get(0)).selected = false;
				((ToggleItem) rankPage.moneyNationalTab.items.get(0)).selected = true;
				String sort = "";
				if (rankCommand.id >= 1 && rankCommand.id <= 3) {
					sort = "同城";
				} else if (rankCommand.id >= 4 && rankCommand.id <= 6) {
					sort = "全国";
				} else if (rankCommand.id >= 7 && rankCommand.id <= 9) {
					sort = "省份";
				}

				// This path also needs rankPage.dialog to exist.
				rankPage.dialog.dismiss();
				dispatcher.showToast(sort + "榜数据获取失败，请稍后重试！", 3);
			}

		} else if (message instanceof PropChangeCommand) {
			AppLogger.logDebug(null, "收到道具变更信息");

			// A positive propId changes the bag by delta. Zero or a negative propId is a player
			// statistic, handled in the switch further down, where value is the new total.
			PropChangeCommand changeCommand = (PropChangeCommand) message;

			boolean flag = false;

			AppLogger.logDebug(null, "收到道具变更信息,PropID=" + changeCommand.propId + ",Count=" + changeCommand.delta);
			if (changeCommand.propId > 0) {
				if (GameContext.cache != null) {
					Integer key1 = new Integer(changeCommand.propId);

					// For props 28 and 30 the new count is shown first, worked out as the cached
					// count plus delta, or delta alone when none is cached. The cache itself is
					// updated after that.
					if (changeCommand.propId == 28) {
						if (tablePage != null) {
							int newCount = GameContext.cache.containsKey(key1)
									? GameContext.cache.get(key1).intValue() + changeCommand.delta : changeCommand.delta;
							tablePage.onTrumpetCount(newCount);
						}
					} else if (changeCommand.propId == 30) {
						int newCount;
						if (GameContext.cache.containsKey(key1)) {
							newCount = GameContext.cache.get(key1).intValue() + changeCommand.delta;
						} else {
							newCount = changeCommand.delta;
						}

						if (hallPage != null) {
							hallPage.itemCountText.setText("" + newCount);
						}

						if (shopPage != null) {
							shopPage.propCountLabel.setText("" + newCount);
						}
					}

					// Worked case: with 3 of a prop cached, a delta of -1 stores 2, a delta of -3
					// removes the entry, and a delta of -5 only logs a mismatch. An uncached prop
					// is added only when delta is positive.
					if (GameContext.cache.containsKey(key1)) {
						int count = GameContext.cache.get(key1).intValue() + changeCommand.delta;

						if (count == 0) {
							AppLogger.logDebug(null, "刚好用完该道具");

							GameContext.cache.remove(key1);
							flag = true;
						} else if (count > 0) {
							AppLogger.logDebug(null, "该道具还剩" + count + "个");

							GameContext.cache.remove(key1);
							GameContext.cache.put(key1, new Integer(count));
							flag = true;
						} else {
							AppLogger.logDebug(null, "该道具使用后为负数？服务端与客户端数据不匹配？");
						}
					} else if (changeCommand.delta > 0) {
						AppLogger.logDebug(null, "目前拥有该道具" + changeCommand.delta + "个");

						GameContext.cache.put(key1, new Integer(changeCommand.delta));
						flag = true;
					} else {
						AppLogger.logDebug(null, "没有该道具，怎么能使用该道具？服务端与客户端数据不匹配？");
					}

					// Any change to the bag drops bagPage. If the bag is on screen it is rebuilt
					// at once through showBag; otherwise it is rebuilt the next time it is opened.
					if (flag) {
						AppLogger.logDebug(null, "需要更新界面");
						if (dispatcher.getCurrentScreen() == bagPage) {
							AppLogger.logDebug(null, "正好在背包界面");
							bagPage = null;
							showBag();
						} else {
							AppLogger.logDebug(null, "不在背包界面");
							bagPage = null;
						}
					}
				}
			} else {
				switch (changeCommand.propId) {
					case -19: {
						// The rating is written into this user's GameResult at index
						// protocolVersion; value is the new rating.
						AccountState user = GameContext.playerInfo.get(GameContext.userId);
						((GameResult) user.attributes.get((int) GameContext.protocolVersion)).endTicks = changeCommand.value;
						if (infoPage != null) {
							infoPage.refreshRating();
						}
						if (tablePage != null) {
							tablePage.onRatingChange(0, user);
						}
						break;
					}
					// Adds delta to the seconds countdown that onTick decrements.
					case -18:
						GameContext.currentUserInfo.timestamp += (long) changeCommand.delta;
						break;
					case -12: {
						// value is the new total and value - delta the old one;
						// ByteUtil.toLevelProgress turns each into an array whose index 1 is
						// treated as the level.
						GameContext.currentUserInfo.duration = changeCommand.value;

						long[] oldLevel = ByteUtil.toLevelProgress(changeCommand.value - changeCommand.delta);
						long[] newLevel = ByteUtil.toLevelProgress(changeCommand.value);

						// 等级跨过 5 的倍数时生成一封升级提示邮件
						if (oldLevel[1] % 5L == 4L && newLevel[1] % 5L == 0L) {
							MessageRecord mail = new MessageRecord();
							// Each local mail takes as its key one less than the stored CID and
							// writes that back, so every level-up mail gets a new key that is
							// lower than the last.
							int cid = PrefsHelper.getInt("CID") - 1;
							mail.timestamp = cid;
							PrefsHelper.putInt("CID", cid);
							Date date = new Date();
							// Date as month月day日 hour:minute, with only the minute padded to two
							// digits, for example 3月5日 9:07.
							mail.dateText = (date.getMonth() + 1) + "月" + date.getDate() + "日 " + date.getHours() + ":" + (date.getMinutes() >= 10 ? (Object) Integer.valueOf(date.getMinutes()) : (Object) ("0" + date.getMinutes()));
							mail.title = "升级提示";
							mail.content = "恭喜您的等级提升至" + newLevel[1] + "级！";
							mail.sender = "";
							MailListCommand mailListCommand = new MailListCommand();
							mailListCommand.count = 1;
							mailListCommand.mails.add(mail);
							// The mail goes through the normal mail path, so it is counted, added
							// to mailMap and saved to preferences like server mail.
							handleCommand(mailListCommand);
						}
						break;
					}
					case -11:
						((GameResult) GameContext.playerInfo.get(GameContext.userId).attributes.get((int) GameContext.protocolVersion)).startTicks = changeCommand.value;

						if (infoPage != null) {
							infoPage.scoreLabel.setText("积分：" + changeCommand.value);
						}
						break;
					case -1:
						// value is the new gold total, and delta is used only for the log. The
						// cached account gets the same total, and the user's maxMoney goes up if
						// this total is higher.
						AppLogger.logDebug(null, "金币变化,原有" + GameContext.gold + ",需要加上" + changeCommand.delta + "个");
						GameContext.gold = changeCommand.value;

						if (GameContext.playerInfo.containsKey(GameContext.userId)) {
							AccountState player = GameContext.playerInfo.get(GameContext.userId);
							player.gold = GameContext.gold;

							GameContext.playerInfo.remove(Long.valueOf(GameContext.userId));
							GameContext.playerInfo.put(GameContext.userId, player);

							if (GameContext.gold > GameContext.currentUserInfo.maxMoney) {
								GameContext.currentUserInfo.maxMoney = GameContext.gold;
							}
						}

						if (hallPage != null) {
							hallPage.refreshGoldText();
						}

						if (infoPage != null) {
							infoPage.refreshMoney();
						}

						if (shopPage != null) {
							shopPage.refreshMoney();
						}
						break;
					default:
						break;
				}
			}

		} else if (message instanceof LikeCommand) {
			AppLogger.logDebug(null, "收到点赞");

			LikeCommand vote = (LikeCommand) message;
			// The like is applied to the stored rank data, and every visible row for the same
			// player has its like button turned off.
			RankLayer.applyRankEntry(vote);

			if (rankPage != null) {
				for (RankItem row : rankPage.rankItems) {
					if (row != null && row.player != null && row.player.amount == vote.playerId) {
						row.setPraiseEnabled(false);
					}
				}
			}

		} else if (message instanceof PaymentCommand) {
			AppLogger.logDebug(null, "收到支付调用");

			handlePayment((PaymentCommand) message);

		} else if (message instanceof RoomTreeCommand) {
			AppLogger.logDebug(null, "收到房间列表");

			// Stores the room tree that showHall, applyCustomRoom, the online count and the match
			// handlers all read. Under the tree's first child, child 0 holds the rooms for tab 0
			// and child 1 holds the match rooms for tab 1.
			RoomTreeCommand treeCommand = (RoomTreeCommand) message;

			loadingPage.showMessage("正在进入游戏...", LoadingLayer.STATE_ENTER_ROOM);

			// Restarts the one-minute timer, so the first online-count request comes a minute
			// after the hall opens.
			lastRefreshTime = new Date().getTime();

			GameContext.connection = treeCommand.root;

			MobclickAgent.onEvent(currentActivity, "EnterHall");

			showHall();

		} else if (message instanceof ArrayListMessage) {
			GameContext.rewardList = ((ArrayListMessage) message).entries;

		} else if (message instanceof TaskListCommand) {
			AppLogger.logDebug(null, "收到任务列表");

			TaskListCommand listCommand = (TaskListCommand) message;

			for (int idx = 0; idx < listCommand.items.size(); idx++) {
				// A positive type adds or replaces the task with that id. A negative type removes
				// the task with the matching positive id, so -7 removes task 7. A type of 0 is
				// only logged.
				TaskEntry task = (TaskEntry) listCommand.items.get(idx);

				if (task.type > 0) {
					if (GameContext.taskById.containsKey(task.type)) {
						GameContext.taskById.remove(Integer.valueOf(task.type));
					}
					GameContext.taskById.put(task.type, task);

				} else if (task.type < 0) {
					if (GameContext.taskById.containsKey(Math.abs(task.type))) {
						GameContext.taskById.remove(Integer.valueOf(Math.abs(task.type)));
					} else {
						AppLogger.logDebug(null, "本地没有要删除的任务数据");
					}

				} else {
					AppLogger.logDebug(null, "warning:收到的TaskID为0");
				}
			}

			GameContext.refreshSortedTasks();

			// 下载类任务：已安装目标应用的直接上报
			if (GameContext.taskById != null && !GameContext.tasksChecked) {
				GameContext.tasksChecked = true;
				for (Integer taskId : GameContext.taskById.keySet()) {
					TaskEntry task = GameContext.taskById.get(taskId.intValue());
					if (task.config.progress <= 100 && task.config.action.equals("download")
							&& isPackageInstalled(task.config.target.substring(0, task.config.target.lastIndexOf(";")))) {
						ChangeInfoMessage reportCommand = new ChangeInfoMessage();
						reportCommand.type = (int) GameContext.userId;
						reportCommand.count = task.type;
						reportCommand.label = task.config.action;
						reportCommand.amount = task.count;
						getInstance().trySend(reportCommand);
					}
				}
			}

		} else if (message instanceof CloudConfigCommand) {
			CloudConfigCommand cmd = (CloudConfigCommand) message;
			// Config text has the form "key:value;key:value". Each value is a comma list, and its
			// entries have fields split by '='.
			String[] tmpCloudConfig2s = cmd.text.split(";");

			if (tmpCloudConfig2s.length > 0) {
				for (int idx = 0; idx < tmpCloudConfig2s.length; idx++) {
					String[] tmpCloudConfig = tmpCloudConfig2s[idx].split(":");
					if (tmpCloudConfig.length > 1) {
						// shouchong: the value is a goods id for the first-recharge dialog, and
						// hasUpdate is set.
						if (tmpCloudConfig[0].equals("shouchong")) {
							GameContext.hasUpdate = true;
							FirstRechargeDialog.showForGoods(Integer.parseInt(tmpCloudConfig[1]));
						} else if (tmpCloudConfig[0].equals("rate")) {
							// Each rate entry holds base=min gold=rate. For example
							// "10=1000=2,20=5000=3" gives propNames {10,20}, betMinGolds
							// {1000,5000} and betRates {2,3}. It also gives goodsNames
							// {所有底注,10,20}, with the all-bets label at index 0 ahead of the bases.
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.propNames = new String[tmpCloudConfig3.length];
							GameContext.betMinGolds = new String[tmpCloudConfig3.length];
							GameContext.betRates = new String[tmpCloudConfig3.length];

							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.propNames[idx2] = tmpCloudConfig3[idx2].split("=")[0];
								GameContext.betMinGolds[idx2] = tmpCloudConfig3[idx2].split("=")[1];
								GameContext.betRates[idx2] = tmpCloudConfig3[idx2].split("=")[2];
							}

							GameContext.goodsNames = new String[tmpCloudConfig3.length + 1];
							GameContext.goodsNames[0] = "所有底注";
							for (int i = 0; i < GameContext.propNames.length; i++) {
								GameContext.goodsNames[i + 1] = GameContext.propNames[i];
							}

							if (hallPage != null) {
								hallPage.reservationScreen.refreshTip();
							}
						} else if (tmpCloudConfig[0].equals("dealtime")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.itemNames = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.itemNames[idx2] = tmpCloudConfig3[idx2];
							}
						} else if (tmpCloudConfig[0].equals("duration")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");

							GameContext.titleNames = new String[tmpCloudConfig3.length];
							GameContext.levelNames = new String[tmpCloudConfig3.length];

							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.titleNames[idx2] = tmpCloudConfig3[idx2].split("=")[0];
								GameContext.levelNames[idx2] = tmpCloudConfig3[idx2].split("=")[1];
							}
						} else if (tmpCloudConfig[0].equals("alipayadd")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");

							GameContext.ipAddresses = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.ipAddresses[idx2] = tmpCloudConfig3[idx2].split("=")[0];
							}
						} else if (tmpCloudConfig[0].equals("smspaylimit")) {
							GameContext.gameVersion = tmpCloudConfig[1].split(",")[0].split("=")[0];
						} else if (tmpCloudConfig[0].equals("quickbuyflow")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.quickBuyFlow = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.quickBuyFlow[idx2] = tmpCloudConfig3[idx2].split("=")[0];
							}
						} else if (tmpCloudConfig[0].equals("usezhifubao")) {
							GameContext.resourcePath = tmpCloudConfig[1].split(",")[0].split("=")[0];
						}
					}
				}
			}
		} else if (message instanceof OnlineCountCommand) {
			AppLogger.logDebug(null, "收到在线用户数更新");

			OnlineCountCommand countCommand = (OnlineCountCommand) message;
			if (hallPage != null) {
				hallPage.onRoomInfoUpdate(countCommand);
			}

			// Online counts are keyed by room code. Each match room in the tree gets its count
			// stored in mode, and the wait page shows the count for its own match.
			RecordNode node = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(1);
			for (int idx = 0; idx < node.children.size(); idx++) {
				RoomNode room = (RoomNode) node.children.get(idx);
				if (countCommand.map.containsKey(room.code)) {
					room.mode = (Integer) countCommand.map.get(room.code);
				}
			}

			if (waitPage != null && waitPage.match.isClosed() && countCommand.map.containsKey(waitPage.match.code)) {
				waitPage.fullLabel.setText("已报名人数：" + ((Integer) countCommand.map.get(Integer.valueOf(waitPage.match.code))).intValue());
			}
		} else if (message instanceof NicknameCommand) {
			// Changes the nickname, then reports the first unfinished jump task whose target ends
			// in ".nicheng".
			GameContext.nickname = ((NicknameCommand) message).text;

			if (hallPage != null) {
				hallPage.refreshNameText();
			}

			if (infoPage != null) {
				infoPage.refreshName();
			}

			// 修改昵称任务：找到第一个未完成的就上报
			if (GameContext.taskById != null) {
				Iterator iter = GameContext.taskById.keySet().iterator();
				while (iter.hasNext()) {
					Integer taskId = (Integer) iter.next();
					TaskEntry task = GameContext.taskById.get(taskId.intValue());
					if (task.config.progress <= 100 && task.config.action.equals("jump")
							&& task.config.target.substring(task.config.target.lastIndexOf(".") + 1).equals("nicheng")) {
						ChangeInfoMessage reportCommand = new ChangeInfoMessage();
						reportCommand.type = (int) GameContext.userId;
						reportCommand.count = task.type;
						reportCommand.label = task.config.action;
						reportCommand.amount = task.count;
						getInstance().trySend(reportCommand);
						break;
					}
				}
			}
		} else if (message instanceof NameInfo) {
			// A code of 0 means the exchange succeeded; other codes show nothing.
			if (((NameInfo) message).code == 0) {
				dispatcher.showToast("兑换成功！", 3);
			}

		} else if (message instanceof MailListCommand) {
			MailListCommand mailCommand = (MailListCommand) message;

			// The first mail list sets the unread count from the packet's count and takes its
			// mails as they are. Later lists append only mails not already in the list, and each
			// new one adds one to the count.
			if (GameContext.inGame) {
				for (int idx = 0; idx < mailCommand.mails.size(); idx++) {
					if (!GameContext.messageList.contains(mailCommand.mails.get(idx))) {
						GameContext.messageList.add((MessageRecord) mailCommand.mails.get(idx));
						GameContext.selectedIndex++;
					}
				}
			} else {
				GameContext.inGame = true;
				GameContext.selectedIndex = mailCommand.count;
				GameContext.messageList = mailCommand.mails;
			}

			if (hallPage != null) {
				hallPage.newsNumFrame.setVisible(true);
				hallPage.newsNumText.setText("" + GameContext.selectedIndex);
				// Centres the count inside its badge: x = frame x + (frame width − text width) /
				// 2. For example 100 + (40 − 10) / 2 = 115.
				hallPage.newsNumText.setX(hallPage.newsNumFrame.getX() + (hallPage.newsNumFrame.getWidth() - hallPage.newsNumText.getWidth()) / 2);
				hallPage.newsNumText.setVisible(true);
			}

			// 本地缓存的邮件以 "4gg" 分隔，字段以 "fengexian" 分隔
			String[] tmpOldMails = PrefsHelper.getString("newmails").split("4gg");

			for (int i = 0; i < tmpOldMails.length; i++) {
				if (tmpOldMails[i].length() > 0) {
					MessageRecord mailOld = new MessageRecord();
					mailOld = parseMail(tmpOldMails[i]);
					if (!GameContext.mailMap.containsKey(mailOld.timestamp)) {
						GameContext.mailMap.put(mailOld.timestamp, mailOld);
					}
				}
			}

			// Mail in mailMap is keyed by timestamp. Cached mails only fill keys that are still
			// free, while server mail replaces any entry with the same key, since it is taken out
			// and put back.
			for (int idx = mailCommand.mails.size() - 1; idx >= 0; idx--) {
				MessageRecord mail = (MessageRecord) mailCommand.mails.get(idx);
				if (!GameContext.mailMap.containsKey(mail.timestamp)) {
					GameContext.mailMap.put(mail.timestamp, mail);
				} else {
					GameContext.mailMap.remove(Long.valueOf(mail.timestamp));
					GameContext.mailMap.put(mail.timestamp, mail);
				}
			}

			// The whole map is written back to preferences in the same order of fields that
			// parseMail reads: timestamp, title, content, date, sender.
			String tmpNewMails = "";
			for (Map.Entry entry : (Set<Map.Entry>) GameContext.mailMap.entrySet()) {
				MessageRecord tmpMail = (MessageRecord) entry.getValue();
				tmpNewMails = tmpNewMails + tmpMail.timestamp + "fengexian" + tmpMail.title + "fengexian" + tmpMail.content + "fengexian" + tmpMail.dateText + "fengexian" + tmpMail.sender + "4gg";
			}
			PrefsHelper.putString("newmails", tmpNewMails);
		} else if (message instanceof SignedMatchListCommand) {
			AppLogger.logDebug(null, "收到已报名比赛列表数据");

			SignedMatchListCommand listCommand = (SignedMatchListCommand) message;

			// The server time and the local time are taken together, which gives the pair that
			// serverNow() is built from.
			GameContext.serverTimeBase = listCommand.toDate().getTime();
			GameContext.localTimeBase = new Date().getTime();

			// Replaces the set of matches this user has signed up for, keyed by match code.
			GameContext.playerById = listCommand.values;

			if (hallPage != null) {
				for (MatchItem item : (ArrayList<MatchItem>) hallPage.matchItems) {
					if (item != null && item.getMatchInfo() != null) {
						item.setJoined(GameContext.playerById.containsKey(Integer.valueOf(item.getMatchInfo().code)));

						// For matches where isClosed() is true, the next start is shown with the
						// hour and minute padded, for example 3月5日 09:07. When nextRun returns
						// null, the label is left as it was.
						if (item.getMatchInfo().isClosed()) {
							StringBuilder builder = new StringBuilder();
							Date date = item.getMatchInfo().nextRun(GameContext.serverNow());
							if (date != null) {
								builder.append(new StringBuilder(String.valueOf(date.getMonth() + 1)).append("月").toString());
								builder.append(new StringBuilder(String.valueOf(date.getDate())).append("日 ").toString());
								int hour = date.getHours();
								int min = date.getMinutes();
								builder.append(new StringBuilder(String.valueOf((hour < 10) ? "0" : "")).append(hour).append(":").toString());
								builder.append(new StringBuilder(String.valueOf((min < 10) ? "0" : "")).append(min).toString());
								item.timeLabel.setText(builder.toString());
							}
						}
					}
				}
			}
		} else if (message instanceof MatchSignResultCommand) {
			// A kind of 0 is a sign-up and any other kind a withdrawal. The sign-up set changes
			// only when enabled is true; the hall, the wait page and the spinner are told in every
			// case.
			MatchSignResultCommand resultCommand = (MatchSignResultCommand) message;

			AppLogger.logDebug(null, "收到比赛" + ((resultCommand.kind == 0) ? "报名" : "退赛") + (resultCommand.enabled ? "成功" : "失败") + "消息");

			if (resultCommand.enabled) {
				if (resultCommand.kind == 0) {
					GameContext.playerById.put(resultCommand.matchId, 1L);
				} else {
					GameContext.playerById.remove(Integer.valueOf(resultCommand.matchId));
				}
			}

			if (hallPage != null) {
				hallPage.handleSignUpResult(resultCommand.matchId, resultCommand.kind, resultCommand.enabled);
			}

			if (waitPage != null) {
				waitPage.onSignResult(resultCommand.matchId, resultCommand.kind, resultCommand.enabled);
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		} else if (message instanceof MatchPlayerCountCommand) {
			MatchPlayerCountCommand countCommand = (MatchPlayerCountCommand) message;

			AppLogger.logDebug(null, "收到人满赛报名人数通知消息,当前人数" + (int) countCommand.count);

			if (matchPage != null) {
				matchPage.updateCount(countCommand.count);
			}

		} else if (message instanceof MatchStartCommand) {
			AppLogger.logDebug(null, "收到比赛开始消息");

			// The packet's page field is the match code; the match is removed from the sign-up set
			// because it has now started.
			MatchStartCommand startCommand = (MatchStartCommand) message;
			RoomNode roomInfo = (RoomNode) GameContext.roomById.get(startCommand.page);
			GameContext.playerById.remove(Integer.valueOf(startCommand.page));

			if (roomInfo.isClosed()) {
				GameContext.playerById.remove(Integer.valueOf(startCommand.page));

				if (hallPage != null) {
					MatchItem item = null;
					Iterator iterator = hallPage.matchItems.iterator();
					while (iterator.hasNext()) {
						MatchItem eachItem = (MatchItem) iterator.next();
						if (eachItem != null && eachItem.getMatchInfo() != null && eachItem.getMatchInfo().code == startCommand.page) {
							item = eachItem;
							break;
						}
					}

					if (item != null) {
						item.refreshStartTime();
						item.setJoined(false);
					}
				}

				if (waitPage != null && waitPage.match.code == startCommand.page) {
					waitPage.setSignUpState(false);
				}

				// At a table the user is asked whether to join, and the start time is kept in
				// timeSyncBase. Otherwise readiness is sent straight away and the match's wait
				// screen opens for the room with the same code.
				if (tablePage != null) {
					GameContext.timeSyncBase = startCommand.timestamp;
					Toast.show(roomInfo.name + "已经开始，请选择是否参加~", null, startCommand.page);
				} else {
					ReadyStatusCommand command = new ReadyStatusCommand();
					command.seatIndex = startCommand.page;
					command.ready = true;
					getInstance().trySend(command);

					GameContext.currentRoomInfo = new RoomInfo();
					GameContext.currentRoomInfo.roomNumber = startCommand.timestamp;
					GameContext.roomId = startCommand.page;

					RecordNode node2 = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(1);
					for (int idx = 0; idx < node2.children.size(); idx++) {
						RoomNode info = (RoomNode) node2.children.get(idx);
						if (info.code == startCommand.page) {
							getInstance().showMatchWait(info);
							MatchWaitingFrame.show(-1, false);
						}
					}
				}
			} else {
				// For matches where isClosed() is false, the match info and room id are recorded
				// and every listed player is stored or replaced in matchPlayers.
				GameContext.currentRoomInfo = new RoomInfo();
				GameContext.currentRoomInfo.roomNumber = startCommand.timestamp;
				GameContext.roomId = startCommand.page;

				for (TableState player : (ArrayList<TableState>) startCommand.rooms) {
					if (player != null) {
						if (GameContext.matchPlayers.containsKey(player.player.accountNo)) {
							GameContext.matchPlayers.remove(Long.valueOf(player.player.accountNo));
						}
						GameContext.matchPlayers.put(player.player.accountNo, player);
					}
				}
			}

		} else if (message instanceof MatchExitCommand) {
			// The table is paused before showHall drops it.
			if (tablePage != null) {
				tablePage.pause();
			}

			showHall();

		} else if (message instanceof MatchCancelCommand) {
			MatchCancelCommand cancelCommand = (MatchCancelCommand) message;

			// A cancelled match leaves the sign-up set; the hall item is reset for matches where
			// isClosed() is true, and a wait page showing that match goes back to the hall.
			GameContext.playerById.remove(Integer.valueOf(cancelCommand.matchId));

			Toast.show(cancelCommand.label, null, -1, false);

			if (hallPage != null) {
				MatchItem item = null;
				Iterator iterator = hallPage.matchItems.iterator();
				while (iterator.hasNext()) {
					MatchItem eachItem = (MatchItem) iterator.next();
					if (eachItem != null && eachItem.getMatchInfo() != null && eachItem.getMatchInfo().code == cancelCommand.matchId) {
						item = eachItem;
						break;
					}
				}

				if (item != null && item.getMatchInfo().isClosed()) {
					item.refreshStartTime();
					item.setJoined(false);
				}
			}

			if (waitPage != null && waitPage.match.code == cancelCommand.matchId) {
				getInstance().showHall();
			}

		} else if (message instanceof MatchStageCommand) {
			AppLogger.logDebug(null, "收到赛段开始消息");

			// The first schedule entry's slot becomes the current level; the entries list must not
			// be empty.
			if (GameContext.currentRoomInfo != null) {
				MatchStageCommand stageCommand = (MatchStageCommand) message;

				GameContext.currentRoomInfo.flags = stageCommand.type;
				GameContext.currentRoomInfo.level = (short) ((ScheduleInfo) stageCommand.entries.get(0)).slot;
			} else {
				AppLogger.logDebug(null, "收到赛段开始消息,GlobalData.matchInfo==NULL");
			}

		} else if (message instanceof MatchGameStartCommand) {
			MatchWaitingFrame.hide();
			MatchRankPage.hide();

			AppLogger.logDebug(null, "收到比赛开局消息");

			if (GameContext.currentRoomInfo != null) {
				// Uses the current match info set by a match start or a reconnect; without it the
				// packet is only logged.
				MatchGameStartCommand gameStartCommand = (MatchGameStartCommand) message;

				GameContext.currentRoomInfo.minPlayers = gameStartCommand.gameIndex;
				GameContext.currentRoomInfo.maxPlayers = gameStartCommand.gameCount;
				GameContext.currentRoomInfo.createTime = gameStartCommand.baseScore;

				if (tablePage == null) {
					tablePage = createTablePage();
				}
				tablePage.active = true;
				tablePage.onGameReset();

				// The seat index of this user becomes chairId, and the score and money in that
				// seat are passed to the table.
				for (int idx = 0; idx < gameStartCommand.seats.size(); idx++) {
					TableState player = (TableState) gameStartCommand.seats.get(idx);
					if (player != null) {
						if (player.player.accountNo == GameContext.userId) {
							GameContext.chairId = idx;

							tablePage.onMatchScore(player.score, player.money);
						}
						if (GameContext.matchPlayers.containsKey(message)) {
							GameContext.matchPlayers.remove(Long.valueOf(player.player.accountNo));
						}
						GameContext.matchPlayers.put(player.player.accountNo, player);
					}
				}

				// Seats are filled in a second pass, after every player is in matchPlayers, so the
				// table can find all of them as each seat is filled.
				for (int idx = 0; idx < gameStartCommand.seats.size(); idx++) {
					TableState player = (TableState) gameStartCommand.seats.get(idx);
					if (player != null) {
						tablePage.onPlayerSeat(player.player.accountNo, idx);
					}
				}

				dispatcher.setScreen(tablePage);

				tablePage.onRoundStart();

				// Clears the match rank rows gathered from MatchRankListCommand so a new game
				// starts a new list.
				GameContext.bannedUsers.clear();
				return true;
			}

			AppLogger.logDebug(null, "收到比赛开局消息,GlobalData.matchInfo==NULL");
		} else if (message instanceof MatchAwardCommand) {
			// The award ends the match, so the reconnect flag set by MatchReconnectCommand is
			// cleared.
			GameContext.matchReconnecting = false;

			MatchAwardCommand awardCommand = (MatchAwardCommand) message;

			AppLogger.logDebug(null, "收到奖状通知,本家获得第" + (int) awardCommand.status + "名");

			// Waits 3 seconds on the thread that called handleCommand before the award dialog
			// appears.
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				AppLogger.logException(e);
			}

			MatchDialog.show(awardCommand.status, GameContext.getCurrentTable().weight, awardCommand.score, awardCommand.name == null ? "" : awardCommand.name);

		} else if (message instanceof MatchReconnectCommand) {
			AppLogger.logDebug(null, "收到比赛断线重连消息");

			GameContext.matchReconnecting = true;

			MatchReconnectCommand reconnectCommand = (MatchReconnectCommand) message;

			GameContext.currentRoomInfo = reconnectCommand.tableInfo;

			GameContext.roomId = reconnectCommand.tableId;

			// A level of -2 skips the table rebuild and instead opens the wait screen for the
			// match whose code equals tableId.
			if (GameContext.currentRoomInfo.level != -2) {
				if (reconnectCommand.selfPlayer != null) {
					if (GameContext.matchPlayers.containsKey(GameContext.userId)) {
						GameContext.matchPlayers.remove(Long.valueOf(GameContext.userId));
					}
					GameContext.matchPlayers.put(GameContext.userId, reconnectCommand.selfPlayer);
				}

				for (int idx = 0; idx < reconnectCommand.seats.size(); idx++) {
					// The player's own chair, as the game start sets it, before the seats are filled below.
					if (((TableState) reconnectCommand.seats.get(idx)).player.accountNo == GameContext.userId) GameContext.chairId = idx;
					if (GameContext.matchPlayers.containsKey(((TableState) reconnectCommand.seats.get(idx)).player.accountNo)) {
						GameContext.matchPlayers.remove(Long.valueOf(((TableState) reconnectCommand.seats.get(idx)).player.accountNo));
					}
					GameContext.matchPlayers.put(((TableState) reconnectCommand.seats.get(idx)).player.accountNo, (TableState) reconnectCommand.seats.get(idx));
				}

				// When ready is false, the table is built again, seated and shown, with the
				// remaining table count passed to the waiting frame.
				if (!reconnectCommand.ready) {
					tablePage = null;

					tablePage = createTablePage();

					dispatcher.setScreen(tablePage);

					clearPagesExcept(PAGE_TABLE);

					for (int idx = 0; idx < reconnectCommand.seats.size(); idx++) {
						tablePage.onPlayerSeat(((TableState) reconnectCommand.seats.get(idx)).player.accountNo, idx);
					}

					tablePage.onMatchScore(((TableState) GameContext.matchPlayers.get(Long.valueOf(GameContext.userId))).score, ((TableState) GameContext.matchPlayers.get(Long.valueOf(GameContext.userId))).money);
					tablePage.onRoundStart();

					GameContext.minBet = reconnectCommand.remainingTables;
					MatchWaitingFrame.show(reconnectCommand.remainingTables, true);
				} else if (tablePage != null) {
					// The table still plays (the table's reconnect showed it): its game counts for the match.
					tablePage.active = true;
					tablePage.onMatchScore(reconnectCommand.selfPlayer.score, reconnectCommand.selfPlayer.money);
				}

				return true;
			}

			RecordNode node2 = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(1);
			for (int idx = 0; idx < node2.children.size(); idx++) {
				RoomNode info = (RoomNode) node2.children.get(idx);
				if (info.code == reconnectCommand.tableId) {
					getInstance().showMatchWait(info);
					MatchWaitingFrame.show(-1, false);
				}
			}
		} else if (message instanceof MatchWaitCommand) {
			AppLogger.logDebug(null, "收到比赛等待消息");

			// Creates the table screen if needed so the wait notice has somewhere to go; it needs
			// match info, as the stage and game-start handlers do.
			if (GameContext.currentRoomInfo != null) {
				if (tablePage == null) {
					tablePage = createTablePage();
				}

				tablePage.onMatchWait(message);
			} else {
				AppLogger.logDebug(null, "收到比赛等待消息,GlobalData.matchInfo==NULL");
			}
		} else if (message instanceof LongList) {
			AppLogger.logDebug(null, "收到等待分桌消息");

			// While waiting to be placed at a table, the current game on the table is ended.
			if (GameContext.currentRoomInfo != null) {
				if (tablePage == null) {
					return true;
				}

				tablePage.onGameEnd();
			} else {
				AppLogger.logDebug(null, "收到等待分桌消息,GlobalData.matchInfo==NULL");
			}
		} else if (message instanceof MatchRankListCommand) {
			MatchRankListCommand rankCommand = (MatchRankListCommand) message;

			// Rows are appended to the list that each match game start clears. The spinner opened
			// for the request is closed.
			for (int idx = 0; idx < rankCommand.items.size(); idx++) {
				GameContext.bannedUsers.add((UserScore) rankCommand.items.get(idx));
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			AppLogger.logDebug(null, "比赛排名数据获取成功");

			// The first answer creates the rank page; later answers refresh it and push it on top
			// again.
			if (MatchRankPage.current == null) {
				MatchRankPage.show(GameContext.bannedUsers);
				return true;
			}

			MatchRankPage.current.refreshRank();
			dispatcher.pushScene(MatchRankPage.current);
		} else if (message instanceof EnterRoomCommand) {
			// x is a user id and y a room id, where y below 0 means the user left. Once this
			// user's entry succeeds, a JoinGameCommand follows for that room.
			EnterRoomCommand enterRoomCommand = (EnterRoomCommand) message;

			AppLogger.logDebug(null, "EnterRoomCommand _UserID=" + enterRoomCommand.x);

			if (enterRoomCommand.x == GameContext.userId) {
				if (enterRoomCommand.y >= 0) {
					AppLogger.logDebug(null, "收到进入房间成功消息");

					GameContext.roomId = enterRoomCommand.y;

					getInstance().trySend(new JoinGameCommand((int) GameContext.userId, GameContext.roomId));
				} else {
					AppLogger.logDebug(null, "收到离开房间成功消息");

					// Leaving pauses the table, clears the custom room flag, goes back to the hall
					// and closes any loading screen.
					if (tablePage != null) {
						tablePage.pause();
					}

					if (GameContext.connected) {
						GameContext.connected = false;
					}

					showHall();

					if (LoadingScreen.current != null) {
						LoadingScreen.current.close();
					}
				}
			} else if (enterRoomCommand.x < 0) {
				AppLogger.logDebug(null, "收到进入房间失败消息");

				GameContext.roomId = -1;
				GameContext.currentTable = null;

				dispatcher.setScreen(sitPage != null ? sitPage : hallPage);
			} else if (enterRoomCommand.y >= 0) {
				AppLogger.logDebug(null, "收到别人进入房间消息");
			} else {
				// Another player leaving empties that player's seat with index -1.
				AppLogger.logDebug(null, "收到别人离开房间消息");

				if (tablePage != null) {
					tablePage.onPlayerSeat((long) enterRoomCommand.x, -1);
				}
			}
		} else if (message instanceof TableRefreshCommand) {
			if (tablePage != null) {
				tablePage.onPrepare();
			}
		} else if (message instanceof UserGameInfoMessage) {
			// The account record is replaced, and this user's gold follows the server copy.
			UserGameInfoMessage userInfoCommand = (UserGameInfoMessage) message;

			long userID = userInfoCommand.user.accountNo;

			AppLogger.logDebug(null, "收到用户信息,userID=" + userID);

			if (GameContext.playerInfo.containsKey(userID)) {
				GameContext.playerInfo.remove(Long.valueOf(userID));
			}
			GameContext.playerInfo.put(userID, userInfoCommand.user);

			if (userID == GameContext.userId) {
				GameContext.gold = userInfoCommand.user.gold;
			}

			if (tablePage != null) {
				tablePage.onPlayerInfo(userID);
			}

			AppLogger.logDebug(null, "往 GlobalData.cachedUsersData 中增加数据，key=" + userID + ",size=" + GameContext.playerInfo.size());
		} else if (message instanceof JoinGameCommand) {
			AppLogger.logDebug(null, "收到加入游戏 ");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			// The table screen is created before any seat data arrives, so the seat calls below
			// always have a target.
			if (tablePage == null) {
				tablePage = createTablePage();
			}

			JoinGameCommand joinGameCommand = (JoinGameCommand) message;

			AppLogger.logDebug(null, "收到加入游戏 _UserID=" + joinGameCommand.roomId);

			// Here roomId holds the joining user's id, seat the table and status the chair. For
			// this user a positive seat stores them and shows the table, a seat of 0 changes
			// nothing, and a negative seat resets taskId to -1.
			if (joinGameCommand.roomId == GameContext.userId) {
				if (joinGameCommand.seat > 0) {
					GameContext.roomId = joinGameCommand.tableId;
					GameContext.taskId = joinGameCommand.seat;
					GameContext.chairId = joinGameCommand.status;

					dispatcher.setScreen(tablePage);

					tablePage.onPlayerSeat(GameContext.userId, GameContext.chairId);
					tablePage.onPlayerEnter(GameContext.userId, GameContext.chairId);
				} else if (joinGameCommand.seat != 0) {
					GameContext.taskId = -1;
				}
			} else if (joinGameCommand.tableId == GameContext.roomId) {
				if (joinGameCommand.seat == GameContext.taskId) {
					tablePage.onPlayerSeat((long) joinGameCommand.roomId, (int) joinGameCommand.status);
					tablePage.onPlayerEnter((long) joinGameCommand.roomId, (int) joinGameCommand.status);
				} else {
					tablePage.onPlayerSeat(-1L, joinGameCommand.status);
				}
			}

			// After any join, every page except the table is dropped, one at a time (see
			// clearPagesExcept).
			clearPagesExcept(PAGE_TABLE);
		} else if (message instanceof HandsUpCommand) {
			HandsUpCommand handsUpCommand = (HandsUpCommand) message;

			AppLogger.logDebug(null, "收到举手开始,roomID=" + handsUpCommand.roomId + ",tableID=" + (int) handsUpCommand.taskId + ",chairID=" + (int) handsUpCommand.msgId + ",userid=" + handsUpCommand.pingTime);

			// Handled only when the room and table match the ones this user joined; msgId is the
			// chair that raised its hand.
			if (handsUpCommand.roomId == GameContext.roomId && handsUpCommand.taskId == GameContext.taskId && tablePage != null) {
				tablePage.onPlayerReady(handsUpCommand.msgId);
			}
		} else if (message instanceof GameStartCommand) {
			AppLogger.logDebug(null, "收到开始游戏");

			GameStartCommand startCommand = (GameStartCommand) message;

			// The data starts with the room id, read as an int at offset 0, followed by the table
			// id at byte 4; both must match this user's table.
			if (ByteUtil.readInt(startCommand.data, 0) == GameContext.roomId && startCommand.data[4] == GameContext.taskId && tablePage != null) {
				tablePage.onGameStart();
			}
		} else if (message instanceof GameOverCommand) {
			AppLogger.logDebug(null, "收到游戏结束消息");

			GameOverCommand overCommand = (GameOverCommand) message;

			if (tablePage != null) {
				tablePage.onGameOver(overCommand.ids, overCommand.weights, overCommand.extras);
			}
		} else if (message instanceof GameReconnectCommand) {
			AppLogger.logDebug(null, "收到断线重连消息");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			// The room id is read from the first block at offset 0. The table screen is built
			// again from scratch for the reconnect.
			GameContext.roomId = ByteUtil.readInt(((GameReconnectCommand) message).blocks[0], 0);

			tablePage = null;
			tablePage = createTablePage();
			dispatcher.setScreen(tablePage);
			clearPagesExcept(PAGE_TABLE);
		} else if (message instanceof TableReconnectCommand) {
			AppLogger.logDebug(null, "收到断线重连消息");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			GameContext.roomId = ((TableReconnectCommand) message).version;

			tablePage = null;
			tablePage = createTablePage();
			dispatcher.setScreen(tablePage);
			clearPagesExcept(PAGE_TABLE);
		} else if (message instanceof ChatCommand) {
			ChatCommand chatCommand = (ChatCommand) message;

			AppLogger.logDebug(null, "收到聊天,FromUserID=" + chatCommand.fromUserId + ",MessageString=" + chatCommand.text + ",MessageType=" + (int) chatCommand.type + ",MessageIndex=" + (int) chatCommand.index);

			// Types 0, 1, 2 and 6 belong to the table, type 3 is a player trumpet notice, type 4 a
			// system notice and type 5 a plain message.
			switch (chatCommand.type) {
				case 0:
				case 1:
				case 2:
				case 6:
					if (tablePage != null) {
						tablePage.receivePacket(message);
						break;
					}
					AppLogger.logDebug(null, "离开游戏后收到游戏内聊天消息");
					break;
				case 3:
					if (chatCommand.text.length() > 0) {
						// A trumpet notice is put at the front of both lists. Sending one yourself
						// lowers the trumpet count by one. When a table is open it shows the
						// notice and takes it off the front of friendList again.
						GameContext.friendList.add(0, chatCommand.text);
						GameContext.blackList.add(0, chatCommand.text);
						if (hallPage != null) {
							if (chatCommand.fromUserId == GameContext.userId) {
								hallPage.trumpetPanel.updateCount(hallPage.trumpetPanel.count - 1);
							}
							hallPage.trumpetPanel.showNextNotice(new Date().getTime());
						}
						if (tablePage != null) {
							tablePage.showNotice(chatCommand.text);
							GameContext.friendList.remove(0);
						}
						break;
					}
					AppLogger.logDebug(null, "收到一条无内容聊天消息");
					break;
				case 4:
					if (chatCommand.text.length() > 0) {
						GameContext.friendList.add(0, "[系统]：" + chatCommand.text);
						GameContext.blackList.add(0, "[系统]：" + chatCommand.text);
						if (hallPage != null) {
							hallPage.trumpetPanel.showNextNotice(new Date().getTime());
						}
						break;
					}
					AppLogger.logDebug(null, "收到一条无内容聊天消息");
					break;
				case 5:
					if (chatCommand.text.length() > 0) {
						dispatcher.showToast(chatCommand.text, 3);
					}
					break;
				default:
					break;
			}
		} else if (message instanceof GoodsPaymentListCommand) {
			AppLogger.logDebug(null, "收到支付方式命令");

			GoodsPaymentListCommand listCommand = (GoodsPaymentListCommand) message;

			AppLogger.logDebug(null, "GoodsPayementListCommand _GoodsPaymentList.size=" + listCommand.items.size());

			// Payment entries are keyed by their id as a string; the first entry for an id is kept
			// and later ones are ignored.
			for (ItemInfo payment : (ArrayList<ItemInfo>) listCommand.items) {
				AppLogger.logDebug(null, "payment._GoodsID =" + payment.value + "payment._ID" + payment.id);
				if (!GameContext.paymentMap.containsKey(new StringBuilder(String.valueOf(payment.id)).toString())) {
					GameContext.paymentMap.put(new StringBuilder(String.valueOf(payment.id)).toString(), payment);
				}
			}
		} else if (message instanceof CustomRoomListCommand) {
			AppLogger.logDebug(null, "收到自建房列表");

			// Replaces the custom room list and reloads it in the hall's reservation screen.
			GameContext.roomList = ((CustomRoomListCommand) message).seats;

			if (hallPage != null) {
				hallPage.reservationScreen.reloadRooms();
			}
		} else if (message instanceof EnterCustomRoomCommand) {
			AppLogger.logDebug(null, "收到进入自建房消息");

			EnterCustomRoomCommand enterCommand = (EnterCustomRoomCommand) message;

			MemberInfo room = null;
			// The room is found by comparing each entry's rank with the id in the packet. An empty
			// name means entry succeeded; otherwise the name holds the reason shown to the user.
			for (int idx = 0; idx < GameContext.roomList.size(); idx++) {
				if (GameContext.roomList.get(idx).rank == enterCommand.id) {
					room = GameContext.roomList.get(idx);
					break;
				}
			}

			if (room != null) {
				if (enterCommand.name.length() == 0) {
					// Success builds the current table from the room, sets the custom room flag
					// and uses the room id as the table id.
					applyCustomRoom(room);
					GameContext.connected = true;
					GameContext.taskId = enterCommand.id;
					return true;
				}
				dispatcher.showToast(enterCommand.name, 3);
				return true;
			}
			dispatcher.showToast("未取到房间数据，请刷新后重试！", 3);
			return true;
		} else if (message instanceof CreateTableCommand) {
			AppLogger.logDebug(null, "收到创建桌子消息");

			CreateTableCommand createCommand = (CreateTableCommand) message;

			// A positive table id means the table exists, so this user sits at it with their
			// stored key; otherwise the packet's message is shown.
			if (createCommand.tableId > 0) {
				SitTableCommand sitCommand = new SitTableCommand();
				sitCommand.tableId = createCommand.tableId;
				sitCommand.key = GameContext.currentUser;
				trySend(sitCommand);
			} else {
				Toast.show(createCommand.message, null, -1, false);
			}
		} else if (message instanceof LoginNameMessage) {
			LoginNameMessage renewCommand = (LoginNameMessage) message;

			AppLogger.logDebug(null, "收到续费结果Message=" + renewCommand.name);

			// The renewal answer carries only its failure reason: empty when the room was renewed.
			if (renewCommand.name.length() == 0) {
				if (hallPage != null) {
					// After a renewal, RangeMessage is sent only while the hall exists.
					trySend(new RangeMessage());
				}

				dispatcher.showToast("续费成功！", 3);
			} else {
				dispatcher.showToast("续费失败！" + renewCommand.name, 3);
			}
		} else {
			// Packets not handled here go to the table screen, and its answer becomes the return
			// value; with no table they are only logged.
			if (tablePage != null) {
				return tablePage.tryHandleMessage(message);
			}

			if (message == null) {
				AppLogger.logDebug(null, "接收到空Command");
			} else {
				AppLogger.logDebug(null, "接收到未处理的命令：cmd.ID=" + message.header.id + ",cmd.Size=" + message.header.size);
			}
		}

		return true;
	}

	@Override
	public boolean dispatchTouch(Widget widget, int x, int y) {
		AppLogger.logDebug("", "AppPenClickEventHandle");

		if ((widget == Toast.cancelButton || widget == Toast.confirmButton) && netClient == null) {
			AppLogger.logDebug(null, "杀进程");
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (widget == Toast.closeButton && netClient == null) {
			// 断线后重新启动应用
			Intent launchIntent = activity.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(launchIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return true;
	}

	@Override
	public void onPause() {
		GameContext.paused = true;
		if (tablePage != null) {
			tablePage.pause();
		}
	}

	/**
	 * Empty payment-failure callback.
	 */
	public void onPayFailed(int orderId) {
	}

	// MM 支付结果回调
	public void onPayFinished(int orderId, HashMap param) {
		if (param != null) {
			Iterator iter = param.entrySet().iterator();
			StringBuilder sb = new StringBuilder();
			sb.append("ReturnCode=");
			sb.append(orderId);
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();

				sb.append('\n');
				sb.append(key);
				sb.append('=');
				sb.append(val);
			}

			String result = sb.toString();

			sendPayResult(result);
			AppLogger.logDebug(null, "MM购买成功" + result);
			return;
		}

		sendPayResult("");
		AppLogger.logDebug(null, "MM购买取消");
	}

	/**
	 * Always builds a new detail page for the room, like showMatchWait.
	 */
	public void showMatchDetail(RoomNode room) {
		clearPagesExcept(PAGE_MATCH);
		if (matchPage != null) {
			matchPage = null;
		}
		matchPage = new MatchDetailPage(room);
		dispatcher.setScreen(matchPage);
	}

	/**
	 * Returns false when netClient is null or sending throws; callers that ignore the result send
	 * nothing in those cases.
	 */
	public boolean trySend(Packet message) {
		boolean success = false;
		try {
			success = netClient.sendCommand(message);
		} catch (Exception e) {
		}

		return success;
	}

	@Override
	public void onResume() {
		GameContext.lastPacketTime = new Date().getTime();
		GameContext.paused = false;
		if (tablePage != null) {
			tablePage.resume();
		}
		// 从积分墙返回时继续快捷购买流程
		if (GameContext.quickBuyIndex >= 1 && GameContext.quickBuyIndex < GameContext.quickBuyFlow.length
				&& GameContext.quickBuyFlow[GameContext.quickBuyIndex - 1].equals("scorewall")) {
			showQuickBuyFlow(null, false, false);
			MobclickAgent.onEvent(currentActivity, "OfferWallBack");
		}
	}

	// 只清除第一个不属于指定页面的已创建页面
	protected void clearPagesExcept(int namePage) {
		if (PAGE_LOADING != namePage && loadingPage != null) {
			loadingPage = null;
		} else if (PAGE_HALL != namePage && hallPage != null) {
			hallPage = null;
		} else if (PAGE_RANK != namePage && rankPage != null) {
			rankPage = null;
		} else if (PAGE_SIT != namePage && sitPage != null) {
			sitPage = null;
		} else if (PAGE_TABLE != namePage && tablePage != null) {
			tablePage = null;
		} else if (PAGE_ACCOUNT != namePage && accountDialog != null) {
			accountDialog = null;
		} else if (PAGE_INFO != namePage && infoPage != null) {
			infoPage = null;
		} else if (PAGE_SHOP != namePage && shopPage != null) {
			shopPage = null;
		} else if (PAGE_BAG != namePage && bagPage != null) {
			bagPage = null;
		} else if (PAGE_BACK_KEY != namePage && backKeyLayer != null) {
			backKeyLayer = null;
		} else if (PAGE_MATCH_WAIT != namePage && waitPage != null) {
			waitPage = null;
		} else if (PAGE_MATCH != namePage && matchPage != null) {
			matchPage = null;
		}
	}

	@Override
	public void onComplete(String path) {
		AppLogger.logDebug("", "onDownloadFinished");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (ByteUtil.fileExists(path)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			currentActivity.startActivity(intent);
		}
	}

	/**
	 * Returns true when the package manager knows the package and false when it throws
	 * NameNotFoundException.
	 */
	public boolean isPackageInstalled(String packageName) {
		boolean installed = false;
		PackageInfo packageInfo;
		try {
			packageInfo = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}

		return packageInfo != null ? true : installed;
	}

	// 解析本地缓存的一条邮件记录
	public MessageRecord parseMail(String mail) {
		MessageRecord record = new MessageRecord();
		String[] tmp = mail.split("fengexian");
		try {
			record.timestamp = Long.parseLong(tmp[0]);
			record.title = tmp[1];
			record.content = tmp[2];
			record.dateText = tmp[3];
			if (tmp.length >= 5) {
				record.sender = tmp[4];
			} else {
				record.sender = "";
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return record;
	}

	@Override
	public boolean onSocketDisconnected() {
		AppLogger.logDebug(null, "网络连接已断开");

		Toast.show("网络连接已经断开，请点击确定后退出并重试", this);
		netClient = null;

		return true;
	}

	@Override
	public boolean onSocketConnected() {
		AppLogger.logDebug(null, "网络连接成功");

		Packet login;
		switch (PrefsHelper.getIntOrDefault("lastlogintype", 0)) {
			case 0:
				login = new LoginNameMessage();
				break;
			default:
				login = new LastLoginMessage();
				break;
		}
		boolean result = netClient.sendCommand(login);

		AppLogger.logDebug(null, "发送LoginCommand=" + result);

		// The CID goes out only once the login was sent and only while cidSent is false. The
		// return value reports whether the login was sent.
		GameContext.loginSent = result;

		if (!GameContext.cidSent && GameContext.loginSent) {
			CidCommand cidCommand = new CidCommand();
			cidCommand.cid = GameContext.cid;
			getInstance().trySend(cidCommand);

			AppLogger.logDebug(null, "OnSocketConnected发出cid=" + cidCommand.cid);
		}

		return result;
	}

	@Override
	public void start() {
		AppLogger.logDebug("Tovik", "进入App.onStart()");

		super.start();

		if (loadingPage == null) {
			loadingPage = new LoadingLayer();
			dispatcher.setScreen(loadingPage);
		}

		loadingPage.showMessage("正在连接...", LoadingLayer.STATE_LOADING);

		loadServerConfig();
		// 短信支付的发送结果由 smsReceiver 上报
		currentActivity.registerReceiver(smsReceiver, new IntentFilter(SMS_SENT_ACTION));
		netClient = new SocketConnection(serverIp, serverPort, this);

		AppLogger.logDebug(null, "离开App.onStart()");
	}

	@Override
	public void onStop() {
		try {
			trySend(new LogoutCommand());
		} finally {
			if (netClient != null) {
				netClient.disconnect();
			}
			netClient = null;
		}
	}

	/**
	 * Application name supplied by each subclass.
	 */
	public abstract String getAppName();

	public void onInit() {
	}

	/**
	 * Rebuilds the hall from the room tree (tab 0 from child 0, tab 1 from child 1), shows it,
	 * then pauses and drops any table screen. The room tree from RoomTreeCommand must already
	 * exist.
	 */
	public void showHall() {
		clearPagesExcept(PAGE_HALL);

		if (hallPage == null) {
			hallPage = new RoomTabPanel();
		} else {
			hallPage.clearRooms();
		}

		RecordNode node1 = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(0);
		RecordNode node2 = (RecordNode) ((RecordNode) GameContext.connection.children.get(0)).children.get(1);

		hallPage.loadRooms(node1, 0);
		hallPage.loadRooms(node2, 1);

		dispatcher.setScreen(hallPage);

		if (tablePage != null) {
			tablePage.pause();
		}

		tablePage = null;
	}

	public void showHelp() {
		dispatcher.pushScene(new HelpScreen());
	}

	/**
	 * Subclasses return a new table screen for their game; handlers call this whenever the table
	 * must be built again.
	 */
	public abstract BaseRoomLayer createTablePage();

	public int getMaxPlayers() {
		// Default player count for the base hall.
		return 2;
	}

	public void onEnterGame() {
	}

	public void onLeaveGame() {
	}

	public void onBeforeExit() {
	}

	public void onAfterExit() {
	}

	public void showInfo() {
		clearPagesExcept(PAGE_INFO);

		if (infoPage == null) {
			infoPage = new UserInfoScreen();
		}

		dispatcher.setScreen(infoPage);
		MobclickAgent.onEvent(currentActivity, "EnterInfo");
	}

	/**
	 * Without the rich rank data, board 1 is requested and a waiting dialog is shown; the
	 * RegionInfo handler closes it and opens the rank screen.
	 */
	public void showRank() {
		clearPagesExcept(PAGE_RANK);

		if (GameContext.richRank == null) {
			getInstance().trySend(new RegionInfo(1, (short) 1, (short) 50));

			alertDialog = new AlertDialog.Builder(currentActivity).setMessage("获取数据中,请稍侯...").create();
			alertDialog.show();
		} else {
			rankPage = new RankLayer();
			dispatcher.setScreen(rankPage);
		}
	}

	/**
	 * Without goods data the list is requested and a waiting dialog is shown; the GoodsListCommand
	 * handler closes it but does not open the shop.
	 */
	public void showShop() {
		clearPagesExcept(PAGE_SHOP);

		if (GameContext.goodsList == null) {
			getInstance().trySend(new GoodsListCommand());

			alertDialog = new AlertDialog.Builder(currentActivity).setMessage("获取数据中,请稍侯...").create();
			alertDialog.show();
		} else {
			shopPage = new ShopScreen();
			MobclickAgent.onEvent(currentActivity, "EnterShop");

			dispatcher.setScreen(shopPage);
		}
	}

	/**
	 * Always builds a new BagScreen so it shows the current bag cache; PropChangeCommand calls
	 * this when the bag is on screen.
	 */
	public void showBag() {
		clearPagesExcept(PAGE_BAG);
		bagPage = new BagScreen();
		dispatcher.setScreen(bagPage);
	}

	/**
	 * The logout is tried, and the activity is finished even if sending throws.
	 */
	void exitGame() {
		try {
			getInstance().trySend(new LogoutCommand());
		} finally {
			currentActivity.finish();
		}
	}
}
