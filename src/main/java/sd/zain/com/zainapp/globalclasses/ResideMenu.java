package sd.zain.com.zainapp.globalclasses;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu of the home screens. attachToActivity puts the activity's content inside this layout;
 * over the content lies a dimmed layer holding a panel per side (0 left, 1 right), each a vertical
 * list of ResideMenuItem. openMenu shows a side, closeMenu or a tap beside the panel hides it. A
 * horizontal swipe opens the side it comes from, unless swipes of that side are disabled or the
 * swipe starts on an ignored view; a swipe back closes the open side.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final FrameLayout layer;
    private final LinearLayout[] lists = new LinearLayout[2];
    private final ScrollView[] panels = new ScrollView[2];
    private final boolean[] swipeDisabled = new boolean[2];
    private final List<View> ignoredViews = new ArrayList<>();
    private final int swipeDistance;
    private View content;
    private int openSide = -1;
    private float downX, downY;
    private boolean tracking;

    public ResideMenu(Context context) {
        super(context);
        layer = new FrameLayout(context);
        layer.setBackgroundColor(0x99000000);
        layer.setVisibility(GONE);
        layer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
        for (int side = DIRECTION_LEFT; side <= DIRECTION_RIGHT; side++) {
            lists[side] = new LinearLayout(context);
            lists[side].setOrientation(LinearLayout.VERTICAL);
            panels[side] = new ScrollView(context);
            panels[side].setBackgroundColor(0xFF263238);
            // a tap on the panel between rows does not reach the layer that closes the menu
            panels[side].setClickable(true);
            panels[side].setVisibility(GONE);
            panels[side].addView(lists[side]);
            layer.addView(panels[side], new LayoutParams(width, LayoutParams.MATCH_PARENT,
                    side == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        }
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    /**
     * Moves the activity's content into this menu and puts the menu in its place. A menu attached
     * earlier to the same activity hands its content over and is dropped.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View root = decor.getChildAt(0);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        decor.removeView(root);
        if (root instanceof ResideMenu) {
            ResideMenu previous = (ResideMenu) root;
            root = previous.content;
            previous.removeView(root);
        }
        content = root;
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, params);
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        lists[direction].addView(item);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void openMenu(int direction) {
        openSide = direction;
        panels[direction].setVisibility(VISIBLE);
        panels[1 - direction].setVisibility(GONE);
        layer.setVisibility(VISIBLE);
    }

    public void closeMenu() {
        openSide = -1;
        panels[DIRECTION_LEFT].setVisibility(GONE);
        panels[DIRECTION_RIGHT].setVisibility(GONE);
        layer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = openSide >= 0 || !isInIgnoredView(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (tracking && Math.abs(dx) > swipeDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
                    tracking = false;
                    onSwipe(dx > 0);
                }
                break;
        }
        // a gesture that no view below takes is kept, so its moves still come here
        return super.dispatchTouchEvent(ev) || tracking;
    }

    /**
     * A swipe to the right opens the left side, one to the left the right side; the opposite swipe
     * closes the open side.
     */
    private void onSwipe(boolean toRight) {
        if (openSide >= 0) {
            if ((openSide == DIRECTION_LEFT) != toRight) {
                closeMenu();
            }
            return;
        }
        int side = toRight ? DIRECTION_LEFT : DIRECTION_RIGHT;
        if (!swipeDisabled[side]) {
            openMenu(side);
        }
    }

    private boolean isInIgnoredView(float x, float y) {
        int[] location = new int[2];
        for (View view : ignoredViews) {
            if (view == null || !view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            if (x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
