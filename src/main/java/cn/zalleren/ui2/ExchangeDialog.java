/*
 * Modal dialog that collects the details an exchange needs and sends them as a NameInfo message;
 * show pushes it as a scene and hide pops it. The constructor builds one of two layouts chosen by
 * type: 1 gives three carrier toggles and a phone-number field, and 2 gives three text fields for
 * receiver, address and phone. dispatchTouch keeps the toggles mutually exclusive and checks the
 * fields on confirm. When they pass, it sends the message through HallApp and then hides the
 * dialog.
 */
package cn.zalleren.ui2;

import android.view.KeyEvent;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.ColorPanel;
import cn.zalleren.ui.EditField;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.ToggleItem;
import cn.zalleren.ui.TouchListener;
import cn.zalleren.ui.Widget;

/**
 * 兑换窗口：填写话费充值号码或收货信息后提交兑换请求。
 */
class ExchangeDialog extends ColorPanel implements TouchListener {
	ImageWidget background;
	TextLabel titleLabel;
	TextLabel infoLabel;
	TextLabel paymentLabel;
	TextLabel carrierLabel;
	ItemList mobileToggle;
	ItemList unicomToggle;
	ItemList telecomToggle;		//电信
	TextLabel numberLabel;
	ImageWidget numberBackground;
	EditField numberInput;
	CheckButton confirmButton;
	CheckButton cancelButton;
	
	TextLabel receiverLabel;
	TextLabel addressLabel;
	TextLabel phoneLabel;
	
	ImageWidget[] inputBackgrounds;
	
	EditField[] inputFields;
	
	ConfigEntry goods;
	int exchangeType = 0;//1是话费，2是实物
	
	/**
	 * This index is sent as msg.index. It starts at 0 to match the mobile toggle being
	 * preselected in the constructor.
	 */
	int selectedIndex = 0;	
	/**
	 * Assigned by show; hide pops a scene only when this is non-null.
	 */
	public static ExchangeDialog current;
	
	public static void show(int type, ConfigEntry goods) {
		current = new ExchangeDialog(type, goods);
		
		App.dispatcher.pushScene(current);
	}
	
	public static void hide() {
		if (current != null) {
			App.dispatcher.popScene();
		}
	}
	
	public ExchangeDialog(int type, ConfigEntry goods) {
		// Semi-transparent black fill (alpha 0x9f) behind the dialog; the panel is then sized to
		// the background image.
		super(0x9f000000);
		// Both arrays have three slots for the type 2 layout; with type 1 they stay full of nulls.
		inputBackgrounds = new ImageWidget[3];

		inputFields = new EditField[3];
		
		this.goods = goods;
		this.exchangeType = type;
		
		background = new ImageWidget("exchange/back.png");
		// Centres the background around (400, 240); for example, a 560-wide image gets x = 400 -
		// 280 = 120. Every later widget is placed as an offset from this corner (x0, y0).
		background.setX(400 - background.getWidth() / 2);
		background.setY(240 - background.getHeight() / 2);
		
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		addChild(background);

		int x0 = background.getX();
		int y0 = background.getY();
		
		// 标题
		titleLabel = new TextLabel("", 0xff23c9ff, 30);
		titleLabel.setY(y0 + 38);
		addChild(titleLabel);
		
		// goods.headerLine is read before the type check, so goods must be non-null for every
		// type.
		infoLabel = new TextLabel("您正在兑换" + goods.headerLine +"，请正确填写下列信息", 0xffffffff, 18);
		infoLabel.setX(400 - infoLabel.getWidth() / 2);
		infoLabel.setY(y0 + 80);
		addChild(infoLabel);
		
		// A type other than 1 or 2 gets neither layout, only the empty title, the info line and
		// the two buttons.
		if (type == 1) {
			// 设置标题
			titleLabel.setText("兑换话费");
			titleLabel.setX(400 - titleLabel.getWidth() / 2);
			
			paymentLabel = new TextLabel("充值类型：", 0xffffffff, 20);
			paymentLabel.setX(x0 + 94);
			paymentLabel.setY(y0 + 147);
			addChild(paymentLabel);
			
			carrierLabel = new TextLabel("移动            联通            电信", 0xffffffff, 24);
			carrierLabel.setX(x0 + 256);
			carrierLabel.setY(y0 + 143);
			addChild(carrierLabel);
			
			// Each toggle is a one-item ItemList with unselected and selected images, and this
			// dialog is its listener, so taps are matched in dispatchTouch against the ItemList
			// itself.
			mobileToggle = new ItemList(44, 43,  1,
					"info/select0.png", 
					"info/select1.png", 2, 50, this);
			mobileToggle.setX(x0 + 206);
			mobileToggle.setY(y0 + 133);
			
			addChild(mobileToggle);			

			unicomToggle = new ItemList(44, 43, 1,
					"info/select0.png", 
					"info/select1.png", 2, 50, this);
			unicomToggle.setX(x0 + 326);
			unicomToggle.setY(y0 + 133);
			
			addChild(unicomToggle);
			
			telecomToggle = new ItemList(44, 43,  1,
					"info/select0.png", 
					"info/select1.png", 2, 50, this);
			telecomToggle.setX(x0 + 446);
			telecomToggle.setY(y0 + 133);
			
			addChild(telecomToggle);	
			
			((ToggleItem)mobileToggle.items.get(0)).selected = true;
			((ToggleItem)unicomToggle.items.get(0)).selected = false;
			((ToggleItem)telecomToggle.items.get(0)).selected = false;
			selectedIndex = 0;
			
			// 充值号码
			numberLabel = new TextLabel("充值号码：", 0xffffffff, 20);
			numberLabel.setX(x0 + 94);
			numberLabel.setY(y0 + 227);
			addChild(numberLabel);
			
			numberBackground = new ImageWidget("exchange/textinput.png");
			numberBackground.setX(x0 + 187);
			numberBackground.setY(y0 + 218);
			addChild(numberBackground);
			
			// Phone-type input whose text must be non-empty for confirm to send.
			numberInput = new EditField(382, 59, "", 0xff000000, true, 
					20, EditField.TYPE_PHONE, "", 22, this);
			numberInput.setX(x0 + 189);
			numberInput.setY(y0 + 209);
			addChild(numberInput);
		}
		else if (type == 2) {
			
			// 设置标题
			titleLabel.setText("填写收货信息");
			titleLabel.setX(400 - titleLabel.getWidth() / 2);
			
			receiverLabel = new TextLabel("收货人姓名：", 0xffffffff, 20);
			receiverLabel.setX(x0 + 84);
			receiverLabel.setY(y0 + 121);
			addChild(receiverLabel);
			
			addressLabel = new TextLabel("收货地址：", 0xffffffff, 20);
			addressLabel.setX(x0 + 84);
			addressLabel.setY(y0 + 181);
			addChild(addressLabel);
			
			phoneLabel = new TextLabel("联系电话：", 0xffffffff, 20);
			phoneLabel.setX(x0 + 84);
			phoneLabel.setY(y0 + 241);
			addChild(phoneLabel);
			
			// Rows are 60 px apart starting at y0 + 114, matching the three label rows; only the
			// third field (i == 2) uses the phone input type.
			for (int i = 0; i < 3; ++i) {
				inputBackgrounds[i] = new ImageWidget("exchange/textinput.png");
				inputBackgrounds[i].setX(x0 + 204);
				inputBackgrounds[i].setY(y0 + 114 + i * 60);
				addChild(inputBackgrounds[i]);

				inputFields[i] = new EditField(382, 40, "", 0xff000000, true, 
						20, i == 2 ? EditField.TYPE_PHONE : EditField.TYPE_TEXT, 
						"", 22, this);
				inputFields[i].setX(x0 + 204);
				inputFields[i].setY(y0 + 114 + i * 60);
				addChild(inputFields[i]);
			}
		}

		// Button textures come from a folder named by HallApp's app name, so each app supplies its
		// own button1 and button2 images.
		confirmButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), "确认", 0xffffffff, 22);
		confirmButton.setX(x0 + 143);
		confirmButton.setY(y0 + 291);
		confirmButton.clickListener.addListener(this);
		addChild(confirmButton);
		
		cancelButton = new CheckButton(App.textureFromAsset(HallApp.getInstance().getAppName() + "/button1.png"),
				App.textureFromAsset(HallApp.getInstance().getAppName() + "/button2.png"), "取消\t", 0xffffffff, 22);
		cancelButton.setX(x0 + 363);
		cancelButton.setY(y0 + 291);
		cancelButton.clickListener.addListener(this);
		addChild(cancelButton);
	}
	
	@Override
	public boolean dispatchTouch(Widget src, int x, int y) {
		// Each branch marks exactly one toggle selected and records its position in selectedIndex,
		// which keeps the carrier choice exclusive.
		if(src == mobileToggle){
			((ToggleItem)mobileToggle.items.get(0)).selected = true;
			((ToggleItem)unicomToggle.items.get(0)).selected = false;
			((ToggleItem)telecomToggle.items.get(0)).selected = false;
			selectedIndex = 0;
		}
		else if(src == unicomToggle){
			((ToggleItem)mobileToggle.items.get(0)).selected = false;
			((ToggleItem)unicomToggle.items.get(0)).selected = true;
			((ToggleItem)telecomToggle.items.get(0)).selected = false;
			selectedIndex = 1;
		}
		else if(src == telecomToggle){
			((ToggleItem)mobileToggle.items.get(0)).selected = false;
			((ToggleItem)unicomToggle.items.get(0)).selected = false;
			((ToggleItem)telecomToggle.items.get(0)).selected = true;
			selectedIndex = 2;
		}
		else if (src == confirmButton) {
			// For type 1, only the number is checked for emptiness, and msg.index carries the
			// carrier picked with the toggles.
			if(exchangeType == 1 && !"".equals(numberInput.getText())){  //选择0移动1联通2电信
				NameInfo msg = new NameInfo();
				msg.code = goods.rows;
				msg.subCode = 1;
				msg.index = selectedIndex;
				msg.name = numberInput.getText();		
				
				HallApp.getInstance().trySend(msg);
				hide();
			}
			else if( exchangeType == 2 && !"".equals(inputFields[0].getText())
					&& !"".equals(inputFields[1].getText())
					&& !"".equals(inputFields[2].getText()))  {
				NameInfo msg = new NameInfo();
				msg.code = goods.rows;
				msg.subCode = 1;
				msg.alias = inputFields[0].getText() + ";" + inputFields[1].getText();
				msg.name = inputFields[2].getText();					
				
				HallApp.getInstance().trySend(msg);
				hide();
			}
			else{
				// Any failed check, including a type outside 1 and 2, shows a toast and leaves the
				// dialog open.
				App.dispatcher.showToast("您输入的信息有误", 3);
			}
		}
		else if (src == cancelButton) {
			// 取消
			hide();
		}
		
		// Returns false for every source, including the ones handled above.
		return false;
	}
	
	@Override
	public void onRelease(int keyCode) {
		// The back key closes the dialog the same way as the cancel button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hide();
			break;
		}
	}
}
