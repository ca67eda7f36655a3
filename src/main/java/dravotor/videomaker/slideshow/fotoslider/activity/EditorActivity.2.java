/*
 * Editor screen logic for placing and restoring stickers (image, GIF, text and frame stickers),
 * inserting a placeholder picture, applying a background material at a slide position, and keeping
 * an undo history. New stickers get a start time at the progress bar's current position and a stop
 * time 4000 later, capped at the video length. They are added to `stickers`, handed to
 * `myadjustbar`, and recorded as a history entry holding the JSON of the whole sticker list.
 * `addhissticker` rebuilds a sticker and its saved rotate, scale and pan matrices from a
 * `ViSticker`. Background and slide work fills parallel static arrays in `n.a.a.b.a`, indexed by
 * slide position.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.sticker.core.TransformMatrix;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextDrawerInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2,j_2 {
	private ArrayList<ViData> adddatas;
	private Handler handler;

	private b_2.d_2 errorclick;
	public static ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();
	public VideoInfo info;
	/**
	 * Undo list; entries at index `hisnum` and beyond form the redo tail, which is discarded when
	 * a new entry is added.
	 */
	private ArrayList<n.a.a.a.j.p.a> history;
	public boolean isAddSlicing;
	public boolean isadd;
	/**
	 * Cursor into `history`: the number of entries currently applied, equal to `history.size()`
	 * right after `addhistory`.
	 */
	private int hisnum;
	/**
	 * 播放的一些元素
	 */
	public AdjustProgressBar myadjustbar;
	public TextureView texture;

	/**
	 * 贴纸的一些元素
	 */
	public float offset, stickerscale;
	public n.a.a.a.m.c_2 seletedSticker;
	private MyStickerCanvasView surfaceView;
	/**
	 * Saved stickers that `addhissticker` could not rebuild because their GIF file was missing or
	 * unreadable.
	 */
	public ArrayList<ViSticker> errorstickers;
	public ArrayList<ViSticker> stickers;
	private n.a.a.b.v.d.c_2.h_2 picmove;

	/**
	 * `urls` must be non-empty, since `urls.get(0)` becomes the preview bitmap. The stop time is
	 * capped at the total length: with a show time of 9000 and a total of 11000, the stop time is
	 * 11000 rather than 13000.
	 */
	private void addSticker(ArrayList<String> urls, int showw, int centerx, int centery, int showh, int time,
			boolean isheader, boolean isend) {
		ViSticker sticker = new ViSticker();
		sticker.setWidth(showw);
		sticker.setHeight(showh);
		sticker.setCenterx(centerx);
		sticker.setCentery(centery);
		sticker.setFramelength(time);
		sticker.setHeaderSlice(isheader);
		sticker.setEndSlice(isend);
		ArrayList<String> newpaths = new ArrayList<>();
		for (int i = 0; i < urls.size(); i++) {
			newpaths.add(i, urls.get(i));
		}
		sticker.setUrilist(Easyuri.getlist(newpaths));
		sticker.setStarttime(myadjustbar.getShowtime());
		sticker.setStoptime(Math.min(myadjustbar.getShowtime() + 4000, info.getTotallength()));
		sticker.setShowbit(urls.get(0));
		addSticker(urls, (int) (n.a.a.b.v.d.c_2.F / 2), (int) (n.a.a.b.v.d.c_2.G / 2), n.a.a.b.v.d.c_2.F,
				sticker, false);
		stickers.add(sticker);
		myadjustbar.x(sticker);
		addhistory(4, z.w.toJson(stickers), R.string.his_stickeradd);
		sendfirebase("sticker", urls.get(0));
	}

	/**
	 * Builds a square sticker whose side comes from integer division of the summed view sizes.
	 * With F=1080 and G=1920 this is 3000/8 = 375. The sticker is centred on the texture view.
	 */
	private void addSticker(ArrayList<String> urlist, boolean isend, int time) {

		ViSticker sticker = new ViSticker();
		float w = (n.a.a.b.v.d.c_2.F + n.a.a.b.v.d.c_2.G) / 8;
		float h = w;
		sticker.setWidth(w);
		sticker.setHeight(h);
		sticker.setCenterx(texture.getWidth() / 2);
		sticker.setCentery(texture.getHeight() / 2);
		sticker.setFramelength(time);
		ArrayList<String> newpaths = new ArrayList<>();
		for (int i = 0; i < urlist.size(); i++) {
			newpaths.add(i, urlist.get(i));
		}
		sticker.setUrilist(Easyuri.getlist(newpaths));
		e.m.a.a.b(myadjustbar.getShowtime());
		sticker.setStarttime(myadjustbar.getShowtime());
		sticker.setStoptime(Math.min(myadjustbar.getShowtime() + 4000, info.getTotallength()));
		sticker.setShowbit(urlist.get(0));
		addSticker(urlist, (int) (n.a.a.b.v.d.c_2.F / 2), (int) (n.a.a.b.v.d.c_2.G / 2), w,
				sticker, true);
		stickers.add(sticker);
		myadjustbar.x(sticker);
		addhistory(4, z.w.toJson(stickers), R.string.his_stickeradd);
		sendfirebase("sticker", urlist.get(0));
	}

	private void addTextStick(j.a.b.h.e.b_2 textview, int width, int height) {
		if (textview == null||textview.D==null) {
			e.m.a.a.b(textview == null ? null : textview.D);
			return;
		}
		// A width of -1 means "use the text view's own measured size".
		if (width == -1) {
			width = textview.getWidth();
			height = textview.getHeight();
		}
		e.m.a.a.b("width = " + width);
		e.m.a.a.b("height = " + height);
		// The view is drawn at 0.8 scale into a full-size bitmap, and the result is cropped to the
		// rounded scaled size. A width of 500 becomes (int)(400.5) = 400. The uncropped bitmap is
		// recycled once the crop has been copied out.
		float scale = 0.8f;
		Bitmap b1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b1);
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		canvas.setMatrix(m);
		textview.draw(canvas);
		Bitmap b2 = Bitmap.createBitmap(b1, 0, 0, (int) (+0.5f + width * scale), (int) (+0.5f + height * scale));
		b1.recycle();
		addTextSticker(b2, "text_sticker", textview.D, false, false);
	}

	/**
	 * Inserts a placeholder bean at the front of `GalleryActivity.beans`. It then resizes the
	 * parallel arrays f, g, h and i to the new bean count, so every slide position has a slot
	 * before `readbit` fills them.
	 */
	private void addTransparentPic(int position) {

		GalleryActivity.videonum = 0;
		n.a.a.a.j.o.h_2 bean = new n.a.a.a.j.o.h_2();
		bean.o("file:///android_asset/cover/#0.webp");
		bean.l(0);
		bean.q(0);
		bean.s(120 * 1000);
		bean.u(-1);
		bean.v(0);
		bean.m(0);
		bean.p(0);
		bean.k(true);
		bean.n(true);
		GalleryActivity.beans.add(0, bean);
		if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0) {
			isadd = true;
			if (adddatas == null) {
				adddatas = new ArrayList<>();
			}
			adddatas.clear();
			n.a.a.b.a.f = new String[GalleryActivity.beans.size()];
			n.a.a.b.a.g = new String[GalleryActivity.beans.size()];
			n.a.a.b.a.h = new float[GalleryActivity.beans.size()];
			n.a.a.b.a.i = new float[GalleryActivity.beans.size()];
			readbit(position, false);
		}
	}

	/**
	 * Places a frame sticker with a matrix that scales first and then translates, because `mtmp`
	 * is t·s. Position 0 gets no offset and is the only case passed to `Z(true)`.
	 */
	private void addframersticker(FrameStickerBean stickerbean, int time, float scale, boolean first) {
		n.a.a.a.m.a mysticker = new n.a.a.a.m.a(stickerbean.getPaths(), surfaceView.getWidth(),
				first);
		mysticker.a0(time);
		mysticker.M("framer");
		mysticker.c0(stickerbean.ismirror());
		mysticker.Z(stickerbean.getPostion() == 0 ? true : false);
		Matrix r = new Matrix();
		Matrix t = new Matrix();
		Matrix s = new Matrix();
		// Maps the bitmap back to its shown width, allowing for the decode sample size. With a
		// shown width of 300 px, a bitmap width of 150 and inSampleSize 2, the factor is 300/150*2
		// = 4.
		float scale2 = (float) z.g(stickerbean.getShoww())
				/ stickerbean.getBitw() * n.a.a.b.y.e_2.c.inSampleSize;
		s.postScale(scale2, scale2);
		// For an extra scale, the pivot is the shown width for positions 2 and 3 and the shown
		// height for positions 3 and 4. This keeps the right or bottom edge in place for those
		// corners.
		if (scale != 1) {
			s.postScale(scale, scale, stickerbean.getPostion() == 2 || stickerbean.getPostion() == 3 ?
					z.g(stickerbean.getShoww()) : 0,
					stickerbean.getPostion() == 4 || stickerbean.getPostion() == 3 ?
							z.g(stickerbean.getShowh()) : 0);
		}
		float offsetx = 0, offsety = 0;
		int viewWidth = n.a.a.b.v.d.c_2.F;
		int viewHeight = n.a.a.b.v.d.c_2.G;
		if (stickerbean.getPostion() == 0) {
		} else {
			// Centred placements scale both the margin and the half-width by `scale`. The plain
			// corner cases below use unscaled margins.
			if (stickerbean.isTopcenter()) {
				offsety = 0 + z.g(stickerbean.getTop()) * scale;
				offsetx = viewWidth / 2 - z.g(stickerbean.getShoww()) / 2 * scale;
			} else if (stickerbean.isBottomcenter()) {
				offsety = viewHeight - z.g(stickerbean.getBottom()) * scale;
				offsetx = viewWidth / 2 - z.g(stickerbean.getShoww()) / 2 * scale;
			} else if (stickerbean.isLeftcenter()) {
				offsetx = 0 + z.g(stickerbean.getLeft()) * scale;
				offsety = viewHeight / 2 - z.g(stickerbean.getShowh()) / 2 * scale;
			} else if (stickerbean.isRightcenter()) {
				offsetx = viewWidth - z.g(stickerbean.getRight()) * scale;
				offsety = viewHeight / 2 - z.g(stickerbean.getShowh()) / 2 * scale;
			} else {
				if (stickerbean.getPostion() == 1) {
					offsety = 0 + z.g(stickerbean.getTop());
					offsetx = 0 + z.g(stickerbean.getLeft());
				} else if (stickerbean.getPostion() == 2) {
					offsety = 0 + z.g(stickerbean.getTop());
					offsetx = viewWidth - z.g(stickerbean.getRight() - 1);
				} else if (stickerbean.getPostion() == 4) {
					offsety = viewHeight - z.g(stickerbean.getBottom() - 1);
					offsetx = 0 + z.g(stickerbean.getLeft());
				} else if (stickerbean.getPostion() == 3) {
					offsety = viewHeight - z.g(stickerbean.getBottom() - 1);
					offsetx = viewWidth - z.g(stickerbean.getRight() - 1);
				}
			}

		}
		t.postTranslate(offsetx, offsety);
		Matrix mtmp = new Matrix();
		mtmp.preConcat(t);
		mtmp.preConcat(s);
		surfaceView.h(mysticker, r, mtmp, r);
		e.m.a.a.a();
	}

	/**
	 * Each check shows an error toast and returns before anything is added. The checks are: an
	 * empty path, a missing file, a GIF that could not be loaded, and a GIF whose duration is 0.
	 */
	private void addgif(String uri, String oldurl) {
		e.m.a.a.b(uri);
		n.a.a.b.q.a.d("editor-addgif====== " + uri);
		if (TextUtils.isEmpty(uri)) {
			errortoast("addgif TextUtils.isEmpty(path)", false);
			return;
		}
		if (!new File(uri).exists()) {
			errortoast("addgif file error " + uri, false);
			return;
		}
		Movie gif = loadGifFirstBitmap(uri);
		if (gif == null || gif.duration() == 0) {
			if (gif == null) {
				errortoast("addgif movie == null " + uri, false);
			} else {
				errortoast("addgif  movie.duration() == 0" + uri, false);
			}
			return;
		}
		int gifw = gif.width();
		if (stickers == null)
			stickers = new ArrayList<>();
		ViSticker sticker = new ViSticker();

		float w = (n.a.a.b.v.d.c_2.G + n.a.a.b.v.d.c_2.G) / 8;
		// Height keeps the GIF's aspect ratio: a 200×100 GIF gets h = w * 0.5.
		float h
				= w * ((float) gif.height() / gif.width());
		sticker.setWidth(w);
		sticker.setHeight(h);
		sticker.setCenterx(n.a.a.b.v.d.c_2.F / 2);
		sticker.setCentery(n.a.a.b.v.d.c_2.G / 2);
		sticker.setIsgif(true);
		sticker.setGifuri(oldurl);
		ArrayList<String> newpaths = new ArrayList<>();
		newpaths.add(uri);
		sticker.setUrilist(Easyuri.getlist(newpaths));
		sticker.setStarttime(myadjustbar.getShowtime());
		// Unlike the other add paths, the stop time here is capped by `AdjustProgressBar.u1`
		// instead of `info.getTotallength()`.
		sticker.setStoptime(Math.min(myadjustbar.getShowtime() + 4000, AdjustProgressBar.u1));
		stickers.add(sticker);
		int centerx = (int) (n.a.a.b.v.d.c_2.F / 2),
				centery = (int) (n.a.a.b.v.d.c_2.G / 2);
		try {
			noselectsticker();
			n.a.a.a.m.b_2 mysticker = new n.a.a.a.m.b_2(sticker,
					gif.width(), gif.height());
			mysticker.U(true);
			mysticker.X(gif);
			Matrix r = new Matrix();
			Matrix t = new Matrix();
			Matrix s = new Matrix();

			float scale = 0.8f;
			s.setScale(scale, scale);
			stickerscale = (float) gifw / n.a.a.b.v.b_2.d;
			// centre the gif with a random jitter of up to 50px, scaled to the view
			offset = -gifw / 2 - (n.a.a.b.v.b_2.d - gifw) / 2.0f;
			// `nextInt(100)` returns 0..99, so the jitter is in -49..50.
			offset += 50 - new Random().nextInt(100);
			offset *= stickerscale;
			e.m.a.a.b(centerx + "  " + centery);
			float stickerscalep = offset;
			e.m.a.a.b(offset + "  " + (float) (n.a.a.b.v.b_2.d - gifw));
			t.postTranslate(centerx + stickerscalep, centery + stickerscalep);
			seletedSticker = mysticker;
			n.a.a.b.v.d.d_2 activation = surfaceView.h(mysticker, r, t, s);
			if (surfaceView.getVisibility() != View.VISIBLE) {
				surfaceView.setVisibility(View.VISIBLE);
			}
			surfaceView.o();
			// The selection and touch state are set on a later pass of the handler's queue, after
			// the sticker has been registered and shown.
			handler.post(new Runnable() {
				@Override
				public void run() {
					surfaceView.invalidate();
					surfaceView.findFocus();
					surfaceView.setSelected(true);
					surfaceView.setTouchResult(true);
				}
			});
			sticker.setShowbit(mysticker.r());
			// Copies the live rotate, scale and pan matrices into the setters that mirror
			// `getValuer`, `getValues` and `getValuet`. `addhissticker` reads those back, so a
			// restored sticker reappears in the same pose.
			float arr[] = new float[9];
			activation.g().lastRotateTransform.getValues(arr);
			activation.f().A().setValuer(arr);
			arr = new float[9];
			activation.g().lastScaleTransform.getValues(arr);
			activation.f().A().setValues(arr);
			arr = new float[9];
			activation.g().lastPanTransform.getValues(arr);
			activation.f().A().setValuet(arr);
			myadjustbar.x(sticker);
			addhistory(4, z.w.toJson(stickers), R.string.his_stickeradd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds a display sticker from saved data. GIF stickers are re-validated and recorded in
	 * `errorstickers` on failure. Old-style text stickers are rendered once and converted to
	 * text-image stickers. Every other sticker is either a saved text image or a list of image
	 * paths.
	 */
	private void addhissticker(ViSticker sticker, boolean isadd) {
		n.a.a.a.m.c_2 mysticker = null;
		if (sticker.isIsgif()) {
			String uri = sticker.getUrilist().get(0).getUri();
			if (!new File(uri).exists()) {
				errorstickers.add(sticker);
				errortoast("addgif file error " + uri, false);
				return;
			}
			Movie gif = loadGifFirstBitmap(uri);
			if (gif == null || gif.duration() == 0) {
				errorstickers.add(sticker);
				if (gif == null) {
					errortoast("addgif movie == null " + uri, false);
				} else {
					errortoast("addgif  movie.duration() == 0" + uri, false);
				}
				return;
			}
			mysticker = new n.a.a.a.m.b_2(sticker, gif.width(),
					gif.height());
			((n.a.a.a.m.b_2) mysticker).X(gif);
		} else if (sticker.isIstext()) {
			e.m.a.a.a();
			j.a.b.h.e.a view;
			view = new j.a.b.h.e.a(sticker, surfaceView.getWidth());
			TextDrawerInfo d = view.A().getTextinfo();
			TextInfoBean textInfoBean = new TextInfoBean();
			textInfoBean.gravityType = d.getTextAlign();
			textInfoBean.normalText = d.getText();
			textInfoBean.initText = d.getText();
			textInfoBean.strokeWidth = d.getOutw();
			textInfoBean.isGradient = d.isGradient();
			textInfoBean.gradientColors = d.getGradient();
			textInfoBean.hasStroke = d.isDrawout();
			textInfoBean.old_text_color_index=d.getPaintColorIndex();
			textInfoBean.typeFaceName=d.getTypefacename();
			textInfoBean.old_bg_color_index=d.getBgColorIndex();
			textInfoBean.old_bg_bit_index=d.getBcitpos();
			textInfoBean.bgAlpha=d.getBcalpha();
			textInfoBean.textAlpha=d.getalpha();
			Bitmap savebitmap = view.l();
			textInfoBean.width = savebitmap.getWidth();
			textInfoBean.height = savebitmap.getHeight();
			// The same timestamp-based name is assigned twice in one expression. A second
			// `currentTimeMillis()` call supplies the last argument to `z.G`.
			textInfoBean.textName = textInfoBean.textName = "" + System.currentTimeMillis();
			textInfoBean.isOldVersion = true;
			textInfoBean.saveLocalPath = z.G(savebitmap, textInfoBean.textName, "" + System.currentTimeMillis());
			sticker.setTextInfoBean(textInfoBean);
			// Flipping `istextImage` on and `istext` off means that the next restore of this
			// sticker takes the text-image branch below instead of re-rendering.
			sticker.setIstextImage(true);
			sticker.setIstext(false);
			mysticker = new n.a.a.a.m.c_2(sticker, surfaceView.getWidth());
			mysticker.I(savebitmap);
			mysticker.M("text_sticker");
			mysticker.W(savebitmap.getWidth(), savebitmap.getHeight());
			mysticker.L(picmove);
			e.m.a.a.b(mysticker.B() + " temp  " + mysticker.o());
		} else {
			e.m.a.a.a();
			mysticker = new n.a.a.a.m.c_2(sticker, surfaceView.getWidth());
			e.m.a.a.b(sticker.isIstextImage());
			if (sticker.isIstextImage()) {
				mysticker.M("text_sticker");
				e.m.a.a.b(sticker.getTextInfoBean() == null ? null : sticker.getTextInfoBean().saveLocalPath);
				if (sticker.getTextInfoBean() != null
						&& !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
					Bitmap bit;
					// Header and end slice text is regenerated from its `TextInfoBean` rather than
					// read from the saved file.
					if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
						bit = getTextBitmap(sticker.getTextInfoBean());
					} else {
						bit = BitmapFactory
								.decodeFile(sticker.getTextInfoBean().saveLocalPath);
					}
					// Outside an add operation, the bitmap is written again under its text name,
					// and `saveLocalPath` is updated to the result.
					if (!isadd) {
						sticker.getTextInfoBean().saveLocalPath = z
								.G(bit, sticker.getTextInfoBean().textName,
										sticker.getTextInfoBean().textName);
					}
					mysticker.I(bit);
				}
				mysticker.L(picmove);
			} else {
				ArrayList<String> paths = new ArrayList<>();
				for (int i = 0; i < sticker.getUrilist().size(); i++) {
					paths.add(sticker.getUrilist().get(i).getUri());
				}
				mysticker.V(paths);
			}
		}

		TransformMatrix matrix = new TransformMatrix();
		// Each saved matrix is applied only when present; absent ones stay at the
		// `TransformMatrix` defaults.
		if (sticker.getValuer() != null)
			matrix.lastRotateTransform.setValues(sticker.getValuer());
		if (sticker.getValues() != null)
			matrix.lastScaleTransform.setValues(sticker.getValues());
		if (sticker.getValuet() != null)
			matrix.lastPanTransform.setValues(sticker.getValuet());

		// Tagging this sticker "header" replaces any earlier "text_sticker" tag.
		if (sticker.isEndSlice() || sticker.isHeaderSlice()) {
			mysticker.M("header");
		}

		n.a.a.b.v.d.d_2 activation = new n.a.a.b.v.d.d_2(mysticker);
		activation.x(matrix);
		float arr[] = new float[9];
		matrix.lastScaleTransform.getValues(arr);
		surfaceView.i(activation);

		myadjustbar.y(sticker, false);

	}

	/**
	 * Skipped entirely while `isAddSlicing` is set. Otherwise the entry is posted to the handler,
	 * so it is recorded after the current work finishes, with `gethis(position)` supplying the
	 * info string.
	 */
	private void addhistory(final int position, final String result, final int histext) {
		if (isAddSlicing) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				addhistory(position, result, null, histext);
			}
		});
	}

	/**
	 * 保存历史记录
	 * 
	 * @param position
	 *            类型
	 * @param result
	 *            json串
	 */
	private void addhistory(int position, String result, String infoplace, int histext) {
		if (TextUtils.isEmpty(infoplace)) {
			infoplace = gethis(position);
		}
		n.a.a.a.j.p.a h = new n.a.a.a.j.p.a();
		h.m(position);
		h.j(result);
		h.k(infoplace);
		h.l(histext);
		// Adding after an undo drops the redo tail and its `z.f` entries. Example: with 5 entries
		// and `hisnum` 3, indices 4 and 3 are removed, the new entry becomes index 3, and `hisnum`
		// becomes 4.
		if (hisnum != history.size()) {
			int num = hisnum;
			for (int i = history.size() - 1; i >= num; i--) {
				n.a.a.a.j.p.a remove = history.remove(i);
				z.f.remove(remove.c());
				z.f.remove(remove.e());
			}
		}
		history.add(h);
		hisnum = history.size();
		checkhisbt();
		savehis(position, result);
	}
	private void addmater(final String url, final int position) {
		int thum = 0;
		int index = -1;
		// The material's index is its position in the list whose asset URL equals `url`; no match
		// shows the error toast and stops.
		for (n.a.a.a.j.q.a m : n.a.a.a.j.q.b_2.b().a()) {
			if (("file:///android_asset/" + m.a()).equals(url)) {
				index = thum;
				break;
			}
			thum++;
		}
		if (index == -1) {
			errortoast(errorclick);
			return;
		}
		Bitmap bitmap = null;
		n.a.a.a.j.q.a m = n.a.a.a.j.q.b_2.b().a().get(index);
		// Colour materials (names containing "#") are stored as a 10×10 solid bitmap. Other
		// materials are decoded and scaled to a width of `y_2 + 1`, except index 2, which is
		// stored unscaled. Both caches receive the bitmap under the key `l + index`.
		if (m.a().contains("#")&&index!=2) {
			Bitmap colorbit = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(colorbit);
			canvas.drawColor(index==2?Color.BLACK:Color.WHITE);
			n.a.a.b.y.d_2.d(n.a.a.b.a.l + index, colorbit);
			n.a.a.b.y.e_2.g(n.a.a.b.a.l + index, colorbit);
		} else {
			bitmap = n.a.a.b.y.i_2.d(getResources(), m.a());
			Matrix matrix = new Matrix();
			float scale = (float) (n.a.a.a.j.j.a.g_2.y_2 + 1) / bitmap.getWidth();
			matrix.postScale(scale, scale);
			if (index!=2) {
				Bitmap newbit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				n.a.a.b.y.d_2.d(n.a.a.b.a.l + index, newbit);
				n.a.a.b.y.e_2.g(n.a.a.b.a.l + index, newbit);
			} else {
				n.a.a.b.y.d_2.d(n.a.a.b.a.l + index, bitmap);
				n.a.a.b.y.e_2.g(n.a.a.b.a.l + index, bitmap);
			}
		}
		n.a.a.b.a.f[position] = n.a.a.b.a.l + index;
		// Indices 1, 2 and 3 record a colour string, and index 0 leaves `g` unset. All of them
		// mark h=0 and move straight on to `getbit(position + 1)`. Index 4 and above mark h=1 and
		// go through `matersavelocal` instead.
		if (index < 4) {
			if (index == 1) {
				n.a.a.b.a.g[position] = "#ffffffff";
			} else if (index == 2) {
				n.a.a.b.a.g[position] = "#ff000000";
			} else if (index == 3) {
				n.a.a.b.a.g[position] = "#00000000";
			}
			n.a.a.b.a.h[position] = 0;
			getbit(position + 1);
		} else {
			n.a.a.b.a.h[position] = 1;
			matersavelocal(bitmap, index, position);
		}
	}

}
