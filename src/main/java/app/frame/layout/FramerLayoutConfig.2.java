package app.frame.layout;

/**
 * Holds frame layout sets as JSON array text; nothing here parses it, so a broken quote or comma
 * only shows up where a string is read. The fields are public and not final, so any holder of an
 * instance can replace a set.
 */
public class FramerLayoutConfig {

	/**
	 * Each object carries bitw, showw and showh, postion, the four edge offsets with their center
	 * flags, isOnline, and an ordered list of frame image paths. Across these sets bitw is three
	 * times showw, for example 525 = 3 × 175. Postion 3 draws on the 11_4 images and postion 4 on
	 * the 11_3 images, so the file name does not give the postion.
	 */
	public String layoutsSet11 = 
			"[{\"bitw\":525,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/11_1_1.png\",\"framer/11_1_2.png\",\"framer/11_1_3.png\",\"framer/11_1_4.png\",\"framer/11_1_5.png\",\"framer/11_1_6.png\",\"framer/11_1_7.png\",\"framer/11_1_8.png\",\"framer/11_1_9.png\",\"framer/11_1_10.png\",\"framer/11_1_11.png\",\"framer/11_1_12.png\"],\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":127,\"showw\":175,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":618,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/11_2_1.png\",\"framer/11_2_2.png\",\"framer/11_2_3.png\",\"framer/11_2_4.png\",\"framer/11_2_5.png\",\"framer/11_2_6.png\",\"framer/11_2_7.png\",\"framer/11_2_8.png\",\"framer/11_2_9.png\",\"framer/11_2_10.png\",\"framer/11_2_11.png\",\"framer/11_2_12.png\"],\"postion\":2,\"right\":206,\"rightcenter\":false,\"showh\":189,\"showw\":206,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":333,\"bottom\":185,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/11_4_1.png\",\"framer/11_4_2.png\",\"framer/11_4_3.png\",\"framer/11_4_4.png\",\"framer/11_4_5.png\",\"framer/11_4_6.png\",\"framer/11_4_7.png\",\"framer/11_4_8.png\",\"framer/11_4_9.png\",\"framer/11_4_10.png\",\"framer/11_4_11.png\",\"framer/11_4_12.png\"],\"postion\":3,\"right\":111,\"rightcenter\":false,\"showh\":185,\"showw\":111,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":498,\"bottom\":231,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/11_3_1.png\",\"framer/11_3_2.png\",\"framer/11_3_3.png\",\"framer/11_3_4.png\",\"framer/11_3_5.png\",\"framer/11_3_6.png\",\"framer/11_3_7.png\",\"framer/11_3_8.png\",\"framer/11_3_9.png\",\"framer/11_3_10.png\",\"framer/11_3_11.png\",\"framer/11_3_12.png\"],\"postion\":4,\"right\":0,\"rightcenter\":false,\"showh\":231,\"showw\":166,\"top\":0,\"topcenter\":false}]";
	
	/**
	 * This set has only three objects, postion 1 to 3, and every entry lists 9 frames. Its bitw of
	 * 741 is 3 × 247.
	 */
	public String layoutsSet12 = "[{\"bitw\":531,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/12_1_1.png\",\"framer/12_1_2.png\",\"framer/12_1_3.png\",\"framer/12_1_4.png\",\"framer/12_1_5.png\",\"framer/12_1_6.png\",\"framer/12_1_7.png\",\"framer/12_1_8.png\",\"framer/12_1_9.png\"],\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":151,\"showw\":177,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":411,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/12_2_1.png\",\"framer/12_2_2.png\",\"framer/12_2_3.png\",\"framer/12_2_4.png\",\"framer/12_2_5.png\",\"framer/12_2_6.png\",\"framer/12_2_7.png\",\"framer/12_2_8.png\",\"framer/12_2_9.png\"],\"postion\":2,\"right\":137,\"rightcenter\":false,\"showh\":108,\"showw\":137,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":741,\"bottom\":188,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/12_3_1.png\",\"framer/12_3_2.png\",\"framer/12_3_3.png\",\"framer/12_3_4.png\",\"framer/12_3_5.png\",\"framer/12_3_6.png\",\"framer/12_3_7.png\",\"framer/12_3_8.png\",\"framer/12_3_9.png\"],\"postion\":3,\"right\":247,\"rightcenter\":false,\"showh\":188,\"showw\":247,\"top\":0,\"topcenter\":false}]";
	
	/**
	 * Frame counts differ within this set: postion 3 lists 14 images while the others list 9. Its
	 * bitw of 351 is 3 × 117, the same ratio as the other entries.
	 */
	public String layoutsSet13 = "[{\"bitw\":573,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/13_1_1.png\",\"framer/13_1_2.png\",\"framer/13_1_3.png\",\"framer/13_1_4.png\",\"framer/13_1_5.png\",\"framer/13_1_6.png\",\"framer/13_1_7.png\",\"framer/13_1_8.png\",\"framer/13_1_9.png\"],\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":161,\"showw\":191,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":504,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/13_2_1.png\",\"framer/13_2_2.png\",\"framer/13_2_3.png\",\"framer/13_2_4.png\",\"framer/13_2_5.png\",\"framer/13_2_6.png\",\"framer/13_2_7.png\",\"framer/13_2_8.png\",\"framer/13_2_9.png\"],\"postion\":2,\"right\":168,\"rightcenter\":false,\"showh\":212,\"showw\":168,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":351,\"bottom\":107,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/13_4_1.png\",\"framer/13_4_2.png\",\"framer/13_4_3.png\",\"framer/13_4_4.png\",\"framer/13_4_5.png\",\"framer/13_4_6.png\",\"framer/13_4_7.png\",\"framer/13_4_8.png\",\"framer/13_4_9.png\",\"framer/13_4_10.png\",\"framer/13_4_11.png\",\"framer/13_4_12.png\",\"framer/13_4_13.png\",\"framer/13_4_14.png\"],\"postion\":3,\"right\":117,\"rightcenter\":false,\"showh\":107,\"showw\":117,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":504,\"bottom\":148,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/13_3_1.png\",\"framer/13_3_2.png\",\"framer/13_3_3.png\",\"framer/13_3_4.png\",\"framer/13_3_5.png\",\"framer/13_3_6.png\",\"framer/13_3_7.png\",\"framer/13_3_8.png\",\"framer/13_3_9.png\"],\"postion\":4,\"right\":0,\"rightcenter\":false,\"showh\":148,\"showw\":168,\"top\":0,\"topcenter\":false}]";
	
	/**
	 * Frame counts range from 9 to 14 across this set's entries. The smallest entry has bitw 240 =
	 * 3 × 80.
	 */
	public String layoutsSet14 = "[{\"bitw\":240,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/14_1_1.png\",\"framer/14_1_2.png\",\"framer/14_1_3.png\",\"framer/14_1_4.png\",\"framer/14_1_5.png\",\"framer/14_1_6.png\",\"framer/14_1_7.png\",\"framer/14_1_8.png\",\"framer/14_1_9.png\"],\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":86,\"showw\":80,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":453,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/14_2_1.png\",\"framer/14_2_2.png\",\"framer/14_2_3.png\",\"framer/14_2_4.png\",\"framer/14_2_5.png\",\"framer/14_2_6.png\",\"framer/14_2_7.png\",\"framer/14_2_8.png\",\"framer/14_2_9.png\",\"framer/14_2_9.png\"],\"postion\":2,\"right\":151,\"rightcenter\":false,\"showh\":99,\"showw\":151,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":600,\"bottom\":105,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/14_4_1.png\",\"framer/14_4_2.png\",\"framer/14_4_3.png\",\"framer/14_4_4.png\",\"framer/14_4_5.png\",\"framer/14_4_6.png\",\"framer/14_4_7.png\",\"framer/14_4_8.png\",\"framer/14_4_9.png\",\"framer/14_4_10.png\",\"framer/14_4_11.png\",\"framer/14_4_12.png\",\"framer/14_4_13.png\"],\"postion\":3,\"right\":200,\"rightcenter\":false,\"showh\":105,\"showw\":200,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":453,\"bottom\":109,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"paths\":[\"framer/14_3_1.png\",\"framer/14_3_2.png\",\"framer/14_3_3.png\",\"framer/14_3_4.png\",\"framer/14_3_5.png\",\"framer/14_3_6.png\",\"framer/14_3_7.png\",\"framer/14_3_8.png\",\"framer/14_3_9.png\",\"framer/14_3_10.png\",\"framer/14_3_11.png\",\"framer/14_3_12.png\",\"framer/14_3_13.png\",\"framer/14_3_14.png\"],\"postion\":4,\"right\":0,\"rightcenter\":false,\"showh\":109,\"showw\":151,\"top\":0,\"topcenter\":false}]";
	
	/**
	 * This set has six objects, and the mirror key appears only here and in layoutsSetTg3. The
	 * last object has postion 0 and a single path, with bitw 1080 = 3 × 360 and square 360 by 360
	 * show sizes. Postion 5 is the only entry in this file with bottomcenter true. Postion values
	 * do not follow the file names: postion 3 uses the 15_6 images, 4 uses 15_3 and 5 uses 15_4.
	 */
	public String layoutsSet15 = "[{\"bitw\":477,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_1_1.png\",\"framer/15_1_2.png\",\"framer/15_1_3.png\",\"framer/15_1_4.png\",\"framer/15_1_5.png\",\"framer/15_1_6.png\",\"framer/15_1_7.png\",\"framer/15_1_8.png\",\"framer/15_1_9.png\"],\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":150,\"showw\":159,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":275,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_2_1.png\",\"framer/15_2_2.png\",\"framer/15_2_3.png\",\"framer/15_2_4.png\",\"framer/15_2_5.png\",\"framer/15_2_6.png\",\"framer/15_2_7.png\",\"framer/15_2_8.png\",\"framer/15_2_9.png\"],\"postion\":2,\"right\":92,\"rightcenter\":false,\"showh\":157,\"showw\":91,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":402,\"bottom\":101,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_6_1.png\",\"framer/15_6_2.png\",\"framer/15_6_3.png\",\"framer/15_6_4.png\",\"framer/15_6_5.png\",\"framer/15_6_6.png\",\"framer/15_6_7.png\",\"framer/15_6_8.png\",\"framer/15_6_9.png\",\"framer/15_6_10.png\",\"framer/15_6_11.png\",\"framer/15_6_12.png\",\"framer/15_6_13.png\"],\"postion\":3,\"right\":134,\"rightcenter\":false,\"showh\":101,\"showw\":134,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":402,\"bottom\":100,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_3_1.png\",\"framer/15_3_2.png\",\"framer/15_3_3.png\",\"framer/15_3_4.png\",\"framer/15_3_5.png\",\"framer/15_3_6.png\",\"framer/15_3_7.png\",\"framer/15_3_8.png\",\"framer/15_3_9.png\",\"framer/15_3_10.png\",\"framer/15_3_11.png\",\"framer/15_3_12.png\",\"framer/15_3_13.png\"],\"postion\":4,\"right\":0,\"rightcenter\":false,\"showh\":101,\"showw\":134,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":450,\"bottom\":158,\"bottomcenter\":true,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_4_1.png\",\"framer/15_4_2.png\",\"framer/15_4_3.png\",\"framer/15_4_4.png\",\"framer/15_4_5.png\",\"framer/15_4_6.png\",\"framer/15_4_7.png\",\"framer/15_4_8.png\",\"framer/15_4_9.png\"],\"postion\":5,\"right\":0,\"rightcenter\":false,\"showh\":162,\"showw\":150,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":1080,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/15_5_1.png\"],\"postion\":0,\"right\":0,\"rightcenter\":false,\"showh\":360,\"showw\":360,\"top\":0,\"topcenter\":false}]";

	/**
	 * This set is split inside its paths arrays, so every fragment boundary must keep the closing
	 * quote and comma between file names, or the joined text stops being valid JSON. bitw is three
	 * times showw here too, for example 780 = 3 × 260 and 768 = 3 × 256.
	 */
	public String layoutsSetTg3 = "[{\"bitw\":780,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/tg3_1_1.png\",\"framer/tg3_1_2.png\",\"framer/tg3_1_3.png\",\"framer/tg3_1_4.png\",\"framer/tg3_1_5.png\",\"framer/tg3_1_6.png\","
			+ "\"framer/tg3_1_7.png\",\"framer/tg3_1_8.png\",\"framer/tg3_1_9.png\",\"framer/tg3_1_10.png\",\"framer/tg3_1_11.png\",\"framer/tg3_1_12.png\"],"
			+ "\"postion\":1,\"right\":0,\"rightcenter\":false,\"showh\":209,\"showw\":260,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":510,\"bottom\":0,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/tg3_2_1.png\",\"framer/tg3_2_2.png\",\"framer/tg3_2_3.png\",\"framer/tg3_2_4.png\",\"framer/tg3_2_5.png\",\"framer/tg3_2_6.png\","
			+ "\"framer/tg3_2_7.png\",\"framer/tg3_2_8.png\",\"framer/tg3_2_9.png\",\"framer/tg3_2_10.png\",\"framer/tg3_2_11.png\",\"framer/tg3_2_12.png\","
			+ "\"framer/tg3_2_13.png\"],\"postion\":2,\"right\":171,\"rightcenter\":false,\"showh\":184,\"showw\":170,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":768,\"bottom\":164,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/tg3_3_1.png\",\"framer/tg3_3_2.png\",\"framer/tg3_3_3.png\",\"framer/tg3_3_4.png\",\"framer/tg3_3_5.png\",\"framer/tg3_3_6.png\","
			+ "\"framer/tg3_3_7.png\",\"framer/tg3_3_8.png\",\"framer/tg3_3_9.png\",\"framer/tg3_3_10.png\",\"framer/tg3_3_11.png\",\"framer/tg3_3_12.png\"],"
			+ "\"postion\":3,\"right\":256,\"rightcenter\":false,\"showh\":164,\"showw\":256,\"top\":0,\"topcenter\":false},"
			+ "{\"bitw\":501,\"bottom\":172,\"bottomcenter\":false,\"isOnline\":true,\"left\":0,\"leftcenter\":false,\"mirror\":false,\"paths\":[\"framer/tg3_4_1.png\",\"framer/tg3_4_2.png\",\"framer/tg3_4_3.png\",\"framer/tg3_4_4.png\",\"framer/tg3_4_5.png\",\"framer/tg3_4_6.png\","
			+ "\"framer/tg3_4_7.png\",\"framer/tg3_4_8.png\",\"framer/tg3_4_9.png\",\"framer/tg3_4_10.png\",\"framer/tg3_4_11.png\",\"framer/tg3_4_12.png\"],"
			+ "\"postion\":4,\"right\":0,\"rightcenter\":false,\"showh\":173,\"showw\":167,\"top\":0,\"topcenter\":false}]";
}
