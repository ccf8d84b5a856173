/*
 * Shows one tutoring item as a series of images that the user pages through and can drag or
 * pinch-zoom. On creation it reads the device id and the selected item code from the shared holder
 * and finds the views. If the network is up, it then starts a request whose listener shows a
 * progress dialog, fetches the item and passes it to showUI. showUI splits the comma-separated
 * image list, shows the image at the current index and wires the paging buttons, which move the
 * index and toggle each other's clickable state and arrow. Touches edit a shared matrix that is
 * applied to the image view.
 */
package com.almevel.keneiwang.android.ztone.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.almevel.keneiwang.android.ztone.R;
import com.almevel.keneiwang.android.ztone.provider.ProviderConnector;
import com.almevel.keneiwang.android.ztone.provider.ProviderListener;
import com.almevel.keneiwang.android.ztone.utility.RefreshDialog;
import com.almevel.keneiwang.android.ztone.utility.ServerUtils;
import com.almevel.keneiwang.android.ztone.utility.UICommon;
import com.almevel.keneiwang.android.ztone.utility.loaderimage.ImageLoader;
import com.almevel.keneiwang.support.ztone.domain.Coach;

/**
 * 主画面-中考冲刺-中考精品辅导-资料列表-阅读辅导资料画面View
 * 
 */
public class ZTSprint_Tutoring_Content_Activity extends BaseActivity implements View.OnTouchListener {

	private static final String TAG = "ZTSprint_Tutoring_Content_Activity";

	private Button bt_tutoring_previouspage, bt_tutoring_nextpage;

	private ImageView view;

	private Context context;

	private ImageLoader imageloader;

	/**
	 * Filled by getCoachCode from the shared holder before the request starts; the listener's
	 * loading step passes both to the provider.
	 */
	private String deviceID, coachcode;

	/**
	 * 图片拖动与缩放用的矩阵
	 * 
	 * */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a drag or pinch starts; each move rebuilds matrix from it, so
	 * offsets and scales are measured from the gesture start instead of piling up per event.
	 */
	private Matrix savedMatrix = new Matrix();

	// 动作标志
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	// 初始化动作标志
	private int mode = NONE;

	// 记录起始坐标
	private PointF start = new PointF();
	// 记录缩放中心点
	private PointF mid = new PointF();

	/**
	 * Finger distance when the second finger went down; it is the divisor of the zoom ratio.
	 */
	float oldDist;

	// 当前显示图片的下标
	private int postion = 0;

	/**
	 * Empty until showUI replaces it with the split image list.
	 */
	private String[] images = new String[] {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.sprint_tutoring));
		setTitleButton(TITLE_BACK, 0);
		setContent(R.layout.activity_sprint_tutoring_content);
		imageloader = new ImageLoader(this);
		// The display width in pixels is passed to the loader as its required size.
		int screensizewidth = getWindowManager().getDefaultDisplay().getWidth();
		imageloader.setRequiredSize(screensizewidth);
		this.context = this;
		// Order matters: the codes must be read and the views found before getCoachContent starts
		// the request, because the loading step and showUI use them.
		getCoachCode();
		initComponent();
		getCoachContent();
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "中考冲刺--辅导资料详情页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "中考冲刺--辅导资料详情页");

	}

	private void getCoachCode() {
		this.deviceID = mainHolder.getDeviceId();
		this.coachcode = mainHolder.getCoachcode();
	}

	/**
	 * With no network, only a toast is shown and nothing is fetched; otherwise the listener below
	 * ends in showUI or a toast.
	 */
	private void getCoachContent() {
		boolean networkstate = ServerUtils.isNetworkAvailable(context);
		if (!networkstate) {
			UICommon.showToast(context, getString(R.string.network_error), Toast.LENGTH_LONG);
		} else {
			 new ProviderConnector<Coach>(listener).execute();
		}
	}

	private void initComponent() {
		bt_tutoring_previouspage = (Button) findViewById(R.id.bt_tutoring_previouspage);
		bt_tutoring_nextpage = (Button) findViewById(R.id.bt_tutoring_nextpage);
		view = (ImageView) findViewById(R.id.imageview);
	}

	private void showUI(Coach result) {
		// Image addresses arrive as one comma-separated string; for example "a.jpg,b.jpg,c.jpg"
		// gives three pages, and postion, 0 on first load, picks the one shown.
		this.images = result.getCoachImages().split(",");
		if (this.images != null) {
			imageloader.displayImage(this.images[postion], view, false);
			view.setOnTouchListener(this);
			// Next is enabled and given its active arrow only when there is more than one page;
			// with a single image it keeps its layout state.
			if (this.images.length > 1) {
				bt_tutoring_nextpage.setClickable(true);
				bt_tutoring_nextpage.setBackgroundResource(R.drawable.btn_arrow_page_right);
			}
			bt_tutoring_previouspage.setOnClickListener(buttonlistener);
			bt_tutoring_nextpage.setOnClickListener(buttonlistener);
		}
	}

	private View.OnClickListener buttonlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_tutoring_previouspage:
				// Moves back only when not already on the first page; for example, from index 2 of
				// 3 it goes to 1 and re-enables next. Landing on index 0 then greys out previous.
				if (images.length > postion && postion > 0) {
					postion--;
					imageloader.displayImage(images[postion], view, false);
					bt_tutoring_nextpage.setClickable(true);
					bt_tutoring_nextpage.setBackgroundResource(R.drawable.btn_arrow_page_right);
				}
				if (postion == 0) {
					bt_tutoring_previouspage.setClickable(false);
					bt_tutoring_previouspage.setBackgroundResource(R.drawable.arrow_left_page_none);
				}
				break;
			case R.id.bt_tutoring_nextpage:
				// Advances while not on the last page; with 3 images, index 1 goes to 2, which
				// equals length - 1, so next is disabled with its greyed arrow.
				if (postion < (images.length - 1)) {
					postion++;
					imageloader.displayImage(images[postion], view, false);
					bt_tutoring_previouspage.setClickable(true);
					bt_tutoring_previouspage.setBackgroundResource(R.drawable.btn_arrow_page_left);
				}
				if (postion == images.length - 1) {
					bt_tutoring_nextpage.setClickable(false);
					bt_tutoring_nextpage.setBackgroundResource(R.drawable.arrow_right_page_none);
				}
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// 处理拖动与双指缩放图片
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			// 设置开始点位置
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		// Lifting a finger while others stay down ends the gesture; later moves do nothing until a
		// new first-finger down.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A pinch that starts with fingers 10 px or less apart is ignored and the mode stays
			// as it was, which also keeps oldDist away from zero as a divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// 是一个手指拖动
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);// 移动距离
			} else if (mode == ZOOM) {
				// 两个手指缩放
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is the current finger distance over the starting distance, applied
					// about the fixed midpoint; fingers going from 100 px to 150 px apart give
					// 1.5x from savedMatrix.
					float tScale = (newDist / oldDist);// 缩放比例
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}
		// Applied after every event, even ones that changed nothing; returning true keeps the view
		// receiving the rest of the gesture.
		view.setImageMatrix(matrix);
		return true;
	}

	/** 计算两指距离 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs at least two fingers down; the result is the
		// straight-line distance, for example dx 30 and dy 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 计算两指中间点 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private ProviderListener<Coach> listener = new ProviderListener<Coach>() {

		@Override
		public void prepare() {
			RefreshDialog.startProgressDialog(ZTSprint_Tutoring_Content_Activity.this, getString(R.string.data_loading));
		}

		@Override
		public Coach loading(Object... params) {
			// Fetches the item for the device id and item code read in onCreate.
			return portalProvider.CoachLocate(deviceID, coachcode);
		}

		@Override
		public void render(Coach result) {
			// A null result only closes the dialog; an item without an image list gets a toast
			// instead of pages.
			if (result != null) {
				if (result.getCoachImages() != null) {
					showUI(result);
				} else {
					UICommon.showToast(context, getString(R.string.noneimage), Toast.LENGTH_LONG);
				}
			}
			RefreshDialog.stopProgressDialog();
		}

		@Override
		public void process(int progress) {

		}

		@Override
		public void error(String message) {
			RefreshDialog.stopProgressDialog();
			UICommon.showToast(ZTSprint_Tutoring_Content_Activity.this, message, Toast.LENGTH_LONG);
		}
	};
}
