/*
 * Shows a launch screen of pictures from a KaiJiYeNewModel passed in the Intent, then leaves for a
 * gesture screen, the main frame or no further screen. The screen closes through enterApp, which
 * is called from the skip text on the first and last page, a type 3 button on the last page, a
 * drag past the last page, or, with a single picture, a five-second timer started in onResume.
 * onResume recomputes the target Intent it, which enterApp starts before closing this screen. The
 * page listener and the touch listener share currentItem, isMoveLeft and lastX to decide when a
 * drag leaves the screen.
 */
package com.brilevik.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilevik.app.activity.activity.CreateGesturePwdActivity;
import com.brilevik.app.activity.activity.UnlockGesturePwdActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.KaiJiYeNewModel;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.viewpagerindicator.CirclePageIndicator;
import com.brilevik.app.web.AdWebDetail;
import com.norleren.app.R;
import com.zm.ahedy.AActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本统一启动页面
 */
public class OpenYeNew extends AActivity {
    public static final String TAG = OpenYeNew.class.getSimpleName();
    /**
     * Message code that the Handler maps to enterApp.
     */
    private static final int TIMER_START_ACTIVITY_CODE = 1;

    private ViewPager vpPager;
    private CirclePageIndicator indicator;
    private Intent it;
    private KaiJiYeNewModel kjyModel;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory
            .getInstance(11);
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openimagenew);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The target is recomputed on every resume. Logged in with the switch on but no pattern
        // leads to creating one. With a pattern, it leads to unlocking. Otherwise a logged-in user
        // goes to the main frame. If none apply, isUserLogin itself opens Login at once, it stays
        // null and enterApp only closes this screen.
        if (isCreatedGesturePwd()) {
            it = new Intent(OpenYeNew.this, CreateGesturePwdActivity.class);
        } else {
            if (isOpenGesturePwd()) {
                it = new Intent(OpenYeNew.this, UnlockGesturePwdActivity.class);
            } else if (UserUtil.isUserLogin(OpenYeNew.this)) {
                it = new Intent(OpenYeNew.this, MainFrame.class);
            }
        }
        // Only a single picture gets the five-second timer; the runnable sends a message whose
        // handler calls enterApp.
        if (kjyModel.pic.size() == 1) {
            mHandler.postDelayed(runnable, 5000);
        }

    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // The model comes from the model extra; initData, onResume and the adapter read
        // kjyModel.pic, so this has to run before them.
        kjyModel = (KaiJiYeNewModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public void initListener() {
        super.initListener();
        // Relies on indicator and vpPager from initUi; the listener is registered on the indicator
        // that initData binds to vpPager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean canJump;

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires while resting on the last page after a drag that began there. isMoveLeft
                // must also be true, which for a single picture means the drag moved left.
                if (position == kjyModel.pic.size() - 1 && positionOffset == 0
                        && positionOffsetPixels == 0) {
                    if (canJump && isMoveLeft == true) {
                        System.out.println("===========canjump");
                        canJump = false;
                        enterApp();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging: only a drag that starts on the last page arms canJump, and
                // any other state disarms it.
                if (state == 1 && currentItem == kjyModel.pic.size() - 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }
            }
        });
        vpPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the pager still receives every event; this listener only
                // records the drag direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:// 滑动中
                        // With one picture, the first move stores lastX and later moves compare
                        // against it, so direction is judged from the first move point; for
                        // example, lastX 300 and x 250 gives isMoveLeft true, while x 320 gives
                        // false. With more pictures every move counts as leftward.
                        if (kjyModel.pic.size() == 1) {
                            float x = event.getX();
                            if (lastX > 0) {
                                if (x - lastX > 0) {
                                    isMoveLeft = false;
                                } else {
                                    isMoveLeft = true;
                                }
                            } else {
                                lastX = x;
                            }
                        } else {
                            isMoveLeft = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL: // 滑动取消了
                        // Lifting or cancelling resets lastX so the next drag stores a new start.
                        lastX = 0;
                        break;
                    case MotionEvent.ACTION_UP:// 离开屏幕
                        lastX = 0;
                        break;
                    case MotionEvent.ACTION_DOWN:// 按下屏幕
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * isMoveLeft starts false; initData sets it true for two or more pictures, and the touch
     * listener updates it during moves.
     */
    private boolean isMoveLeft;
    private float lastX = 0;

    @Override
    public void initUi() {
        super.initUi();
        vpPager = (ViewPager) findViewById(R.id.open_pager_v);
        indicator = (CirclePageIndicator) findViewById(R.id.vhv_indicator_v);
    }

    @Override
    public void initData() {
        super.initData();
        vpPager.setAdapter(new MyPageAdapter());
        indicator.setViewPager(vpPager, 0);
        // With fewer than two pictures the indicator is hidden and isMoveLeft stays false until a
        // leftward move.
        if (kjyModel.pic.size() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            isMoveLeft = true;
        }

    }

    /**
     * True only when logged in, gesture_pwd_on is on (absent counts as on) and a pattern is saved.
     */
    private boolean isOpenGesturePwd() {
        boolean isLogin = UserUtil.isUserLogin();
        boolean isOpen = BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true);
        boolean isExistPwd = BaseApp.mApp.getLockPatternUtils().savedPatternExists();
        if (isLogin && isOpen && isExistPwd) {
            return true;
        }

        return false;
    }

    /**
     * Same checks as isOpenGesturePwd but with no saved pattern, so at most one of the two is
     * true.
     */
    private boolean isCreatedGesturePwd() {
        boolean isLogin = UserUtil.isUserLogin();
        boolean isOpen = BaseApp.mApp.kv.getBoolean("gesture_pwd_on", true);
        boolean isExistPwd = BaseApp.mApp.getLockPatternUtils().savedPatternExists();
        if (isLogin && isOpen && !isExistPwd) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timer so enterApp does not run after this screen is destroyed.
        mHandler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(TIMER_START_ACTIVITY_CODE);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_START_ACTIVITY_CODE:
                    enterApp();
                    break;
                default:
                    break;
            }
        }

    };

    private void enterApp() {
        // Cancels the timer first so a manual exit and the timer cannot both run enterApp.
        mHandler.removeCallbacks(runnable);
        if (it != null) {
            startActivity(it);
        }
        BaseApp.exitActivity(TAG);
    }

    public class MyPageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(OpenYeNew.this, R.layout.openimagenew_item, null);
            ImageView ivGuide = (ImageView) view.findViewById(R.id.open_image);
            LinearLayout llClick = (LinearLayout) view.findViewById(R.id.ll_click);
            TextView upText = (TextView) view.findViewById(R.id.open_up);
            // The skip text shows on the first and the last page, for example positions 0 and 2
            // with three pictures; INVISIBLE keeps its space on the other pages.
            if (position == kjyModel.pic.size() - 1 || position == 0) {
                upText.setVisibility(View.VISIBLE);
                upText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        enterApp();
                    }
                });
            } else {
                upText.setVisibility(View.INVISIBLE);
            }
            // Only the last page shows the four buttons; each takes its behaviour from
            // kjyModel.btn at the same index, so btn needs at least four entries.
            if (position == kjyModel.pic.size() - 1) {
                llClick.setVisibility(View.VISIBLE);
                TextView tvClick1 = (TextView) view.findViewById(R.id.tv_click1);
                TextView tvClick2 = (TextView) view.findViewById(R.id.tv_click2);
                TextView tvClick3 = (TextView) view.findViewById(R.id.tv_click3);
                TextView tvClick4 = (TextView) view.findViewById(R.id.tv_click4);
                List<TextView> tvClicks = new ArrayList<>();
                tvClicks.add(tvClick1);
                tvClicks.add(tvClick2);
                tvClicks.add(tvClick3);
                tvClicks.add(tvClick4);
                for (int j = 0; j < tvClicks.size(); j++) {
                    // Type 1 opens a web page, 2 does nothing, 3 enters the app and 0 disables the
                    // button; other types leave it unchanged.
                    switch (kjyModel.btn.get(j).type) {
                        case 1:
                            // mJ holds a final copy of the index for the click listener.
                            final int mJ = j;
                            tvClicks.get(j).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Stops the timer so the timed enterApp does not fire after
                                    // the web page is opened.
                                    mHandler.removeCallbacks(runnable);
                                    Intent it = new Intent(OpenYeNew.this, AdWebDetail.class);
                                    it.putExtra("title", kjyModel.btn.get(mJ).title);
                                    // Concatenating with an empty string turns the link into a
                                    // String, giving "null" for a null link.
                                    it.putExtra("cur_url", kjyModel.btn.get(mJ).lianjie + "");
                                    startActivity(it);
                                }
                            });
                            break;
                        case 2:
                            tvClicks.get(j).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //敬请期待
                                }
                            });
                            break;
                        case 3:
                            tvClicks.get(j).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    enterApp();
                                }
                            });
                            break;
                        case 0:
                            tvClicks.get(j).setEnabled(false);
                            break;
                    }
                }
            } else {
                llClick.setVisibility(View.INVISIBLE);
            }
            // Loads the picture for this position asynchronously with the shared display options.
            imageLoader.displayImage(kjyModel.pic.get(position), ivGuide, options);
            container.addView(view);
            // The view itself is the page key, which isViewFromObject compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A missing model gives zero pages.
            if (kjyModel != null) {
                return kjyModel.pic.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
