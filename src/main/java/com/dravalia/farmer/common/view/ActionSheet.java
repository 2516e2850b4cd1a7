/*
 * Builds a bottom popup menu of tappable rows and reports the chosen row to a listener. The
 * setItems variants add rows to the actions container, and each row is tagged with the item it
 * came from. show slides and fades the panel in, and dismiss plays the reverse before the popup
 * really closes. Taps on rows, on the cancel label and on the top area all go through onClick,
 * which notifies the listener for tagged rows and then dismisses.
 */
package com.dravalia.farmer.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dravalia.farmer.R;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.util.BeanUtil;
import net.duohuo.core.util.IUtil;

public class ActionSheet extends PopupWindow implements View.OnClickListener {
    /**
     * Bound together with cancel to onClick; while it carries no tag, a tap on it only dismisses
     * the sheet.
     */
    @BindView(R.id.top)
    View top;
    @BindView(R.id.cancel)
    TextView cancel;
    /**
     * Holds one inflated row per shown item; a String item reports its row's position among these
     * children.
     */
    @BindView(R.id.actions)
    LinearLayout actionsV;
    Context mContext;

    /**
     * Receives the tapped row's tag: the original object for bean items, or the row's Integer
     * index when the item was a String.
     */
    public interface OnActionClickListener<T> {
        public void onAction(T listItem);

    }

    /**
     * The popup spans the display width and matches the parent's height, so its content, including
     * the top area, covers the window.
     */
    public ActionSheet(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.action_sheet_layout, null), IUtil.getDisplayWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding runs after super has inflated the content view and fills top, cancel and
        // actionsV, which every other method relies on.
        ButterKnife.bind(this, getContentView());
        mContext = context;
        // Focusable so the popup takes key events such as back; a non-null background drawable is
        // what lets a PopupWindow react to outside touches on older platform versions.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * Appends rows and never clears earlier ones. A String item is its own name; any other item
     * uses its "name" property. Items whose name is null or empty are skipped, so row indices
     * count only the rows actually added. After the loop, the last child's divider is hidden so
     * the list doesn't end with a line.
     */
    public void setItems(List items) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Object item : items) {
            ViewGroup itemv = (ViewGroup) inflater.inflate(R.layout.action_sheet_item, null);
            String name = null;
            if (item instanceof String) {
                name = (String) item;
            } else {
                name = (String) BeanUtil.getProperty(item, "name");
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            TextView namev = itemv.findViewById(R.id.name);
            namev.setText(name);
            itemv.setOnClickListener(this);
            itemv.setTag(item);
            actionsV.addView(itemv);
        }
        if (actionsV.getChildCount() > 0) {
            actionsV.getChildAt(actionsV.getChildCount() - 1).findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Same as setItems(List), except items with a null or empty name are still added as rows, so
     * each list entry maps to one row.
     */
    public void setListItems(List items) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Object item : items) {
            ViewGroup itemv = (ViewGroup) inflater.inflate(R.layout.action_sheet_item, null);
            String name = null;
            if (item instanceof String) {
                name = (String) item;
            } else {
                name = (String) BeanUtil.getProperty(item, "name");

            }
            TextView namev = itemv.findViewById(R.id.name);
            namev.setText(name);
            itemv.setOnClickListener(this);
            itemv.setTag(item);
            actionsV.addView(itemv);
        }
        if (actionsV.getChildCount() > 0) {
            actionsV.getChildAt(actionsV.getChildCount() - 1).findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Appends a caller-built view as it is, with no tag and no click listener from this class.
     */
    public void addItemView(View view) {
        actionsV.addView(view);
    }

    /**
     * Copies the names into a list so each row is a String item and reports its index when tapped.
     */
    public void setItems(String... names) {
        List list = new ArrayList();
        for (String name : names) {
            list.add(name);
        }
        setItems(list);
    }

    /**
     * Adds a single String row through the variant that leaves the last divider visible.
     */
    public void setItems(String name, boolean sub) {
        List list = new ArrayList();
        list.add(name);
        setItems(list, sub);
    }


    /**
     * Same name lookup and empty-name skipping as setItems(List), but the last row's divider stays
     * visible.
     */
    public void setItems(List items, boolean sub) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Object item : items) {
            ViewGroup itemv = (ViewGroup) inflater.inflate(R.layout.action_sheet_item, null);
            String name = null;
            if (item instanceof String) {
                name = (String) item;
            } else {
                name = (String) BeanUtil.getProperty(item, "name");

            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            TextView namev = itemv.findViewById(R.id.name);
            namev.setText(name);
            itemv.setOnClickListener(this);
            itemv.setTag(item);
            actionsV.addView(itemv);
        }

    }

    /**
     * ViewGroup.getChildAt returns null for an index outside 0..count-1, so an out-of-range index
     * yields null here too.
     */
    public View getItem(int index) {
        View itemv = null;
        try {
            itemv = actionsV.getChildAt(index);
        } catch (Exception e) {
            return null;
        }
        return itemv;
    }

    /**
     * A null or finishing activity is ignored, so the popup is never attached to a window that is
     * going away.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The popup is anchored at the bottom of the decor view. The panel then slides up from
        // 150dp below its rest position while fading from transparent to opaque; both animations
        // run for 200 ms and start together.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View layout = this.getContentView().findViewById(R.id.layout);
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", new float[]{IUtil.dip2px(mContext, 150), 0});
        animator.setDuration(200);
        animator.start();
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(layout, "alpha", new float[]{0, 1});
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
    }


    /**
     * Overrides PopupWindow.dismiss, so every close, including the one from onClick, first slides
     * the panel 150dp down and fades it out over 200 ms; the window itself closes only when the
     * slide ends.
     */
    public void dismiss() {
        View layout = this.getContentView().findViewById(R.id.layout);
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", new float[]{0, IUtil.dip2px(mContext, 150)});
        animator.setDuration(200);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1, 0});
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
        // The listener is attached before start so that the end of this run triggers the real
        // dismiss.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();


    }

    /**
     * Reaches PopupWindow.dismiss directly; calling dismiss() from the listener would hit the
     * override again and restart the animation.
     */
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * onClick passes it the tag of any tapped view that has one.
     */
    OnActionClickListener onActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Counts every child of the container, including views added through addItemView.
     */
    public int getItemCount() {
        return actionsV.getChildCount();
    }

    /**
     * Bound to top and cancel, and also set as the listener on each row by the setItems variants.
     */
    @OnClick({R.id.top, R.id.cancel})
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // plain text items report their position instead of the text
            if (tag instanceof String) {
                // Example: after setItems("Edit", "", "Delete"), only two rows exist, so tapping
                // Delete reports 1, not 2.
                tag = actionsV.indexOfChild(v);
            }
            onActionClickListener.onAction(tag);
        }
        // Every click closes the sheet, whether or not a row was chosen.
        dismiss();

    }


}
