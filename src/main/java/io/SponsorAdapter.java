package io;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.recyclerview.widget.RecyclerView;

import banner.Banner;
import banner.BannerProvider;

import imaging.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the sponsor gallery (SponsorGalleryView): each sponsor's banner image, the sponsors
 * repeated without end so that the gallery can start in the middle, scroll either way and keep
 * advancing. A tap on an image goes to the banner handler, which tracks it and starts the banner's
 * action, as a tap on a switching banner does (BannerHelper).
 */
public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder> {

    private final Context context;
    private final List<Banner> sponsors = new ArrayList<>();
    private BannerProvider bannerHandler;

    public SponsorAdapter(Context context) {
        this.context = context;
    }

    public void setBannerHandler(BannerProvider bannerHandler) {
        this.bannerHandler = bannerHandler;
    }

    /**
     * Shows these sponsors from now on; null shows none.
     */
    public void setSponsors(List<Banner> sponsors) {
        this.sponsors.clear();
        if (sponsors != null) {
            this.sponsors.addAll(sponsors);
        }
        notifyDataSetChanged();
    }

    /**
     * Without sponsors there is no item; with sponsors position p shows the sponsor p modulo their
     * count.
     */
    @Override
    public int getItemCount() {
        return sponsors.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        return new SponsorViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SponsorViewHolder holder, int position) {
        final Banner sponsor = sponsors.get(position % sponsors.size());
        holder.imageView.setImageBitmap(BannerImageLoader.loadBitmap(context, sponsor.getUrl(), false));
        holder.imageView.setOnClickListener(v -> {
            if (bannerHandler != null) {
                bannerHandler.trackSelect(sponsor);
            }
        });
    }

    public static class SponsorViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        SponsorViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
