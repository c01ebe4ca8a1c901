package banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import de.elmenex.module.android.bannerengine.SplashActivity;
import de.elmenex.module.android.bannerengine.gallery.SponsorGalleryView;

import events.BannerClosedEvent;

import imaging.BannerImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the banners of a BannerProvider in image views attached to a place, switching them while
 * started, or all at once in a gallery (SponsorGalleryView) attached to a gallery place, and shows a
 * sponsor splash (SplashActivity) for a splash place. A tap on a banner or on
 * the splash banner goes to the provider's trackSelect, each banner shown to trackView.
 */
public final class BannerHelper {

    private static final long DEFAULT_SWITCH_INTERVAL = 10_000L;
    private static final long DEFAULT_SPLASH_DISPLAY_TIME = 3_000L;

    private final Activity activity;
    private final BannerProvider provider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, Slot> slots = new LinkedHashMap<>();
    private final List<Banner> splashBanners = new ArrayList<>();
    private boolean started;

    /**
     * The banners of one attached view and the one shown.
     */
    private static final class Slot {
        final BannerPlace place;
        List<Banner> banners = Collections.emptyList();
        int index = -1;
        Runnable switcher;

        Slot(BannerPlace place) {
            this.place = place;
        }
    }

    private BannerHelper(Activity activity, BannerProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Activity activity;
        private BannerProvider provider;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder provider(BannerProvider provider) {
            this.provider = provider;
            return this;
        }

        public BannerHelper build() {
            if (activity == null || provider == null) {
                throw new IllegalStateException("a BannerHelper needs an activity and a provider");
            }
            return new BannerHelper(activity, provider);
        }
    }

    /**
     * Shows the banners of place in view (an ImageView) from now on; a tap selects the banner shown.
     */
    public void attach(View view, BannerPlace place) {
        slots.put(view, new Slot(place));
        view.setOnClickListener(v -> {
            Slot slot = slots.get(v);
            if (slot != null && slot.index >= 0 && slot.index < slot.banners.size()) {
                provider.trackSelect(slot.banners.get(slot.index));
            }
        });
        if (started) {
            load(view);
        }
    }

    public boolean isAttached(View view) {
        return slots.containsKey(view);
    }

    public void setVisibility(int visibility) {
        for (View view : slots.keySet()) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Loads the banners of the view's place and shows the first, or all in a gallery; a view without
     * banners is hidden.
     */
    public void load(View view) {
        Slot slot = slots.get(view);
        if (slot == null) {
            return;
        }
        cancelSwitching(slot);
        slot.banners = provider.getBanners(slot.place);
        slot.index = -1;
        if (view instanceof SponsorGalleryView && !slot.banners.isEmpty()) {
            SponsorGalleryView gallery = (SponsorGalleryView) view;
            gallery.setBannerHandler(provider);
            gallery.setSponsors(slot.banners);
            gallery.startGallery();
            view.setVisibility(View.VISIBLE);
            return;
        }
        showNext(view, slot);
    }

    private void showNext(View view, Slot slot) {
        if (slot.banners.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        slot.index = (slot.index + 1) % slot.banners.size();
        Banner banner = slot.banners.get(slot.index);
        Bitmap bitmap = BannerImageLoader.loadBitmap(activity, banner.getUrl(), false);
        if (bitmap == null) {
            view.setVisibility(View.GONE);
            return;
        }
        ((ImageView) view).setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
        provider.trackView(banner);
        if (started && slot.place.getSwitchingEnabled() && slot.banners.size() > 1) {
            slot.switcher = () -> showNext(view, slot);
            handler.postDelayed(slot.switcher,
                    slot.place.getLong(BannerPlace.SettingKey.SWITCH_INTERVAL, DEFAULT_SWITCH_INTERVAL));
        }
    }

    private void cancelSwitching(Slot slot) {
        if (slot.switcher != null) {
            handler.removeCallbacks(slot.switcher);
            slot.switcher = null;
        }
    }

    /**
     * Shows the banner at this ordinal of the view's place, so that the n-th ad row of a list shows
     * the n-th banner (counting round); switching goes on from there.
     */
    public void bindPosition(View view, int position) {
        Slot slot = slots.get(view);
        if (slot == null) {
            return;
        }
        cancelSwitching(slot);
        slot.banners = provider.getBanners(slot.place);
        slot.index = position - 1;
        showNext(view, slot);
    }

    /**
     * The view (an ad row) has left the screen: its banner stops switching until it is shown again.
     */
    public void onItemHidden(View view) {
        Slot slot = slots.get(view);
        if (slot != null) {
            cancelSwitching(slot);
        }
    }

    /**
     * Loads the attached views and starts switching their banners, once the host's start has run
     * (the provider reads the banners through the activity tracked as current, which an activity
     * coming back is only from its own onStart on).
     */
    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            for (View view : new ArrayList<>(slots.keySet())) {
                load(view);
            }
        });
    }

    public void stop() {
        started = false;
        for (Slot slot : slots.values()) {
            cancelSwitching(slot);
        }
    }

    /**
     * Drops the images and banners of the attached views; the views stay attached.
     */
    public void clear() {
        for (Map.Entry<View, Slot> entry : slots.entrySet()) {
            cancelSwitching(entry.getValue());
            if (entry.getKey() instanceof SponsorGalleryView) {
                ((SponsorGalleryView) entry.getKey()).clear();
            } else {
                ((ImageView) entry.getKey()).setImageDrawable(null);
            }
            entry.getValue().banners = Collections.emptyList();
            entry.getValue().index = -1;
        }
    }

    public void destroy() {
        stop();
        clear();
        slots.clear();
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the sponsor splash with the first banner of place after the place's delay, for its
     * display time. Nothing is shown for a null place or a place without banners.
     */
    public void showSplash(@Nullable BannerPlace place) {
        if (place == null) {
            return;
        }
        List<Banner> banners = provider.getBanners(place);
        if (banners.isEmpty()) {
            return;
        }
        Banner banner = banners.get(0);
        splashBanners.add(banner);
        int bannerIndex = splashBanners.size() - 1;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("SplashBannerDuration",
                    place.getLong(BannerPlace.SettingKey.DISPLAY_TIME, DEFAULT_SPLASH_DISPLAY_TIME));
            intent.putExtra("SplashBannerIndex", bannerIndex);
            intent.putExtra("SplashBannerPlaceId", place.getContentId());
            intent.putExtra("SplashBannerImagePath", banner.getUrl());
            activity.startActivity(intent);
            provider.trackView(banner);
        }, place.getLong(BannerPlace.SettingKey.DELAY, 0L));
    }

    /**
     * A tap on the splash banner (result 1) selects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerClosedEvent(BannerClosedEvent event) {
        int index = event.getBannerIndex();
        if (event.getResultCode() == 1 && index >= 0 && index < splashBanners.size()
                && splashBanners.get(index).getContent().getContentId().equals(event.getPlaceId())) {
            provider.trackSelect(splashBanners.get(index));
        }
    }
}
