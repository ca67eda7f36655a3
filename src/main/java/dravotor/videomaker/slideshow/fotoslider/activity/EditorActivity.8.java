/*
 * Connects every editor control to the playback, sticker, text, music and watermark logic in one
 * initListener pass. Typing and font picks rewrite the selected text sticker's TextInfoBean and
 * rebuild its bitmap with getTextBitmap. The keyboard-height callback sizes the font list. The
 * seek bar scrubs the preview. The texture listener calls setopenglshow and then surfacedo once
 * the surface exists. Most handlers pause or toggle playback through setplay before they open
 * another screen or dialog. Shared flags such as isplay, showing, starttouch, bitready and isover
 * decide which handlers act, and initListener dereferences every view field, so all of them must
 * be assigned before it runs.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.textsticker.newText.AddFontPathActvity;

import n.a.a.b.n.b_2;
import n.a.a.b.v.d.c_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;

import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.basecontent.sticker.RewardedActivity;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtBgView;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
	private PlayBtView playbt;
	private PlayBtBgView playbt2;
	/**
	 * Current playback state; the play buttons, the count area and the show play button all flip
	 * it through setplay(!isplay).
	 */
	private boolean isplay;
	public TextureView texture;
	public boolean bitready;
	private boolean isover;
	/**
	 * While true, tapping countrl toggles playback and both watermark views ignore taps.
	 */
	private boolean showing;
	private View back;
	private View save;
	private View show;
	public View btn_tutorial;
	private RelativeLayout toprl;
	public RelativeLayout countrl;
	public RelativeLayout bottommenu;

	private ImageView showclosebt;
	public boolean isloop;
	private PlayBtView showplaybt;
	public AdjustProgressBar myadjustbar;
	public CanTouchView rootview;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged ignores
	 * progress changes that do not come from a drag.
	 */
	public boolean starttouch;
	public j.a.b.h.a heightProvider;
	public n.a.a.a.j.a chooseSliceView;
	public n.a.a.a.j.l.a addStickerView;
	public boolean textureready;
	public ArrayList<ViAudio> audios;
	public View mask;
	public View music_volume_rl;

	public SeekBarView music_volume_seekbar;
	public SeekBar.OnSeekBarChangeListener skchange;

	private View adParent;
	public View addtext_ok;
	public View addtext_clear;
	public TextView addtext_keyboard;
	public EditText slice_edit;
	public TextView addtext_text;
	public ListView addtext_grid;

	public List<j.a.b.h.c.e_2> textTypFaceBeanList;
	private MyStickerCanvasView surfaceView;
	private ShowCenterLineView showline;
	private c_2.h_2 picmove;
	private WaterMarkImageView watermarkshow;
	private View watermark;
	private GuideView guideView;
	private View effectunlk;
	public VideoInfo info;
	private String outinfo;
	/**
	 * Target size that picmove divides by the larger side of surfaceView to map view coordinates
	 * into the size passed to yjvideolib.
	 */
	private float openglsizeuse;

	/**
	 * Must run after every view field is bound, because each listener is attached immediately and
	 * a null view throws here.
	 */
	private void initListener() {
		slice_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke and does nothing if no sticker is selected or the
				// sticker has no TextInfoBean.
				c_2 sticker=surfaceView.getCurRemoveSticker();
				if (sticker != null) {
					TextInfoBean tb=sticker.n_4.getTextInfoBean();
					if (tb != null) {
						tb.normalText=s.toString();
						sticker.I(getTextBitmap(tb));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//键盘显示监听
		j.a.b.h.a provider = new j.a.b.h.a(this);
		provider.a();
		provider.b(new j.a.b.h.a.b_2() {
			@Override
			public void onHeightChanged(int height) {
				// A height of 0 means the keyboard is hidden, so the font list falls back to a
				// fixed height. Otherwise the list takes the keyboard's height.
				if (height == 0) {
					//键盘隐藏时默认高度为274dp
					height = z.g(274f);
					changSelect(false);
				} else {
					//显示键盘时隐藏贴图选择控件
					toprl.setVisibility(View.GONE);
					/**banner广告也隐藏**/
					adParent.setVisibility(View.GONE);
				}
				// The cast assumes addtext_grid sits in a LinearLayout; any other parent throws
				// ClassCastException.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addtext_grid.getLayoutParams();
				params.height = height;
				addtext_grid.setLayoutParams(params);
				addtext_grid.setVisibility(View.VISIBLE);
			}
		});
		heightProvider = provider;
		countrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				e.m.a.a.a();
				// Taps on the count area toggle playback only while showing is true.
				if (showing) {
					setplay(!isplay);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setplay(false);
				dialogCancel();
			}
		});
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setplay(false);
				/**计算图标中心点坐标**/
				int[] location = new int[2];
				btn_tutorial.getLocationOnScreen(location);
				// For example, with the icon at x=300, icon width 80 and back width 100, x becomes
				// 300-40+100=360; with y=50 and height 60, y becomes 80.
				location[0] = location[0] - btn_tutorial.getWidth() / 2 + back.getWidth();
				location[1] += btn_tutorial.getHeight() / 2;
				e.m.a.a.b(Arrays.toString(location));
				Intent i = new Intent(EditorActivity.this, TutorialActivity.class);
				i.putExtra("LocationOnScreen", location);
				startActivity(i);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initShareNativeAd();
				n.a.a.b.q.a.d("editor-save");
				// The top buttons are hidden before save() runs and are not restored in this
				// handler.
				back.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				show.setVisibility(View.GONE);
				btn_tutorial.setVisibility(View.GONE);
				e.m.a.a.b(bottommenu.getTop());
				save();
			}
		});
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doshow();
			}
		});
		showplaybt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				n.a.a.b.q.a.d("editor-clickplaybt_" + isplay);

				setplay(!isplay);
			}
		});
		skchange = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (starttouch) {
					// Values within 50 of the maximum are dropped. For example, with max 10000,
					// any progress above 9950 is ignored. An accepted value then goes to dosk,
					// c_2.N, info's play position and changetime, in that order.
					if (progress > seekBar.getMax() - 50) {
						return;
					}
					dosk(progress);
					n.a.a.b.v.d.c_2.N(progress);
					info.setPlaypos(progress);
					changetime(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar p1) {
				starttouch = true;
				// Playback is paused as soon as a drag starts, so scrubbing never runs alongside
				// playback.
				setplay(false);
			}

			@Override
			public void onStopTrackingTouch(SeekBar p1) {
				starttouch = false;
			}
		};

		showclosebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeshow();
			}
		});
		rootview.setCanclick(new CanTouchView.a() {
			@Override
			public boolean canclick() {
				// Touches are allowed either after an error, or once the bitmap is ready, info
				// exists and isover is false.
				return haserror || (bitready && info != null && !isover);
			}
		});
		playbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!iscanclick()) {
					return;
				}
				// Tapping play while paused with the sticker panel open deselects the sticker
				// first.
				if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE && !isplay) {
					noselectsticker();
				}
				n.a.a.b.q.a.d("editor-clickplaybt_" + isplay);
				// Clears the selected music item and redraws the bar; playbt2 below does not do
				// this.
				myadjustbar.setSelmusicitem(null);
				myadjustbar.invalidate();
				setplay(!isplay);
			}
		});
		playbt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!iscanclick()) {
					return;
				}
				if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE && !isplay) {
					noselectsticker();
				}
				n.a.a.b.q.a.d("editor-clickplaybt_" + isplay);
				setplay(!isplay);
			}
		});

		texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
				e.m.a.a.b("onSurfaceTextureAvailable");
				// Both ready flags are set before setopenglshow and surfacedo, which run with the
				// new surface's width and height.
				textureready = true;
				z.G = true;
				setopenglshow(width, height);
				surfacedo();
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				e.m.a.a.b("onSurfaceTextureSizeChanged");
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				e.m.a.a.a();
				// Returning false tells TextureView not to release the SurfaceTexture itself.
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});

		effectunlk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditorActivity.this, RewardedActivity.class);
				// Request code 1001 identifies the result of the rewarded screen.
				startActivityForResult(intent, 1001);
				setplay(false);
				n.a.a.b.q.a.d("editor-clickeffectunlk");
			}
		});
		watermarkshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				if (!showing) {
					setplay(false);
					// Both watermark views share this logic: if d_2.b is true the watermark is
					// removed directly, otherwise the remove prompt is shown.
					if (n.a.a.b.o.d_2.b(EditorActivity.this)) {
						removewatermark(false);
					} else {
						showremovewatermark(true);
					}
				}
			}
		});
		watermark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				if (!showing) {
					setplay(false);
					if (n.a.a.b.o.d_2.b(EditorActivity.this)) {
						removewatermark(false);
					} else {
						showremovewatermark(true);
					}
				}
			}
		});

		picmove = new c_2.h_2() {
			@Override
			public void onmove(ViData info, boolean x, boolean y, boolean up) {
				if (up) {
					showline.c(false);
					// For example, with openglsizeuse 1080 and a 540x960 surfaceView, scale is
					// 1080/960 = 1.125, so a center x of 200 becomes 225.
					float scale = openglsizeuse / Math.max(surfaceView.getWidth(), surfaceView.getHeight());
					e.m.a.a.b(info.getShowwidth());
					e.m.a.a.b(info.getShowheight());
					yjvideolib.setPhotoPosition((int) (info.getShowcenterx() * scale)
							, (int) (info.getShowcentery() * scale)
							, (int) (info.getShowwidth() * scale)
							, (int) (info.getShowheight() * scale),
							Math.max(myadjustbar.getShowtime(), 2));
				} else {
					// The center guide line stays visible while dragging; on release it is hidden
					// and the new position is sent.
					showline.c(true);
				}
				showline.b(x, y);
			}

			@Override
			public void onScaleListener() {
				getInitScale();
			}
		};

		guideView.setOnHideListener(new GuideView.b_2() {
			@Override
			public void onHide(int from) {
				// Acts only for source -1. The "first_add_sticker" flag is cleared through z.f, so
				// the automatic scroll to the panel's end happens only on the first hide.
				if (from == -1) {
					if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
						if (z.f.getBoolean("first_add_sticker", true)) {
							z.f.putBoolean("first_add_sticker", false);
							if(addStickerView != null) {
								addStickerView.getAdd_sticker_view_hs().smoothScrollTo(addStickerView.getWidth(), 0);
							}
						}
					}
				}
			}
		});

		addtext_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyBoard(true);
				noselectsticker();
				// If the slice chooser is still visible the top area is left as is; otherwise
				// changetop_show(0) is called.
				if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
					return;
				}
				changetop_show(0);
			}
		});
		addtext_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slice_edit.setText("");
			}
		});
		addtext_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSliceEdit(slice_edit.getText().toString());
				addtext_grid.setVisibility(View.GONE);
			}
		});
		addtext_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyBoard(false);
				changSelect(false);
				// The list reappears 300 ms after hideInputKeyBoard(false) and changSelect(false)
				// have run, not at once.
				addtext_grid.postDelayed(new Runnable() {
					@Override
					public void run() {
						addtext_grid.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
		});

		addtext_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the font path screen with request 236. Any other position
				// indexes textTypFaceBeanList directly, so list rows and bean indexes must stay
				// aligned, including slot 0.
				if (position == 0) {
					Intent intent = new Intent(EditorActivity.this, AddFontPathActvity.class);
					startActivityForResult(intent, 236);
				} else {
					c_2 sticker=surfaceView.getCurRemoveSticker();
					if (sticker != null) {
						TextInfoBean tb=sticker.n_4.getTextInfoBean();
						j.a.b.h.c.e_2 type=textTypFaceBeanList.get(position);
						if (tb != null && type != null) {
							tb.typeFaceName=type.b;
							sticker.I(getTextBitmap(tb));
						}
					}
				}
			}
		});
		music_volume_seekbar.g(new SeekBarView.f_2() {
			@Override
			public void onFinished(int progress) {
				n.a.a.a.j.j.a.f_2 fs = myadjustbar.getSelmusicitem();
				if (fs == null) {
					return;
				}
				ViAudio au = fs.k();
				if (au == null) {
					return;
				}
				// isloop is cleared only once a selected item with an audio exists, and before the
				// membership check, so it is reset even if the audio is not in audios.
				isloop = false;
				if (au == null || !audios.contains(au)) {
					return;
				}
				// The 0 to 100 progress becomes a volume factor; for example, 80 becomes 0.8.
				au.setZoomvolume((float) (progress) / 100f);
				info.setAudiolist(audios);
				// The whole audio list is written back into info before outinfo receives the
				// item's position from fs.a(), truncated to int.
				outinfo((int) fs.a());
				n.a.a.b.q.a.d("editor-musicstarttimeedit" + progress);
			}
		});
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				// The mask closes the volume panel only while isShowMusicVolum reports it as
				// shown.
				if (!isShowMusicVolum()) {
					return;
				}
				mask.setVisibility(View.GONE);
				music_volume_rl.setVisibility(View.GONE);
			}
		});
	}
}
