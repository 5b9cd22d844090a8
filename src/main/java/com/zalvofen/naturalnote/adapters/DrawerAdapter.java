/*
 * Binds a list of DrawerItem entries to rows that are either a thin divider or an entry with an
 * icon, a title and an optional description. RecyclerView creates holders through
 * inflateViewHolder and fills them through bindDrawerItem, which sets visibility, height, icon
 * tint, margins and click handling, and then starts a slide-in animation. The animationsRunning
 * counter is raised and lowered by the animation callbacks and lengthens the delay for rows bound
 * while earlier rows are still moving. Taps on entry rows go to the ItemClickListener with the
 * position the row was bound at.
 */
package com.zalvofen.naturalnote.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.util.PreferenceReader;
import com.zalvofen.writer.R;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and bindDrawerItem read it directly by position.
     */
    private ArrayList<DrawerItem> items;
    private Context context;
    private ItemClickListener listener;
    /**
     * Number of row animations that have started and not yet ended; startItemAnimation reads it to
     * push back the start of rows bound later.
     */
    private int animationsRunning = 0;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Finds the row's views once per inflated row and sets the title and description fonts, so
     * binding only has to change content.
     */
    class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, descriptionText;
        ImageView iconView;
        FrameLayout itemLayout;
        LinearLayout contentLayout;
        View dividerView;

        public DrawerViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.textviewDrawerTitle);
            descriptionText = itemView.findViewById(R.id.textviewDrawerDescription);
            iconView = itemView.findViewById(R.id.imageviewDrawerIcon);
            itemLayout = itemView.findViewById(R.id.linearlayoutItemDrawerCell);
            contentLayout = itemView.findViewById(R.id.linearlayoutContent);
            dividerView = itemView.findViewById(R.id.viewCellDivider);

            titleText.setTypeface(MyApplication.getRalewayMediumTypeface());
            descriptionText.setTypeface(MyApplication.getRalewayLightTypeface());
        }
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        bindDrawerItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both branches set visibility and clickability of every part, because a recycled holder may
     * last have shown the other kind of row.
     */
    public void bindDrawerItem(final DrawerViewHolder holder, final int position) {
        final DrawerItem item = items.get(position);

        if (item.isDivider()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.itemLayout.setClickable(false);

            float defaultDividerHeight = context.getResources().getDimension(R.dimen.drawer_item_cell_height_divider);
            // New layout params replace the old ones, margins included; setMargins further down
            // then works on these params, so the height must be set before the margins.
            holder.itemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) defaultDividerHeight));
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.INVISIBLE);
            holder.itemLayout.setClickable(true);

            holder.titleText.setText(item.getTitle());
            holder.iconView.setImageResource(item.getIconResource());

            float defaultItemHeight = context.getResources().getDimension(R.dimen.drawer_item_cell_height_regular);
            holder.itemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) defaultItemHeight));

            // Other items clear the tint explicitly, or a recycled holder would keep the
            // primary-color tint of a highlighted item it showed earlier.
            if (item.isHighlighted()) {
                int highlightColor = context.getResources().getColor(R.color.colorPrimary);
                ImageViewCompat.setImageTintList(holder.iconView, ColorStateList.valueOf(highlightColor));
            } else {
                ImageViewCompat.setImageTintList(holder.iconView, null);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound, not the holder's current
                    // position.
                    listener.listItemClicked(view, position);
                }
            });
        }

        // The description check runs for dividers as well as entries. A described row gets a 10 dp
        // top margin; otherwise the margin goes back to 0, again so a recycled holder loses any
        // earlier margin.
        if (item.hasDescription()) {
            holder.descriptionText.setText(item.getDescription());
            holder.descriptionText.setVisibility(View.VISIBLE);

            int margin = PreferenceReader.dpToPx(10, MyApplication.getAppContext());
            setMargins(holder.itemLayout, 0, margin, 0, 0);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
            setMargins(holder.itemLayout, 0, 0, 0, 0);
        }

        // Runs on every bind, so rows that scroll back into view slide in again.
        startItemAnimation(holder.itemLayout, position);
    }

    public DrawerViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_cell, parent, false);
        DrawerViewHolder drawerViewHolder = new DrawerViewHolder(v);

        return drawerViewHolder;
    }


    private void startItemAnimation(View viewToAnimate, int position) {
        // Stagger the slide-in by the number of running animations and the row position
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right);
        animation.setDuration(500);

        int startDelayMS;
        // With 2 animations running and position 5, the offset is 2 * 100 + (5 / 2) * 50 = 200 +
        // 100 = 300 ms; integer division gives positions 4 and 5 the same 100 ms share.
        startDelayMS = (animationsRunning * 100);
        startDelayMS += ((position / 2) * 50);

        animation.setStartOffset(startDelayMS);
        // A tension of 2 makes the row slide past its resting place before it settles back.
        animation.setInterpolator(new OvershootInterpolator(2));

        viewToAnimate.startAnimation(animation);

        // The counter stays equal to the rows still animating only as long as each start callback
        // is matched by an end callback.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationsRunning++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationsRunning--;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Does nothing when the view's params do not carry margins; requestLayout is needed so the
     * changed margins take effect on the next layout pass.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
