/*
 * Feeds a ViewPager2 with image slides from a shared list of SliderItem, and grows that list while
 * the user pages so the carousel keeps going. Binding the second-to-last slide posts a task that
 * appends the current items to the end and refreshes the adapter. Tapping any slide shows a
 * coming-soon toast.
 */
package jbl.app.shadhin.SliderView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norsavio.touchlibrary.utils.ui.ToastMessage;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import jbl.app.shadhin.R;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    /**
     * Held by reference, so appending here also changes the list the caller passed in.
     */
    private final List<SliderItem> sliderList;
    private final ViewPager2 viewPager;


    public SliderAdapter(List<SliderItem> sliderItems, ViewPager2 viewPage2) {
        this.sliderList = sliderItems;
        this.viewPager = viewPage2;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.slide_item_container,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.setImageView(sliderList.get(position));
        // With four items, binding position 2 queues the append and the list becomes eight; a
        // one-item list never reaches this branch.
        if (position == sliderList.size() - 2){
            // Posting defers the append and refresh until after the current bind, so the data does
            // not change in the middle of a layout pass.
            viewPager.post(runnable);
        }
        holder.imageView.setOnClickListener(view -> {
            ToastMessage.show(view.getContext(),"This Feature will be Coming Soon!",true);
        });
    }

    @Override
    public int getItemCount() {
        return sliderList.size();
    }

     class SliderViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView imageView;


        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
        }

        void setImageView(SliderItem sliderItem){
            imageView.setImageResource(sliderItem.getImage());
        }
    }

    // Appends the list to itself so the slider keeps scrolling
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sliderList.addAll(sliderList);
            notifyDataSetChanged();
        }
    };

}
