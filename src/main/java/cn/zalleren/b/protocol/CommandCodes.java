/*
 * Names the numeric command IDs carried in the id field of every packet header. CommandFactory
 * switches on these values to pick the class that reads a received body, and each Packet subclass
 * passes one to its constructor. Fields declared in an interface are implicitly public, static and
 * final, and these have constant initializers, so they can serve as switch case labels. Packet
 * implements this interface, so its subclasses can name the constants without a qualifier.
 * Declaration order carries no meaning: lookups compare values only.
 */
package cn.zalleren.b.protocol;

public interface CommandCodes
{
	public static int COMMAND_1025 = 1025;
	public static int COMMAND_1026 = 1026;
	public static int COMMAND_1027 = 1027;
	public static int COMMAND_1028 = 1028;
	public static int COMMAND_1029 = 1029;
	public static int COMMAND_1030 = 1030;
	public static int COMMAND_1031 = 1031;
	public static int COMMAND_1032 = 1032;
	public static int COMMAND_1033 = 1033;


	/**
	 * Holds the same value, 1033, as COMMAND_1033. A switch may list only one of the two as a case
	 * label, and CommandFactory uses this name, mapping it to PaymentCommand.
	 */
	public static int COMMAND_1033_ALT = 1033;
	public static int COMMAND_1035 = 1035;
	public static int COMMAND_1040 = 1040;
	public static int COMMAND_1038 = 1038;
	public static int COMMAND_1039 = 1039;
	public static int COMMAND_1281 = 1281;
	public static int COMMAND_1282 = 1282;
	public static int COMMAND_1537 = 1537;
	public static int COMMAND_1538 = 1538;

	/**
	 * CommandFactory maps the 1552 to 1574 block to classes in the roommsg package.
	 */
	public static int COMMAND_1552 = 1552;
	public static int COMMAND_1553 = 1553;
	public static int COMMAND_1554 = 1554;
	public static int COMMAND_1555 = 1555;
	public static int COMMAND_1556 = 1556;

	/**
	 * IDs 0, 1 and 2 are header-only messages (EmptyCommand0, HeartbeatPacket, LogoutCommand).
	 */
	public static int COMMAND_0 = 0;
	public static int COMMAND_1810 = 1810;
	public static int COMMAND_1811 = 1811;
	public static int COMMAND_1812 = 1812;
	public static int COMMAND_1813 = 1813;
	public static int COMMAND_1814 = 1814;
	public static int COMMAND_1815 = 1815;
	public static int COMMAND_1816 = 1816;
	public static int COMMAND_1817 = 1817;
	/**
	 * CommandFactory builds TableReconnectCommand for both 4097 and 4103.
	 */
	public static int COMMAND_4097 = 4097;
	public static int COMMAND_4098 = 4098;
	/**
	 * CommandFactory builds GameStartCommand for both 4099 and 4100.
	 */
	public static int COMMAND_4099 = 4099;
	public static int COMMAND_4100 = 4100;
	public static int COMMAND_4101 = 4101;

	public static int COMMAND_4102 = 4102;
	public static int COMMAND_4103 = 4103;
	public static int COMMAND_4351 = 4351;
	public static int COMMAND_4353 = 4353;
	public static int COMMAND_4354 = 4354;
	public static int COMMAND_4355 = 4355;
	public static int COMMAND_4356 = 4356;
	public static int COMMAND_4357 = 4357;

	public static int COMMAND_4358 = 4358;
	public static int COMMAND_4607 = 4607;
	/**
	 * Declared apart from the 1025 to 1040 block. CommandFactory maps it to
	 * GoodsPaymentListCommand.
	 */
	public static int COMMAND_1034 = 1034;
	/**
	 * CommandFactory maps this 5377 to 5395 block to the packet classes in the net.message
	 * package.
	 */
	public static int COMMAND_5377 = 5377;
	public static int COMMAND_5378 = 5378;

	public static int COMMAND_1557 = 1557;
	public static int COMMAND_1558 = 1558;
	public static int COMMAND_1559 = 1559;
	public static int COMMAND_1560 = 1560;
	public static int COMMAND_1561 = 1561;
	public static int COMMAND_1562 = 1562;
	public static int COMMAND_1563 = 1563;
	public static int COMMAND_1564 = 1564;

	public static int COMMAND_1565 = 1565;
	public static int COMMAND_1566 = 1566;
	public static int COMMAND_1567 = 1567;
	public static int COMMAND_1568 = 1568;
	public static int COMMAND_1569 = 1569;
	public static int COMMAND_1570 = 1570;
	public static int COMMAND_1571 = 1571;
	public static int COMMAND_1572 = 1572;

	public static int COMMAND_1573 = 1573;
	public static int COMMAND_1574 = 1574;


	/**
	 * CommandFactory maps both 1797 and 1815 from this 1793 to 1817 range to GameOverCommand.
	 */
	public static int COMMAND_1793 = 1793;
	public static int COMMAND_1794 = 1794;
	public static int COMMAND_1795 = 1795;
	public static int COMMAND_1796 = 1796;
	public static int COMMAND_1797 = 1797;
	public static int COMMAND_1799 = 1799;
	public static int COMMAND_1800 = 1800;
	public static int COMMAND_1809 = 1809;
	public static int COMMAND_1 = 1;

	public static int COMMAND_5379 = 5379;
	public static int COMMAND_5380 = 5380;
	public static int COMMAND_5381 = 5381;
	public static int COMMAND_5383 = 5383;
	public static int COMMAND_5382 = 5382;
	public static int COMMAND_5384 = 5384;
	public static int COMMAND_5385 = 5385;
	public static int COMMAND_5392 = 5392;
	public static int COMMAND_5393 = 5393;
	public static int COMMAND_5394 = 5394;
	public static int COMMAND_5395 = 5395;

	/**
	 * CommandFactory maps COMMAND_2 to LogoutCommand and COMMAND_3 to UpdateCommand.
	 */
	public static int COMMAND_2 = 2;
	public static int COMMAND_3 = 3;
	public static int COMMAND_256 = 256;
	public static int COMMAND_257 = 257;
	public static int COMMAND_258 = 258;

	public static int COMMAND_259 = 259;
	public static int COMMAND_511 = 511;

	public static int COMMAND_272 = 272;
	public static int COMMAND_273 = 273;
	public static int COMMAND_274 = 274;
	public static int COMMAND_275 = 275;
	public static int COMMAND_276 = 276;
	public static int COMMAND_513 = 513;
	/**
	 * Same value, 513, as COMMAND_513, which is the name CommandFactory uses as its case label.
	 */
	public static int COMMAND_513_ALT = 513;
	public static int COMMAND_514 = 514;

	public static int COMMAND_516 = 516;
	public static int COMMAND_517 = 517;
	public static int COMMAND_518 = 518;
	public static int COMMAND_519 = 519;
	public static int COMMAND_520 = 520;
	public static int COMMAND_521 = 521;
	public static int COMMAND_522 = 522;
	public static int COMMAND_769 = 769;

	public static int COMMAND_770 = 770;
	public static int COMMAND_771 = 771;
	public static int COMMAND_772 = 772;
	public static int COMMAND_773 = 773;
}
