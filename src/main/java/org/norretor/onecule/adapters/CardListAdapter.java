/*
 * Binds a list of ItemTileDTO to full-width or half-width cards in a StaggeredGridLayoutManager,
 * scaling each card and title in as it binds. Tapping a tile whose nested flag is "1" loads the
 * JSON asset named by its link, pushes the current list onto HomeActivity.dataStack and shows the
 * child list in place. Tapping any other tile opens its link in CustomWebView when a network is
 * available. HomeActivity.onBackPressed pops the stack through setData, so the adapter and
 * activity share navigation state. The two holder classes repeat the same logic, except that only
 * the full-width one calls webViewMediaPlaybackRequiresUserGesture(false).
 */
package org.norretor.onecule.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;

import org.norretor.onecule.R;
import org.norretor.onecule.activities.HomeActivity;
import org.norretor.onecule.dto.ItemTileDTO;
import org.norretor.onecule.fragments.FragmentNoInternet;
import org.norretor.onecule.utils.CustomWebView;
import org.norretor.onecule.utils.OneCuleUtils;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Value 0 is returned by getItemViewType for full-width tiles and 1 for half-width tiles, so
     * onCreateViewHolder builds a FullWidthViewHolder or a HalfWidthViewHolder.
     */
    public static final int TILE_TYPE_WHOLE_WIDTH = 0;
    Context context;
    ArrayList<ItemTileDTO> data;
    /**
     * Holds the list last given through setData; nested navigation reassigns data but leaves this
     * field on the earlier list.
     */
    ArrayList<ItemTileDTO> baseData;
    LayoutInflater inflater;

    public CardListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Starts data as an empty list so getItemCount returns 0 until setData is called.
        this.data = new ArrayList<>();
    }

    public void setData(ArrayList<ItemTileDTO> data) {
        // Keeps the caller's list reference rather than copying it, so both fields point to the
        // same list.
        this.data = data;
        this.baseData = this.data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 inflates the full-width card layout, and any
        // other value inflates the half-width one.
        return (viewType == TILE_TYPE_WHOLE_WIDTH)? new FullWidthViewHolder(inflater.inflate(R.layout.item_full_width_card, parent, false)) : new HalfWidthViewHolder(inflater.inflate(R.layout.item_half_width_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; with any other
        // manager it throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();

        if (getItemViewType(position) == TILE_TYPE_WHOLE_WIDTH) {
            ((FullWidthViewHolder)holder).title.setText(data.get(position).getTitle());
            // Full span lets the tile cross both columns of the two-column grid, while half-width
            // tiles take one column.
            layoutParams.setFullSpan(true);
            setScaleAnimationText(((FullWidthViewHolder)holder).title);
        } else {
            ((HalfWidthViewHolder)holder).title.setText(data.get(position).getTitle());
            layoutParams.setFullSpan(false);
            setScaleAnimationText(((HalfWidthViewHolder)holder).title);
        }

        setScaleAnimation(holder.itemView);
    }

    private void setScaleAnimationText(TextView title) {
        // Grows the title from 70% to 100% of its size around its centre over 600 ms, and
        // fillAfter keeps the final scale; it restarts on every bind, including rebinds while
        // scrolling.
        ScaleAnimation anim = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        anim.setFillAfter(true);
        title.startAnimation(anim);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Only the card's own animation is cleared when it leaves the window; the title's
        // animation is not touched here.
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    @Override
    public int getItemViewType(int position) {
        // Any tile whose isFullWidthTile is false gets type 1, the half-width card.
        return data.get(position).isFullWidthTile() ? TILE_TYPE_WHOLE_WIDTH : 1;
    }

    public class FullWidthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        TextView title;

        public FullWidthViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title_item_full_width_card);
        }

        @Override
        public void onClick(View v) {

            // The flag is compared as a string: "1" marks a nested list whose link names a JSON
            // asset, and any other value is treated as a web link.
            if (data.get(getAdapterPosition()).getIsNested().equals("1")) {
                String jsonString = OneCuleUtils.loadJSONStringFromAsset(context, data.get(getAdapterPosition()).getLink());
                ArrayList<ItemTileDTO> extraData = OneCuleUtils.getTileArray(jsonString, false);
                // The current list is pushed before data is replaced, so back can return to it;
                // data is reassigned directly, not through setData, so baseData keeps the earlier
                // list.
                HomeActivity.dataStack.push(data);
                data = extraData;
                notifyDataSetChanged();
            } else {
                if (OneCuleUtils.isNetworkAvailable(context)) {
                    // The cast requires the adapter's context to be an AppCompatActivity, as
                    // HomeActivity is.
                    new CustomWebView.Builder((AppCompatActivity) context).webViewMediaPlaybackRequiresUserGesture(false).show(data.get(getAdapterPosition()).getLink());
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(), context, "no Internet");
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only tiles flagged "0" are shared; nested tiles ignore the long press.
            if (data.get(getAdapterPosition()).getIsNested().equals("0")) {
                if (OneCuleUtils.isNetworkAvailable(context)) {
                    shareItem(data.get(getAdapterPosition()));
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(), context, "no Internet");
                }
            }
            // Returning true consumes the long press, so onClick does not also fire for the same
            // touch.
            return true;
        }
    }

    public class HalfWidthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        TextView title;

        public HalfWidthViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            title = (TextView) itemView.findViewById(R.id.title_item_half_width_card);
        }

        @Override
        public void onClick(View v) {

            // Same nested-list handling as FullWidthViewHolder.onClick: push the current list,
            // then show the child list.
            if (data.get(getAdapterPosition()).getIsNested().equals("1")) {
                String jsonString = OneCuleUtils.loadJSONStringFromAsset(context, data.get(getAdapterPosition()).getLink());
                ArrayList<ItemTileDTO> extraData = OneCuleUtils.getTileArray(jsonString, false);
                HomeActivity.dataStack.push(data);
                data = extraData;
                notifyDataSetChanged();
            } else {
                if (OneCuleUtils.isNetworkAvailable(context)) {
                    // Uses the builder's defaults, without the media-gesture setting the
                    // full-width holder passes.
                    new CustomWebView.Builder((AppCompatActivity) context).show(data.get(getAdapterPosition()).getLink());
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(), context, "no Internet");
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (data.get(getAdapterPosition()).getIsNested().equals("0")) {
                if (OneCuleUtils.isNetworkAvailable(context)) {
                    shareItem(data.get(getAdapterPosition()));
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(), context, "no Internet");
                }
            }
            return true;
        }
    }

    private void shareItem(ItemTileDTO itemTileDTO) {
        // Both holders' long-press handlers share through here, so both card types send the same
        // kind of share.
        OneCuleUtils.shareTileLink(context,itemTileDTO);
    }
}
