package cn.zalleren.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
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
import cn.zalleren.media.CommonUtil;
import cn.zalleren.media.DownloadListener;
import cn.zalleren.model.CustomRoom;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameScore;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.GoodsPayment;
import cn.zalleren.model.MatchInfo;
import cn.zalleren.model.MatchPlayer;
import cn.zalleren.model.MatchRankEntry;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.Notice;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomInfo;
import cn.zalleren.model.TaskInfo;
import cn.zalleren.model.UserData;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.b.protocol.ConnectionListener;
import cn.zalleren.model.protocol.HeartbeatPacket;
import cn.zalleren.model.protocol.LogoutCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.b.protocol.SocketConnection;
import cn.zalleren.model.protocol.command.AccountLoginCommand;
import cn.zalleren.model.protocol.command.BagInfoCommand;
import cn.zalleren.model.protocol.command.ChatCommand;
import cn.zalleren.model.protocol.command.CidCommand;
import cn.zalleren.model.protocol.command.CloudConfigCommand;
import cn.zalleren.model.protocol.command.CreateTableCommand;
import cn.zalleren.model.protocol.command.CustomRoomListCommand;
import cn.zalleren.model.protocol.command.CustomRoomRequestCommand;
import cn.zalleren.model.protocol.command.EnterCustomRoomCommand;
import cn.zalleren.model.protocol.command.EnterRoomCommand;
import cn.zalleren.model.protocol.command.ExchangeListCommand;
import cn.zalleren.model.protocol.command.ExchangeResultCommand;
import cn.zalleren.model.protocol.command.GameOverCommand;
import cn.zalleren.model.protocol.command.GameStartCommand;
import cn.zalleren.model.protocol.command.GivePropCommand;
import cn.zalleren.model.protocol.command.GoodsListCommand;
import cn.zalleren.model.protocol.command.GoodsPaymentListCommand;
import cn.zalleren.model.protocol.command.HandsUpCommand;
import cn.zalleren.model.protocol.command.JoinGameCommand;
import cn.zalleren.model.protocol.command.LikeCommand;
import cn.zalleren.model.protocol.command.ListDataCommand;
import cn.zalleren.model.protocol.command.LoginCommand;
import cn.zalleren.model.protocol.command.LoginResultCommand;
import cn.zalleren.model.protocol.command.MailListCommand;
import cn.zalleren.model.protocol.command.NicknameCommand;
import cn.zalleren.model.protocol.command.NoticeListCommand;
import cn.zalleren.model.protocol.command.OnlineCountCommand;
import cn.zalleren.model.protocol.command.PaymentCommand;
import cn.zalleren.model.protocol.command.PropChangeCommand;
import cn.zalleren.model.protocol.command.PropListCommand;
import cn.zalleren.model.protocol.command.PropSoldCommand;
import cn.zalleren.model.protocol.command.RankListCommand;
import cn.zalleren.model.protocol.command.ReadyNotifyCommand;
import cn.zalleren.model.protocol.command.RenewCommand;
import cn.zalleren.model.protocol.command.RoomTreeCommand;
import cn.zalleren.model.protocol.command.SitTableCommand;
import cn.zalleren.model.protocol.command.TableRefreshCommand;
import cn.zalleren.model.protocol.command.TaskListCommand;
import cn.zalleren.model.protocol.command.TaskReportCommand;
import cn.zalleren.model.protocol.command.UpdateCommand;
import cn.zalleren.model.protocol.command.UserInfoCommand;
import cn.zalleren.model.protocol.game.GameReconnectCommand;
import cn.zalleren.model.protocol.match.MatchAwardCommand;
import cn.zalleren.model.protocol.match.MatchCancelCommand;
import cn.zalleren.model.protocol.match.MatchExitCommand;
import cn.zalleren.model.protocol.match.MatchGameStartCommand;
import cn.zalleren.model.protocol.match.MatchJoinCommand;
import cn.zalleren.model.protocol.match.MatchPlayerCountCommand;
import cn.zalleren.model.protocol.match.MatchRankListCommand;
import cn.zalleren.model.protocol.match.MatchReconnectCommand;
import cn.zalleren.model.protocol.match.MatchSignResultCommand;
import cn.zalleren.model.protocol.match.MatchStageCommand;
import cn.zalleren.model.protocol.match.MatchStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchWaitCommand;
import cn.zalleren.model.protocol.match.MatchWaitTableCommand;
import cn.zalleren.model.protocol.match.SignedMatchListCommand;
import cn.zalleren.model.protocol.table.TableReconnectCommand;
import cn.zalleren.pay.SignUtils;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

public abstract class HallApp extends App implements ConnectionListener, TouchListener, DownloadListener {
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

	String smsAddress;
	int paymentId;
	RoomInfo selectedRoom;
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
	MatchWaitPage waitPage = null;
	MatchDetailPage matchPage = null;
	boolean exiting = false;
	AlertDialog alertDialog = null;

	long lastRefreshTime = new Date().getTime();
	long lastSyncTime = 0;
	long lastTickTime = new Date().getTime();

	private BroadcastReceiver smsReceiver = new SmsReceiver(this);
	private ProgressDialog loadingDialog = null;

	String serverIp = "203.0.113.10";
	int serverPort = 6064;

	public Handler uiHandler = new MainHandler(this);
	private Handler downloadHandler = new UpdateHandler(this);
	private Activity activity;

	public HallApp(MainGameActivity activity) {
		super(activity);
		this.activity = activity;

		AppLogger.logDebug(null, "Enter cn.zalleren.hall.App()");

		loadingPage = new LoadingLayer();
		dispatcher.setScreen(loadingPage);
	}

	public static String signType() {
		return "sign_type=\"RSA\"";
	}

	final void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public static String sign(String content, String key) {
		return SignUtils.sign(content, key);
	}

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
	public static void applyCustomRoom(CustomRoom room) {
		GameContext.customRoom = new RoomInfo();
		GameContext.customRoom.roomType = 6;
		GameContext.customRoom.name = room.name;
		GameContext.customRoom.playerCount = room.playerCount;
		GameContext.customRoom.flags = room.flags;
		GameContext.customRoom.baseBet = room.baseBet;

		for (int i = 0; i < GameContext.betLevels.length; i++) {
			if (Integer.parseInt(GameContext.betLevels[i]) == room.baseBet) {
				GameContext.customRoom.minGold = Integer.parseInt(GameContext.betMinGolds[i]);
				GameContext.customRoom.betRate = Integer.parseInt(GameContext.betRates[i]);
				break;
			}
		}

		if (room.options.length() > 1) {
			String[] options = room.options.split(";");
			for (int idx = 0; idx < options.length; idx++) {
				String[] option = options[idx].split("=");
				if (option[0].equals("Time2")) {
					GameContext.customRoom.turnTime = Short.parseShort(option[1]);
				}
			}
		}

		GameContext.customRoom.gameRule = ((RoomInfo) ((RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(0)).children.get(0)).gameRule;
	}

	private void sendPayResult(String result) {
		GoodsPayment payment = (GoodsPayment) GameContext.paymentMap.get(new StringBuilder(String.valueOf(paymentId)).toString());

		PaymentCommand packet = new PaymentCommand();
		packet.smsNumber = smsAddress;
		packet.smsContent = payment.smsContent;
		packet.payType = payment.payType;
		packet.count = 1;
		packet.goodsId = paymentId;
		packet.paymentId = paymentId;
		packet.userId = (int) GameContext.userId;
		packet.result = result;

		getInstance().trySend(packet);
	}

	public static HallApp getInstance() {
		return (HallApp) App.instance;
	}

	@Override
	public void onDownloadResumed() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onDownloadStarted() {
		AppLogger.logInfo("Update", "OnDownloadStarted");
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(currentActivity);
			progressDialog.setMessage("正在下载");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(1);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void refreshGold() {
		if (hallPage != null) {
			hallPage.goldLabel.setText("金币:" + GameContext.money);
		}

		if (dispatcher.getScreen() != infoPage && infoPage != null) {
			infoPage = null;
		}
	}

	// 从外部存储读取服务器地址等调试配置，最多读 100 行
	public void loadServerConfig() {
		int num = 0;
		String filePath = CommonUtil.getExternalStoragePath() + "mobiip_sdmj.txt";
		if (CommonUtil.fileExists(filePath) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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
								GameContext.channelId = tmp[1].trim();
							} else if (tmp[0].trim().compareToIgnoreCase("versioncode") == 0) {
								GameContext.versionCode = tmp[1].trim();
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

	public void onPayStarted(int orderId, HashMap param) {
	}

	@Override
	public void onTick(long currentTime) {
		super.onTick(currentTime);

		if (currentTime - lastTickTime > 1000L) {
			lastTickTime = currentTime;

			if (GameContext.currentUserInfo != null && GameContext.currentUserInfo.remainingSeconds > 0L) {
				GameContext.currentUserInfo.remainingSeconds -= 1L;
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

		if (currentTime - lastSyncTime > 5000L) {
			DailyRewardScreen.hide();

			lastSyncTime = 24 * 60 * 60 * 1000L + currentTime;
		}

		// 超过 25 秒没有收到数据视为连接断开
		if (currentTime - GameContext.lastPacketTime > 25000L && netClient != null && !GameContext.paused) {
			GameContext.lastPacketTime = 0L;
			AppLogger.logDebug(null, "网络连接已断开!");

			MessageBox.show("网络连接已经断开，请点击确定后退出并重试", this);
			netClient = null;
		}
	}

	public void handlePayment(PaymentCommand message) {
		String orderInfo = null;
		pendingPayment = message;
		paymentId = message.paymentId;

		GoodsPayment payment = (GoodsPayment) GameContext.paymentMap.get(new StringBuilder(String.valueOf(paymentId)).toString());

		if (payment != null) {
			smsAddress = payment.smsNumber;
		}

		AppLogger.logDebug(null, "短信支付==" + (int) message.payType);

		switch (message.payType) {
			case -2: {
				GoodsItem goods = null;
				for (int i = 0; i < GameContext.goodsList.size(); i++) {
					GoodsItem item = (GoodsItem) GameContext.goodsList.get(i);
					if (item.id == message.goodsId) {
						goods = item;
						break;
					}
				}

				if (goods != null) {
					message.price = goods.price;
				}

				getInstance().trySend(message);
				break;
			}
			case -1:
				AppLogger.logDebug(null, "不支持支付");

				pendingPayment = null;

				MessageBox.show("暂不支持平板电脑或未插入SIM卡的手机进行交易，建议您通过手机购买及赠送功能获得该物品", null);
				break;
			case 0: {
				AppLogger.logDebug(null, "短信支付");

				SmsManager smsManager = SmsManager.getDefault();
				PendingIntent sentIntent = PendingIntent.getBroadcast(currentActivity, 0, new Intent(SMS_SENT_ACTION), 0);

				smsManager.sendTextMessage(message.smsNumber, null, message.smsContent, sentIntent, null);
				break;
			}
			case 6:
				AppLogger.logDebug(null, "U派支付");

				currentActivity.runOnUiThread(new UpayPayTask(this, message));
				break;
			case 127: {
				PropInfo prop = (PropInfo) GameContext.propMap.get(paymentId);
				if (prop == null) {
					AppLogger.logDebug("Payment_UPay", "没取到物品");
					break;
				}

				try {
					BigDecimal totalFee = new BigDecimal("" + message.price / 100.0F).stripTrailingZeros();
					String orderString = buildOrderString(prop.name, prop.description, "" + totalFee, message.partner, message.sellerId, message.outTradeNo, message.notifyUrl);

					// 完整的符合支付宝参数规范的订单信息
					String signature = URLEncoder.encode(sign(orderString, message.signKey), "UTF-8");
					orderInfo = orderString + "&sign=" + "\"" + signature + "\"" + "&" + signType();
				} catch (UnsupportedEncodingException e) {
				}

				new AlipayPayThread(this, orderInfo, message).start();
				break;
			}
			default:
				break;
		}
	}

	public void showNodeList(RecordNode node) {
		clearPagesExcept(PAGE_SIT);

		if (sitPage == null) {
			sitPage = new OptionList();
		} else {
			sitPage.reset();
		}

		for (int idx = 0; idx < node.children.size(); idx++) {
			RecordNode n = (RecordNode) node.children.get(idx);
			AppLogger.logDebug(null, "节点ID=" + n.id + ",名称=" + n.name);
			sitPage.addOption(n.name, n);
		}

		dispatcher.setScreen(sitPage);
	}

	public void showMatchWait(RoomInfo room) {
		clearPagesExcept(PAGE_MATCH_WAIT);
		if (waitPage != null) {
			waitPage = null;
		}
		waitPage = new MatchWaitPage(room);
		dispatcher.setScreen(waitPage);
	}

	public void showQuickBuy(RoomInfo room, boolean inRoom, String limitTime, String duration, boolean joinGame) {
		try {
			buyDialogPage = new QuickBuyDialog(null, room, inRoom, true, joinGame);
			dispatcher.showPopup(buyDialogPage);

			if (!inRoom && !joinGame) {
				MobclickAgent.onEvent(currentActivity, "ClickRoomQuickBuy");
			}
		} catch (Exception localException) {
			if (!inRoom) {
				AppLogger.logDebug(null, "没有快捷购买数据，弹出进不了房间的消息框。");
				MessageBox.show("进入此房间至少需要" + room.minGold + "金币，点击确定后将进入商城。", hallPage);
			} else {
				AppLogger.logDebug(null, "没有快捷购买数据，发送离开房间消息。");

				EnterRoomCommand enterRoom = new EnterRoomCommand();
				enterRoom.roomId = -1;
				enterRoom.userId = (int) GameContext.userId;
				getInstance().trySend(enterRoom);

				MessageBox.show("继续在此房间游戏至少需要" + room.minGold + "金币，点击确定后将进入商城。", hallPage);
			}

			MessageBox.mode = 1;
		}
	}

	public void showQuickBuyFlow(RoomInfo room, boolean inRoom, boolean joinGame) {
		boolean canShowOfferWall = false;
		if (!inRoom && !joinGame) {
			if (GameContext.quickBuyIndex >= GameContext.quickBuyFlow.length) {
				GameContext.quickBuyIndex = 0;
			} else {
				if (room == null || (room.flags & 0x400) == 1024) {
					canShowOfferWall = true;
				}

				String content = GameContext.quickBuyFlow[GameContext.quickBuyIndex];
				GameContext.quickBuyIndex++;
				if (content.equals("scorewall")) {
					if (canShowOfferWall) {
						DMOfferWall.getInstance(currentActivity).showOfferWall(currentActivity);
						MobclickAgent.onEvent(currentActivity, "ShowOfferWall");
					} else {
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

	public void showProgress(String text, int style) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(currentActivity);
			loadingDialog.setIndeterminate(false);
			loadingDialog.setProgressStyle(0);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(text);
		loadingDialog.show();
	}

	@Override
	public void onUpdateProgress(Long... values) {
		AppLogger.logDebug("", "onUpdateProgress");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress((int) (values[1].longValue() * 100.0 / values[0].longValue()));
		}
	}

	@Override
	public boolean handleCommand(Packet message) {
		GameContext.lastPacketTime = new Date().getTime();

		if (message instanceof HeartbeatPacket) {
			return true;
		}

		if (message instanceof UpdateCommand) {
			AppLogger.logDebug(null, "收到自动升级命令");

			Message msg = new Message();
			msg.what = 0;
			updateForced = ((UpdateCommand) message).forced;
			updateUrl = ((UpdateCommand) message).url;
			updateDescription = ((UpdateCommand) message).description;

			downloadHandler.sendMessage(msg);

		} else if (message instanceof GivePropCommand) {
			AppLogger.logDebug(null, "收到玩家给的物品");

			GivePropCommand sendPropCommand = (GivePropCommand) message;

			if (tablePage != null) {
				tablePage.onPropGiven(sendPropCommand.fromUserId, sendPropCommand.toUserId, sendPropCommand.propId);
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
			LoginResultCommand initCommand = (LoginResultCommand) message;
			loadingPage.showMessage("正在获取数据...", 0);

			GameContext.userId = initCommand.userData.userId;
			GameContext.userName = initCommand.userData.userName;
			GameContext.money = initCommand.userData.money;
			GameContext.account = initCommand.userData.account;
			GameContext.province = initCommand.userData.province;
			GameContext.city = initCommand.userData.city;
			GameContext.continueLoginDays = initCommand.continueDays;
			if (GameContext.continueLoginDays != -1) {
				PrefsHelper.putInt("days", GameContext.continueLoginDays);
				PrefsHelper.putInt("prov", GameContext.province);
				PrefsHelper.putInt("city", GameContext.city);
			}

			GameContext.loginTips = initCommand.tips.split("\n");
			GameContext.loginFlags = initCommand.loginFlags;

			short[] propArray = initCommand.rewards;
			long userID = initCommand.userData.userId;

			if (GameContext.cachedUsersData.contains(userID)) {
				GameContext.cachedUsersData.remove(Long.valueOf(userID));
			}
			GameContext.cachedUsersData.put(userID, initCommand.userData);

			GameContext.currentUserInfo = initCommand.userInfo;

			AppLogger.logDebug(null, "往 GlobalData.cachedUsersData 中增加数据，key=" + userID + ",size=" + GameContext.cachedUsersData.size() + ",userName=" + GameContext.userName + ",money=" + GameContext.money);

			AppLogger.logDebug("", "continueLoginDays = " + GameContext.continueLoginDays);

			if (GameContext.continueLoginDays > 0) {
				DailyRewardScreen.show(GameContext.continueLoginDays, propArray);

				lastSyncTime = new Date().getTime();
			}

			if (hallPage != null) {
				hallPage.refreshName();
				hallPage.refreshMoney();
				hallPage.refreshHead();
			}
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);
		} else if (message instanceof PropListCommand) {
			AppLogger.logDebug(null, "收到道具列表");

			PropListCommand propCommand = (PropListCommand) message;

			AppLogger.logDebug(null, "道具数量：" + propCommand.props.size());

			for (int i = 0; i < propCommand.props.size(); i++) {
				PropInfo propInfo = (PropInfo) propCommand.props.get(i);
				if (GameContext.propMap.containsKey(propInfo.id)) {
					GameContext.propMap.put(propInfo.id, propInfo);
				} else {
					GameContext.propMap.put(propInfo.id, propInfo);
				}
			}

		} else if (message instanceof GoodsListCommand) {
			AppLogger.logDebug(null, "收到商品列表");

			GoodsListCommand sellCommand = (GoodsListCommand) message;

			GameContext.goodsList = sellCommand.goods;
			AppLogger.logDebug(null, "商品数量：" + sellCommand.goods.size());

			if (alertDialog != null) {
				alertDialog.dismiss();
			}

		} else if (message instanceof ExchangeListCommand) {
			AppLogger.logDebug(null, "收到兑换商品列表");

			GameContext.exchangeGoods = ((ExchangeListCommand) message).goods;

		} else if (message instanceof NoticeListCommand) {
			AppLogger.logDebug(null, "收到公告");

			for (Notice notice : (ArrayList<Notice>) ((NoticeListCommand) message).notices) {
				AppLogger.logDebug(null, "GlobalData.noticeList.add(notice)");

				if (notice.content.length() > 0) {
					GameContext.noticeList.add("[系统]：" + notice.content);
				} else {
					GameContext.noticeList.add(notice.content);
				}
			}

		} else if (message instanceof BagInfoCommand) {
			AppLogger.logDebug(null, "收到背包信息");

			BagInfoCommand info = (BagInfoCommand) message;

			GameContext.bagItems = info.bag.items;

			AppLogger.logDebug(null, "背包物品数量：" + info.bag.items.size());

			if (alertDialog != null)
				alertDialog.dismiss();

			MobclickAgent.onEvent(currentActivity, "EnterPackage");

			if (GameContext.bagItems.containsKey(28)) {
				hallPage.speakerPanel.setCount(((Integer) GameContext.bagItems.get(Integer.valueOf(28))).intValue());
			} else {
				hallPage.speakerPanel.sendButton.setVisible(false);
			}

			if (GameContext.bagItems != null) {
				for (Integer key : (Set<Integer>) GameContext.bagItems.keySet()) {
					if (((PropInfo) GameContext.propMap.get(Integer.valueOf(key.intValue()))).id == 30) {
						hallPage.propCountLabel.setText("" + ((Integer) GameContext.bagItems.get(key)).intValue());
					}
				}
			}

		} else if (message instanceof PropSoldCommand) {
			AppLogger.logDebug(null, "收到道具销售信息");

			PropSoldCommand sellCommand = (PropSoldCommand) message;

			PropInfo info = (PropInfo) GameContext.propMap.get(new Integer(sellCommand.propId));

			if (info != null) {
				if (tablePage != null && dispatcher.getScreen() == tablePage) {
					MessageBox.showNotice("您已获得[" + info.name + "]，请留意背包或金币的更新", tablePage, -1, false);

					switch (sellCommand.propId) {
						case 24:
							MessageBox.mode = CODE_122;
							break;
						case 28:
							MessageBox.mode = CODE_121;
							break;
					}
				} else {
					MessageBox.showNotice("您已获得[" + info.name + "]，请留意背包或金币的更新", null, -1, false);
				}
			} else {
				MessageBox.showNotice("道具获取成功，请留意背包或金币的更新", null, -1, false);
			}

		} else if (message instanceof RankListCommand) {
			AppLogger.logDebug(null, "收到排行榜信息");

			RankListCommand rankCommand = (RankListCommand) message;

			if (alertDialog != null)
				alertDialog.dismiss();

			if (rankPage != null && rankPage.loadingDialog != null) {
				rankPage.loadingDialog.dismiss();
			}

			if (rankCommand.entries.size() != 0) {
				GameContext.setRankData(rankCommand);

				if (rankPage == null) {
					getInstance().showRank();
				} else {
					rankPage.showPage(rankCommand.rankType);
				}
			} else if (rankPage == null) {
				clearPagesExcept(PAGE_RANK);
				rankPage = new RankLayer();
				dispatcher.setScreen(rankPage);
				rankPage.handleClick(rankPage.tabButtons[2], 0, 0);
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
				if (rankCommand.rankType >= 1 && rankCommand.rankType <= 3) {
					sort = "同城";
				} else if (rankCommand.rankType >= 4 && rankCommand.rankType <= 6) {
					sort = "全国";
				} else if (rankCommand.rankType >= 7 && rankCommand.rankType <= 9) {
					sort = "省份";
				}

				rankPage.loadingDialog.dismiss();
				dispatcher.showTip(sort + "榜数据获取失败，请稍后重试！", 3);
			}

		} else if (message instanceof PropChangeCommand) {
			AppLogger.logDebug(null, "收到道具变更信息");

			PropChangeCommand changeCommand = (PropChangeCommand) message;

			boolean flag = false;

			AppLogger.logDebug(null, "收到道具变更信息,PropID=" + changeCommand.propId + ",Count=" + changeCommand.delta);
			if (changeCommand.propId > 0) {
				if (GameContext.bagItems != null) {
					Integer key1 = new Integer(changeCommand.propId);

					if (changeCommand.propId == 28) {
						if (tablePage != null) {
							int newCount = GameContext.bagItems.containsKey(key1)
									? ((Integer) GameContext.bagItems.get(key1)).intValue() + changeCommand.delta : changeCommand.delta;
							tablePage.setSpeakerCount(newCount);
						}
					} else if (changeCommand.propId == 30) {
						int newCount;
						if (GameContext.bagItems.containsKey(key1)) {
							newCount = ((Integer) GameContext.bagItems.get(key1)).intValue() + changeCommand.delta;
						} else {
							newCount = changeCommand.delta;
						}

						if (hallPage != null) {
							hallPage.propCountLabel.setText("" + newCount);
						}

						if (shopPage != null) {
							shopPage.propCountLabel.setText("" + newCount);
						}
					}

					if (GameContext.bagItems.containsKey(key1)) {
						int count = ((Integer) GameContext.bagItems.get(key1)).intValue() + changeCommand.delta;

						if (count == 0) {
							AppLogger.logDebug(null, "刚好用完该道具");

							GameContext.bagItems.remove(key1);
							flag = true;
						} else if (count > 0) {
							AppLogger.logDebug(null, "该道具还剩" + count + "个");

							GameContext.bagItems.remove(key1);
							GameContext.bagItems.put(key1, new Integer(count));
							flag = true;
						} else {
							AppLogger.logDebug(null, "该道具使用后为负数？服务端与客户端数据不匹配？");
						}
					} else if (changeCommand.delta > 0) {
						AppLogger.logDebug(null, "目前拥有该道具" + changeCommand.delta + "个");

						GameContext.bagItems.put(key1, new Integer(changeCommand.delta));
						flag = true;
					} else {
						AppLogger.logDebug(null, "没有该道具，怎么能使用该道具？服务端与客户端数据不匹配？");
					}

					if (flag) {
						AppLogger.logDebug(null, "需要更新界面");
						if (dispatcher.getScreen() == bagPage) {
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
						UserData user = (UserData) GameContext.cachedUsersData.get(GameContext.userId);
						((GameScore) user.scores.get((int) GameContext.gameIndex)).rating = changeCommand.value;
						if (infoPage != null) {
							infoPage.refreshRating();
						}
						if (tablePage != null) {
							tablePage.updateUserScore(0, user);
						}
						break;
					}
					case -18:
						GameContext.currentUserInfo.remainingSeconds += (long) changeCommand.delta;
						break;
					case -12: {
						GameContext.currentUserInfo.experience = changeCommand.value;

						long[] oldLevel = CommonUtil.toLevelProgress(changeCommand.value - changeCommand.delta);
						long[] newLevel = CommonUtil.toLevelProgress(changeCommand.value);

						// 等级跨过 5 的倍数时生成一封升级提示邮件
						if (oldLevel[1] % 5L == 4L && newLevel[1] % 5L == 0L) {
							MessageRecord mail = new MessageRecord();
							int cid = PrefsHelper.getInt("CID") - 1;
							mail.id = cid;
							PrefsHelper.putInt("CID", cid);
							Date date = new Date();
							mail.time = (date.getMonth() + 1) + "月" + date.getDate() + "日 " + date.getHours() + ":" + (date.getMinutes() >= 10 ? (Object) Integer.valueOf(date.getMinutes()) : (Object) ("0" + date.getMinutes()));
							mail.title = "升级提示";
							mail.content = "恭喜您的等级提升至" + newLevel[1] + "级！";
							mail.extra = "";
							MailListCommand mailListCommand = new MailListCommand();
							mailListCommand.count = 1;
							mailListCommand.mails.add(mail);
							handleCommand(mailListCommand);
						}
						break;
					}
					case -11:
						((GameScore) ((UserData) GameContext.cachedUsersData.get(GameContext.userId)).scores.get((int) GameContext.gameIndex)).score = changeCommand.value;

						if (infoPage != null) {
							infoPage.scoreLabel.setText("积分：" + changeCommand.value);
						}
						break;
					case -1:
						AppLogger.logDebug(null, "金币变化,原有" + GameContext.money + ",需要加上" + changeCommand.delta + "个");
						GameContext.money = changeCommand.value;

						if (GameContext.cachedUsersData.containsKey(GameContext.userId)) {
							UserData player = (UserData) GameContext.cachedUsersData.get(GameContext.userId);
							player.money = GameContext.money;

							GameContext.cachedUsersData.remove(Long.valueOf(GameContext.userId));
							GameContext.cachedUsersData.put(GameContext.userId, player);

							if (GameContext.money > GameContext.currentUserInfo.maxMoney) {
								GameContext.currentUserInfo.maxMoney = GameContext.money;
							}
						}

						if (hallPage != null) {
							hallPage.refreshMoney();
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

			if (rankPage != null && rankPage.viewedUserId == vote.userId) {
				rankPage.rows[0].likeButton.setEnabled(false);
			}

		} else if (message instanceof PaymentCommand) {
			AppLogger.logDebug(null, "收到支付调用");

			handlePayment((PaymentCommand) message);

		} else if (message instanceof RoomTreeCommand) {
			AppLogger.logDebug(null, "收到房间列表");

			RoomTreeCommand treeCommand = (RoomTreeCommand) message;

			loadingPage.showMessage("正在进入游戏...", 1);

			lastRefreshTime = new Date().getTime();

			GameContext.roomTree = treeCommand.root;

			MobclickAgent.onEvent(currentActivity, "EnterHall");

			showHall();

		} else if (message instanceof ListDataCommand) {
			GameContext.listData = ((ListDataCommand) message).items;

		} else if (message instanceof TaskListCommand) {
			AppLogger.logDebug(null, "收到任务列表");

			TaskListCommand listCommand = (TaskListCommand) message;

			for (int idx = 0; idx < listCommand.tasks.size(); idx++) {
				TaskInfo task = (TaskInfo) listCommand.tasks.get(idx);

				if (task.taskId > 0) {
					if (GameContext.taskMap.containsKey(task.taskId)) {
						GameContext.taskMap.remove(Integer.valueOf(task.taskId));
					}
					GameContext.taskMap.put(task.taskId, task);

				} else if (task.taskId < 0) {
					if (GameContext.taskMap.containsKey(Math.abs(task.taskId))) {
						GameContext.taskMap.remove(Integer.valueOf(Math.abs(task.taskId)));
					} else {
						AppLogger.logDebug(null, "本地没有要删除的任务数据");
					}

				} else {
					AppLogger.logDebug(null, "warning:收到的TaskID为0");
				}
			}

			GameContext.updateTasks();

			// 下载类任务：已安装目标应用的直接上报
			if (GameContext.taskMap != null && !GameContext.tasksChecked) {
				GameContext.tasksChecked = true;
				for (Integer taskId : (Set<Integer>) GameContext.taskMap.keySet()) {
					TaskInfo task = (TaskInfo) GameContext.taskMap.get(taskId.intValue());
					if (task.config.progress <= 100 && task.config.action.equals("download")
							&& isPackageInstalled(task.config.target.substring(0, task.config.target.lastIndexOf(";")))) {
						TaskReportCommand reportCommand = new TaskReportCommand();
						reportCommand.userId = (int) GameContext.userId;
						reportCommand.taskId = task.taskId;
						reportCommand.action = task.config.action;
						reportCommand.state = task.state;
						getInstance().trySend(reportCommand);
					}
				}
			}

		} else if (message instanceof CloudConfigCommand) {
			CloudConfigCommand cmd = (CloudConfigCommand) message;
			String[] tmpCloudConfig2s = cmd.config.split(";");

			if (tmpCloudConfig2s.length > 0) {
				for (int idx = 0; idx < tmpCloudConfig2s.length; idx++) {
					String[] tmpCloudConfig = tmpCloudConfig2s[idx].split(":");
					if (tmpCloudConfig.length > 1) {
						if (tmpCloudConfig[0].equals("shouchong")) {
							GameContext.firstRechargeEnabled = true;
							FirstRechargeDialog.showForGoods(Integer.parseInt(tmpCloudConfig[1]));
						} else if (tmpCloudConfig[0].equals("rate")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.betLevels = new String[tmpCloudConfig3.length];
							GameContext.betMinGolds = new String[tmpCloudConfig3.length];
							GameContext.betRates = new String[tmpCloudConfig3.length];

							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.betLevels[idx2] = tmpCloudConfig3[idx2].split("=")[0];
								GameContext.betMinGolds[idx2] = tmpCloudConfig3[idx2].split("=")[1];
								GameContext.betRates[idx2] = tmpCloudConfig3[idx2].split("=")[2];
							}

							GameContext.betFilterItems = new String[tmpCloudConfig3.length + 1];
							GameContext.betFilterItems[0] = "所有底注";
							for (int i = 0; i < GameContext.betLevels.length; i++) {
								GameContext.betFilterItems[i + 1] = GameContext.betLevels[i];
							}

							if (hallPage != null) {
								hallPage.customRoomPanel.refreshBetFilter();
							}
						} else if (tmpCloudConfig[0].equals("dealtime")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.dealTimes = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.dealTimes[idx2] = tmpCloudConfig3[idx2];
							}
						} else if (tmpCloudConfig[0].equals("duration")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");

							GameContext.durationKeys = new String[tmpCloudConfig3.length];
							GameContext.durationValues = new String[tmpCloudConfig3.length];

							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.durationKeys[idx2] = tmpCloudConfig3[idx2].split("=")[0];
								GameContext.durationValues[idx2] = tmpCloudConfig3[idx2].split("=")[1];
							}
						} else if (tmpCloudConfig[0].equals("alipayadd")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");

							GameContext.alipayAdds = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.alipayAdds[idx2] = tmpCloudConfig3[idx2].split("=")[0];
							}
						} else if (tmpCloudConfig[0].equals("smspaylimit")) {
							GameContext.smsPayLimit = tmpCloudConfig[1].split(",")[0].split("=")[0];
						} else if (tmpCloudConfig[0].equals("quickbuyflow")) {
							String[] tmpCloudConfig3 = tmpCloudConfig[1].split(",");
							GameContext.quickBuyFlow = new String[tmpCloudConfig3.length];
							for (int idx2 = 0; idx2 < tmpCloudConfig3.length; idx2++) {
								GameContext.quickBuyFlow[idx2] = tmpCloudConfig3[idx2].split("=")[0];
							}
						} else if (tmpCloudConfig[0].equals("usezhifubao")) {
							GameContext.useAlipay = tmpCloudConfig[1].split(",")[0].split("=")[0];
						}
					}
				}
			}
		} else if (message instanceof OnlineCountCommand) {
			AppLogger.logDebug(null, "收到在线用户数更新");

			OnlineCountCommand countCommand = (OnlineCountCommand) message;
			if (hallPage != null) {
				hallPage.onOnlineCountUpdate(countCommand);
			}

			RecordNode node = (RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(1);
			for (int idx = 0; idx < node.children.size(); idx++) {
				RoomInfo room = (RoomInfo) node.children.get(idx);
				if (countCommand.counts.containsKey(room.id)) {
					room.playerCount = (Integer) countCommand.counts.get(room.id);
				}
			}

			if (waitPage != null && waitPage.room.isMatch() && countCommand.counts.containsKey(waitPage.room.id)) {
				waitPage.signedCountLabel.setText("已报名人数：" + ((Integer) countCommand.counts.get(Integer.valueOf(waitPage.room.id))).intValue());
			}
		} else if (message instanceof NicknameCommand) {
			GameContext.userName = ((NicknameCommand) message).name;

			if (hallPage != null) {
				hallPage.refreshName();
			}

			if (infoPage != null) {
				infoPage.refreshName();
			}

			// 修改昵称任务：找到第一个未完成的就上报
			if (GameContext.taskMap != null) {
				Iterator iter = GameContext.taskMap.keySet().iterator();
				while (iter.hasNext()) {
					Integer taskId = (Integer) iter.next();
					TaskInfo task = (TaskInfo) GameContext.taskMap.get(taskId.intValue());
					if (task.config.progress <= 100 && task.config.action.equals("jump")
							&& task.config.target.substring(task.config.target.lastIndexOf(".") + 1).equals("nicheng")) {
						TaskReportCommand reportCommand = new TaskReportCommand();
						reportCommand.userId = (int) GameContext.userId;
						reportCommand.taskId = task.taskId;
						reportCommand.action = task.config.action;
						reportCommand.state = task.state;
						getInstance().trySend(reportCommand);
						break;
					}
				}
			}
		} else if (message instanceof ExchangeResultCommand) {
			if (((ExchangeResultCommand) message).result == 0) {
				dispatcher.showTip("兑换成功！", 3);
			}

		} else if (message instanceof MailListCommand) {
			MailListCommand mailCommand = (MailListCommand) message;

			if (GameContext.mailsLoaded) {
				for (int idx = 0; idx < mailCommand.mails.size(); idx++) {
					if (!GameContext.mailList.contains(mailCommand.mails.get(idx))) {
						GameContext.mailList.add((MessageRecord) mailCommand.mails.get(idx));
						GameContext.unreadMailCount++;
					}
				}
			} else {
				GameContext.mailsLoaded = true;
				GameContext.unreadMailCount = mailCommand.count;
				GameContext.mailList = mailCommand.mails;
			}

			if (hallPage != null) {
				hallPage.mailIcon.setVisible(true);
				hallPage.mailCountLabel.setText("" + GameContext.unreadMailCount);
				hallPage.mailCountLabel.setX(hallPage.mailIcon.getX() + (hallPage.mailIcon.getWidth() - hallPage.mailCountLabel.getWidth()) / 2);
				hallPage.mailCountLabel.setVisible(true);
			}

			// 本地缓存的邮件以 "4gg" 分隔，字段以 "fengexian" 分隔
			String[] tmpOldMails = PrefsHelper.getString("newmails").split("4gg");

			for (int i = 0; i < tmpOldMails.length; i++) {
				if (tmpOldMails[i].length() > 0) {
					MessageRecord mailOld = new MessageRecord();
					mailOld = parseMail(tmpOldMails[i]);
					if (!GameContext.mailMap.containsKey(mailOld.id)) {
						GameContext.mailMap.put(mailOld.id, mailOld);
					}
				}
			}

			for (int idx = mailCommand.mails.size() - 1; idx >= 0; idx--) {
				MessageRecord mail = (MessageRecord) mailCommand.mails.get(idx);
				if (!GameContext.mailMap.containsKey(mail.id)) {
					GameContext.mailMap.put(mail.id, mail);
				} else {
					GameContext.mailMap.remove(Long.valueOf(mail.id));
					GameContext.mailMap.put(mail.id, mail);
				}
			}

			String tmpNewMails = "";
			for (Map.Entry entry : (Set<Map.Entry>) GameContext.mailMap.entrySet()) {
				MessageRecord tmpMail = (MessageRecord) entry.getValue();
				tmpNewMails = tmpNewMails + tmpMail.id + "fengexian" + tmpMail.title + "fengexian" + tmpMail.content + "fengexian" + tmpMail.time + "fengexian" + tmpMail.extra + "4gg";
			}
			PrefsHelper.putString("newmails", tmpNewMails);
		} else if (message instanceof SignedMatchListCommand) {
			AppLogger.logDebug(null, "收到已报名比赛列表数据");

			SignedMatchListCommand listCommand = (SignedMatchListCommand) message;

			GameContext.serverTime = listCommand.getServerTime().getTime();
			GameContext.syncTime = new Date().getTime();

			GameContext.signedMatches = listCommand.signed;

			if (hallPage != null) {
				for (MatchItem item : (ArrayList<MatchItem>) hallPage.matchItems) {
					if (item != null && item.getRoom() != null) {
						item.setSigned(GameContext.signedMatches.containsKey(Integer.valueOf(item.getRoom().id)));

						if (item.getRoom().isMatch()) {
							StringBuilder builder = new StringBuilder();
							Date date = item.getRoom().getNextStartTime(GameContext.getServerDate());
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
			MatchSignResultCommand resultCommand = (MatchSignResultCommand) message;

			AppLogger.logDebug(null, "收到比赛" + ((resultCommand.action == 0) ? "报名" : "退赛") + (resultCommand.success ? "成功" : "失败") + "消息");

			if (resultCommand.success) {
				if (resultCommand.action == 0) {
					GameContext.signedMatches.put(resultCommand.matchId, 1L);
				} else {
					GameContext.signedMatches.remove(Integer.valueOf(resultCommand.matchId));
				}
			}

			if (hallPage != null) {
				hallPage.onMatchSignResult(resultCommand.matchId, resultCommand.action, resultCommand.success);
			}

			if (waitPage != null) {
				waitPage.onMatchSignResult(resultCommand.matchId, resultCommand.action, resultCommand.success);
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		} else if (message instanceof MatchPlayerCountCommand) {
			MatchPlayerCountCommand countCommand = (MatchPlayerCountCommand) message;

			AppLogger.logDebug(null, "收到人满赛报名人数通知消息,当前人数" + (int) countCommand.count);

			if (matchPage != null) {
				matchPage.setPlayerCount(countCommand.count);
			}

		} else if (message instanceof MatchStartCommand) {
			AppLogger.logDebug(null, "收到比赛开始消息");

			MatchStartCommand startCommand = (MatchStartCommand) message;
			RoomInfo roomInfo = (RoomInfo) GameContext.roomMap.get(startCommand.matchId);
			GameContext.signedMatches.remove(Integer.valueOf(startCommand.matchId));

			if (roomInfo.isMatch()) {
				GameContext.signedMatches.remove(Integer.valueOf(startCommand.matchId));

				if (hallPage != null) {
					MatchItem item = null;
					Iterator iterator = hallPage.matchItems.iterator();
					while (iterator.hasNext()) {
						MatchItem eachItem = (MatchItem) iterator.next();
						if (eachItem != null && eachItem.getRoom() != null && eachItem.getRoom().id == startCommand.matchId) {
							item = eachItem;
							break;
						}
					}

					if (item != null) {
						item.resetState();
						item.setSigned(false);
					}
				}

				if (waitPage != null && waitPage.room.id == startCommand.matchId) {
					waitPage.setSigned(false);
				}

				if (tablePage != null) {
					GameContext.pendingMatchSession = startCommand.session;
					MessageBox.showMatchPrompt(roomInfo.name + "已经开始，请选择是否参加~", null, startCommand.matchId);
				} else {
					MatchJoinCommand command = new MatchJoinCommand();
					command.matchId = startCommand.matchId;
					command.accept = true;
					getInstance().trySend(command);

					GameContext.matchInfo = new MatchInfo();
					GameContext.matchInfo.session = startCommand.session;
					GameContext.roomId = startCommand.matchId;

					RecordNode node2 = (RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(1);
					for (int idx = 0; idx < node2.children.size(); idx++) {
						RoomInfo info = (RoomInfo) node2.children.get(idx);
						if (info.id == startCommand.matchId) {
							getInstance().showMatchWait(info);
							MatchWaitingFrame.show(-1, false);
						}
					}
				}
			} else {
				GameContext.matchInfo = new MatchInfo();
				GameContext.matchInfo.session = startCommand.session;
				GameContext.roomId = startCommand.matchId;

				for (MatchPlayer player : (ArrayList<MatchPlayer>) startCommand.players) {
					if (player != null) {
						if (GameContext.matchPlayers.containsKey(player.user.userId)) {
							GameContext.matchPlayers.remove(Long.valueOf(player.user.userId));
						}
						GameContext.matchPlayers.put(player.user.userId, player);
					}
				}
			}

		} else if (message instanceof MatchExitCommand) {
			if (tablePage != null) {
				tablePage.leaveTable();
			}

			showHall();

		} else if (message instanceof MatchCancelCommand) {
			MatchCancelCommand cancelCommand = (MatchCancelCommand) message;

			GameContext.signedMatches.remove(Integer.valueOf(cancelCommand.matchId));

			MessageBox.showNotice(cancelCommand.message, null, -1, false);

			if (hallPage != null) {
				MatchItem item = null;
				Iterator iterator = hallPage.matchItems.iterator();
				while (iterator.hasNext()) {
					MatchItem eachItem = (MatchItem) iterator.next();
					if (eachItem != null && eachItem.getRoom() != null && eachItem.getRoom().id == cancelCommand.matchId) {
						item = eachItem;
						break;
					}
				}

				if (item != null && item.getRoom().isMatch()) {
					item.resetState();
					item.setSigned(false);
				}
			}

			if (waitPage != null && waitPage.room.id == cancelCommand.matchId) {
				getInstance().showHall();
			}

		} else if (message instanceof MatchStageCommand) {
			AppLogger.logDebug(null, "收到赛段开始消息");

			if (GameContext.matchInfo != null) {
				MatchStageCommand stageCommand = (MatchStageCommand) message;

				GameContext.matchInfo.stageType = stageCommand.stageType;
				GameContext.matchInfo.stage = stageCommand.stage;
				GameContext.matchInfo.round = stageCommand.round;
				GameContext.matchInfo.roundCount = stageCommand.roundCount;
			} else {
				AppLogger.logDebug(null, "收到赛段开始消息,GlobalData.matchInfo==NULL");
			}

		} else if (message instanceof MatchGameStartCommand) {
			MatchWaitingFrame.close();
			MatchRankPage.reset();

			AppLogger.logDebug(null, "收到比赛开局消息");

			if (GameContext.matchInfo != null) {
				MatchGameStartCommand gameStartCommand = (MatchGameStartCommand) message;

				GameContext.matchInfo.gameIndex = gameStartCommand.gameIndex;
				GameContext.matchInfo.gameCount = gameStartCommand.gameCount;
				GameContext.matchInfo.baseScore = gameStartCommand.baseScore;
				GameContext.matchInfo.scoreLimit = gameStartCommand.scoreLimit;

				if (tablePage == null) {
					tablePage = createTablePage();
				}
				tablePage.isMatch = true;
				tablePage.resetTable();

				for (int idx = 0; idx < gameStartCommand.players.size(); idx++) {
					MatchPlayer player = (MatchPlayer) gameStartCommand.players.get(idx);
					if (player != null) {
						if (player.user.userId == GameContext.userId) {
							GameContext.chairId = idx;

							tablePage.setSelfScore(player.score, player.rank);
						}
						if (GameContext.matchPlayers.containsKey(message)) {
							GameContext.matchPlayers.remove(Long.valueOf(player.user.userId));
						}
						GameContext.matchPlayers.put(player.user.userId, player);
					}
				}

				for (int idx = 0; idx < gameStartCommand.players.size(); idx++) {
					MatchPlayer player = (MatchPlayer) gameStartCommand.players.get(idx);
					if (player != null) {
						tablePage.setSeatUser(player.user.userId, idx);
					}
				}

				dispatcher.setScreen(tablePage);

				tablePage.startMatchGame();

				GameContext.matchRanking.clear();
				return true;
			}

			AppLogger.logDebug(null, "收到比赛开局消息,GlobalData.matchInfo==NULL");
		} else if (message instanceof MatchAwardCommand) {
			GameContext.matchReconnecting = false;

			MatchAwardCommand awardCommand = (MatchAwardCommand) message;

			AppLogger.logDebug(null, "收到奖状通知,本家获得第" + (int) awardCommand.rank + "名");

			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				AppLogger.logException(e);
			}

			MatchDialog.show(awardCommand.rank, GameContext.getMatchRoom().awardTitle, awardCommand.reward, awardCommand.text == null ? "" : awardCommand.text);

		} else if (message instanceof MatchReconnectCommand) {
			AppLogger.logDebug(null, "收到比赛断线重连消息");

			GameContext.matchReconnecting = true;

			MatchReconnectCommand reconnectCommand = (MatchReconnectCommand) message;

			GameContext.matchInfo = reconnectCommand.matchInfo;

			GameContext.roomId = reconnectCommand.roomId;

			if (GameContext.matchInfo.stage != -2) {
				if (reconnectCommand.selfPlayer != null) {
					if (GameContext.matchPlayers.containsKey(GameContext.userId)) {
						GameContext.matchPlayers.remove(Long.valueOf(GameContext.userId));
					}
					GameContext.matchPlayers.put(GameContext.userId, reconnectCommand.selfPlayer);
				}

				for (int idx = 0; idx < reconnectCommand.players.size(); idx++) {
					if (GameContext.matchPlayers.containsKey(((MatchPlayer) reconnectCommand.players.get(idx)).user.userId)) {
						GameContext.matchPlayers.remove(Long.valueOf(((MatchPlayer) reconnectCommand.players.get(idx)).user.userId));
					}
					GameContext.matchPlayers.put(((MatchPlayer) reconnectCommand.players.get(idx)).user.userId, (MatchPlayer) reconnectCommand.players.get(idx));
				}

				if (!reconnectCommand.waiting) {
					tablePage = null;

					tablePage = createTablePage();

					dispatcher.setScreen(tablePage);

					clearPagesExcept(PAGE_TABLE);

					for (int idx = 0; idx < reconnectCommand.players.size(); idx++) {
						tablePage.setSeatUser(((MatchPlayer) reconnectCommand.players.get(idx)).user.userId, idx);
					}

					tablePage.setSelfScore(((MatchPlayer) GameContext.matchPlayers.get(Long.valueOf(GameContext.userId))).score, ((MatchPlayer) GameContext.matchPlayers.get(Long.valueOf(GameContext.userId))).rank);
					tablePage.startMatchGame();

					GameContext.matchWaitTime = reconnectCommand.waitTime;
					MatchWaitingFrame.show(reconnectCommand.waitTime, true);
				}

				return true;
			}

			RecordNode node2 = (RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(1);
			for (int idx = 0; idx < node2.children.size(); idx++) {
				RoomInfo info = (RoomInfo) node2.children.get(idx);
				if (info.id == reconnectCommand.roomId) {
					getInstance().showMatchWait(info);
					MatchWaitingFrame.show(-1, false);
				}
			}
		} else if (message instanceof MatchWaitCommand) {
			AppLogger.logDebug(null, "收到比赛等待消息");

			if (GameContext.matchInfo != null) {
				if (tablePage == null) {
					tablePage = createTablePage();
				}

				tablePage.onMatchWait(message);
			} else {
				AppLogger.logDebug(null, "收到比赛等待消息,GlobalData.matchInfo==NULL");
			}
		} else if (message instanceof MatchWaitTableCommand) {
			AppLogger.logDebug(null, "收到等待分桌消息");

			if (GameContext.matchInfo != null) {
				if (tablePage == null) {
					return true;
				}

				tablePage.onWaitTable();
			} else {
				AppLogger.logDebug(null, "收到等待分桌消息,GlobalData.matchInfo==NULL");
			}
		} else if (message instanceof MatchRankListCommand) {
			MatchRankListCommand rankCommand = (MatchRankListCommand) message;

			for (int idx = 0; idx < rankCommand.ranks.size(); idx++) {
				GameContext.matchRanking.add((MatchRankEntry) rankCommand.ranks.get(idx));
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			AppLogger.logDebug(null, "比赛排名数据获取成功");

			if (MatchRankPage.current == null) {
				MatchRankPage.show(GameContext.matchRanking);
				return true;
			}

			MatchRankPage.current.refreshRank();
			dispatcher.showPopup(MatchRankPage.current);
		} else if (message instanceof EnterRoomCommand) {
			EnterRoomCommand enterRoomCommand = (EnterRoomCommand) message;

			AppLogger.logDebug(null, "EnterRoomCommand _UserID=" + enterRoomCommand.userId);

			if (enterRoomCommand.userId == GameContext.userId) {
				if (enterRoomCommand.roomId >= 0) {
					AppLogger.logDebug(null, "收到进入房间成功消息");

					GameContext.roomId = enterRoomCommand.roomId;

					getInstance().trySend(new JoinGameCommand((int) GameContext.userId, GameContext.roomId));
				} else {
					AppLogger.logDebug(null, "收到离开房间成功消息");

					if (tablePage != null) {
						tablePage.leaveTable();
					}

					if (GameContext.inCustomRoom) {
						GameContext.inCustomRoom = false;
					}

					showHall();

					if (LoadingScreen.current != null) {
						LoadingScreen.current.close();
					}
				}
			} else if (enterRoomCommand.userId < 0) {
				AppLogger.logDebug(null, "收到进入房间失败消息");

				GameContext.roomId = -1;
				GameContext.currentRoomData = null;

				dispatcher.setScreen(sitPage);
			} else if (enterRoomCommand.roomId >= 0) {
				AppLogger.logDebug(null, "收到别人进入房间消息");
			} else {
				AppLogger.logDebug(null, "收到别人离开房间消息");

				if (tablePage != null) {
					tablePage.setSeatUser((long) enterRoomCommand.userId, -1);
				}
			}
		} else if (message instanceof TableRefreshCommand) {
			if (tablePage != null) {
				tablePage.refreshTable();
			}
		} else if (message instanceof UserInfoCommand) {
			UserInfoCommand userInfoCommand = (UserInfoCommand) message;

			long userID = userInfoCommand.userData.userId;

			AppLogger.logDebug(null, "收到用户信息,userID=" + userID);

			if (GameContext.cachedUsersData.containsKey(userID)) {
				GameContext.cachedUsersData.remove(Long.valueOf(userID));
			}
			GameContext.cachedUsersData.put(userID, userInfoCommand.userData);

			if (userID == GameContext.userId) {
				GameContext.money = userInfoCommand.userData.money;
			}

			if (tablePage != null) {
				tablePage.onUserInfoUpdated(userID);
			}

			AppLogger.logDebug(null, "往 GlobalData.cachedUsersData 中增加数据，key=" + userID + ",size=" + GameContext.cachedUsersData.size());
		} else if (message instanceof JoinGameCommand) {
			AppLogger.logDebug(null, "收到加入游戏 ");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			if (tablePage == null) {
				tablePage = createTablePage();
			}

			JoinGameCommand joinGameCommand = (JoinGameCommand) message;

			AppLogger.logDebug(null, "收到加入游戏 _UserID=" + joinGameCommand.userId);

			if (joinGameCommand.userId == GameContext.userId) {
				if (joinGameCommand.tableId > 0) {
					GameContext.tableId = joinGameCommand.tableId;
					GameContext.chairId = joinGameCommand.chairId;

					dispatcher.setScreen(tablePage);

					tablePage.setSeatUser(GameContext.userId, GameContext.chairId);
					tablePage.refreshSeat(GameContext.userId, GameContext.chairId);
				} else if (joinGameCommand.tableId != 0) {
					GameContext.tableId = -1;
				}
			} else if (joinGameCommand.roomId == GameContext.roomId) {
				if (joinGameCommand.tableId == GameContext.tableId) {
					tablePage.setSeatUser((long) joinGameCommand.userId, (int) joinGameCommand.chairId);
					tablePage.refreshSeat((long) joinGameCommand.userId, (int) joinGameCommand.chairId);
				} else {
					tablePage.setSeatUser(-1L, joinGameCommand.chairId);
				}
			}

			clearPagesExcept(PAGE_TABLE);
		} else if (message instanceof HandsUpCommand) {
			HandsUpCommand handsUpCommand = (HandsUpCommand) message;

			AppLogger.logDebug(null, "收到举手开始,roomID=" + handsUpCommand.roomId + ",tableID=" + (int) handsUpCommand.tableId + ",chairID=" + (int) handsUpCommand.chairId + ",userid=" + handsUpCommand.userId);

			if (handsUpCommand.roomId == GameContext.roomId && handsUpCommand.tableId == GameContext.tableId && tablePage != null) {
				tablePage.onHandsUp(handsUpCommand.chairId);
			}
		} else if (message instanceof ReadyNotifyCommand) {
			ReadyNotifyCommand readyCommand = (ReadyNotifyCommand) message;

			AppLogger.logDebug(null, "收到举手开始,roomID=" + readyCommand.roomId + ",tableID=" + (int) readyCommand.tableId + ",chairID=" + (int) readyCommand.chairId + ",userid=" + readyCommand.userId);

			tablePage.onHandsUp(readyCommand.chairId);
		} else if (message instanceof GameStartCommand) {
			AppLogger.logDebug(null, "收到开始游戏");

			GameStartCommand startCommand = (GameStartCommand) message;

			if (startCommand.roomId == GameContext.roomId && startCommand.tableId == GameContext.tableId && tablePage != null) {
				tablePage.onGameStart();
			}
		} else if (message instanceof GameOverCommand) {
			AppLogger.logDebug(null, "收到游戏结束消息");

			GameOverCommand overCommand = (GameOverCommand) message;

			if (tablePage != null) {
				tablePage.onGameOver(overCommand.tableId, overCommand.roomId, overCommand.scores);
			}
		} else if (message instanceof GameReconnectCommand) {
			AppLogger.logDebug(null, "收到断线重连消息");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			GameContext.roomId = ((GameReconnectCommand) message).roomId;

			tablePage = null;
			tablePage = createTablePage();
			dispatcher.setScreen(tablePage);
			clearPagesExcept(PAGE_TABLE);
			tablePage.onReconnect(message);
		} else if (message instanceof TableReconnectCommand) {
			AppLogger.logDebug(null, "收到断线重连消息");

			if (LoadingScreen.current != null) {
				LoadingScreen.current.close();
			}

			GameContext.roomId = ((TableReconnectCommand) message).roomId;

			tablePage = null;
			tablePage = createTablePage();
			dispatcher.setScreen(tablePage);
			clearPagesExcept(PAGE_TABLE);
			tablePage.onReconnect(message);
		} else if (message instanceof ChatCommand) {
			ChatCommand chatCommand = (ChatCommand) message;

			AppLogger.logDebug(null, "收到聊天,FromUserID=" + chatCommand.fromUserId + ",MessageString=" + chatCommand.text + ",MessageType=" + (int) chatCommand.type + ",MessageIndex=" + (int) chatCommand.index);

			switch (chatCommand.type) {
				case 0:
				case 1:
				case 2:
				case 6:
					if (tablePage != null) {
						tablePage.onChat(message);
						break;
					}
					AppLogger.logDebug(null, "离开游戏后收到游戏内聊天消息");
					break;
				case 3:
					if (chatCommand.text.length() > 0) {
						GameContext.noticeList.add(0, chatCommand.text);
						GameContext.chatHistory.add(0, chatCommand.text);
						if (hallPage != null) {
							if (chatCommand.fromUserId == GameContext.userId) {
								hallPage.speakerPanel.setCount(hallPage.speakerPanel.count - 1);
							}
							hallPage.speakerPanel.onNewMessage(new Date().getTime());
						}
						if (tablePage != null) {
							tablePage.showBroadcast(chatCommand.text);
							GameContext.noticeList.remove(0);
						}
						break;
					}
					AppLogger.logDebug(null, "收到一条无内容聊天消息");
					break;
				case 4:
					if (chatCommand.text.length() > 0) {
						GameContext.noticeList.add(0, "[系统]：" + chatCommand.text);
						GameContext.chatHistory.add(0, "[系统]：" + chatCommand.text);
						if (hallPage != null) {
							hallPage.speakerPanel.onNewMessage(new Date().getTime());
						}
						break;
					}
					AppLogger.logDebug(null, "收到一条无内容聊天消息");
					break;
				case 5:
					if (chatCommand.text.length() > 0) {
						dispatcher.showTip(chatCommand.text, 3);
					}
					break;
				default:
					break;
			}
		} else if (message instanceof GoodsPaymentListCommand) {
			AppLogger.logDebug(null, "收到支付方式命令");

			GoodsPaymentListCommand listCommand = (GoodsPaymentListCommand) message;

			AppLogger.logDebug(null, "GoodsPayementListCommand _GoodsPaymentList.size=" + listCommand.payments.size());

			for (GoodsPayment payment : (ArrayList<GoodsPayment>) listCommand.payments) {
				AppLogger.logDebug(null, "payment._GoodsID =" + payment.goodsId + "payment._ID" + payment.id);
				if (!GameContext.paymentMap.containsKey(new StringBuilder(String.valueOf(payment.id)).toString())) {
					GameContext.paymentMap.put(new StringBuilder(String.valueOf(payment.id)).toString(), payment);
				}
			}
		} else if (message instanceof CustomRoomListCommand) {
			AppLogger.logDebug(null, "收到自建房列表");

			GameContext.customRooms = ((CustomRoomListCommand) message).rooms;

			if (hallPage != null) {
				hallPage.customRoomPanel.refreshRooms();
			}
		} else if (message instanceof EnterCustomRoomCommand) {
			AppLogger.logDebug(null, "收到进入自建房消息");

			EnterCustomRoomCommand enterCommand = (EnterCustomRoomCommand) message;

			CustomRoom room = null;
			for (int idx = 0; idx < GameContext.customRooms.size(); idx++) {
				if (((CustomRoom) GameContext.customRooms.get(idx)).tableId == enterCommand.tableId) {
					room = (CustomRoom) GameContext.customRooms.get(idx);
					break;
				}
			}

			if (room != null) {
				if (enterCommand.result >= 0) {
					applyCustomRoom(room);
					GameContext.inCustomRoom = true;
					GameContext.roomId = enterCommand.roomId;
					GameContext.tableId = enterCommand.tableId;
					return true;
				}
				dispatcher.showTip(enterCommand.message, 3);
				return true;
			}
			dispatcher.showTip("未取到房间数据，请刷新后重试！", 3);
			return true;
		} else if (message instanceof CreateTableCommand) {
			AppLogger.logDebug(null, "收到创建桌子消息");

			CreateTableCommand createCommand = (CreateTableCommand) message;

			if (createCommand.tableId > 0) {
				SitTableCommand sitCommand = new SitTableCommand();
				sitCommand.tableId = createCommand.tableId;
				sitCommand.key = GameContext.customTableKey;
				trySend(sitCommand);
			} else {
				MessageBox.showNotice(createCommand.message, null, -1, false);
			}
		} else if (message instanceof RenewCommand) {
			RenewCommand renewCommand = (RenewCommand) message;

			AppLogger.logDebug(null, "收到续费结果为" + renewCommand.minutes + "Message=" + renewCommand.message);

			if (renewCommand.minutes > 0) {
				if (tablePage != null && GameContext.tableId == renewCommand.tableId && GameContext.inCustomRoom) {
					tablePage.extendTime(renewCommand.minutes * 60 * 1000);
				}

				if (hallPage != null) {
					trySend(new CustomRoomRequestCommand());
				}

				dispatcher.showTip("续费成功！", 3);
			} else {
				dispatcher.showTip("续费失败！" + renewCommand.message, 3);
			}
		} else {
			if (tablePage != null) {
				return tablePage.handleCommand(message);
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
	public boolean handleClick(Widget widget, int x, int y) {
		AppLogger.logDebug("", "AppPenClickEventHandle");

		if ((widget == MessageBox.cancelButton || widget == MessageBox.okButton) && netClient == null) {
			AppLogger.logDebug(null, "杀进程");
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (widget == MessageBox.retryButton && netClient == null) {
			// 断线后重新启动应用
			Intent launchIntent = activity.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
			launchIntent.addFlags(67108864);
			activity.startActivity(launchIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return true;
	}

	@Override
	public void onPause() {
		GameContext.paused = true;
		if (tablePage != null) {
			tablePage.onAppPause();
		}
	}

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

	public void showMatchDetail(RoomInfo room) {
		clearPagesExcept(PAGE_MATCH);
		if (matchPage != null) {
			matchPage = null;
		}
		matchPage = new MatchDetailPage(room);
		dispatcher.setScreen(matchPage);
	}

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
			tablePage.onAppResume();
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
	public void onDownloadFinished(String path) {
		AppLogger.logDebug("", "onDownloadFinished");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (CommonUtil.fileExists(path)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(268435456);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			currentActivity.startActivity(intent);
		}
	}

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
			record.id = Long.parseLong(tmp[0]);
			record.title = tmp[1];
			record.content = tmp[2];
			record.time = tmp[3];
			if (tmp.length >= 5) {
				record.extra = tmp[4];
			} else {
				record.extra = "";
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return record;
	}

	@Override
	public boolean onSocketDisconnected() {
		AppLogger.logDebug(null, "网络连接已断开");

		MessageBox.show("网络连接已经断开，请点击确定后退出并重试", this);
		netClient = null;

		return true;
	}

	@Override
	public boolean onSocketConnected() {
		AppLogger.logDebug(null, "网络连接成功");

		Packet login;
		switch (PrefsHelper.getIntOrDefault("lastlogintype", 0)) {
			case 0:
				login = new LoginCommand();
				break;
			default:
				login = new AccountLoginCommand();
				break;
		}
		boolean result = netClient.sendCommand(login);

		AppLogger.logDebug(null, "发送LoginCommand=" + result);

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
	public void onStart2() {
		AppLogger.logDebug("Tovik", "进入App.onStart()");

		super.onStart2();

		if (loadingPage == null) {
			loadingPage = new LoadingLayer();
			dispatcher.setScreen(loadingPage);
		}

		loadingPage.showMessage("正在连接...", 0);

		loadServerConfig();
		netClient = new SocketConnection(serverIp, serverPort, this);

		AppLogger.logDebug(null, "离开App.onStart()");
	}

	@Override
	public void onStop() {
		try {
			trySend(new LogoutCommand());
		} finally {
			if (netClient != null) {
				netClient.close();
			}
			netClient = null;
		}
	}

	public abstract String getAppName();

	public void onInit() {
	}

	public void showHall() {
		clearPagesExcept(PAGE_HALL);

		if (hallPage == null) {
			hallPage = new RoomTabPanel();
		} else {
			hallPage.reset();
		}

		RecordNode node1 = (RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(0);
		RecordNode node2 = (RecordNode) ((RecordNode) GameContext.roomTree.children.get(0)).children.get(1);

		hallPage.setNode(node1, 0);
		hallPage.setNode(node2, 1);

		dispatcher.setScreen(hallPage);

		if (tablePage != null) {
			tablePage.leaveTable();
		}

		tablePage = null;
	}

	public void showHelp() {
		HelpScreen.show();
	}

	public abstract BaseRoomLayer createTablePage();

	public int getMaxPlayers() {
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

	public void showRank() {
		clearPagesExcept(PAGE_RANK);

		if (GameContext.rankData == null) {
			getInstance().trySend(new RankListCommand(1, (short) 1, (short) 50));

			alertDialog = new AlertDialog.Builder(currentActivity).setMessage("获取数据中,请稍侯...").create();
			alertDialog.show();
		} else {
			rankPage = new RankLayer();
			dispatcher.setScreen(rankPage);
		}
	}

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

	public void showBag() {
		clearPagesExcept(PAGE_BAG);
		bagPage = new BagScreen();
		dispatcher.setScreen(bagPage);
	}

	void exitGame() {
		try {
			getInstance().trySend(new LogoutCommand());
		} finally {
			currentActivity.finish();
		}
	}
}
