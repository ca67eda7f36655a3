/*
 * Builds and caches the catalog of picture animation presets as three tabs (entry, exit and
 * combined), each holding a list of PicAnimationInfo entries that pair a numeric code with a GIF
 * path under fotoplay/pic_animation/ and a string resource plus a Chinese label. getGroups is the
 * entry point: on first use it calls buildGroups, which fills the static groups list once, and
 * later calls return that same list. buildGroups can also be called directly, since it returns at
 * once when the catalog already exists.
 */
package app.animation.presets;

import java.util.ArrayList;
import java.util.List;

import app.res.StringRes;

/**
 * 定义所有PIC动画预设，首次访问时载入到内存中。
 */
public class PicAnimationCatalog {

	/**
	 * Shared cache of all tabs, null until buildGroups runs; because it is public and mutable,
	 * setting it back to null makes the next getGroups call rebuild every tab from scratch.
	 */
	public static ArrayList<TranTab> groups = null;

	/**
	 * Lazily builds on the first call and returns the same list object on every later call, so
	 * callers that change the returned list change the catalog for everyone.
	 */
	public static ArrayList<TranTab> getGroups() {
		if(groups == null) buildGroups();
		return groups;
	}

	/**
	 * Adds tabs in a fixed order, entry then exit then combined, so the tab order in groups is
	 * index 0, 1 and 2; within each tab the entry order is insertion order and does not follow the
	 * numeric codes.
	 */
	public static void buildGroups() {

		// Guard that makes repeated calls harmless; without it a second call would replace groups
		// and discard the list already handed out by getGroups.
		if(groups != null) return;

		groups = new ArrayList<TranTab>();

		// Reused by all three blocks below; each block reassigns it before building its own
		// TranTab.
		int titleRes;

		{
			titleRes = StringRes.tabEnter;
			String fileName = "fotoplay/pic_animation/";

			List<PicAnimationInfo> items = new ArrayList<PicAnimationInfo>();
			// The tab is added to groups before its list is filled; the entries below go into the
			// same items object the tab was given.
			groups.add(new TranTab(titleRes, items));

			// Every tab starts with the same "none" entry, code -1, whose second argument is the
			// literal text "R.drawable.traniv_none" rather than a path built from fileName.
			items.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.none, "无"));
			items.add(new PicAnimationInfo(1, fileName + "1.gif", StringRes.fadeIn, "渐显"));
			items.add(new PicAnimationInfo(2, fileName + "2.gif", StringRes.zoomInSlight, "轻微放大"));
			items.add(new PicAnimationInfo(3, fileName + "3.gif", StringRes.zoomIn, "放大"));
			// The code and the GIF number can differ: code 4 uses 25.gif and code 12 uses 11.gif,
			// so a GIF path cannot be derived from the code alone.
			items.add(new PicAnimationInfo(4, fileName + "25.gif", StringRes.zoomOut, "缩小"));
			// Entries built with the five-argument constructor pass true as the third argument;
			// entries without it use the four-argument form.
			items.add(new PicAnimationInfo(12, fileName + "11.gif", true, StringRes.shake1, "抖动1"));
			items.add(new PicAnimationInfo(13, fileName + "12.gif", true, StringRes.shake2, "抖动2"));
			items.add(new PicAnimationInfo(5, fileName + "4.gif", StringRes.mirrorIn, "镜像"));
			items.add(new PicAnimationInfo(6, fileName + "5.gif", StringRes.slideUp, "向上滑动"));
			items.add(new PicAnimationInfo(7, fileName + "6.gif", StringRes.slideRight, "向右滑动"));
			items.add(new PicAnimationInfo(8, fileName + "7.gif", StringRes.slideDown, "向下滑动"));
			items.add(new PicAnimationInfo(9, fileName + "8.gif", StringRes.slideLeft, "向左滑动"));
			items.add(new PicAnimationInfo(10, fileName + "9.gif", true, StringRes.dynamicZoomIn, "动感放大"));
			items.add(new PicAnimationInfo(11, fileName + "10.gif", true, StringRes.dynamicZoomOut, "动感缩小"));
			items.add(new PicAnimationInfo(14, fileName + "13.gif", true, StringRes.wiper, "雨刷"));
			items.add(new PicAnimationInfo(15, fileName + "14.gif", true, StringRes.pendulum, "钟摆"));
			items.add(new PicAnimationInfo(16, fileName + "15.gif", true, StringRes.shakeVertical, "上下抖动"));
			items.add(new PicAnimationInfo(17, fileName + "16.gif", true, StringRes.shakeHorizontal, "左右抖动"));
			items.add(new PicAnimationInfo(18, fileName + "17.gif", true, StringRes.swingInRight, "向右甩入"));
			items.add(new PicAnimationInfo(25, fileName + "26.gif", true, StringRes.swingInLeft, "向左甩入"));
			items.add(new PicAnimationInfo(19, fileName + "18.gif", true, StringRes.swingInDown, "向下甩入"));
			items.add(new PicAnimationInfo(20, fileName + "19.gif", true, StringRes.swingInDownRight, "向右下甩入"));
			items.add(new PicAnimationInfo(26, fileName + "27.gif", true, StringRes.swingInDownLeft, "向左下甩入"));
			items.add(new PicAnimationInfo(21, fileName + "20.gif", true, StringRes.rotateInRight, "向右转入"));
			items.add(new PicAnimationInfo(22, fileName + "21.gif", true, StringRes.swingInUpRight, "向右上甩入"));
			items.add(new PicAnimationInfo(23, fileName + "22.gif", true, StringRes.rotateInLeft, "向左转入"));
			items.add(new PicAnimationInfo(24, fileName + "23.gif", true, StringRes.rotateInUpLeft, "向左上转入"));
			items.add(new PicAnimationInfo(1500, fileName + "1500.gif", StringRes.slideIn1, "滑入1"));
			items.add(new PicAnimationInfo(1501, fileName + "1501.gif", StringRes.slideIn2, "滑入2"));
			items.add(new PicAnimationInfo(1502, fileName + "1502.gif", StringRes.shakeInLeft, "左抖入"));
			items.add(new PicAnimationInfo(1503, fileName + "1503.gif", StringRes.shakeInRight, "右抖入"));
			items.add(new PicAnimationInfo(1504, fileName + "1504.gif", StringRes.rotateFadeIn, "旋转渐显"));
			items.add(new PicAnimationInfo(1505, fileName + "1505.gif", StringRes.flipIn, "翻转进入"));
			items.add(new PicAnimationInfo(1506, fileName + "1506.gif", StringRes.shakeFlip, "抖动反转"));
			items.add(new PicAnimationInfo(1507, fileName + "1507.gif", true, StringRes.cubeFlip1, "立体反转1"));
			items.add(new PicAnimationInfo(1508, fileName + "1508.gif", true, StringRes.cubeFlip2, "立体反转2"));
			items.add(new PicAnimationInfo(1509, fileName + "1509.gif", true, StringRes.cubeFlip3, "立体反转3"));
			// Here the codes and files cross over: code 1511 uses 1510.gif and code 1510 uses
			// 1511.gif, while code 1512 uses 1512.gif.
			items.add(new PicAnimationInfo(1511, fileName + "1510.gif", true, StringRes.flyInFromLeft, "从左飞入"));
			items.add(new PicAnimationInfo(1510, fileName + "1511.gif", true, StringRes.flyInFromRight, "从右飞入"));
			items.add(new PicAnimationInfo(1512, fileName + "1512.gif", true, StringRes.flyInFromBottom, "从下飞入"));
		}

		{
			// The exit tab uses its own code ranges (401 to 424 and 1700 to 1709), separate from
			// the entry codes, so a code alone tells which tab an entry belongs to apart from the
			// shared -1.
			titleRes = StringRes.tabExit;
			String fileName = "fotoplay/pic_animation/";

			List<PicAnimationInfo> items = new ArrayList<PicAnimationInfo>();
			groups.add(new TranTab(titleRes, items));

			items.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.none, "无"));
			// In this tab each GIF name equals its code, for example code 401 maps to
			// fotoplay/pic_animation/401.gif.
			items.add(new PicAnimationInfo(401, fileName + "401.gif", StringRes.fadeOut, "渐隐"));
			items.add(new PicAnimationInfo(402, fileName + "402.gif", StringRes.zoomOutSlight, "轻微缩小"));
			items.add(new PicAnimationInfo(403, fileName + "403.gif", StringRes.zoomOut, "缩小"));
			// StringRes.zoomIn and StringRes.zoomOut are also used by entry codes 3 and 4, so two
			// entries with different codes can share the same title resource across tabs.
			items.add(new PicAnimationInfo(404, fileName + "404.gif", StringRes.zoomIn, "放大"));
			items.add(new PicAnimationInfo(405, fileName + "405.gif", StringRes.mirrorOut, "镜像"));
			items.add(new PicAnimationInfo(406, fileName + "406.gif", StringRes.slideOutDown, "向下滑出"));
			items.add(new PicAnimationInfo(407, fileName + "407.gif", StringRes.slideOutLeft, "向左滑出"));
			items.add(new PicAnimationInfo(408, fileName + "408.gif", StringRes.slideOutUp, "向上滑出"));
			items.add(new PicAnimationInfo(409, fileName + "409.gif", StringRes.slideOutRight, "向右滑出"));
			items.add(new PicAnimationInfo(410, fileName + "410.gif", true, StringRes.dynamicZoomOutExit, "动感缩小"));
			items.add(new PicAnimationInfo(411, fileName + "411.gif", true, StringRes.dynamicZoomInExit, "动感放大"));
			items.add(new PicAnimationInfo(421, fileName + "421.gif", true, StringRes.rotateLeftOut, "向左转入"));
			items.add(new PicAnimationInfo(422, fileName + "422.gif", true, StringRes.rotateOutDownRight, "向右下转出"));
			items.add(new PicAnimationInfo(423, fileName + "423.gif", true, StringRes.rotateRightOut, "向右转入"));
			items.add(new PicAnimationInfo(424, fileName + "424.gif", true, StringRes.rotateOutDownLeft, "向左下转出"));
			items.add(new PicAnimationInfo(1700, fileName + "1700.gif", StringRes.slideOut1, "滑出1"));
			items.add(new PicAnimationInfo(1701, fileName + "1701.gif", StringRes.slideOut2, "滑出2"));
			items.add(new PicAnimationInfo(1702, fileName + "1702.gif", StringRes.rotateFadeOut, "旋转渐隐"));
			items.add(new PicAnimationInfo(1703, fileName + "1703.gif", StringRes.flipOut, "翻转退出"));
			items.add(new PicAnimationInfo(1704, fileName + "1704.gif", true, StringRes.cubeOut1, "立体转出1"));
			items.add(new PicAnimationInfo(1705, fileName + "1705.gif", true, StringRes.cubeOut2, "立体转出2"));
			items.add(new PicAnimationInfo(1706, fileName + "1706.gif", true, StringRes.cubeOut3, "立体转出3"));
			// Listed before 1707, so list position differs from numeric order even though each
			// file still matches its code.
			items.add(new PicAnimationInfo(1708, fileName + "1708.gif", true, StringRes.flyOutLeft, "向左飞出"));
			items.add(new PicAnimationInfo(1707, fileName + "1707.gif", true, StringRes.flyOutRight, "向右飞出"));
			items.add(new PicAnimationInfo(1709, fileName + "1709.gif", true, StringRes.flyOutUp, "向上飞出"));
		}

		{
			// The combined tab covers codes 1000 to 1032, with each GIF name equal to its code.
			titleRes = StringRes.tabCombo;
			String fileName = "fotoplay/pic_animation/";

			List<PicAnimationInfo> items = new ArrayList<PicAnimationInfo>();
			groups.add(new TranTab(titleRes, items));

			items.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.none, "无"));
			items.add(new PicAnimationInfo(1000, fileName + "1000.gif", StringRes.swing1, "荡秋千1"));
			items.add(new PicAnimationInfo(1001, fileName + "1001.gif", StringRes.swing2, "荡秋千2"));
			// Codes 1004 and 1005 are inserted ahead of 1002 and 1003, so code order and list
			// order differ here too.
			items.add(new PicAnimationInfo(1004, fileName + "1004.gif", true, StringRes.shakeZoomIn, "抖动放大"));
			items.add(new PicAnimationInfo(1005, fileName + "1005.gif", true, StringRes.zoomBounce, "放大回弹"));
			items.add(new PicAnimationInfo(1002, fileName + "1002.gif", StringRes.rotateShrink1, "旋转缩小"));
			// Shares the Chinese label of code 1002 but uses a different string resource,
			// rotateShrink2, so the two entries are told apart by resource, not by label.
			items.add(new PicAnimationInfo(1003, fileName + "1003.gif", StringRes.rotateShrink2, "旋转缩小"));
			items.add(new PicAnimationInfo(1006, fileName + "1006.gif", StringRes.fallRotate, "下降旋转"));
			items.add(new PicAnimationInfo(1007, fileName + "1007.gif", StringRes.rotateFall, "旋转下降"));
			items.add(new PicAnimationInfo(1008, fileName + "1008.gif", true, StringRes.pullLensRight, "右拉镜"));
			items.add(new PicAnimationInfo(1009, fileName + "1009.gif", true, StringRes.pullLensLeft, "左拉镜"));
			items.add(new PicAnimationInfo(1010, fileName + "1010.gif", true, StringRes.shrinkTurnRight, "缩小右转"));
			items.add(new PicAnimationInfo(1011, fileName + "1011.gif", true, StringRes.shrinkTurnLeft, "缩小左转"));
			items.add(new PicAnimationInfo(1012, fileName + "1012.gif", true, StringRes.scaleVanish1, "缩放消失1"));
			items.add(new PicAnimationInfo(1013, fileName + "1013.gif", true, StringRes.scaleVanish2, "缩放消失2"));
			items.add(new PicAnimationInfo(1014, fileName + "1014.gif", true, StringRes.circle1, "绕圈圈1"));
			items.add(new PicAnimationInfo(1015, fileName + "1015.gif", true, StringRes.circle2, "绕圈圈2"));
			items.add(new PicAnimationInfo(1016, fileName + "1016.gif", true, StringRes.circle3, "绕圈圈3"));
			items.add(new PicAnimationInfo(1017, fileName + "1017.gif", true, StringRes.shrinkThenZoom, "缩小放大"));
			items.add(new PicAnimationInfo(1018, fileName + "1018.gif", true, StringRes.zoomThenShrink, "放大缩小"));
			items.add(new PicAnimationInfo(1019, fileName + "1019.gif", true, StringRes.moveLeft, "向左移动"));
			items.add(new PicAnimationInfo(1020, fileName + "1020.gif", true, StringRes.moveRight, "向右移动"));
			items.add(new PicAnimationInfo(1021, fileName + "1021.gif", true, StringRes.rollerRight, "右滚轮"));
			items.add(new PicAnimationInfo(1022, fileName + "1022.gif", true, StringRes.rollerLeft, "左滚轮"));
			items.add(new PicAnimationInfo(1023, fileName + "1023.gif", true, StringRes.rotateBounce1, "旋转回弹1"));
			items.add(new PicAnimationInfo(1024, fileName + "1024.gif", true, StringRes.rotateBounce2, "旋转回弹2"));
			items.add(new PicAnimationInfo(1025, fileName + "1025.gif", true, StringRes.flyingCarpet1, "飞毯1"));
			items.add(new PicAnimationInfo(1026, fileName + "1026.gif", true, StringRes.flyingCarpet2, "飞毯2"));
			items.add(new PicAnimationInfo(1027, fileName + "1027.gif", true, StringRes.orbit1, "环绕1"));
			items.add(new PicAnimationInfo(1028, fileName + "1028.gif", true, StringRes.orbit2, "环绕2"));
			items.add(new PicAnimationInfo(1029, fileName + "1029.gif", true, StringRes.scrollUp, "向上滚动"));
			items.add(new PicAnimationInfo(1030, fileName + "1030.gif", true, StringRes.scrollDown, "向下滚动"));
			items.add(new PicAnimationInfo(1031, fileName + "1031.gif", true, StringRes.flip1, "翻转1"));
			// Last entry; after this block groups holds exactly three tabs.
			items.add(new PicAnimationInfo(1032, fileName + "1032.gif", true, StringRes.flip2, "翻转2"));
		}
	}
}
