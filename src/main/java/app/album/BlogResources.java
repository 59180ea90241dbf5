/*
 * Holds the album screens' shared layout numbers, colors, icon strips and menu contents as static
 * fields. The static block seeds the plain numbers through cinitclone, and getInstance then builds
 * the single instance, whose constructor scales those numbers to the canvas and loads the images
 * from the jar. The build*Menu methods refill a caller's ActionMenu with fixed, labelled items and
 * show it. clears wipes every field and the instance, so cinitclone must run again before the next
 * getInstance, or the percentage-based margins come out zero.
 */
package app.album;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BlogResources {
	/**
	 * Built lazily by getInstance; both releaseInstance and clears drop it, so the next
	 * getInstance runs the constructor again.
	 */
	private static BlogResources instance;
	public static boolean isReady;
	public static Image attachedImage, fileTypeImage;
	public static int rowGap, highlightColor, dividerColor;
	/**
	 * sideMargin and bottomMargin are percentages of the shorter canvas side, turned into pixels
	 * by the constructor.
	 */
	public static byte sideMargin, bottomMargin, innerPadding, gapSmall, gapTiny, itemGapLarge, itemHeight;
	/**
	 * Derived in the constructor from the canvas size; they stay zero until an instance has been
	 * built.
	 */
	public static int scaledSpacing, scaledMarginX, scaledMarginY, quarterWidth, halfWidth;
	public static Image blogIcon16, groupIcon16, blogIcon24;
	public static int blogIcon16Frames, groupIcon16Frames, blogIcon24Frames;
	public static byte smallCommentIcon, smallLikeIcon, kindThree, kindFour, kindFive;
	public static byte kindZero, kindOneB, kindTwoB, groupIconFrame, kindFourB;
	public static byte iconNone, deleteIcon, sendIcon;
	/**
	 * Private icon indexes, read only by the menu builders below.
	 */
	private static byte likeIcon, albumIcon, photoIcon, agreeIcon;
	public static int maxTextWidth;
	public static Image blogMenuImage;
	public static int maxItems;
	public static short maxCount;
	public static String memoryCardDir;
	public static String photosDir;

	static {
		// Class initialization runs before any constructor, so the margins the constructor reads
		// have already been set by cinitclone.
		Static.regClass(30);
		cinitclone();
	}

	public BlogResources() {
		int width = vn.com.garvador.bigone.AppMain.canvas.getWidth();
		int height = vn.com.garvador.bigone.AppMain.canvas.getHeight();
		// Integer math truncates: on a 240x320 canvas, min is 240, so scaledMarginX = 20*240/100 =
		// 48 and scaledMarginY = 30*240/100 = 72.
		scaledMarginX = sideMargin * Math.min(width, height) / 100;
		scaledMarginY = bottomMargin * Math.min(width, height) / 100;
		// Uses a literal 20 rather than sideMargin, so this value stays non-zero even after
		// clears.
		scaledSpacing = 20 * Math.min(width, height) / 100;
		// On a 240-pixel-wide canvas: (240-8)/4 = 58, and halfWidth = 240*50/100 = 120.
		quarterWidth = (width - 8) / 4;
		halfWidth = width * 50 / 100;

		// createImage throws IOException when the resource is missing; every image except
		// attachedImage is then left null, so readers must check for null before drawing.
		try {
			blogIcon16 = Image.createImage("/images/image_blog16.png");
		} catch (IOException e) {
			blogIcon16 = null;
		}
		try {
			groupIcon16 = Image.createImage("/images/image_group16.png");
		} catch (IOException e) {
			groupIcon16 = null;
		}
		try {
			blogIcon24 = Image.createImage("/images/image_blog24.png");
		} catch (IOException e) {
			blogIcon24 = null;
		}
		try {
			attachedImage = Image.createImage("/images/attached_img.png");
		} catch (IOException e) {
			// GuildForm sizes its image box by it: without the art a blank placeholder stands in.
			attachedImage = Image.createImage(16, 16);
		}
		try {
			fileTypeImage = Image.createImage("/images/filetype.png");
		} catch (IOException e) {
			fileTypeImage = null;
		}

		try {
			blogMenuImage = Image.createImage("/images/blog_mainmenu.png");
		} catch (IOException e) {
			blogMenuImage = null;
		}
		// PostItem fetches its avatars through ImageCache.getInstance(); it is called here as the
		// last step of building resources.
		ImageCache.getInstance();
	}

	/**
	 * Implements the Singleton pattern.
	 */
	public static BlogResources getInstance() {
		// The check and the assignment are not synchronized, so the first call should come from a
		// single thread.
		if (instance == null) {
			instance = new BlogResources();
		}
		return instance;
	}

	public static void releaseInstance() {
		// Drops only the reference; the images and numbers in the static fields stay set.
		instance = null;
	}

	/**
	 * Each menu builder clears the menu first, so items never pile up across calls. Item ids run
	 * from 0 in display order, and the callers' handlers receive these ids.
	 */
	public static void buildPostMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Bình luận", blogIcon24, 0, blogIcon24Frames, false);
		menu.addItem(1, "Thích", blogIcon24, likeIcon, blogIcon24Frames, false);
		// Items drawn from AppMain.actionIcons always pass 8 as the count that follows the index,
		// where blogIcon24 items pass blogIcon24Frames.
		menu.addItem(2, "Tài khoản", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.addItem(3, "Xem tường", vn.com.garvador.bigone.AppMain.actionIcons, 2, 8, false);
		menu.addItem(4, "Xem ảnh", blogIcon24, photoIcon, blogIcon24Frames, false);
		menu.addItem(5, "Xem album", blogIcon24, albumIcon, blogIcon24Frames, false);
		menu.addItem(6, "Xóa", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(7, "Kết bạn", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.show();
	}

	public static void buildCommentMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Bình luận", blogIcon24, 0, blogIcon24Frames, false);
		menu.addItem(1, "Thích", blogIcon24, likeIcon, blogIcon24Frames, false);
		menu.addItem(2, "Xóa bài viết", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(3, "Tài khoản", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.addItem(4, "Xem tường", vn.com.garvador.bigone.AppMain.actionIcons, 2, 8, false);
		menu.addItem(5, "Loại khỏi bang", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(6, "Kết bạn", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.show();
	}

	public static void buildCommentOwnerMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Tài khoản", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.addItem(1, "Thích", blogIcon24, likeIcon, blogIcon24Frames, false);
		menu.addItem(2, "Xóa lời bình", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(3, "Kết bạn", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.show();
	}

	static void buildFriendMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Tài khoản", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.addItem(1, "Kết bạn", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.addItem(2, "Xem tường", vn.com.garvador.bigone.AppMain.actionIcons, 2, 8, false);
		menu.addItem(3, "Xóa bạn", blogIcon24, deleteIcon, blogIcon24Frames, false);
		// This item and the others that use groupIcon16 pass groupIconFrame (3) together with
		// groupIcon16Frames (5).
		menu.addItem(4, "Mời tham gia BH", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(5, "Mời chơi", vn.com.garvador.bigone.AppMain.actionIcons, 0, 8, false);
		menu.addItem(6, "Chat", vn.com.garvador.bigone.AppMain.actionIcons, 1, 8, false);
		menu.addItem(7, "Thêm liên hệ", vn.com.garvador.bigone.AppMain.actionIcons, 4, 8, false);
		menu.addItem(8, "Tặng quà", vn.com.garvador.bigone.AppMain.actionIcons, 6, 8, false);
		menu.addItem(9, "Chuyển tiền", vn.com.garvador.bigone.AppMain.actionIcons, 7, 8, false);
		menu.addItem(10, "Gửi tin nhắn", blogIcon24, sendIcon, blogIcon24Frames, false);
		menu.show();
	}

	public static void buildInviteMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Loại khỏi bang", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(1, "Đồng ý", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(2, "Mời lại", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(3, "Không đồng ý", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(4, "Gửi thông báo", blogIcon24, sendIcon, blogIcon24Frames, false);
		menu.addItem(5, "Tài khoản", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.addItem(6, "Kết bạn", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.addItem(7, "Chọn làm PB", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(8, "Thu hồi PB", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.show();
	}

	/**
	 * Package-private, like buildFriendMenu, so only classes in app.album can call it.
	 */
	static void buildConfirmMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Đồng ý", blogIcon24, agreeIcon, blogIcon24Frames, false);
		menu.addItem(1, "Không đồng ý", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.show();
	}

	public static void buildCameraMenu(ActionMenu menu) {
		menu.clear();
		// The camera icon strip pairs its indexes with a count of 4.
		menu.addItem(0, "Chụp ảnh", vn.com.garvador.bigone.AppMain.cameraIcons, 1, 4, false);
		menu.addItem(1, "Lấy từ điện thoại", vn.com.garvador.bigone.AppMain.cameraIcons, 2, 4, false);
		menu.show();
	}

	public static void buildGroupMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Xem", vn.com.garvador.bigone.AppMain.actionIcons, 2, 8, false);
		menu.addItem(1, "Nhập bang", blogIcon24, likeIcon, blogIcon24Frames, false);
		menu.addItem(2, "Rời bang", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(3, "Chỉnh sửa", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(4, "Thành viên", vn.com.garvador.bigone.AppMain.actionIcons, 5, 8, false);
		menu.addItem(5, "Xóa bang", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.addItem(6, "Tài khoản BC", vn.com.garvador.bigone.AppMain.actionIcons, 3, 8, false);
		menu.show();
	}

	public static void buildAcceptMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Đồng ý", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(1, "Từ chối", blogIcon24, deleteIcon, blogIcon24Frames, false);
		menu.show();
	}

	public static void buildGroupInfoMenu(ActionMenu menu) {
		menu.clear();
		menu.addItem(0, "Cấp độ", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(1, "Ngày tạo", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(2, "Lượng thành viên", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.addItem(3, "Số lượt xem", groupIcon16, groupIconFrame, groupIcon16Frames, false);
		menu.show();
	}

	/**
	 * Starts a new thread for each call, so the caller returns at once while DownloadTask runs on
	 * its own.
	 */
	public static void startDownload(byte[] data, int count, String name) {
		new Thread(new DownloadTask(name, data, 13)).start();
	}

	/**
	 * Khởi tạo các giá trị mới cho Resource
	 */
	public static void cinitclone() {
		// Public so a caller can re-seed defaults after clears; it resets only plain values and
		// paths, and leaves the images and the instance alone.
		isReady = false;
		rowGap = 7;
		highlightColor = 10243584;
		dividerColor = 6250335;
		sideMargin = 20;
		bottomMargin = 30;
		innerPadding = 4;
		gapSmall = 5;
		gapTiny = 3;
		itemGapLarge = 12;
		itemHeight = 18;
		blogIcon16Frames = 6;
		smallCommentIcon = 1;
		smallLikeIcon = 2;
		kindThree = 3;
		kindFour = 4;
		kindFive = 5;
		groupIcon16Frames = 5;
		kindZero = 0;
		kindOneB = 1;
		kindTwoB = 2;
		groupIconFrame = 3;
		kindFourB = 4;
		blogIcon24Frames = 10;
		iconNone = 0;
		deleteIcon = 1;
		sendIcon = 2;
		likeIcon = 3;
		albumIcon = 6;
		photoIcon = 7;
		agreeIcon = 8;
		maxTextWidth = 17;
		maxItems = 10;
		maxCount = 100;
		// These are JSR-75 FileConnection system properties; getProperty returns null on devices
		// that do not define them, so both paths may be null.
		memoryCardDir = System.getProperty("fileconn.dir.memorycard");
		photosDir = System.getProperty("fileconn.dir.photos");
	}

	/**
	 * Xóa các giá trị trong Resource
	 */
	public static void clears() {
		// Clearing the instance means the next getInstance reloads all images from the jar.
		instance = null;
		isReady = false;
		attachedImage = null;
		fileTypeImage = null;
		rowGap = 0;
		highlightColor = 0;
		dividerColor = 0;
		sideMargin = 0;
		bottomMargin = 0;
		innerPadding = 0;
		gapSmall = 0;
		gapTiny = 0;
		itemGapLarge = 0;
		itemHeight = 0;
		scaledSpacing = 0;
		scaledMarginX = 0;
		scaledMarginY = 0;
		quarterWidth = 0;
		halfWidth = 0;
		blogIcon16 = null;
		blogIcon16Frames = 0;
		smallCommentIcon = 0;
		smallLikeIcon = 0;
		kindThree = 0;
		kindFour = 0;
		kindFive = 0;
		groupIcon16 = null;
		groupIcon16Frames = 0;
		kindZero = 0;
		kindOneB = 0;
		kindTwoB = 0;
		groupIconFrame = 0;
		kindFourB = 0;
		blogIcon24 = null;
		blogIcon24Frames = 0;
		iconNone = 0;
		deleteIcon = 0;
		sendIcon = 0;
		likeIcon = 0;
		albumIcon = 0;
		photoIcon = 0;
		agreeIcon = 0;
		maxTextWidth = 0;
		blogMenuImage = null;
		maxItems = 0;
		maxCount = 0;
		memoryCardDir = null;
		photosDir = null;
	}
}
