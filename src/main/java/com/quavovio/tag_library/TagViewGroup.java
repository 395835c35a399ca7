/*
 * Draws one tag mark as a self-measuring view group: a round point with an optional name label
 * centred beneath it, sized from the screen density. Touches go through a GestureDetector whose
 * callbacks send taps to the listener. In edit mode they also turn drags into new fractional
 * positions, which the parent lays out again. Only a listener that also implements
 * OnTagGroupListener receives point taps, drags and long presses.
 */
package com.quavovio.tag_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavovio.tag_library.views.ITagView;

/**
 * One mark on a picture: a white point with the user's name in a dark bubble under it. The
 * parent places the point at (percentX, percentY) of its size. A tap reports the tag; in edit
 * mode the mark can also be dragged and long-pressed, and a tap on the point reports the point.
 */
public class TagViewGroup extends ViewGroup {

    public interface OnTagGroupClickListener {
        void onTagClick(TagViewGroup tagGroup, ITagView tagView, int tagIndex);
    }

    /**
     * Its extra callbacks fire only in edit mode, after an instanceof check on the listener.
     */
    public interface OnTagGroupListener extends OnTagGroupClickListener {
        void onCircleClick(TagViewGroup tagGroup);

        void onScroll(TagViewGroup tagGroup, float percentX, float percentY);

        void onLongPress(TagViewGroup tagGroup);
    }

    private static class TagTextView extends AppCompatTextView implements ITagView {
        TagTextView(Context context) {
            super(context);
        }
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int gap;
    private final TagTextView tagView;
    private final GestureDetector gestureDetector;
    private OnTagGroupClickListener listener;
    private boolean editMode = false;
    private float percentX;
    private float percentY;

    public TagViewGroup(Context context, String name, float percentX, float percentY) {
        super(context);
        setWillNotDraw(false);
        this.percentX = percentX;
        this.percentY = percentY;

        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp, so on a density of 2 the radius is 10 px and the gap 8 px.
        radius = 5 * density;
        gap = (int) (4 * density);

        tagView = new TagTextView(context);
        tagView.setText(name);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(13);
        tagView.setPadding(gap * 2, gap, gap * 2, gap);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(gap);
        tagView.setBackground(background);
        // A null or empty name hides the label, and onMeasure then sizes the view to the point
        // alone.
        tagView.setVisibility(name == null || name.isEmpty() ? GONE : VISIBLE);
        addView(tagView);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so this view gets the
                // rest of the gesture and can detect taps, drags and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener == null) return true;
                // In edit mode a tap above the label's top edge counts as a tap on the point.
                // Every other tap reports the label with index 0.
                if (editMode && e.getY() < tagView.getTop() && listener instanceof OnTagGroupListener) {
                    ((OnTagGroupListener) listener).onCircleClick(TagViewGroup.this);
                } else {
                    listener.onTagClick(TagViewGroup.this, tagView, 0);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Outside edit mode the drag is not consumed and the mark does not move.
                if (!editMode) return false;
                View parent = (View) getParent();
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the last position minus the new one, so subtracting it follows the
                // finger. Dividing by the parent's size turns pixels into a fraction, which is
                // clamped to 0..1. In a parent 1000 px wide, a 100 px move to the right takes 0.5
                // to 0.6.
                TagViewGroup.this.percentX = Math.min(1f, Math.max(0f, TagViewGroup.this.percentX - distanceX / parent.getWidth()));
                TagViewGroup.this.percentY = Math.min(1f, Math.max(0f, TagViewGroup.this.percentY - distanceY / parent.getHeight()));
                // The parent places the mark from its percentages, so a new layout pass moves it.
                parent.requestLayout();
                if (listener instanceof OnTagGroupListener) {
                    ((OnTagGroupListener) listener).onScroll(TagViewGroup.this, TagViewGroup.this.percentX, TagViewGroup.this.percentY);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (editMode && listener instanceof OnTagGroupListener) {
                    ((OnTagGroupListener) listener).onLongPress(TagViewGroup.this);
                }
            }
        });
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public float getPercentX() {
        return percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    /**
     * Distance from the top edge to the centre of the point.
     */
    public float getCircleCenterY() {
        // Equals the radius because dispatchDraw centres the point that far below the top.
        return radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(tagView, widthMeasureSpec, heightMeasureSpec);
        // The width is the wider of the point's diameter and the label. The height stacks the
        // diameter, the gap and the label, so radius 10, gap 8 and a 120x40 label give 120x68.
        int width = (int) (radius * 2);
        int height = (int) (radius * 2);
        if (tagView.getVisibility() != GONE) {
            width = Math.max(width, tagView.getMeasuredWidth());
            height += gap + tagView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the label horizontally and puts it one gap below the point.
        int left = (getMeasuredWidth() - tagView.getMeasuredWidth()) / 2;
        int top = (int) (radius * 2) + gap;
        tagView.layout(left, top, left + tagView.getMeasuredWidth(), top + tagView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        circlePaint.setColor(0x66000000);
        // A translucent dark disc of full radius is drawn under a white disc of 0.7 of it. Both
        // come before super.dispatchDraw, so the label paints over the point.
        canvas.drawCircle(cx, radius, radius, circlePaint);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius * 0.7f, circlePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
